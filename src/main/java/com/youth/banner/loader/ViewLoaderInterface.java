package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import com.youth.banner.listener.OnVideoStateListener;

import java.io.Serializable;

/**
 * 用来创建并显示自定义View。
 */
public interface ViewLoaderInterface<T extends View> extends Serializable {

    /**
     * 创建View
     */
    T createView(Context context);

    /**
     * 加载并显示内容
     * @param context your activity or fragment
     * @param path item data to display
     * @param imageView View created in createView();
     * @param onVideoStateListener receives video pause and playing events
     */
    void displayView(Context context, Object path,T imageView, OnVideoStateListener onVideoStateListener);
}
