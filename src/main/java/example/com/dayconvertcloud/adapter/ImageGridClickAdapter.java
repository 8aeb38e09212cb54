package example.com.dayconvertcloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The picture grid where a tap on a picture shows it; the app has no viewer of its own, so the
 * picture goes to whatever image viewer the device offers.
 */
public class ImageGridClickAdapter extends ImageGridGeneralAdapter {

    public ImageGridClickAdapter(Context context, List<String> urls, int width, int height) {
        super(context, urls, width, height);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the parent's sized, cropped cell; only the tap is added here.
        View image = super.getView(position, convertView, parent);
        // The listener is set again on every bind, so a recycled cell opens the picture at its new
        // position, not the one it first showed.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(urls.get(position)), "image/*");
                context.startActivity(intent);
            }
        });
        return image;
    }
}
