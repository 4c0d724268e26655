/*
 * Shows the user's orders in four tabs (all, delivering, completed, after-sales) and loads them
 * page by page from the server. A tab click, or the initial status, highlights the tab through
 * selectTab and calls getData with updateType 1, which replaces the list. Pull-to-refresh does the
 * same for the current tab. Load-more increments page and calls getData with updateType 2, which
 * appends. These paths share the fields page and tab, and getData reads page when it builds the
 * request, so page must be set before the call. EventBus events can also close the screen or
 * reload a fixed state.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.OrderListAdapter;
import com.ixrinex.sphapp.beans.FoodListBean;
import com.ixrinex.sphapp.beans.OrderBean;
import com.ixrinex.sphapp.beans.OrderInfoResultBean;
import com.ixrinex.sphapp.beans.RuleResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlBack;//返回按钮
    private LinearLayout llAll;//全部
    private LinearLayout llDeliverying;//配送中
    private LinearLayout ll_after_sales;//售后
    private LinearLayout ll_completed;//已完成
    private TextView tvAll;//全部文字
    private TextView tvDeliverying;//配送中文字
    private TextView tv_completed;//已完成文字
    private TextView tv_after_sales;//售后文字
    private ImageView ivAll;//全部下面分割线
    private ImageView ivDeliverying;//配送中下面分割线
    private ImageView iv_after_sales;//售后下面分割线
    private ImageView iv_completed;//已完成下面分割线
    private SmartRefreshLayout swipeRefreshLayout;//刷新和加载更多
    private ListView lvOrder;//列表
    private LinearLayout rlEmpty;//列表为空
    private OrderListAdapter orderListAdapter;//适配器
    /**
     * The same instance is handed to the adapter. getData clears it or appends to it and then
     * calls notifyDataSetChanged, and listIsEmpty reads it to choose between the list and the
     * empty view.
     */
    private List<OrderBean> orderList;//列表
    /**
     * 1-based page sent to the server. Refreshes and tab changes reset it to 1, load-more
     * increments it, and a failed load-more decrements it again.
     */
    private int page = 1;//页码
    /**
     * Order state string ("0" to "3") used by pull-to-refresh and load-more. It is replaced by the
     * "tab" extra in onCreate and by each tab click.
     */
    private String tab = "0";//标签状态
    private TextView tv_tips, tv_go_order;//提示和去购物
    /**
     * Tab index from the "status" extra, defaulting to 0; it only picks the initial tab in
     * initView.
     */
    private int status = 0;//状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // The initial load is chosen by status, while later refreshes and load-mores use tab until
        // a tab click sets it.
        status = getIntent().getIntExtra("status", 0);
        tab = getIntent().getStringExtra("tab");
        // Views must be looked up before initClick and initView attach listeners and the adapter
        // to them.
        findViewById();
        initClick();
        initView();
    }

    private void findViewById() {
        rlBack = findViewById(R.id.rl_back);
        llAll = findViewById(R.id.ll_all);
        llDeliverying = findViewById(R.id.ll_deliverying);
        ll_completed = findViewById(R.id.ll_completed);
        ll_after_sales = findViewById(R.id.ll_after_sales);
        tvAll = findViewById(R.id.tv_all);
        tvDeliverying = findViewById(R.id.tv_deliverying);
        tv_completed = findViewById(R.id.tv_completed);
        tv_after_sales = findViewById(R.id.tv_after_sales);
        ivAll = findViewById(R.id.iv_all);
        ivDeliverying = findViewById(R.id.iv_deliverying);
        iv_completed = findViewById(R.id.iv_completed);
        iv_after_sales = findViewById(R.id.iv_after_sales);
        lvOrder = findViewById(R.id.lv_order);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        rlEmpty = findViewById(R.id.rl_empty);
        tv_tips = findViewById(R.id.tv_tips);
        tv_go_order = findViewById(R.id.tv_go_order);
    }

    private void initClick() {
        rlBack.setOnClickListener(this);
        llAll.setOnClickListener(this);
        llDeliverying.setOnClickListener(this);
        ll_completed.setOnClickListener(this);
        ll_after_sales.setOnClickListener(this);
    }

    private void initView() {
        /**
         * 上拉加载下拉刷新
         */
        page = 1;
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the call because getData sends the current page; updateType 1 makes
                // the response replace the list.
                page = 1;
                getData(tab, 1);
            }
        });
        swipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: after the first page (page 1), load-more sends page 2 with limit 10 and
                // appends the result. If that fails, getData sets page back to 1, so the next
                // attempt asks for page 2 again.
                page++;
                getData(tab, 2);
            }
        });
        //订单列表
        orderList = new ArrayList<>();
        orderListAdapter = new OrderListAdapter(this, orderList);
        lvOrder.setAdapter(orderListAdapter);
        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped row's uuid and status are passed to OrderDetailActivity; position
                // indexes orderList directly because the adapter was built on that list.
                intent.putExtra("orderuuid", orderList.get(position).uuid);
                intent.putExtra("ordername", orderList.get(position).getStatus());
                intent.setClass(context, OrderDetailActivity.class);
                startActivity(intent);
            }
        });

        // Runs while the list is still empty, so the empty view shows until a response adds
        // orders.
        listIsEmpty();
        // Triggers the first network load. A status outside 0 to 3 matches no case, so no tab is
        // highlighted and nothing is loaded.
        selectTab(status);

        tv_go_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts CHECK_RECOMMEND to other subscribers and closes this screen.
                EventBus.getDefault().post(UpdateType.CHECK_RECOMMEND);
                finish();
            }
        });
    }

    /**
     * 选择标签，修改标签状态
     *
     * @param status
     */
    private void selectTab(int status) {
        // Each case selects exactly one text and underline pair, deselects the other three, and
        // loads its own state string with updateType 1. The tab field is not changed here; callers
        // set it themselves.
        switch (status) {
            case 0://全部
                tvAll.setSelected(true);
                ivAll.setSelected(true);
                tvDeliverying.setSelected(false);
                ivDeliverying.setSelected(false);
                tv_completed.setSelected(false);
                iv_completed.setSelected(false);
                tv_after_sales.setSelected(false);
                iv_after_sales.setSelected(false);
                getData("0", 1);
                break;
            case 1://配送中
                tvAll.setSelected(false);
                ivAll.setSelected(false);
                tvDeliverying.setSelected(true);
                ivDeliverying.setSelected(true);
                tv_completed.setSelected(false);
                iv_completed.setSelected(false);
                tv_after_sales.setSelected(false);
                iv_after_sales.setSelected(false);
                getData("1", 1);
                break;

            case 2://已完成
                tvAll.setSelected(false);
                ivAll.setSelected(false);
                tvDeliverying.setSelected(false);
                ivDeliverying.setSelected(false);
                tv_completed.setSelected(true);
                iv_completed.setSelected(true);
                tv_after_sales.setSelected(false);
                iv_after_sales.setSelected(false);
                getData("2", 1);
                break;
            case 3://售后
                tvAll.setSelected(false);
                ivAll.setSelected(false);
                tvDeliverying.setSelected(false);
                ivDeliverying.setSelected(false);
                tv_completed.setSelected(false);
                iv_completed.setSelected(false);
                tv_after_sales.setSelected(true);
                iv_after_sales.setSelected(true);
                getData("3", 1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.ll_all://全部
                // Scrolls back to the top, resets paging and records the tab before selectTab
                // loads it, so later refreshes and load-mores stay on this tab.
                lvOrder.setSelection(0);
                page = 1;
                tab = "0";
                selectTab(0);
                break;
            case R.id.ll_deliverying://配送中
                lvOrder.setSelection(0);
                page = 1;
                tab = "1";
                selectTab(1);
                break;
            case R.id.ll_completed://已完成
                lvOrder.setSelection(0);
                page = 1;
                tab = "2";
                selectTab(2);
                break;
            case R.id.ll_after_sales://售后
                lvOrder.setSelection(0);
                page = 1;
                tab = "3";
                selectTab(3);
                break;
        }
    }

    /**
     * Fetches the rule text with type 1 and, on success, shows its message in tv_tips. An empty
     * message keeps the previous text, and a failing code only shows a toast. The method opens its
     * own loading dialog, separate from the one getData opens.
     */
    private void getOrderRule() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 1);
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.GET_ORDER_RULE, RuleResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof RuleResultBean) {
                    RuleResultBean bean = (RuleResultBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (!StringUtils.isEmpty(bean.rule.message)) {
                            tv_tips.setText(bean.rule.message);
                        }
                    } else {
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception e, String errorMessage) {
                dismissDialog();
                String msg = "";
                // Maps the Volley error type to a short message: timeout, server error, or a
                // generic connection failure for anything else.
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, map);
    }


    /**
     * 获取订单列表
     *
     * @param orderState
     * @param updateType
     */
    private void getData(String orderState, int updateType) {
        // Only state 3 shows the tips line and fetches its rule; all other states hide it.
        // orderState must be a numeric string, or parseInt throws here.
        if (Integer.parseInt(orderState) == 3) {
            tv_tips.setVisibility(View.VISIBLE);
            getOrderRule();
        } else {
            tv_tips.setVisibility(View.GONE);
        }
        // Request body: the user id, the state, the current page and a fixed page size of 10.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", AppUtils.getUUID(context));
        map.put("orderState", orderState);
        map.put("page", page);
        map.put("limit", 10);
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.CUSTOMER_FIND_ORDER, OrderInfoResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof OrderInfoResultBean) {
                    OrderInfoResultBean bean = (OrderInfoResultBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        // A refresh (1) drops the old rows before adding this page; a load-more
                        // (2) keeps them and appends.
                        if (updateType == 1) {
                            orderList.clear();
                        }
                        if (bean.getInformation() != null) {
                            if (bean.getInformation().getRecords() != null) {
                                // Each server record is copied into a new OrderBean. Every setter
                                // is guarded by a null check, so missing fields keep the bean's
                                // defaults.
                                for (OrderInfoResultBean.Informations.Infomation infomation : bean.getInformation().getRecords()) {
                                    OrderBean orderBean = new OrderBean();
                                    orderBean.uuid = infomation.getUuid();
                                    if (infomation.getOrderNum() != null) {
                                        orderBean.setOrderNo(infomation.getOrderNum());
                                    }
                                    if (infomation.getOrderState() != null) {
                                        orderBean.setStatus(infomation.getOrderState());
                                    }
                                    if (infomation.getPreOrderTime() != null) {
                                        orderBean.setDate(infomation.getPreOrderTime());
                                    }
                                    if (infomation.getTotalAmount() != null) {
                                        orderBean.setAmount(infomation.getTotalAmount());
                                    }
                                    orderBean.commentable = infomation.commentable;
                                    // Built from foodNameAndNum, with one FoodListBean per entry
                                    // carrying quantity, prices, image, characteristic, name and
                                    // unit.
                                    List<FoodListBean> goodsList = new ArrayList<>();
                                    if (infomation.getFoodNameAndNum() != null && !infomation.getFoodNameAndNum().isEmpty()) {
                                        for (int i = 0; i < infomation.getFoodNameAndNum().size(); i++) {
                                            OrderInfoResultBean.Informations.Infomation.NameAndNum food = infomation.getFoodNameAndNum().get(i);
                                            FoodListBean goodsBean = new FoodListBean();
                                            goodsBean.setNum(food.getQty());
                                            goodsBean.setDiscountPrice(food.getDiscountPrice());
                                            goodsBean.setPrice(food.getPrice());
                                            goodsBean.setImgUrl(food.getImgUrl());
                                            goodsBean.setCharacteristic(food.getCharacteristic());
                                            goodsBean.setName(food.getFoodName());
                                            goodsBean.unitName=food.unitName;
                                            goodsList.add(goodsBean);
                                        }
                                    }
                                    // The item count comes from getFoodList, which is a different
                                    // list from foodNameAndNum; for example, a record whose food
                                    // list has three entries shows "共3件".
                                    orderBean.setInfo("共" + infomation.getFoodList().size() + "件");
                                    orderBean.setGoodsList(goodsList);
                                    if (infomation.getPickTime() != null) {
                                        orderBean.setArrivTime(infomation.getPickTime());
                                    }
                                    if (infomation.getTel() != null) {
                                        orderBean.setMobile(infomation.getTel());
                                    }
                                    if (infomation.getOrderState() != null) {
                                        orderBean.setOrderState(infomation.getOrderState());
                                    }
                                    if (infomation.getPreOrderTime() != null) {
                                        orderBean.setOrderTime(infomation.getPreOrderTime());
                                    }
                                    if (infomation.getOrderNum() != null) {
                                        orderBean.setOrderNo(infomation.getOrderNum());
                                    }
                                    if (infomation.getAddress() != null) {
                                        orderBean.setPickAddress(infomation.getAddress());
                                    }
                                    if (infomation.getSysUser() != null) {
                                        orderBean.setCourier(infomation.getSysUser());
                                    }
                                    if (infomation.getPaymentMethod() != null) {
                                        orderBean.setPayType(infomation.getPaymentMethod());
                                    }
                                    if (infomation.getUserName() != null) {
                                        orderBean.setUserName(infomation.getUserName());
                                    }
                                    if (infomation.getTel() != null) {
                                        orderBean.setTel(infomation.getTel());
                                    }
                                    // Records without a foodNameAndNum list are dropped, so a page
                                    // can add fewer than 10 rows.
                                    if (infomation.getFoodNameAndNum() != null) {
                                        orderList.add(orderBean);
                                    }
                                }
                            }
                        }
                        // Tells the adapter which tab the rows belong to before the redraw.
                        orderListAdapter.setCurrentTab(Integer.parseInt(orderState));
                        orderListAdapter.notifyDataSetChanged();
                        // Ends the refresh or load-more animation that matches the request type,
                        // then re-evaluates the empty view.
                        if (updateType == 1) {
                            swipeRefreshLayout.finishRefresh();
                        } else {
                            swipeRefreshLayout.finishLoadmore();
                        }
                        listIsEmpty();
                    } else if (bean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                        AppUtils.tokenExpired(MyOrderActivity.this);
                    } else {
                        if (updateType == 1) {
                            swipeRefreshLayout.finishRefresh();
                        } else {
                            // Undoes the increment from onLoadmore so the same page is requested
                            // next time.
                            page--;
                            swipeRefreshLayout.finishLoadmore();
                        }
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception e, String errorMessage) {
                dismissDialog();
                String msg = "";
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                // Same rollback as for a failing response code: a failed load-more restores page
                // and a failed refresh just stops the indicator. In both cases the list keeps its
                // old rows.
                if (updateType == 1) {
                    swipeRefreshLayout.finishRefresh();
                } else {
                    page--;
                    swipeRefreshLayout.finishLoadmore();
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, map);
    }

    /**
     * 列表是否为空
     */
    private void listIsEmpty() {
        // When the list is empty, the whole refresh layout is hidden, not just the ListView, and
        // rlEmpty is shown in its place.
        if (orderList.isEmpty()) {
            rlEmpty.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UPDATE_SUCCESS closes the screen. UPDATE_ORDER_LIST reloads state "0" and
     * UPDATE_ORDER_LIST_DELETE reloads state "2", both from page 1. Neither reload changes tab or
     * the highlighted tab, so a later pull-to-refresh requests tab again. Other event values are
     * ignored.
     */
    @Subscribe
    public void onEvent(UpdateType updateType) {
        switch (updateType) {
            case UPDATE_SUCCESS://成功
                finish();
                break;
            case UPDATE_ORDER_LIST://订单列表
                page = 1;
                getData("0", 1);
                break;
            case UPDATE_ORDER_LIST_DELETE:
                page = 1;
                getData("2", 1);
                break;
        }
    }
}
