/*
 * Banner loader that fills each video slide with a JCVideoPlayerBannerStandard player. createView
 * builds the player and registers this loader for its play-state reports. displayView binds a
 * video path to the player and loads a thumbnail looked up under that same path. State reports
 * from the player come back to onCallBackState, which starts or stops the banner's automatic
 * paging.
 */
package com.ixrinex.sphapp.loader;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnVideoStateListener;
import com.youth.banner.loader.VideoLoader;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerBannerStandard;

import java.util.Map;

public class IjkVideoLoader extends VideoLoader implements JCVideoPlayerBannerStandard.CallBackPlayState {
    /**
     * Keyed by the same path object that displayView receives, so each video's thumbnail entry
     * must use the identical path string.
     */
    Map<String, String> videoImages;
    Banner banner;

    public IjkVideoLoader(Banner b, Map<String, String> images) {
        banner = b;
        videoImages = images;
    }

    @Override
    public void displayView(Context context, Object path, View view, OnVideoStateListener onVideoStateListener) {
        // The cast depends on createView having built this view; any other View type throws
        // ClassCastException here.
        JCVideoPlayerBannerStandard jCVideoPlayerStandard = (JCVideoPlayerBannerStandard) view;
        //prepareData
        jCVideoPlayerStandard.setUp((String) path, "");

        RequestOptions requestOptions = new RequestOptions()
                .centerCrop().fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        //加载url视频缩略图
        Glide.with(context)
                .load(videoImages.get(path))
                .apply(requestOptions)
                .into(jCVideoPlayerStandard.ivThumb);

        jCVideoPlayerStandard.setOnVideoStateListener(onVideoStateListener);

    }

    //create the video player view, Banner's container only accept the View type
    @Override
    public View createView(Context context) {
        JCVideoPlayerBannerStandard errorInfoPlayer = new JCVideoPlayerBannerStandard(context);
        // Without this registration the player never reaches onCallBackState, and the banner's
        // auto-play would not follow video playback.
        errorInfoPlayer.setCallBackPlayState(this);

        return errorInfoPlayer;
    }

    /**
     * Only states 4 and 0 are handled; any other value leaves the banner's auto-play unchanged.
     */
    @Override
    public void onCallBackState(int state) {

        // resume banner auto play on state 4, stop it on state 0
        if (state == 4) {
            banner.startAutoPlay();
        } else if (state == 0) {
            banner.stopAutoPlay();
        }
    }

}
