/*
 * Page callbacks for initial setup, for release with a direction flag, and for selection with a
 * bottom flag.
 */
package com.ixrinex.sphapp.interfaces;

public interface OnViewPagerListener {
    void onInitComplete();
    //完全滑过
    void onPageRelease(boolean isNext , int position);
    void onPageSelected(int position , boolean isBottom);
}
