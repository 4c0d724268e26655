package com.ixrinex.sphapp.loader;

import android.content.Context;
import android.widget.ImageView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.utils.ImageLoader;
import com.youth.banner.listener.OnVideoStateListener;

/**
 * Shows a banner image page: the path is the image URL, loaded with the app's ImageLoader.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {

    @Override
    public void displayView(Context context, Object path, ImageView imageView, OnVideoStateListener onVideoStateListener) {
        ImageLoader.getInstance().loadImage(context, imageView, (String) path, R.mipmap.default_img, R.mipmap.default_img);
    }
}
