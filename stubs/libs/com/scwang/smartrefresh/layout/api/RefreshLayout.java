/*
 * Declares nine of the library interface's many methods.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (no registry serves that API).
 */
public interface RefreshLayout {
    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    boolean autoRefresh();

    boolean autoLoadmore();

    boolean isRefreshing();

    boolean isLoading();
}
