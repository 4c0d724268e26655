package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (no registry serves that API): a frame around one content
 * view. Pulling down while the content is at its top starts a refresh; pulling up while it is at
 * its bottom starts a load-more. Each runs its listener once until finishRefresh/finishLoadmore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final int touchSlop;
    private final float pullDistance;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    /**
     * The refresh listener runs at once, inside this call; the library first animates the header
     * open and only then starts the refresh. This stub shows no header at all.
     */
    @Override
    public boolean autoRefresh() {
        if (refreshing || loading) {
            return false;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (!enableLoadmore || refreshing || loading) {
            return false;
        }
        loading = true;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            View content = content();
            if (dy > touchSlop && (content == null || !content.canScrollVertically(-1))) {
                return true;
            }
            if (dy < -touchSlop && enableLoadmore && (content == null || !content.canScrollVertically(1))) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Dragging neither moves the content nor shows a header or footer. Only the distance at
     * release decides, and it must be at least 60 dp, unlike the library, whose content follows
     * the finger.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dy >= pullDistance) {
                    autoRefresh();
                } else if (dy <= -pullDistance) {
                    autoLoadmore();
                }
                return true;
            default:
                return true;
        }
    }
}
