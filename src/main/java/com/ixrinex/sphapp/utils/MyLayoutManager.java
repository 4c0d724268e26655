/*
 * Pairs the LinearLayoutManager with a PagerSnapHelper that is attached when the list joins a
 * window, and reports to one OnViewPagerListener. initComplete makes onInitComplete fire at most
 * once, on the first layout that has children. selectedPosition stops onPageSelected from
 * repeating for the same snapped page. drift keeps the direction of the last scroll for release
 * events.
 */
package com.ixrinex.sphapp.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrinex.sphapp.interfaces.OnViewPagerListener;

/**
 * A list that pages one full-size item at a time, like a ViewPager. It reports the first layout,
 * each page that leaves the screen, and the page shown once scrolling settles or the items change.
 */
public class MyLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {
    private final PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private boolean initComplete;
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Sign of the last scroll: positive while moving to later pages.
     */
    private int drift;

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper makes flings stop on exactly one item. This manager also registers
        // itself to hear children detaching.
        pagerSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (onViewPagerListener != null && !initComplete && getChildCount() > 0) {
            initComplete = true;
            onViewPagerListener.onInitComplete();
        }
        // Runs on every layout, not only the first. Once the page has been reported,
        // selectedPosition suppresses repeats.
        selectSnappedPage();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        // Forgetting the position makes the next layout report the snapped page again, even when
        // its index did not change.
        selectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectSnappedPage();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the sign of dy matters to the release callback. dy is recorded before the scroll
        // runs, even if the list is already at its end.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    private void selectSnappedPage() {
        View snapView = pagerSnapHelper.findSnapView(this);
        if (snapView == null || onViewPagerListener == null) {
            return;
        }
        int position = getPosition(snapView);
        if (position != selectedPosition) {
            selectedPosition = position;
            // The flag is true for the last item. With 10 items, only position 9 reports true.
            onViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (onViewPagerListener != null) {
            // drift starts at 0, so a detach before any scroll reports the forward direction.
            onViewPagerListener.onPageRelease(drift >= 0, getPosition(view));
        }
    }
}
