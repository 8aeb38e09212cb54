/*
 * Loads a URL into an ImageView through Glide, either plain or cropped to a circle.
 */
package example.com.dayconvertcloud.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Glide加载图片.
 */
public class GlideUtils {

    public static void loadImageView(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /** 圆形图片 */
    public static void loadImageViewRound(String url, ImageView imageView) {
        // A new transform on each call still caches well, because its getId depends only on the
        // class.
        Glide.with(imageView.getContext()).load(url)
                .transform(new GlideCircleTransform(imageView.getContext()))
                .into(imageView);
    }
}
