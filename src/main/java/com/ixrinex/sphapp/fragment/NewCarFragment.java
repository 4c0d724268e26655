/*
 * Shows the user's shopping cart as a pull-to-refresh list and lets them select, delete or check
 * out its items against the server. getNewCar posts the customer id and rebuilds the shared list
 * field in place: a promotion group comes first, then a not_promotion group, and the adapter that
 * was handed the same list is notified. Select-all, delete and item changes from the adapter each
 * post to the server and then call getNewCar again, so the server's flags decide what is shown.
 * onViewCreated must bind the views before setUserVisibleHint builds the adapter, because
 * getNewCar and its callbacks use both.
 */
package com.ixrinex.sphapp.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.ixrinex.sphapp.adapter.NewCarAdapter;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.NewCarBean;
import com.ixrinex.sphapp.beans.NewCarResultBean;
import com.ixrinex.sphapp.beans.OrderInfoBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.Arith;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the select-all box and four text views, and as the adapter's
 * callback for changes made to a single item.
 */
public class NewCarFragment extends Fragment implements View.OnClickListener, NewCarAdapter.Callback {

    /**
     * Pull-to-refresh container; every path through getNewCar ends its refresh, whether the
     * request succeeds, fails or is skipped.
     */
    private SmartRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    CheckBox cb_all_check;
    TextView tv_manager_finish;
    TextView tv_total;
    TextView tv_pay;
    RelativeLayout rl_empty;
    LinearLayout ll_pay;
    TextView tv_delete;
    LinearLayout ll_car;
    TextView tv_goto_category;
    /**
     * Replaced with a new instance each time the tab becomes visible; it is always handed the same
     * list object.
     */
    NewCarAdapter adapter;
    /**
     * True while the cart is in manage mode, where the delete button replaces the pay bar; reset
     * to false each time the tab is shown.
     */
    boolean isManager;
    /**
     * Holds at most two group beans, the promotion group before the not_promotion group; it is
     * cleared and refilled in place and never reassigned, so the adapter that was given it keeps
     * reading the current contents.
     */
    List<NewCarBean> list = new ArrayList<>();
    /**
     * Created once by registerBroadCast and also called directly through onReceive after deletes
     * and item changes.
     */
    private HomeActivity.CarReceiver carReceiver;
    private ListView lv;
    /**
     * Created lazily by showLoadingDialog and then reused, so at most one dialog exists per
     * fragment.
     */
    public LoadingDialog loadingDialog;

