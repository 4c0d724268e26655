/*
 * Shows one row per invitation from the caller's list: the invitee's name, phone, order time and
 * reward. It reads that list directly and never changes it, so the owner notifies the adapter
 * after any change.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.PromoteBean;

import java.util.List;

/**
 * The rows of "my invitations": who was invited, their phone, when they ordered and the reward.
 */
public class PromoteAdapter extends BaseAdapter {
    private final Context context;
    private final List<PromoteBean.DataBean> list;

    public PromoteAdapter(Context context, List<PromoteBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is given. All four texts are set again
            // below on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_promote, parent, false);
        }
        PromoteBean.DataBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.tv_tel)).setText(bean.tel);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.preOrderTime);
        ((TextView) convertView.findViewById(R.id.tv_price)).setText("¥" + bean.price);
        return convertView;
    }
}
