package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for com.zhy flowlayout's tag adapter: makes one view per item and tells its
 * TagFlowLayout when the items change.
 */
public abstract class TagAdapter<T> {
    private final List<T> tagDatas;
    private TagFlowLayout flowLayout;

    public TagAdapter(List<T> datas) {
        tagDatas = datas;
    }

    void setFlowLayout(TagFlowLayout layout) {
        flowLayout = layout;
    }

    public int getCount() {
        return tagDatas == null ? 0 : tagDatas.size();
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public void notifyDataChanged() {
        if (flowLayout != null) {
            flowLayout.changeAdapter();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
