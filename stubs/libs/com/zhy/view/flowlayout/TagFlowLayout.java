package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.zhy flowlayout's TagFlowLayout: shows the adapter's tags in a flow layout and
 * reports a tapped tag with its position.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> tagAdapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        tagAdapter = adapter;
        adapter.setFlowLayout(this);
        changeAdapter();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = tagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            // The adapter's view is added as it is, and no selection is kept. The library wraps
            // each tag in a checkable view and toggles it on a tap.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
