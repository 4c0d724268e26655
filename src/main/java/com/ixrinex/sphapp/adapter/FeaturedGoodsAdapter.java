/*
 * Lays out market activities as rows, each with a banner image and a horizontal strip of that
 * activity's foods. Each bind loads the banner with Glide, using a default image while loading and
 * on error. It then sets up the row's nested RecyclerView with a horizontal layout manager and a
 * new FeaturedGoodsItemAdapter built from the activity's foods, uuid, name and detail image.
 * Tapping the banner starts FeaturesActivity with the activity's uuid, name and detail image as
 * extras.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.FeaturesActivity;
import com.ixrinex.sphapp.beans.MarketBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;
import com.ixrinex.sphapp.utils.AppUtils;

import java.util.List;

public class FeaturedGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    List<MarketBean.DataBean> list;
    /**
     * Reassigned on every bind, so it refers only to the adapter made most recently; each row
     * keeps its own through setAdapter.
     */
    FeaturedGoodsItemAdapter featuredGoodsItemAdapter;
    RequestOptions options;

    private ItemClickListener itemClickListener;

    public FeaturedGoodsAdapter(Context context, List<MarketBean.DataBean> list) {
        this.context = context;
        this.list = list;
        // The default image is shown while the banner loads and replaces it if loading fails.
        options = new RequestOptions()
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_view_home_market, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding is skipped when the list is empty.
        if (list.size() > 0) {
            final MarketBean.DataBean dataBean = list.get(position);
            // The banner spans the full width, wraps its height, and gets a bottom margin of 10dp
            // converted to pixels by AppUtils.dip2px.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0, 0, 0, AppUtils.dip2px(context, 10));

            ((ViewHolder) holder).iv.setLayoutParams(linearParams);

            Glide.with(context)
                    .load(dataBean.imgUrl)
                    .apply(options)
                    .into(((ViewHolder) holder).iv);

            // A fresh item adapter is made on every bind, so a recycled row always shows the foods
            // of the activity now bound to it.
            featuredGoodsItemAdapter = new FeaturedGoodsItemAdapter(context, dataBean.foodList,
                    dataBean.uuid, dataBean.activityName, dataBean.imgDetailUrl);
            // The foods scroll sideways, and nested scrolling is turned off so the inner list does
            // not take over vertical scrolling from the outer one.
            LinearLayoutManager marketLinearManager = new LinearLayoutManager(context);
            marketLinearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ((ViewHolder) holder).recyclerView.setLayoutManager(marketLinearManager);
            ((ViewHolder) holder).recyclerView.setHasFixedSize(true);
            ((ViewHolder) holder).recyclerView.setNestedScrollingEnabled(false);
            ((ViewHolder) holder).recyclerView.setAdapter(featuredGoodsItemAdapter);
            ((ViewHolder) holder).iv.setOnClickListener(new View.OnClickListener() {
                // Passes the activity's uuid, name and detail image under the keys "uuid", "title"
                // and "img".
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, FeaturesActivity.class);
                    intent.putExtra("uuid", dataBean.uuid);
                    intent.putExtra("title", dataBean.activityName);
                    intent.putExtra("img", dataBean.imgDetailUrl);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the banner image and the nested RecyclerView once per created row, for reuse on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        RecyclerView recyclerView;
        LinearLayout ll_more;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            recyclerView = itemView.findViewById(R.id.recyclerView);
        }
    }
}
