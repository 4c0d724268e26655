/*
 * Callback through which a displayed view reports its video pausing or playing.
 */
package com.youth.banner.listener;

/**
 * @Description: 视频播放停止监听
 */
public interface OnVideoStateListener {

    void onVideoPause();

    void onVideoPlaying();
}
