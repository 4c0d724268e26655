package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the banner fork's image loader base: each image page is an ImageView that the
 * subclass fills in displayView.
 */
public abstract class ImageLoader implements ViewLoaderInterface<ImageView> {

    @Override
    public ImageView createView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
