/*
 * Fills a ListView with FoodListBean rows. Each row shows the food's name, characteristic, monthly
 * sales, a promotion tag, its image and a price with an optional struck-out original. getView
 * inflates a new row on every call and fills it from the item at that position. For an item with
 * nonzero quantity, the add button checks login and posts a cart update. On success it calls the
 * optional IToastListener and then passes a "changecar" intent straight to the
 * HomeActivity.CarReceiver given to the constructor. Tapping the row opens the detail screen for
 * that item.
 */
package com.ixrinex.sphapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.GoodsDetailNewActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.LoginActivity;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.FoodListBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.loader.RoundAngleImageView;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodListAdapter extends BaseAdapter {
    private Context context;
    private List<FoodListBean> list;
    /**
     * Called directly with onReceive, not through broadcast registration, each time an add-to-cart
     * request succeeds.
     */
    private HomeActivity.CarReceiver carReceiver;
    private TextView tvCar;
    private LinearLayout llParent;
    /**
     * Overwritten by every getView call; the click listeners capture i and foodListBean rather
     * than this field.
     */
    private ViewHolder viewHolder;
    /**
     * May be null; the success path checks for that, so setting it is optional and can happen at
     * any time.
     */
    public FoodListAdapter.IToastListener toastListener;

    private final RequestOptions requestOptions;
    private PathMeasure mPathMeasure;
    private float[] mCurrentPosition = new float[2];

    @SuppressLint("CheckResult")
    public FoodListAdapter(Context context, List<FoodListBean> list, HomeActivity.CarReceiver carReceiver, TextView tvCar, LinearLayout llParent) {
        this.context = context;
        this.list = list;
        this.carReceiver = carReceiver;
        this.tvCar = tvCar;
        this.llParent = llParent;
        //Glide请求中跳过内存缓存
        requestOptions = new RequestOptions();
        // The value returned by the chain is not kept, and the CheckResult suppression above
        // covers that. Images then come from the disk cache or the network, never from memory.
        requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are simply positions, so they change if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is overwritten.
        // Because of this, a row that never gets an add listener cannot keep one from earlier.
        view = LayoutInflater.from(context).inflate(R.layout.food_list_item, null);
        viewHolder = new ViewHolder();
        viewHolder.iv_img = view.findViewById(R.id.iv_img);
        viewHolder.iv_add = view.findViewById(R.id.iv_add);
        viewHolder.tv_no_data = view.findViewById(R.id.tv_no_data);
        viewHolder.tv_name = view.findViewById(R.id.tv_name);
        viewHolder.tv_info = view.findViewById(R.id.tv_info);
        viewHolder.tv_monthly_sale = view.findViewById(R.id.tv_monthly_sale);
        viewHolder.tv_give_away = view.findViewById(R.id.tv_give_away);
        viewHolder.tv_no_give_away = view.findViewById(R.id.tv_no_give_away);
        viewHolder.tv_discount_price = view.findViewById(R.id.tv_discount_price);
        viewHolder.tv_unit_name = view.findViewById(R.id.tv_unit_name);
        viewHolder.tv_price = view.findViewById(R.id.tv_price);
        viewHolder.rl_parent = view.findViewById(R.id.rl_parent);
        view.setTag(viewHolder);                    //将ViewHolder保存在View中  并返回该View

        final FoodListBean foodListBean = list.get(i);
        viewHolder.tv_name.setText(foodListBean.getName());
        viewHolder.tv_info.setText(foodListBean.getCharacteristic());
        viewHolder.tv_monthly_sale.setText("月售" + foodListBean.saleQty);
        // Only the value 1 shows tv_give_away; every other value shows tv_no_give_away.
        if (foodListBean.isPromotion == 1) {
            viewHolder.tv_give_away.setVisibility(View.VISIBLE);
            viewHolder.tv_no_give_away.setVisibility(View.GONE);
        } else {
            viewHolder.tv_give_away.setVisibility(View.GONE);
            viewHolder.tv_no_give_away.setVisibility(View.VISIBLE);
        }

        Glide.with(context)
                .load(foodListBean.getImgUrl())
                .apply(requestOptions)
                .into(viewHolder.iv_img);
        // Only a quantity of exactly zero shows tv_no_data and the disabled icon, and leaves the
        // add button without a click listener. Any other value enables adding.
        if (foodListBean.getQty() == 0) {
            viewHolder.tv_no_data.setVisibility(View.VISIBLE);
            viewHolder.iv_add.setImageResource(R.mipmap.home_add_car_false);
        } else {
            viewHolder.tv_no_data.setVisibility(View.GONE);
            viewHolder.iv_add.setImageResource(R.mipmap.home_add_car);
            viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtils.getLoginFlag(context)) {
                        context.startActivity(new Intent(context, LoginActivity.class));
                    } else {
                        Map<String,Object> params = new HashMap<>();
                        params.put("customerId",AppUtils.getUUID(context));
                        // The food id is read again from list.get(i) at click time, so it reflects
                        // the list's contents when tapped, not at bind time.
                        params.put("foodId", list.get(i).getUuid());
                        params.put("type",1);

                        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class, new NetWorkCallBack() {
                            @Override
                            public void callBack(Object resultBean) {
                                if(resultBean instanceof BaseBean){
                                    BaseBean cardResultBean = (BaseBean) resultBean;
                                    if(cardResultBean.getCode()!=NetWorkMetaData.SUCCESS){
                                        Toast.makeText(context,cardResultBean.getMsg(),Toast.LENGTH_SHORT).show();
                                    }else {
                                        //要展示+1动画
                                        if (toastListener != null) {
                                            // The host's toast hook runs before the cart refresh
                                            // and only after a SUCCESS code.
                                            toastListener.setShowToastImg();
                                        }

                                        //刷新购物车数据
                                        Intent intent = new Intent();
                                        intent.setAction("changecar");
                                        // The receiver gets the same intent action a "changecar"
                                        // broadcast would carry, so the cart refresh can run
                                        // without a real broadcast.
                                        carReceiver.onReceive(context, intent);
                                    }
                                }
                            }

                            @Override
                            public void callBackWithException(Exception e,String content) {
                                String errorMessage="";
                                // Volley's TimeoutError and ServerError get specific messages;
                                // every other exception, including other Volley errors, gets the
                                // generic connection message.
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
            });

        }
        viewHolder.rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the featured adapter, this detail intent carries only the uuid, with no
                // qty extra.
                Intent intent = new Intent(context, GoodsDetailNewActivity.class);
                intent.putExtra("uuid", foodListBean.getUuid());
                context.startActivity(intent);
            }
        });
        // A discount is used unless the string is empty or exactly "0". Example: discount "8",
        // price "10", unitName "kg" show "¥8", "/kg" and a struck-out "(¥10)". Without a discount,
        // tv_price is hidden and the row shows "¥10" with "/kg".
        if (!StringUtils.isEmpty(foodListBean.getDiscountPrice())&&!"0".equals(foodListBean.getDiscountPrice())){
            viewHolder.tv_price.setVisibility(View.VISIBLE);
            viewHolder.tv_discount_price.setText("¥"+foodListBean.getDiscountPrice());
            viewHolder.tv_unit_name.setText("/"+foodListBean.unitName);

            viewHolder.tv_price.setText("(¥"+foodListBean.getPrice()+")");
            // setFlags replaces the paint's flags entirely; this runs only on the discount path.
            viewHolder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        }else {
            viewHolder.tv_price.setVisibility(View.GONE);
            viewHolder.tv_discount_price.setText("¥"+foodListBean.getPrice());
            viewHolder.tv_unit_name.setText("/"+foodListBean.unitName);
        }

        return view;
    }

    public void setToastListener(FoodListAdapter.IToastListener toastListener) {
        this.toastListener = toastListener;
    }
    private class ViewHolder {
        private RoundAngleImageView iv_img;
        private ImageView iv_add;
        private TextView tv_no_data;
        private TextView tv_name;
        private TextView tv_info;
        private TextView tv_monthly_sale;
        private TextView tv_give_away;
        private TextView tv_no_give_away;
        private TextView tv_discount_price;
        private TextView tv_unit_name;

        private TextView tv_price;
        private RelativeLayout rl_parent;

    }

    /**
     * The host implements this to show its add-to-cart feedback; it is called once per successful
     * add.
     */
    public interface IToastListener {
        void setShowToastImg();
    }

}
