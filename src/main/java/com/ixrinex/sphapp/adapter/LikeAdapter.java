/*
 * Lists suggested products, each row showing an image, name, characteristic text, original and
 * current price per unit, a promotion label and an add-to-cart button. The button is enabled only
 * while qty is above zero. Tapping it opens LoginActivity if the user is not logged in; otherwise
 * it posts UPDATE_FOOD_CART with type 1. On a SUCCESS reply it shows a toast and posts
 * UpdateType.UPDATE_CAR on the default EventBus, so subscribers can reload the cart. Tapping a row
 * passes its position to itemClickListener when one is set.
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
import com.ixrinex.sphapp.beans.LikeProductBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {

    private Context context;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    List<LikeProductBean> list;
    /**
     * Built once in the constructor and applied to every image load, showing default_img both
     * while loading and when loading fails.
     */
    RequestOptions options;

    public LikeAdapter(Context context, List<LikeProductBean> list) {
        this.context = context;
        this.list = list;
        options = new RequestOptions()
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_home_like, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (list.size() > 0) {
            final LikeProductBean bean = list.get(position);
            // With no image URL, clear cancels any pending load into this view, so a recycled row
            // doesn't show the previous product's picture.
            if (!StringUtils.isEmpty(bean.imgUrl)) {
                Glide.with(context).load(list.get(position).imgUrl).apply(options).into(holder.iv_img);
            } else {
                Glide.with(context).clear(holder.iv_img);
            }
            // Empty fields are set to "" rather than skipped, because recycled holders would
            // otherwise keep text from an earlier row.
            if (!StringUtils.isEmpty(bean.name)) {
                holder.tv_name.setText(bean.name);
            } else {
                holder.tv_name.setText("");
            }
            if (!StringUtils.isEmpty(bean.characteristic)) {
                holder.tv_weight.setText(bean.characteristic);
            } else {
                holder.tv_weight.setText("");
            }
            // The original price is set up here; the discount branch below decides whether it
            // stays visible.
            if (!StringUtils.isEmpty(bean.price)) {
                holder.tv_price.setVisibility(View.VISIBLE);
                holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_price.setText("原价:¥" + bean.price);
            } else {
                holder.tv_price.setVisibility(View.GONE);
            }
            // An empty or "0" discount shows price as the current price and hides the original.
            // Otherwise, price 20, discount 15 and unit kg show "¥15" and "/kg", with "原价:¥20"
            // struck through.
            if (!StringUtils.isEmpty(bean.discountPrice)) {
                if (bean.discountPrice.equals("0")) {
                    holder.tv_discount_price.setText("¥" + bean.price);
                    holder.tv_price.setVisibility(View.GONE);
                    holder.tv_unit_name.setText("/" + bean.unitName);
                } else {
                    holder.tv_discount_price.setText("¥" + bean.discountPrice);
                    holder.tv_price.setVisibility(View.VISIBLE);
                    holder.tv_unit_name.setText("/" + bean.unitName);
                }
            } else {
                holder.tv_discount_price.setText("¥" + bean.price);
                holder.tv_price.setVisibility(View.GONE);
                holder.tv_unit_name.setText("/" + bean.unitName);
            }
            // Exactly one of the two labels is visible: isPromotion 0 shows the non-promotion
            // label, and any other value shows the promotion label.
            if (bean.isPromotion == 0) {
                holder.tv_give_away.setVisibility(View.GONE);
                holder.tv_no_give_away.setVisibility(View.VISIBLE);
            } else {
                holder.tv_give_away.setVisibility(View.VISIBLE);
                holder.tv_no_give_away.setVisibility(View.GONE);

            }
            // A qty of zero or less marks the product as unavailable: the notice is shown and the
            // button is disabled with the grey icon. Disabling the view is what keeps the click
            // listener below from running for such rows.
            if (bean.qty > 0) {
                holder.tv_no_data.setVisibility(View.GONE);
                holder.iv_add.setEnabled(true);
                holder.iv_add.setClickable(true);
                holder.iv_add.setImageResource(R.mipmap.home_add_car);
            } else {
                holder.tv_no_data.setVisibility(View.VISIBLE);
                holder.iv_add.setEnabled(false);
                holder.iv_add.setClickable(false);
                holder.iv_add.setImageResource(R.mipmap.home_add_car_false);
            }
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are sent to the login screen and no request is
                    // made.
                    if (!AppUtils.getLoginFlag(context)) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("customerId", AppUtils.getUUID(context));
                    // The id is sent as a String here.
                    params.put("foodId", bean.uuid + "");
                    //操作类型 0：选中 1:增加 2:减少
                    params.put("type", 1);
                    NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.UPDATE_FOOD_CART,
                            BaseBean.class, new NetWorkCallBack() {
                                @Override
                                public void callBack(Object data) {
                                    if (data instanceof BaseBean) {
                                        // Inside this callback, bean is the server reply and hides
                                        // the product bean of the same name.
                                        BaseBean bean = (BaseBean) data;
                                        if (bean.getCode() != NetWorkMetaData.SUCCESS) {
                                            Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The toast text comes from the add_car_success string
                                            // resource.
                                            Toast.makeText(context, context.getResources().getString(R.string.add_car_success), Toast.LENGTH_SHORT).show();
                                            //刷新购物车
                                            EventBus.getDefault().post(UpdateType.UPDATE_CAR);
                                        }
                                    }
                                }

                                @Override
                                public void callBackWithException(Exception exception, String jsonString) {
                                    String message;
                                    // The message is chosen by error type: timeout, server error,
                                    // or any other connection failure.
                                    if (exception instanceof TimeoutError) {
                                        message = "请求超时，请重试";
                                    } else if (exception instanceof ServerError) {
                                        message = "服务器错误";
                                    } else {
                                        message = "连接异常";
                                    }
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            }, params);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position passed is the one captured when this row was bound.
                        itemClickListener.itemClick(position);
                    }
                }

            });

        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list directly, so the list must not be null.
        return list.size();
    }

    /**
     * Looks up all row views once per holder so that binding doesn't repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img, iv_add;
        TextView tv_name, tv_weight, tv_discount_price, tv_price, tv_give_away, tv_no_give_away, tv_unit_name, tv_no_data;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_add = itemView.findViewById(R.id.iv_add);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_weight = itemView.findViewById(R.id.tv_weight);
            tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_give_away = itemView.findViewById(R.id.tv_give_away);
            tv_no_give_away = itemView.findViewById(R.id.tv_no_give_away);
            tv_unit_name = itemView.findViewById(R.id.tv_unit_name);
            tv_no_data = itemView.findViewById(R.id.tv_no_data);
        }
    }
}
