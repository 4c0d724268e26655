package com.youth.banner.listener;

/**
 * Stand-in for the banner fork's click listener: told the position of the tapped page.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
