/*
 * Binds cart items into list rows, showing name, shortened info, price, quantity, image and a
 * checkbox for each item. Tapping add or subtract posts a cart update to the server, and only a
 * success reply changes the item's quantity locally, refreshes the list and reports the change to
 * the add/close listener. Subtracting at a quantity of 1 sends no request and hands the item's
 * food uuid to updateCarListener instead. Checkbox changes are written back into the bean and then
 * forwarded to the checked-change listener. The add/close and checked-change listeners are called
 * without a null check, so they are expected to be set before the user taps rows.
 */
package com.ixrinex.sphapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.CarBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.interfaces.OnClickAddCloseListener;
import com.ixrinex.sphapp.interfaces.OnClickDeleteListener;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarAdapter extends BaseAdapter {
    private Context context;
    private List<CarBean> list;
    /**
     * Built once in the constructor and shared by every row: images skip the memory cache and are
     * cached on disk with every strategy.
     */
    private final RequestOptions requestOptions;
    private OnClickDeleteListener onClickDeleteListenter = null;
    private OnClickAddCloseListener onClickAddCloseListener = null;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null;
    /**
     * Holds the holder of the row bound most recently; the click handlers do not read it, since
     * they capture the bean and position of their own bind.
     */
    private ViewHolder viewHolder;

    /**
     * Also set through setUpdateCarListener; it receives the food uuid when subtract is tapped at
     * a quantity of 1 or less.
     */
    public UpdateCarListener updateCarListener;

    public CarAdapter(Context context, List<CarBean> list) {
        this.context = context;
        this.list = list;
        requestOptions = new RequestOptions();
        requestOptions.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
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
        // The id is just the position, so it belongs to whatever item sits at that index.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Views are looked up only when a row is first inflated and kept in the tag; recycled rows
        // reuse the stored holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.car_item, null);
            viewHolder = new ViewHolder();
            
            viewHolder.tvName = view.findViewById(R.id.tv_name);
            viewHolder.tvInfo = view.findViewById(R.id.tv_info);
            viewHolder.tvPrice = view.findViewById(R.id.tv_price);
            viewHolder.tvAdd = view.findViewById(R.id.tv_add);
            viewHolder.tvSub = view.findViewById(R.id.tv_sub);
            viewHolder.tvNum = view.findViewById(R.id.tv_num);
            viewHolder.iv = view.findViewById(R.id.iv);
            viewHolder.rlFront = view.findViewById(R.id.rl_front);
            viewHolder.cb = view.findViewById(R.id.cb);
            viewHolder.rlParent = view.findViewById(R.id.rl_parent);

            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        final CarBean carBean = list.get(position);
        if (carBean.getName() != null)
            viewHolder.tvName.setText(carBean.getName());
        if (carBean.getInfo() != null) {
            // Info longer than 10 characters keeps its first 10 plus "...", so a 14-character text
            // "abcdefghijklmn" shows as "abcdefghij...".
            if (carBean.getInfo().length() > 10) {
                viewHolder.tvInfo.setText(carBean.getInfo().substring(0, 10) + "...");
            } else
                viewHolder.tvInfo.setText(carBean.getInfo());
        }
        // The discount price is shown only when it is neither empty nor "0": a discount of "0"
        // with price 25 shows "¥25", while a discount of "19.9" shows "¥19.9".
        if (StringUtils.isEmpty(carBean.getDiscountPirce())) {
            viewHolder.tvPrice.setText("¥" + carBean.getPrice());
        } else {
            if (carBean.getDiscountPirce().equals("0")) {
                viewHolder.tvPrice.setText("¥" + carBean.getPrice());
            } else {
                viewHolder.tvPrice.setText("¥" + carBean.getDiscountPirce());
            }
        }
        
        viewHolder.tvNum.setText(String.valueOf(carBean.getNum()));

        // With no image URL the view is cleared, so a recycled row does not keep the previous
        // item's picture.
        if (carBean.getImgUrl() != null) {
            Glide.with(context)
                    .load(carBean.getImgUrl())
                    .apply(requestOptions)
                    .into(viewHolder.iv);
        } else {
            Glide.with(context).clear(viewHolder.iv);
        }

        // 判断CheckBox选中状态
        viewHolder.cb.setOnCheckedChangeListener(null);
        // The listener is cleared just above so that setting the state here cannot fire the
        // handler left from the bean this recycled row showed before.
        if (carBean.getIsCheck() == 1) {
            viewHolder.cb.setChecked(true);
        } else
            viewHolder.cb.setChecked(false);
        // The new handler captures this bind's bean, so the checked state is stored on the item
        // the row now shows.
        viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    carBean.setIsCheck(1);
                else
                    carBean.setIsCheck(0);
                // The bean is updated before forwarding, so the outside listener already sees the
                // new isCheck value.
                onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
            }
        });

        viewHolder.tvAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps are ignored while AppUtils.isFastClick() returns true.
                if (AppUtils.isFastClick())
                    return;
                // Stock is checked before any request: with num 5 and max 5, 6 > 5 shows the stock
                // warning and nothing is sent.
                if ((carBean.getNum() + 1) > carBean.getMax()) {
                    Toast.makeText(context, "商品库存不足!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cart update identifies the customer by AppUtils.getUUID and the item by its
                // food uuid; type 1 means add, and the subtract handler sends type 2.
                Map<String, Object> params = new HashMap<>();
                params.put("customerId", AppUtils.getUUID(context));
                params.put("foodId", carBean.getFoodUuid());
                params.put("type", 1);
                NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class,
                        new NetWorkCallBack() {
                            @Override
                            public void callBack(Object object) {
                                // Replies that are not a BaseBean are ignored and the quantity
                                // stays as it was.
                                if (object instanceof BaseBean) {
                                    BaseBean bean = (BaseBean) object;
                                    // A non-success code shows the server's message and leaves the
                                    // local quantity unchanged.
                                    if (bean.getCode() != NetWorkMetaData.SUCCESS) {
                                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The quantity grows only after the server confirms, and
                                    // notifyDataSetChanged rebinds the rows so the new number
                                    // appears.
                                    carBean.setNum(carBean.getNum() + 1);
                                    notifyDataSetChanged();
                                    // The listener gets the regular price from getPrice, not the
                                    // discount price that the row may be showing.
                                    onClickAddCloseListener.onAdd(position, carBean.getPrice());
                                }
                            }

                            @Override
                            public void callBackWithException(Exception e, String errorMsg) {
                                // The error text depends on the Volley error type: timeout, server
                                // error, or a generic connection error for anything else.
                                String msg;
                                if (e instanceof TimeoutError) {
                                    msg = "请求超时，请重试";
                                } else if (e instanceof ServerError) {
                                    msg = "服务器错误";
                                } else
                                    msg = "连接异常";
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, params);
            }
        });

        viewHolder.tvSub.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (AppUtils.isFastClick())
                    return;

                // Only quantities above 1 are decremented on the server; at 1 the food uuid goes
                // to updateCarListener, so the quantity is never lowered below 1 here.
                if (carBean.getNum() > 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("customerId", AppUtils.getUUID(context));
                    params.put("foodId", carBean.getFoodUuid());
                    params.put("type", 2);
                    NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class,
                            new NetWorkCallBack() {
                                @Override
                                public void callBack(Object object) {
                                    if (object instanceof BaseBean) {
                                        BaseBean bean = (BaseBean) object;
                                        if (bean.getCode() != NetWorkMetaData.SUCCESS) {
                                            Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // As with add, the local quantity drops only after a
                                        // success code, followed by a rebind.
                                        carBean.setNum(carBean.getNum() - 1);
                                        notifyDataSetChanged();
                                        // Reports the regular price from getPrice, matching what
                                        // onAdd receives.
                                        onClickAddCloseListener.onSub(position, carBean.getPrice());
                                    }
                                }

                                @Override
                                public void callBackWithException(Exception e, String errorMsg) {
                                    String msg;
                                    if (e instanceof TimeoutError) {
                                        msg = "请求超时，请重试";
                                    } else if (e instanceof ServerError) {
                                        msg = "服务器错误";
                                    } else
                                        msg = "连接异常";
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }, params);
                } else {
                    // This listener, unlike the add/close one, is null-checked, so tapping
                    // subtract at 1 with none set does nothing.
                    if (updateCarListener != null) {
                        updateCarListener.setUpdateCarListener(carBean.getFoodUuid());
                    }
                }
            }
        });
        return view;
    }
    
    public void setOnClickDeleteListener(OnClickDeleteListener onClickDeleteListener) {
        this.onClickDeleteListenter = onClickDeleteListener;
    }

    public void setOnClickAddCloseListener(OnClickAddCloseListener onClickAddCloseListener) {
        this.onClickAddCloseListener = onClickAddCloseListener;
    }

    /**
     * Called from every row's checkbox handler after the bean's isCheck has been updated.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }


    private class ViewHolder {
        private TextView tvName, tvInfo, tvPrice, tvNum;
        private ImageView iv, tvAdd, tvSub;
        private RelativeLayout rlFront, rlParent;
        private CheckBox cb;
        private Button btnDelete;
    }

    public void setUpdateCarListener(UpdateCarListener updateCarListener) {
        this.updateCarListener = updateCarListener;
    }

    /**
     * Implemented by the caller to handle subtract being tapped at a quantity of 1; it receives
     * only the item's food uuid.
     */
    public interface UpdateCarListener{
        void setUpdateCarListener(String foodUuid);
    }


}
