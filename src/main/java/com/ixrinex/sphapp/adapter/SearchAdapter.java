/*
 * Binds a list of SearchListBean results to RecyclerView rows inflated from item_view_search,
 * filling image, name, features, promotion badge, monthly sales, original and discounted price,
 * and unit. Each row's add button is enabled only while the item's qty is above zero. Once the
 * user is logged in, a tap posts a cart update for that item to the server, shows the outcome in a
 * toast and, on success, posts UpdateType.UPDATE_CAR on the default EventBus. Taps on the row
 * itself go to the optional ItemClickListener given through setItemClickListener.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.LoginActivity;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.SearchListBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.loader.RoundAngleImageView;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索列表适配器
 */

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    /**
     * The caller's list is stored by reference, not copied, so changes the caller makes to it show
     * up only after the caller notifies the adapter.
     */
    List<SearchListBean> list;
    /**
     * Used for Glide requests, toasts, resources, starting LoginActivity and the network call, so
     * it must stay valid while rows are bound.
     */
    private Context context;
    /**
     * May stay null; row taps are then ignored.
     */
    private ItemClickListener itemClickListener;
    /**
     * Shared by every image load, so all rows use default_img both while loading and when a load
     * fails.
     */
    RequestOptions options;

    /**
     * Can be called at any time, because the field is read when a row is tapped, not when it is
     * bound.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Builds the Glide options once here instead of once per bind.
     */
    public SearchAdapter(Context context, List<SearchListBean> list) {
        this.context = context;
        this.list = list;
        options = new RequestOptions()
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img);
    }

    /**
     * Every row uses the same layout, so viewType is not consulted.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent is passed so the layout params resolve against the RecyclerView, and
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_search, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Every field is set in both branches of each check, because a recycled holder still shows
     * whatever the previous row left in it.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // With an empty list getItemCount returns 0, so this guard only matters if the list
        // empties between the count and the bind.
        if (list.size() > 0) {
            final SearchListBean searchBean = list.get(position);

            //图
            if (!StringUtils.isEmpty(searchBean.imgUrl)) {
                // Loads the image from the same list entry, with the shared placeholder and error
                // image applied.
                Glide.with(context)
                        .load(list.get(position).imgUrl)
                        .apply(options)
                        .into(holder.iv_img);
            } else {
                // Cancels any earlier request on this reused view, so a previous row's picture
                // does not stay or arrive late.
                Glide.with(context).clear(holder.iv_img);
            }

            //title
            if (!StringUtils.isEmpty(searchBean.name)) {
                holder.tv_name.setText(searchBean.name);
            } else {
                // Blanks the name, so a reused holder does not keep the last row's title.
                holder.tv_name.setText("");
            }

            //特点
            if (!StringUtils.isEmpty(searchBean.characteristic)) {
                holder.tv_info.setText(searchBean.characteristic + "");
            } else {
                holder.tv_info.setText("");
            }

            //是否促销
            if (searchBean.isPromotion == 1) {
                // Exactly one of the two badges is visible: isPromotion 1 shows tv_give_away, and
                // any other value shows tv_no_give_away.
                holder.tv_give_away.setVisibility(View.VISIBLE);
                holder.tv_no_give_away.setVisibility(View.GONE);
            } else {
                holder.tv_give_away.setVisibility(View.GONE);
                holder.tv_no_give_away.setVisibility(View.VISIBLE);
            }

            //月售多少
            holder.tv_monthly_sale.setText("月售" + searchBean.saleQty);

            //原价
            if (!StringUtils.isEmpty(searchBean.price)) {
                holder.tv_price.setVisibility(View.VISIBLE);
                // Strikes the original price through when shown; the discounted price below is the
                // one displayed as current.
                holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_price.setText("原价:¥" + searchBean.price);
            } else {
                holder.tv_price.setVisibility(View.GONE);
            }

            //折扣价
            String discountPrice = "";
            // Chooses the shown price. For price "11" and discountPrice "5", the row shows "¥5"
            // and a struck "原价:¥11". For a discount of "0" or an empty one, it shows "¥11" and
            // hides the original price.
            if (!StringUtils.isEmpty(searchBean.discountPrice)) {
                // A discount of "0" is treated like no discount: the plain price becomes the shown
                // price.
                if (searchBean.discountPrice.equals("0")) {
                    discountPrice = searchBean.price;
                    holder.tv_price.setVisibility(View.GONE);
                } else {
                    discountPrice = searchBean.discountPrice;
                    // Sets visibility again because the block above already set it; the struck
                    // original appears only when a price exists.
                    holder.tv_price.setVisibility(StringUtils.isEmpty(searchBean.price) ? View.GONE : View.VISIBLE);
                }
            } else {
                discountPrice = searchBean.price;
                holder.tv_price.setVisibility(View.GONE);
            }
            // The currency sign is prepended to whichever value was chosen above.
            holder.tv_discount_price.setText("¥" + discountPrice);

            // The unit follows the price after a slash, e.g. "¥5" then "/Kg".
            holder.tv_unit_name.setText("/" + searchBean.unitName);
            //是否可购买
            if (searchBean.qty > 0) {
                // Stock above zero enables the button and uses the normal cart icon.
                holder.iv_add.setEnabled(true);
                holder.iv_add.setClickable(true);
                holder.iv_add.setBackgroundResource(R.mipmap.home_add_car);
            } else {
                // With qty 0 or less the button is disabled, which stops the click listener below
                // from firing, and it gets the greyed icon.
                holder.iv_add.setEnabled(false);
                holder.iv_add.setClickable(false);
                holder.iv_add.setBackgroundResource(R.mipmap.home_add_car_false);
            }
            // A new listener replaces the old one on each bind, so the request always uses the
            // searchBean of the row now bound.
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Users who are not logged in are sent to LoginActivity and no request is
                    // made.
                    if (!AppUtils.getLoginFlag(context)) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    //加入购物车
                    Map<String, Object> params = new HashMap<>();
                    // Identifies the customer by the stored id and the food by the row's uuid,
                    // converted to a string.
                    params.put("customerId", AppUtils.getUUID(context));
                    params.put("foodId", searchBean.uuid + "");
                    params.put("type", 1);

                    // Asynchronous POST whose reply is expected as a BaseBean; exactly one of the
                    // two callbacks below reports the outcome.
                    NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class, new NetWorkCallBack() {
                        @Override
                        public void callBack(Object obj) {


                            // Replies that are not a BaseBean get no toast and no event.
                            if (obj instanceof BaseBean) {
                                BaseBean baseBean = (BaseBean) obj;
                                // Any code other than SUCCESS shows the server's own message.
                                if (baseBean.getCode() != NetWorkMetaData.SUCCESS) {
                                    Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {

                                    // On success the user sees a confirmation, and the event below
                                    // tells subscribers of UPDATE_CAR that the cart changed.
                                    Toast.makeText(context, context.getResources().getString(R.string.add_car_success), Toast.LENGTH_SHORT).show();

                                    EventBus.getDefault().post(UpdateType.UPDATE_CAR);
                                }
                            }
                        }

                        @Override
                        public void callBackWithException(Exception e, String url) {
                            // The generic connection message covers every exception except the two
                            // Volley types checked next, which get their own messages.
                            String result = "连接异常";
                            if (e instanceof TimeoutError) {
                                result = "请求超时，请重试";
                            } else if (e instanceof ServerError) {
                                result = "服务器错误";
                            }
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        }
                    }, params);


                }
            });

            // The position is captured at bind time and passed unchanged to the listener.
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


    /**
     * Counts come straight from the list, so an empty list gives no rows.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Looks up each child view once per inflated row and keeps it for later binds; every id must
     * exist in item_view_search.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundAngleImageView iv_img;
        ImageView iv_add;
        TextView tv_name, tv_info, tv_discount_price, tv_price, tv_unit_name, tv_give_away, tv_no_give_away, tv_monthly_sale;

        /**
         * findViewById returns null for an id missing from the layout, and binding would then fail
         * on that view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_add = itemView.findViewById(R.id.iv_add);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_info = itemView.findViewById(R.id.tv_info);
            tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_unit_name = itemView.findViewById(R.id.tv_unit_name);
            tv_give_away = itemView.findViewById(R.id.tv_give_away);
            tv_no_give_away = itemView.findViewById(R.id.tv_no_give_away);
            tv_monthly_sale = itemView.findViewById(R.id.tv_monthly_sale);
        }
    }
}
