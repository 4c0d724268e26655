/*
 * Backs a RecyclerView that shows one row per food item in the given list, plus a single footer
 * row after the last item. Each item row shows the item's image, name and a styled price, and
 * marks the item as out of stock when its quantity is zero or less. Tapping the image opens the
 * item detail screen. Tapping the cart icon calls addCar, which sends the login screen when the
 * user is logged out, or posts a cart update and announces success on the default EventBus.
 * Tapping the footer opens FeaturesActivity with the uuid, title and img given to the constructor.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.FeaturesActivity;
import com.ixrinex.sphapp.activity.GoodsDetailNewActivity;
import com.ixrinex.sphapp.activity.LoginActivity;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.MarketBean;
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

public class FeaturedGoodsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    List<MarketBean.DataBean.FoodListBean> list;
    /**
     * These three values are used only by the footer click, which passes them on to
     * FeaturesActivity; item rows never read them.
     */
    String uuid,title,img;
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;
    /**
     * Number of footer rows appended after the list; getItemCount and getItemViewType both depend
     * on it, so changing it changes both the row count and which positions become footers.
     */
    private int mBottomCount = 1;
    RequestOptions options;
    public FeaturedGoodsItemAdapter(Context context, List<MarketBean.DataBean.FoodListBean> list, String uuid, String title, String img) {
        this.context = context;
        this.list = list;
        this.uuid = uuid;
        this.title = title;
        this.img = img;
        // One shared options object for every row: default_img is shown while an image loads and
        // also when loading fails.
        options=new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType comes from getItemViewType, so list positions inflate item_view_market and
        // the trailing position inflates the footer layout.
        if (viewType == ITEM_TYPE_CONTENT) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_market, parent, false));
        } else if(viewType == ITEM_TYPE_BOTTOM){
            return new BottomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int i) {
        if(holder instanceof FeaturedGoodsItemAdapter.ViewHolder){
            if(list.size()>0){
                final MarketBean.DataBean.FoodListBean foodListBean = list.get(i);
                Glide.with(context).load(foodListBean.imageUrl).apply(options).into(((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good);
                ((FeaturedGoodsItemAdapter.ViewHolder) holder).tv_feature_good_name.setText(foodListBean.name);
                String str=null;
                // A discount counts as absent only when the string is empty or exactly "0"; then
                // the main line shows the regular price and the struck-out original-price view is
                // hidden. Any other string, even "0.00", takes the discount branch.
                if(StringUtils.isEmpty(foodListBean.discountPrice)||"0".equals(foodListBean.discountPrice)){
                    str="¥"+foodListBean.price+"/"+foodListBean.unitName;
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).tv_feature_price.setVisibility(View.GONE);
                }else {
                    str="¥"+foodListBean.discountPrice+"/"+foodListBean.unitName;
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).tv_feature_price.setVisibility(View.VISIBLE);
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).tv_feature_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).tv_feature_price.setText("原价¥"+foodListBean.price);
                }
                // Example: price "12.5" and unitName "kg" give "¥12.5/kg"; indexOf("/") is 5, so
                // "¥12.5" (indices 0–4) gets the #ff3030 colour and the 15 size, and "/kg" (5–7)
                // gets grey #999999 and the 11 size. The split relies on the first "/" in the
                // string.
                SpannableStringBuilder spannableString= new SpannableStringBuilder(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3030")),0,str.indexOf("/"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(AppUtils.dip2px(context,15)),0,str.indexOf("/"),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),str.indexOf("/"),str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(AppUtils.dip2px(context,11)),str.indexOf("/"),str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((FeaturedGoodsItemAdapter.ViewHolder) holder).tv_feature_good_discount_price.setText(spannableString);
                // Both branches set visibility, enabled, clickable and icon, because a recycled
                // holder still carries the previous item's state. A qty of zero or below shows
                // tv_no_data and disables the cart icon with the home_add_car_false image.
                if(foodListBean.qty>0){
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).tv_no_data.setVisibility(View.GONE);
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good_car.setEnabled(true);
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good_car.setClickable(true);
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good_car.setImageResource(R.mipmap.home_add_car);
                }else {
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).tv_no_data.setVisibility(View.VISIBLE);
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good_car.setEnabled(false);
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good_car.setClickable(false);
                    ((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good_car.setImageResource(R.mipmap.home_add_car_false);
                }
                ((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,GoodsDetailNewActivity.class);
                        intent.putExtra("uuid",foodListBean.uuid);
                        // The quantity travels as a String extra, built by concatenating it with
                        // an empty string.
                        intent.putExtra("qty",""+foodListBean.qty);
                        context.startActivity(intent);
                    }
                });
                ((FeaturedGoodsItemAdapter.ViewHolder) holder).iv_feature_good_car.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // foodListBean is the final local captured for this bind, so the click
                        // adds the item shown at bind time.
                        addCar(foodListBean.uuid);
                    }
                });
            }
        }else if(holder instanceof FeaturedGoodsItemAdapter.BottomViewHolder){
            ((BottomViewHolder) holder).ll_footer.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The footer ignores the item list and opens FeaturesActivity with the
                    // adapter-wide uuid, title and img.
                    Intent intent = new Intent(context,FeaturesActivity.class);
                    intent.putExtra("uuid",uuid);
                    intent.putExtra("title",title);
                    intent.putExtra("img",img);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**添加购物车**/
    private void addCar(String uuid) {
        // Logged-out users are sent to LoginActivity and no request is made.
        if(!AppUtils.getLoginFlag(context)){
            context.startActivity(new Intent(context,LoginActivity.class));
        }else {
            Map<String,Object> params = new HashMap<>();
            params.put("customerId",AppUtils.getUUID(context));
            params.put("foodId",""+uuid);
            // The request body carries the user id from AppUtils.getUUID, the item uuid as a
            // String, and the integer type 1.
            params.put("type",1);

            NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class, new NetWorkCallBack() {
                @Override
                public void callBack(Object resultBean) {
                    // A result that is not a BaseBean is ignored silently, with no toast and no
                    // event.
                    if(resultBean instanceof BaseBean){
                        BaseBean cardResultBean = (BaseBean) resultBean;
                        // Any code other than NetWorkMetaData.SUCCESS shows the server's message
                        // unchanged.
                        if(cardResultBean.getCode()!=NetWorkMetaData.SUCCESS){
                            Toast.makeText(context,cardResultBean.getMsg(),Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,context.getResources().getString(R.string.add_car_success),Toast.LENGTH_SHORT).show();
                            // Posting UpdateType.UPDATE_CAR lets EventBus subscribers elsewhere
                            // refresh their cart data after a successful add.
                            EventBus.getDefault().post(UpdateType.UPDATE_CAR);

                        }
                    }
                }

                @Override
                public void callBackWithException(Exception e,String content) {
                    String errorMessage="";
                    // TimeoutError shows "request timed out, please retry", ServerError shows
                    // "server error", and every other exception shows a generic connection-error
                    // message.
                    if(e instanceof TimeoutError){
                        errorMessage = "请求超时，请重试";
                    }else if(e instanceof ServerError){
                        errorMessage = "服务器错误";
                    }else {
                        errorMessage = "连接异常";
                    }

                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                }
            },params);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (mBottomCount != 0 && (position >= (list.size() ))) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return ITEM_TYPE_CONTENT;
        }
    }
    @Override
    public int getItemCount()
    {
        // Always one more than the list size while mBottomCount is 1, so an empty list still shows
        // the footer.
        return mBottomCount + list.size();
    }

    private ItemClickListener itemClickListener;
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_feature_good;
        ImageView iv_feature_good_car;
        TextView tv_feature_good_name;
        TextView tv_feature_good_discount_price;
        TextView tv_feature_price;
        TextView tv_no_data;
        public ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once when the holder is created and reused on every later bind.
            iv_feature_good = itemView.findViewById(R.id.iv_feature_good);
            iv_feature_good_car = itemView.findViewById(R.id.iv_feature_good_car);
            tv_feature_good_name = itemView.findViewById(R.id.tv_feature_good_name);
            tv_feature_good_discount_price = itemView.findViewById(R.id.tv_feature_good_discount_price);
            tv_feature_price = itemView.findViewById(R.id.tv_feature_price);
            tv_no_data = itemView.findViewById(R.id.tv_no_data);
        }

    }

    /***
     * bottom view
     */
    public static class BottomViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_footer;
        public BottomViewHolder(View itemView) {
            super(itemView);
            // ll_footer is the clickable area that onBindViewHolder wires to open
            // FeaturesActivity.
            ll_footer = itemView.findViewById(R.id.ll_footer);

        }
    }

}
