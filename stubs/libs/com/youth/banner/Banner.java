package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnVideoStateListener;
import com.youth.banner.loader.ImageLoader;
import com.youth.banner.loader.VideoLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the banner fork with video pages (no registry serves it): a ViewPager over the
 * given paths. A video path gets a page from the video loader, any other path one from the image
 * loader. Pages turn by themselves every delay time while auto play is on and no video plays, and
 * a tap reports the page's position.
 */
public class Banner extends FrameLayout {
    private final ViewPager viewPager;
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private VideoLoader videoLoader;
    private OnBannerListener listener;
    private boolean autoPlay = true;
    private int delayTime = 2000;

    /**
     * Steps to the next index modulo the page count, so the last page jumps straight back to the
     * first; the library instead pads the pager with an extra page at each end so that it loops
     * without a jump.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % images.size());
            }
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setVideoLoader(VideoLoader loader) {
        videoLoader = loader;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        autoPlay = isAutoPlay;
        return this;
    }

    /**
     * This stand-in draws no page indicator.
     */
    public Banner setIndicatorGravity(int type) {
        return this;
    }

    public Banner setDelayTime(int time) {
        delayTime = time;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener bannerListener) {
        listener = bannerListener;
        return this;
    }

    public Banner start() {
        viewPager.setAdapter(new BannerPagerAdapter());
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /**
     * Touching the banner does not pause auto play in this stub, while the library stops it on
     * press and starts it again on release.
     */
    public void startAutoPlay() {
        removeCallbacks(turnPage);
        postDelayed(turnPage, delayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(turnPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    static boolean isVideo(Object path) {
        return path instanceof String
                && ((String) path).toLowerCase(Locale.ROOT).matches(".*\\.(mp4|3gp|m3u8|mov|avi|flv|mkv|webm)(\\?.*)?");
    }

    private class BannerPagerAdapter extends PagerAdapter {
        private final OnVideoStateListener videoStateListener = new OnVideoStateListener() {
            @Override
            public void onVideoPause() {
                if (autoPlay) {
                    startAutoPlay();
                }
            }

            @Override
            public void onVideoPlaying() {
                stopAutoPlay();
            }
        };

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Object path = images.get(position);
            View view;
            if (videoLoader != null && isVideo(path)) {
                view = videoLoader.createView(getContext());
                videoLoader.displayView(getContext(), path, view, videoStateListener);
            } else {
                view = imageLoader.createView(getContext());
                imageLoader.displayView(getContext(), path, (android.widget.ImageView) view, videoStateListener);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
