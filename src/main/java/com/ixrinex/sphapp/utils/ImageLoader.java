/*
 * Puts Glide image loading behind one shared instance. Callers take it from getInstance, then load
 * either a bundled drawable resource or a URL into an ImageView. The URL path also applies
 * placeholder and error images at high priority.
 */
package com.ixrinex.sphapp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    public static ImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialised only when getInstance first reads it, so the instance is
     * created lazily and exactly once.
     */
    private static class SingletonHolder {
        private static ImageLoader INSTANCE = new ImageLoader();
    }


    /**
     * loading and error are drawable resource ids; a fresh options object is built on each call.
     */
    private RequestOptions getOptions(int loading, int error) {
        RequestOptions options = new RequestOptions()
                .placeholder(loading)
                .error(error)
                .priority(Priority.HIGH);
        return options;
    }

    public void loadLocalImage(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }


    public void loadImage(Context context, ImageView view, String url, int loading, int error) {
        Glide.with(context).load(url).apply(getOptions(loading, error)).into(view);
    }

}
