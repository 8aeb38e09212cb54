/*
 * Supplies one square-cropped picture per URL to a grid, reusing cells the grid hands back. Each
 * cell gets the fixed width and height given to the constructor, and Glide fills it from the URL
 * at that position. The list passed in is kept and read directly, so its size is the cell count.
 */
package example.com.dayconvertcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of pictures in a list row, each cell width x height pixels; display only, so a tap
 * reaches the row.
 */
public class ImageGridGeneralAdapter extends BaseAdapter {
    protected Context context;
    protected List<String> urls;
    private int width;
    private int height;

    public ImageGridGeneralAdapter(Context context, List<String> urls, int width, int height) {
        this.context = context;
        this.urls = urls;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        // Uses the list passed in directly, so the list must not be null.
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its size and scale type, so only new cells need them set.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(width, height));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loads on every bind, not only for new cells, so a reused cell drops its old picture for
        // the one at this position.
        Glide.with(context).load(urls.get(position)).into(image);
        return image;
    }
}
