/*
 * Shows the shopping cart and keeps its list, check boxes and total in step. Once the view exists,
 * onViewCreated binds the views, wires listeners, builds an adapter over the one shared list,
 * registers a "changecar" receiver and fetches the cart from the server. Each fetched item becomes
 * a checked CarBean, and getTotal sums only the checked rows. Manage mode swaps the pay bar for a
 * delete button: delete posts the checked uuids and drops those rows after the server succeeds,
 * and pay hands the checked rows to OrderActivity. Other cart changes are signalled by calling the
 * receiver's onReceive directly.
 */
package com.ixrinex.sphapp.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.OrderActivity;
import com.ixrinex.sphapp.adapter.CarAdapter;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.CarBean;
import com.ixrinex.sphapp.beans.CarResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.interfaces.OnClickAddCloseListener;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.Arith;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class CarFragment extends Fragment implements View.OnClickListener, CarAdapter.UpdateCarListener {


    private RelativeLayout rlManager;
    private ListView lv;
    private CheckBox cbAllCheck;
    private List<CarBean> list;
    private CarAdapter adapter;
    private TextView tvPay;
    private TextView tvTotal;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * False means pay mode and true means delete mode; onClick toggles it and setUserVisibleHint
     * resets it to false.
     */
    private boolean isManager;
    private LinearLayout llPay;
    private TextView tvDelete;
    private TextView tvManagerFinish;
    private RelativeLayout rlEmpty;
    private TextView tvGotoCategory;
    /**
     * Created once in registerBroadCast; besides receiving broadcasts, its onReceive is called
     * directly to signal cart changes without sending an Intent.
     */
    private HomeActivity.CarReceiver carReceiver;
    private LinearLayout llCar;
    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    public LoadingDialog loadingDialog;

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.showDialog();
    }

    /**
     * Does nothing when no dialog was ever created or it is not showing, so both the success and
     * the error callbacks can call it unconditionally.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must run first because every later step reads the view fields.
        findViewById(view);
        initClick();
        // initView creates the list and adapter that getData fills and that the receiver-calling
        // listeners rely on.
        initView();
        registerBroadCast();
        getData();
    }

    private void findViewById(View v) {
        rlManager = v.findViewById(R.id.rl_manager);
        lv = v.findViewById(R.id.lv);
        cbAllCheck = v.findViewById(R.id.cb_all_check);
        tvPay = v.findViewById(R.id.tv_pay);
        tvTotal = v.findViewById(R.id.tv_total);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        llPay = v.findViewById(R.id.ll_pay);
        tvDelete = v.findViewById(R.id.tv_delete);
        tvManagerFinish = v.findViewById(R.id.tv_manager_finish);
        rlEmpty = v.findViewById(R.id.rl_empty);
        tvGotoCategory = v.findViewById(R.id.tv_goto_category);
        llCar = v.findViewById(R.id.ll_car);

    }

    private void initClick() {

        rlManager.setOnClickListener(this);
        tvPay.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvGotoCategory.setOnClickListener(this);
    }

    private void initView() {

        // Only pull-to-refresh is enabled, and it refetches the whole cart.
        swipeRefreshLayout.setEnableLoadmore(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });


        list = new ArrayList<>();
        // The adapter shares this exact list instance, so refilling it and calling
        // notifyDataSetChanged updates the rows; the list field is never reassigned.
        adapter = new CarAdapter(MyApplication.getApplication().getApplicationContext(), list);
        adapter.setUpdateCarListener(this);
        adapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips changes not made while the user presses the box, such as setChecked calls,
                // so only real taps recompute the state.
                if (!buttonView.isPressed())
                    return;
                // The check-all box mirrors whether every row is checked. For example, rows with
                // isCheck 1 and 0 give false, and an empty list gives true.
                boolean isAll = true;
                for (CarBean bean :
                        list) {
                    if (bean.getIsCheck() == 0) {
                        isAll = false;
                        break;
                    }
                }
                // This setChecked does not re-enter the check-all listener, because that listener
                // returns when cbAllCheck is not pressed.
                if (isAll)
                    cbAllCheck.setChecked(true);
                else
                    cbAllCheck.setChecked(false);
                tvTotal.setText("¥" + getTotal());
            }
        });
        adapter.setOnClickAddCloseListener(new OnClickAddCloseListener() {
            @Override
            public void onAdd(int position, double price) {
                Intent intent = new Intent();
                intent.setAction("changecar");
                // carReceiver is already set here, because onViewCreated calls registerBroadCast
                // before any row can be tapped.
                carReceiver.onReceive(MyApplication.getApplication().getApplicationContext(), intent);
                tvTotal.setText("¥" + getTotal());
            }

            @Override
            public void onSub(int position, double price) {
                Intent intent = new Intent();
                intent.setAction("changecar");
                carReceiver.onReceive(MyApplication.getApplication().getApplicationContext(), intent);
                tvTotal.setText("¥" + getTotal());
            }
        });
        lv.setAdapter(adapter);
        listIsEmpty();
        // Starts checked to match getData, which marks every loaded item checked.
        cbAllCheck.setChecked(true);
        cbAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed())
                    return;
                // Applies the box's new state to every row, then repaints the rows and recomputes
                // the total.
                for (CarBean bean :
                        list) {
                    if (isChecked) {
                        bean.setIsCheck(1);
                    } else {
                        bean.setIsCheck(0);
                    }

                }
                adapter.notifyDataSetChanged();
                tvTotal.setText("¥" + getTotal());
            }
        });
    }

    /**
     * Registers on the application context, so the receiver stays registered until onDestroy
     * unregisters it on that same context.
     */
    private void registerBroadCast() {
        // A view made again keeps the receiver registered for the first one.
        if (carReceiver != null) return;
        carReceiver = new HomeActivity.CarReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("changecar");
        MyApplication.getApplication().getApplicationContext().registerReceiver(carReceiver, filter);
    }

    private void getData() {
        // Only ends a pull when logged out, so the list keeps its old contents.
        if (!AppUtils.getLoginFlag(MyApplication.getApplication().getApplicationContext())) {
            swipeRefreshLayout.finishRefresh();
            return;
        }
        // Scrolls back to the top before the list is reloaded.
        lv.setSelection(0);
        Map<String, Object> map = new HashMap<>();
        map.put("customerId", AppUtils.getUUID(MyApplication.getApplication().getApplicationContext()));
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.FOOD_CART, CarResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object data) {
                dismissDialog();
                if (data instanceof CarResultBean) {
                    CarResultBean bean = (CarResultBean) data;
                    // On a non-success code the list is left untouched and the server's message is
                    // shown.
                    if (bean.getCode() != NetWorkMetaData.SUCCESS) {
                        swipeRefreshLayout.finishRefresh();
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The list is cleared only after a success code, so it is refilled from
                    // scratch rather than merged.
                    list.clear();
                    if (bean.getList() != null) {

                        for (CarResultBean.CarResultItemBean item :
                                bean.getList()) {
                            // Entries without food are dropped, so the row count can be lower than
                            // the server list.
                            if (item.getFood() != null) {
                                CarBean itemBean = new CarBean();
                                itemBean.setName(item.getFood().getName());
                                itemBean.setInfo(item.getFood().getCharacteristic());
                                // Double.valueOf throws NumberFormatException when the price
                                // string is not numeric, and NullPointerException when it is null.
                                itemBean.setPrice(Double.valueOf(item.getFood().getPrice()));
                                itemBean.setDiscountPirce(item.getFood().getDiscountPrice());
                                // num holds the cart quantity, while max holds the food's own qty.
                                itemBean.setNum(item.getQty());
                                itemBean.setMax(item.getFood().getQty());
                                itemBean.setImgUrl(item.getFood().getImgUrl());
                                itemBean.setUuid(item.getUuid());
                                itemBean.setFoodUuid(item.getFood().getUuid());
                                // Every loaded row starts checked, which is why cbAllCheck is set
                                // true after the loop.
                                itemBean.setIsCheck(1);
                                list.add(itemBean);
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // Set programmatically, so the check-all listener's isPressed guard leaves the
                    // rows alone.
                    cbAllCheck.setChecked(true);
                    tvTotal.setText("¥" + getTotal());
                    swipeRefreshLayout.finishRefresh();
                    listIsEmpty();
                }
            }

            @Override
            public void callBackWithException(Exception e, String type) {
                dismissDialog();
                String s = "";
                // Picks a timeout message for TimeoutError, a server message for ServerError, and
                // a generic connection message for anything else.
                if (e instanceof TimeoutError) {
                    s = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    s = "服务器错误";
                } else {
                    s = "连接异常";
                }
                // The refresh is ended and the old rows are kept.
                swipeRefreshLayout.finishRefresh();
                Toast.makeText(MyApplication.getApplication().getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }
        }, map);
    }

    /**
     * Sums num times unit price over the checked rows, using the discount price whenever its
     * string is non-empty. For example, a checked row with num 2 and price 10 and no discount adds
     * 20, and a checked row with num 3 and discount "8.5" adds 25.5, giving 45.5, shown as
     * "¥45.5". Unchecked rows are skipped, and an empty list gives 0.0.
     */
    private double getTotal() {
        double total = 0.00;
        for (CarBean bean :
                list) {
            if (bean.getIsCheck() == 1) {
                if (StringUtils.isEmpty(bean.getDiscountPirce()))
                    total = Arith.add(total,Arith.mul( bean.getNum(), bean.getPrice()));
                else
                    //有折扣价
                    total = Arith.add(total,Arith.mul(Double.valueOf(bean.getNum()), Double.valueOf(bean.getDiscountPirce())));
            }

        }

        return total;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_manager:
                // Each tap on the manage area flips between pay mode and delete mode.
                isManager = !isManager;
                if (isManager) {
                    tvManagerFinish.setText("完成");
                    llPay.setVisibility(View.GONE);
                    tvDelete.setVisibility(View.VISIBLE);
                } else {
                    tvManagerFinish.setText("管理");
                    llPay.setVisibility(View.VISIBLE);
                    tvDelete.setVisibility(View.GONE);

                }
                break;
            case R.id.tv_delete:
                // Final so the delete callback can match rows against the same uuids that were
                // sent.
                final List<String> uuidList = new ArrayList<>();
                for (CarBean bean :
                        list) {
                    if (bean.getIsCheck() == 1)
                        uuidList.add(bean.getUuid());
                }
                // When nothing is checked, a toast is shown and no request is sent.
                if (uuidList.isEmpty()) {
                    Toast.makeText(MyApplication.getApplication().getApplicationContext(), "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                // The checked uuids are sent as a JSON array under "uuidList".
                JSONArray array = new JSONArray();
                for (String item :
                        uuidList) {
                    array.put(item);
                }
                map.put("uuidList", array);
                showLoadingDialog();
                NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.DELETE_CART, BaseBean.class, new NetWorkCallBack() {
                    @Override
                    public void callBack(Object data) {
                        dismissDialog();
                        if (data instanceof BaseBean) {
                            BaseBean bean = (BaseBean) data;
                            // On a failure code the rows stay, so the list still matches the
                            // server.
                            if (bean.getCode() != NetWorkMetaData.SUCCESS) {
                                Toast.makeText(MyApplication.getApplication().getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Removes through the iterator so the list can shrink while it is
                            // being walked.
                            Iterator<CarBean> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                CarBean bean2 = iterator.next();
                                for (String item :
                                        uuidList) {
                                    if (bean2.getUuid().equals(item)) {
                                        iterator.remove();
                                    }
                                }
                            }

                            // Repaints the rows, recomputes the total and shows the empty view if
                            // the last row went, then signals the change.
                            adapter.notifyDataSetChanged();
                            tvTotal.setText("¥" + getTotal());
                            listIsEmpty();
                            Intent intent = new Intent();
                            intent.setAction("changecar");
                            carReceiver.onReceive(MyApplication.getApplication().getApplicationContext(), intent);
                        }
                    }

                    @Override
                    public void callBackWithException(Exception e, String type) {
                        dismissDialog();
                        String s = "";
                        if (e instanceof TimeoutError) {
                            s = "请求超时，请重试";
                        } else if (e instanceof ServerError) {
                            s = "服务器错误";
                        } else {
                            s = "连接异常";
                        }
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), s, Toast.LENGTH_SHORT).show();
                    }
                }, map);
                break;
            case R.id.tv_goto_category:
                // Posts CHECK_RECOMMEND on the default EventBus, leaving the response to its
                // subscribers.
                EventBus.getDefault().post(UpdateType.CHECK_RECOMMEND);
                break;
            case R.id.tv_pay:
                // Returns early whenever AppUtils.isFastClick reports true, so repeated taps open
                // no more than one order screen.
                if (AppUtils.isFastClick())
                    return;
                // An empty cart and a cart with nothing checked both end in the same
                // minimum-quantity toast.
                if (list.size() > 0) {
                    List<CarBean> carList = new ArrayList<>();
                    for (CarBean item :
                            list) {
                        if (item.getIsCheck() == 1)
                            carList.add(item);
                    }
                    if (carList.isEmpty()) {
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), "最少购买1件!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), OrderActivity.class);
                    // The cast holds because carList was created as an ArrayList; the extra
                    // carries the CarBean rows as Parcelables.
                    intent.putParcelableArrayListExtra("carList", (ArrayList<? extends Parcelable>) carList);
                    startActivity(intent);
                } else {
                    Toast.makeText(MyApplication.getApplication().getApplicationContext(), "最少购买1件!", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Shows the empty layout or the cart layout, never both; it is called after setup, after each
     * load and after each delete.
     */
    private void listIsEmpty() {
        if (list.isEmpty()) {
            rlEmpty.setVisibility(View.VISIBLE);
            llCar.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            llCar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, manage mode is reset to the pay view; before its view
        // exists the tab is still in that mode.
        if (isVisibleToUser && tvManagerFinish != null) {
            isManager = false;
            tvManagerFinish.setText("管理");
            llPay.setVisibility(View.VISIBLE);
            tvDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getApplication().getApplicationContext().unregisterReceiver(carReceiver);
    }

    @Override
    public void setUpdateCarListener(String uuid) {
        if (!StringUtils.isEmpty(uuid)) {
            Map<String, Object> map = new HashMap<>();
            map.put("customerId", AppUtils.getUUID(getActivity()));
            map.put("foodId", uuid);
            map.put("type", 2);
            NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class, new NetWorkCallBack() {
                @Override
                public void callBack(Object data) {
                    if (data instanceof BaseBean) {
                        BaseBean bean = (BaseBean) data;
                        if (bean.getCode() != NetWorkMetaData.SUCCESS) {
                            Toast.makeText(getActivity(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setAction("changecar");
                        // carReceiver is set because onViewCreated registers it before the adapter
                        // can call this method.
                        carReceiver.onReceive(MyApplication.getApplication().getApplicationContext(), intent);
                    }
                }

                @Override
                public void callBackWithException(Exception e, String type) {
                    String s = "";
                    if (e instanceof TimeoutError) {
                        s = "请求超时，请重试";
                    } else if (e instanceof ServerError) {
                        s = "服务器错误";
                    } else {
                        s = "连接异常";
                    }
                    Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                }
            }, map);
        }
    }
}
