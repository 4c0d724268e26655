/*
 * Shows a list of DataInfoBean as dialog rows, each with its text and a check mark that is visible
 * only when isCheck is true. It keeps no selection state of its own. To mark a row, the caller
 * changes isCheck in its list and then notifies this adapter.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.DataInfoBean;
import com.ixrinex.sphapp.interfaces.IndexInteface;

import java.util.List;

/**
 * The rows of a choice dialog: each shows its text and a check mark when chosen. The dialog
 * handles the taps.
 */
public class DialogAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list, held by reference; this adapter only reads it.
     */
    private final List<DataInfoBean> list;

    public DialogAdapter(Context context, List<DataInfoBean> list, IndexInteface indexInteface) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the typed bean, so callers need no cast.
     */
    @Override
    public DataInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog, parent, false);
        }
        DataInfoBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(bean.content);
        ((ImageView) convertView.findViewById(R.id.iv_check)).setVisibility(bean.isCheck ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
