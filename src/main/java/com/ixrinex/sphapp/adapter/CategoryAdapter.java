/*
 * Feeds a RecyclerView grid from the caller's list of CategoryBean. Each cell gets the category
 * name and its picture, loaded by Glide, and a tap reports the cell's position to an optional
 * ItemClickListener. The list is held by reference, so the owner must notify this adapter after
 * changing it.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.CategoryBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;

import java.util.List;

/**
 * The home category grid: each cell shows a category's picture and name, and a tap reports its
 * position. It keeps the caller's list.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private final Context context;
    private final List<CategoryBean> list;
    private final RequestOptions options;
    private ItemClickListener itemClickListener;

    public CategoryAdapter(Context context, List<CategoryBean> list) {
        this.context = context;
        this.list = list;
        // Built once and reused for every load. The default picture shows while an image loads and
        // when the load fails.
        options = new RequestOptions().placeholder(R.mipmap.default_img).error(R.mipmap.default_img);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached (false), because
        // RecyclerView attaches the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        CategoryBean bean = list.get(position);
        holder.tv_name.setText(bean.name);
        // Glide is tied to the adapter's context, so each load follows that context's lifecycle.
        Glide.with(context).load(bean.imgUrl).apply(options).into(holder.iv_img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports the position bound here, not the bean; the listener looks the item
                    // up itself.
                    itemClickListener.itemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds both views once per holder, so binding a recycled holder does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name;

        ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
