package com.ixrinex.sphapp.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same list as NoScrollListView, under the name the area dialog uses.
 */
public class ListViewForScrollView extends NoScrollListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
