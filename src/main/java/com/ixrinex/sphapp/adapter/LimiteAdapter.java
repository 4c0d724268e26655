/*
 * Binds product cards for a RecyclerView from a caller-supplied list of LimteProductBean, showing
 * name, image, a two-colored price line and, when a nonzero discount exists, a struck-through
 * original price. The constructor stores the context and list and builds one shared Glide
 * RequestOptions. onCreateViewHolder inflates item_view_home_limite, whose views ViewHolder looks
 * up once, and onBindViewHolder fills them for each row. Taps are forwarded by position to an
 * optional ItemClickListener set through setItemClickListener.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.LimteProductBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.List;

public class LimiteAdapter extends RecyclerView.Adapter<LimiteAdapter.ViewHolder> {

    /**
     * Held by reference rather than copied, so the adapter shows whatever the caller's list holds
     * at bind time.
     */
    List<LimteProductBean> list;
    private Context context;
    RequestOptions options;
    public ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LimiteAdapter(Context context, List<LimteProductBean> list) {
        this.context = context;
        this.list = list;
        // The same default image serves as placeholder while loading and as the image shown when a
        // load fails.
        options = new RequestOptions().placeholder(R.mipmap.default_img).error(R.mipmap.default_img);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_home_limite, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(list.size()>0){
            LimteProductBean bean = list.get(position);
            if (!StringUtils.isEmpty(bean.name)) {
                holder.tv_name.setText(bean.name);
            } else {
                holder.tv_name.setText("");
            }

            String message = "";
            // Picks the displayed unit price: a nonzero discountPrice wins and reveals tv_price,
            // while an empty or "0" discountPrice falls back to price and hides it. Example: price
            // "10", discountPrice "8.5" and weight "500g" give "¥8.5/500g" plus a visible original
            // price, while discountPrice "0" gives "¥10/500g".
            if (!StringUtils.isEmpty(bean.discountPrice)) {
                if(bean.discountPrice.equals("0")){
                    message = "¥" + bean.price + "/" + bean.weight;
                    holder.tv_price.setVisibility(View.GONE);
                }else {
                    message = "¥" + bean.discountPrice + "/" + bean.weight;
                    holder.tv_price.setVisibility(View.VISIBLE);
                }
            } else {
                message = "¥" + bean.price + "/" + bean.weight;
                holder.tv_price.setVisibility(View.GONE);
            }

            SpannableStringBuilder style = new SpannableStringBuilder(message);
            // The first "/" splits the two colors: for "¥8.5/500g" indexOf returns 4, so "¥8.5"
            // (0..4) is red and "/500g" (4..9) is grey. Every branch above puts a "/" into
            // message.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3030")), 0, message.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), message.indexOf("/"), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_discount_price.setText(style);

            holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //添加中划线
            // Set even when tv_price is hidden, so the text is already in place whenever a later
            // bind makes it visible.
            holder.tv_price.setText("原价:¥"+bean.price);

            Glide.with(context).load(bean.imgUrl).apply(options).into(holder.iv_img);
            // The listener captures the position from bind time and passes it to itemClick.
            // Nothing happens when no listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        TextView tv_name, tv_discount_price, tv_price;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
            tv_price = itemView.findViewById(R.id.tv_price);

        }
    }

}