    /**
     * Used around the delete request; both of that request's callbacks call dismissDialog.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());

        }
        loadingDialog.showDialog();
    }

    /**
     * 关闭等待对话框
     */
    public void dismissDialog() {
        // The isShowing check makes a second dismiss, or a dismiss before any show, do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_new_car, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views are bound before initListener and the visibility check below, since both
        // dereference them.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        cb_all_check = view.findViewById(R.id.cb_all_check);
        tv_manager_finish = view.findViewById(R.id.tv_manager_finish);
        tv_total = view.findViewById(R.id.tv_total);
        tv_pay = view.findViewById(R.id.tv_pay);
        rl_empty = view.findViewById(R.id.rl_empty);
        ll_pay = view.findViewById(R.id.ll_pay);
        tv_delete = view.findViewById(R.id.tv_delete);
        ll_car = view.findViewById(R.id.ll_car);
        tv_goto_category = view.findViewById(R.id.tv_goto_category);
        initListener();
        registerBroadCast();
        // A tab made visible before its view existed loads now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Wires the click targets and the refresh gesture; it is called once per created view.
     */
    private void initListener() {
        tv_delete.setOnClickListener(this);
        tv_goto_category.setOnClickListener(this);
        tv_manager_finish.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        // Only the pull-down gesture is enabled, and it reloads the whole cart, because the cart
        // has no paging.
        swipeRefreshLayout.setEnableLoadmore(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getNewCar();
            }
        });
        // Select-all reacts to clicks only, so the setChecked calls in getNewCar, which do not
        // fire a click listener, never send a select-all request.
        cb_all_check.setOnCheckedChangeListener(null);
        cb_all_check.setOnClickListener(this);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onViewCreated the views are still null, so an early call only records the hint,
        // and onViewCreated calls this method again later.
        if(isVisibleToUser && tv_manager_finish != null) {
            // Each time the tab is shown it leaves manage mode, restoring the pay bar and hiding
            // delete.
            isManager = false;
            tv_manager_finish.setText("管理");
            ll_pay.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
            // A fresh layout manager and adapter are set each time the tab is shown; the adapter
            // is pointed at the existing list before the reload refills it.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
            adapter = new NewCarAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setNewData(list);
            adapter.setCallback(this);
            getNewCar();
        }
    }

    /**
     * Loads the cart and rebuilds list from it; this is the single place where list contents, the
     * total label and the select-all box are set.
     */
    public void getNewCar() {
        // Without a login flag no request is made, a pull ends and the list is left unchanged.
        if(AppUtils.getLoginFlag(MyApplication.getApplication())) {
            Map<String, Object> params = new HashMap<>();
            // The customer is identified by the id stored through AppUtils.getUUID.
            params.put("customerId", AppUtils.getUUID(MyApplication.getApplication()));
            NetworkUtils.getNetWorkDataPost(MyApplication.getApplication(), NetWorkMetaData.NEW_FOOD_CART, NewCarResultBean.class, new NetWorkCallBack() {
                @Override
                public void callBack(Object obj) {
                    // Runs before any check, so the spinner stops even when the response has the
                    // wrong type or a failure code.
                    swipeRefreshLayout.finishRefresh();
                    // A response of any other type is ignored without a message, and list is left
                    // as it was.
                    if (obj instanceof NewCarResultBean) {
                        NewCarResultBean resultBean = ((NewCarResultBean) obj);
                        // Only a success code with a non-null list replaces the cart; otherwise
                        // the server's message is shown as a toast and the old rows stay.
                        if (resultBean.getCode() == NetWorkMetaData.SUCCESS && resultBean.list != null) {
                            // Cleared before rebuilding, so a reload never duplicates groups.
                            list.clear();
                            if (resultBean.list.promotion != null && resultBean.list.promotion.size() > 0) {
                                // Group bean for discounted items; its two discount rules come
                                // from the first promotion item only.
                                NewCarBean promotionBean = new NewCarBean();
                                promotionBean.protomotionName = "promotion";
                                promotionBean.discountRule1 = resultBean.list.promotion.get(0).discountRule1;
                                promotionBean.discountRule2 = resultBean.list.promotion.get(0).discountRule2;
                                // The total and the select-all state are read from the first item.
                                // When a not_promotion group also exists, that group's first item
                                // sets both again below and wins: with promotion totalPrice 20 and
                                // not_promotion totalPrice 35, the label ends as ¥35.
                                tv_total.setText("¥"+resultBean.list.promotion.get(0).totalPrice);
                                cb_all_check.setChecked(resultBean.list.promotion.get(0).allSelectFlag==1);
                                // Each server item is copied field by field into a DataBean that
                                // the adapter can use.
                                for (NewCarResultBean.ListBean.PromotionBean promotionBean2 : resultBean.list.promotion) {
                                    NewCarBean.DataBean dataBean = new NewCarBean.DataBean();
                                    dataBean.carDetailUuid = promotionBean2.carDetailUuid;
                                    dataBean.uuid = promotionBean2.uuid;
                                    dataBean.name = promotionBean2.name;
                                    dataBean.characteristic = promotionBean2.characteristic;
                                    dataBean.imgUrl = promotionBean2.imgUrl;
                                    dataBean.price = promotionBean2.price;
                                    dataBean.discountPrice = promotionBean2.discountPrice;
                                    dataBean.weight = promotionBean2.weight;
                                    dataBean.unitName = promotionBean2.unitName;
                                    dataBean.isPromotion = promotionBean2.isPromotion;
                                    dataBean.qty = promotionBean2.qty;
                                    dataBean.selectedFlag = promotionBean2.selectedFlag;
                                    dataBean.totalPrice = promotionBean2.totalPrice;
                                    dataBean.foodDescribe = promotionBean2.foodDescribe;
                                    promotionBean.items.add(dataBean);
                                }
                                list.add(promotionBean);
                            }
                            if (resultBean.list.not_promotion != null && resultBean.list.not_promotion.size() > 0) {
                                // Group bean for regular items; no discount rules are set on it.
                                NewCarBean promotionBean = new NewCarBean();
                                promotionBean.protomotionName = "not_promotion";
                                tv_total.setText("¥"+resultBean.list.not_promotion.get(0).totalPrice);
                                cb_all_check.setChecked(resultBean.list.not_promotion.get(0).allSelectFlag==1?true:false);
                                for (NewCarResultBean.ListBean.NotPromotionBean promotionBean2 : resultBean.list.not_promotion) {
                                    NewCarBean.DataBean dataBean = new NewCarBean.DataBean();
                                    dataBean.carDetailUuid = promotionBean2.carDetailUuid;
                                    dataBean.uuid = promotionBean2.uuid;
                                    dataBean.name = promotionBean2.name;
                                    dataBean.characteristic = promotionBean2.characteristic;
                                    dataBean.imgUrl = promotionBean2.imgUrl;
                                    dataBean.price = promotionBean2.price;
                                    dataBean.discountPrice = promotionBean2.discountPrice;
                                    dataBean.weight = promotionBean2.weight;
                                    dataBean.unitName = promotionBean2.unitName;
                                    dataBean.isPromotion = promotionBean2.isPromotion;
                                    dataBean.qty = promotionBean2.qty;
                                    dataBean.selectedFlag = promotionBean2.selectedFlag;
                                    dataBean.foodDescribe = promotionBean2.foodDescribe;
                                    promotionBean.items.add(dataBean);
                                }
                                list.add(promotionBean);
                            }
                            // When both groups come back empty, no notify is made; listIsEmpty
                            // then hides ll_car and shows the empty view.
                            if (list.size() > 0) {
                                adapter.notifyDataSetChanged();
                            }
                            listIsEmpty();
                        } else {
                            Toast.makeText(MyApplication.getApplication().getApplicationContext(), resultBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void callBackWithException(Exception ex, String errorInfo) {
                    // Failures are reduced to three messages: timeout, server error, and any other
                    // exception as a connection problem.
                    String msg = "";
                    if (ex instanceof TimeoutError) {
                        msg = "请求超时，请重试";
                    } else if (ex instanceof ServerError) {
                        msg = "服务器错误";
                    } else {
                        msg = "连接异常";
                    }
                    swipeRefreshLayout.finishRefresh();
                    Toast.makeText(MyApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
                }
            }, params);
        } else {
            // Without this call the pull spinner would keep running when the user is not logged
            // in.
            swipeRefreshLayout.finishRefresh();
        }
    }

    /**
     * Shows rl_empty and hides ll_car when list is empty, and the reverse otherwise.
     */
    private void listIsEmpty() {
        if(list.isEmpty()){
            rl_empty.setVisibility(View.VISIBLE);
            ll_car.setVisibility(View.GONE);
        }else {
            rl_empty.setVisibility(View.GONE);
            ll_car.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Requests made here are asynchronous, and their callbacks call getNewCar so the view
        // follows the server's state.
        switch (v.getId()) {
            case R.id.cb_all_check:
                // 全选
                JSONArray jsonArray = new JSONArray();
                for (NewCarBean bean : list) {
                    for (NewCarBean.DataBean grade2 : bean.items) {
                        jsonArray.put(grade2.carDetailUuid);
                    }
                }
                Map<String, Object> map = new HashMap<>();
                map.put("cartUuidList", jsonArray);
                // The CheckBox toggles itself before the click listener runs, so isChecked is
                // already the new state: tapping an unchecked box sends selectedFlag 1.
                map.put("selectedFlag", cb_all_check.isChecked() ? 1 : 0);
                NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.UPDATE_FOODCART_DETAIL_LIST, BaseBean.class, new NetWorkCallBack() {
                            @Override
                            public void callBack(Object obj) {
                                if (obj instanceof BaseBean) {
                                    BaseBean ret = (BaseBean) obj;
                                    if (ret.getCode() == NetWorkMetaData.SUCCESS) {
                                        // The whole cart is reloaded rather than patched locally;
                                        // the reload also sets the box again from allSelectFlag.
                                        getNewCar();
                                    } else {
                                        // On failure nothing is reloaded, so the box keeps its
                                        // toggled state until the next getNewCar.
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.fail), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void callBackWithException(Exception ex, String errorInfo) {
                                String msg = "";
                                if (ex instanceof TimeoutError) {
                                    msg = "请求超时，请重试";
                                } else if (ex instanceof ServerError) {
                                    msg = "服务器错误";
                                } else {
                                    msg = "连接异常";
                                }
                                Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }, map
                );
                break;
            case R.id.tv_goto_category:
                // Posted on the default EventBus for whatever subscriber handles it; this fragment
                // does nothing else here.
                EventBus.getDefault().post(UpdateType.CHECK_RECOMMEND);
                break;
            case R.id.tv_delete:
                // Delete uses the server's selectedFlag, not the adapter's isCheck flag, and
                // collects the carDetailUuid of items from both groups.
                List<String> uuidList = new ArrayList<>();
                for (NewCarBean promotionBean2: list) {
                        for(NewCarBean.DataBean bean: promotionBean2.items){
                            if(bean.selectedFlag == 1){
                                uuidList.add(bean.carDetailUuid);
                            }
                        }
                }
                // When nothing is selected, a toast asks the user to choose items, and no request
                // or dialog is shown.
                if(uuidList.isEmpty()){
                    Toast.makeText(MyApplication.getApplication().getApplicationContext(), "请选择要删除的商品", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                JSONArray json = new JSONArray();
                for (String uuid : uuidList) {
                    json.put(uuid);
                }
                params.put("uuidList", json);
                // The dialog covers only the delete request; the getNewCar that follows runs
                // without it.
                showLoadingDialog();
                NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.DELETE_CART, BaseBean.class, new NetWorkCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        dismissDialog();
                        if (obj instanceof BaseBean) {
                            BaseBean baseBean = (BaseBean) obj;
                            if (baseBean.getCode() == NetWorkMetaData.SUCCESS) {
                                // getNewCar is asynchronous, so this listIsEmpty still sees the
                                // rows from before the delete; the reload calls listIsEmpty again
                                // once the new cart arrives.
                                getNewCar();
                                listIsEmpty();
                                Intent intent = new Intent();
                                intent.setAction("changecar");
                                // onReceive is called directly with a changecar intent instead of
                                // broadcasting it, so only this receiver instance is told.
                                carReceiver.onReceive(MyApplication.getApplication().getApplicationContext(),intent);
                            } else {
                                Toast.makeText(MyApplication.getApplication().getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void callBackWithException(Exception ex, String errorInfo) {
                        dismissDialog();
                        String msg = "";
                        if (ex instanceof TimeoutError) {
                            msg = "请求超时，请重试";
                        } else if (ex instanceof ServerError) {
                            msg = "服务器错误";
                        } else {
                            msg = "连接异常";
                        }
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }, params);

                break;
            case R.id.tv_manager_finish:
                // Each tap flips between manage mode, which shows delete and the second label, and
                // normal mode, which shows the pay bar and the first label.
                isManager = !isManager;
                if(isManager) {
                    tv_manager_finish.setText("完成");
                    ll_pay.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.VISIBLE);
                }else {
                    tv_manager_finish.setText("管理");
                    ll_pay.setVisibility(View.VISIBLE);
                    tv_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_pay:
                // When AppUtils.isFastClick reports true, the tap is dropped so that a double tap
                // sends one settlement.
                if (AppUtils.isFastClick()) {
                    return;
                }
                settlementOrder();
                break;
        }
    }

    /**
     * 结算购物车中选中的商品
     */
    private void settlementOrder() {
        // Any exception while the parameters are built, such as a JSONException from
        // JSONObject.put, ends the method without a request or a message.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("userUuid", AppUtils.getUUID(getActivity()));
            // Each group adds one key: the promotion group fills discountFoodList with isPromotion
            // 1, and the other group fills normalFoodList with isPromotion 0. A cart holding only
            // regular items sends userUuid and normalFoodList alone, and an absent group sends no
            // key at all.
            for( NewCarBean promotionBean : list){
                // protomotionName is always one of the two strings set in getNewCar, so any group
                // that is not promotion is treated as not_promotion.
                if(promotionBean.protomotionName.equals("promotion")){
                    JSONArray jsonArray = new JSONArray();
                    for(NewCarBean.DataBean bean:promotionBean.items){
                        // Selection comes from the server's selectedFlag, the same flag that
                        // delete uses.
                        if(bean.selectedFlag==1){
                            JSONObject normalObject = new JSONObject();
                            normalObject.put("carDetailUuid", bean.carDetailUuid);
                            normalObject.put("uuid", bean.uuid);
                            normalObject.put("discountPrice", bean.discountPrice);
                            normalObject.put("characteristic", bean.characteristic);
                            normalObject.put("name", bean.name);
                            normalObject.put("isPromotion", 1);
                            normalObject.put("qty", bean.qty);
                            normalObject.put("weight", bean.weight);
                            normalObject.put("imgUrl", bean.imgUrl);
                            normalObject.put("price", bean.price);
                            normalObject.put("unitName", bean.unitName);
                            jsonArray.put(normalObject);
                        }
                    }
                    params.put("discountFoodList", jsonArray);
                }else{
                    JSONArray jsonArray = new JSONArray();
                    for(NewCarBean.DataBean bean:promotionBean.items){
                        if(bean.selectedFlag==1){
                            JSONObject normalObject = new JSONObject();
                            normalObject.put("carDetailUuid", bean.carDetailUuid);
                            normalObject.put("uuid", bean.uuid);
                            normalObject.put("discountPrice", bean.discountPrice);
                            normalObject.put("characteristic", bean.characteristic);
                            normalObject.put("name", bean.name);
                            normalObject.put("isPromotion", 0);
                            normalObject.put("qty", bean.qty);
                            normalObject.put("weight", bean.weight);
                            normalObject.put("imgUrl", bean.imgUrl);
                            normalObject.put("price", bean.price);
                            normalObject.put("unitName", bean.unitName);
                            jsonArray.put(normalObject);
                        }
                    }
                    params.put("normalFoodList", jsonArray);
                }
            }
            NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.SETTLEMENT, OrderInfoBean.class, new NetWorkCallBack() {
                @Override
                public void callBack(Object obj) {
                    if (obj instanceof OrderInfoBean) {
                        OrderInfoBean orderInfoBean = (OrderInfoBean) obj;
                        if (orderInfoBean.getCode() == NetWorkMetaData.SUCCESS) {
                            Intent intent = new Intent(getActivity(), OrderActivity.class);
                            // The whole reply travels as the orderinfobean extra, which compiles
                            // only because OrderInfoBean is Parcelable or Serializable.
                            intent.putExtra("orderinfobean", orderInfoBean);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getActivity(), orderInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void callBackWithException(Exception ex, String errorInfo) {
                    String msg = "";
                    if (ex instanceof TimeoutError) {
                        msg = "请求超时，请重试";
                    } else if (ex instanceof ServerError) {
                        msg = "服务器错误";
                    } else {
                        msg = "连接异常";
                    }
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }, params);
        } catch (Exception e) {
        }
    }

    /**
     * Sums the price of the items marked isCheck on the adapter side, keeping promotion and
     * regular subtotals apart before adding them. Each item passes weight, qty and a unit price to
     * Arith.mul3, where discountPrice is used unless it is empty or "0". For weight "0.5", qty 2,
     * discountPrice "0" and price "10", the call is mul3(0.5, 2, 10.0).
     */
    private double getTotal(){
        double promotionTotal = 0;
        double notPromotionTotal = 0;
        for (NewCarBean promotionBean2 : list) {
            for(NewCarBean.DataBean bean:promotionBean2.items){
                if(bean.isCheck){
                    if(bean.isPromotion==1){
                        // Double.valueOf throws NumberFormatException when weight or a price
                        // string is not numeric.
                        if (!StringUtils.isEmpty(bean.discountPrice) && !bean.discountPrice.equals("0")) {
                            promotionTotal = Arith.add(promotionTotal, Arith.mul3(Double.valueOf(bean.weight),(bean.qty),Double.valueOf(bean.discountPrice)));
                        }else{
                            promotionTotal = Arith.add(promotionTotal, Arith.mul3(Double.valueOf(bean.weight),(bean.qty),Double.valueOf(bean.price)));
                        }
                    }else{
                        if (!StringUtils.isEmpty(bean.discountPrice) && !bean.discountPrice.equals("0")) {
                            notPromotionTotal = Arith.add(notPromotionTotal, Arith.mul3(Double.valueOf(bean.weight),(bean.qty),Double.valueOf(bean.discountPrice)));
                        }else{
                            notPromotionTotal = Arith.add(notPromotionTotal, Arith.mul3(Double.valueOf(bean.weight),(bean.qty),Double.valueOf(bean.price)));
                        }
                    }
                }
            }
        }
        return Arith.add(promotionTotal,notPromotionTotal);
    }

    // 注册购物车变化广播
    private void registerBroadCast() {
        // The same receiver instance is also invoked directly after deletes and item changes. A
        // view made again keeps the receiver registered for the first one.
        if (carReceiver != null) return;
        // One receiver for the changecar action is registered on the application context, so it
        // outlives each view and stays registered until onDestroy.
        carReceiver = new HomeActivity.CarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changecar");
        MyApplication.getApplication().getApplicationContext().registerReceiver(carReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered when the fragment itself is destroyed, not when its view
        // is; it is registered once in registerBroadCast and unregistered once here.
        super.onDestroy();
        //销毁广播
        MyApplication.getApplication().getApplicationContext().unregisterReceiver(carReceiver);
    }

    @Override
    public void onCallBack(NewCarBean.DataBean bean, int second, int first) {
        Intent intent = new Intent();
        intent.setAction("changecar");
        carReceiver.onReceive(MyApplication.getApplication().getApplicationContext(),intent);
        getNewCar();
    }
}
