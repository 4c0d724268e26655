/*
 * Lets the user ask for a refund on an order passed in under the "orderInfo" extra. It lists the
 * order's goods and amount, takes a reason index from a dialog and optional supplement text from
 * MessageActivity, then posts them to the refund endpoint. The click handlers and the submit
 * request share two pieces of state: the reason index in pos and the text in tv_refund_supplement.
 * On a code of SUCCESS or 500 it opens RefundResultActivity with that code and posts
 * UPDATE_ORDER_LIST on the EventBus; an UPDATE_SUCCESS event closes the screen.
 */
package com.ixrinex.sphapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.OrderGoodsListAdapter;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.DataInfoBean;
import com.ixrinex.sphapp.beans.FoodListBean;
import com.ixrinex.sphapp.beans.OrderBean;
import com.ixrinex.sphapp.interfaces.IndexInteface;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.views.CustomDialog;
import com.ixrinex.sphapp.views.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RefundActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rlBack1;
    private NoScrollListView lvGoods;
    private LinearLayout ll_refund_resaon;
    private LinearLayout ll_refund_supplement;
    private TextView tv_submit;
    private OrderGoodsListAdapter adapter;
    private List<FoodListBean> list;
    private TextView tv_refund_reason;
    private TextView tv_refund_supplement;
    private TextView tv_refund_money;
    /**
     * Holds the reason index reported by the dialog callback and is sent as refundType. The value
     * -1 means no reason has been chosen yet, and submit refuses to send while it is -1.
     */
    private int pos = -1;
    /**
     * Set only when the orderInfo extra is present. The submit path reads its order number and
     * amount.
     */
    private OrderBean orderBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        // findViewById must run before initView, because initView uses lvGoods, tv_refund_money
        // and rlBack1.
        findViewById();
        initView();

    }

    /**
     * Binds the views and routes the four clickable ones (back, reason, supplement, submit) to
     * this activity's onClick.
     */
    private void findViewById() {
        rlBack1 = findViewById(R.id.rl_back1);
        lvGoods = findViewById(R.id.lv_goods);
        ll_refund_resaon = findViewById(R.id.ll_refund_resaon);
        tv_refund_reason = findViewById(R.id.tv_refund_reason);
        tv_refund_money = findViewById(R.id.tv_refund_money);
        ll_refund_supplement = findViewById(R.id.ll_refund_supplement);
        tv_refund_supplement = findViewById(R.id.tv_refund_supplement);
        tv_submit = findViewById(R.id.tv_submit);
        ll_refund_resaon.setOnClickListener(this);
        ll_refund_supplement.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        rlBack1.setOnClickListener(this);

    }

    /**
     * Builds the adapter over the empty list first, then fills that same list from the order and
     * notifies, so the adapter sees the goods without being replaced. With no order extra the list
     * stays empty and the amount text is left as laid out.
     */
    private void initView() {
        list = new ArrayList<>();
        adapter = new OrderGoodsListAdapter(this, list);
        lvGoods.setAdapter(adapter);
        rlBack1.setOnClickListener(this);
        orderBean = (OrderBean) getIntent().getSerializableExtra("orderInfo");
        if (orderBean != null) {
            // Shows the yuan sign followed by the amount's string form.
            tv_refund_money.setText("¥" + orderBean.getAmount());
            for (FoodListBean goodsBean : orderBean.getGoodsList()) {
                list.add(goodsBean);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back1:
                finish();
                break;
            case R.id.ll_refund_resaon:
                // The dialog is built from the DataInfoBean list. Its callback stores the index it
                // reports in pos and shows the reported text, so the value sent as refundType is
                // that index.
                List<DataInfoBean> dataInfoBeans = DataInfoBean.getDataInfo();
                CustomDialog customDialog = new CustomDialog(1.0f / 3, dataInfoBeans);
                customDialog.setIndexInterface(new IndexInteface() {
                    @Override
                    public void callBack(int index, String str) {
                        pos = index;
                        tv_refund_reason.setText(str);
                    }
                });
                customDialog.show(getFragmentManager(), "customDialog");
                break;
            case R.id.ll_refund_supplement:
                // Passes the current supplement text in so it can be edited. The edited text comes
                // back through onActivityResult under request code 10.
                Intent in = new Intent(this, MessageActivity.class);
                in.putExtra("message", tv_refund_supplement.getText().toString());
                startActivityForResult(in, 10);
                break;
            case R.id.tv_submit:

                // A reason is required: without one a toast is shown and no request is made.
                if (pos == -1) {
                    Toast.makeText(context, "请选择退款原因", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request body holds the order number, the reason index and whatever
                // supplement text is currently shown.
                HashMap<String, Object> params = new HashMap<>();
                params.put("orderNum",orderBean.getOrderNo());
                params.put("refundType", pos);
                params.put("refundRemark", tv_refund_supplement.getText().toString());

                // Both callbacks dismiss the loading dialog, so every outcome of the request
                // closes it.
                showLoadingDialog();
                NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.REFUND_ORDER, BaseBean.class, new NetWorkCallBack() {

                    @Override
                    public void callBack(Object obj) {
                        dismissDialog();
                        if (obj instanceof BaseBean) {
                            BaseBean baseBean = (BaseBean) obj;
                            // Both SUCCESS and 500 lead to the result screen. That screen receives
                            // the code as a string and picks its layout by comparing it with "0"
                            // and "500"; any other code only shows the server message.
                            if (baseBean.getCode() == NetWorkMetaData.SUCCESS || baseBean.getCode() == 500) {
                                Intent in = new Intent(context, RefundResultActivity.class);
                                in.putExtra("status", "" + baseBean.getCode());
                                in.putExtra("money",orderBean.getAmount());
                                startActivity(in);
                                // Asks subscribers to refresh the order list. This screen stays
                                // open underneath until an UPDATE_SUCCESS event arrives.
                                EventBus.getDefault().post(UpdateType.UPDATE_ORDER_LIST);
                            } else {
                                Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();

                            }

                        }

                    }

                    @Override
                    public void callBackWithException(Exception e, String string) {
                        dismissDialog();
                        String msg = "";
                        // Maps Volley error types to toast text: a timeout message, a server-error
                        // message, and a connection-error message for anything else.
                        if (e instanceof TimeoutError) {
                            msg = "请求超时，请重试";
                        } else if (e instanceof ServerError) {
                            msg = "服务器错误";
                        }else{
                            msg = "连接异常";
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                    }
                }, params);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10, the supplement editor, is handled. A result other than RESULT_OK,
        // or a null message, leaves the text as it was.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getStringExtra("message") != null)
                        tv_refund_supplement.setText(data.getStringExtra("message"));
                }
                break;
        }
    }

    /**
     * Closes this screen when an UPDATE_SUCCESS event is delivered. RefundResultActivity posts
     * that event before it opens the order list.
     */
    @Subscribe
    public void onEvent(UpdateType updateType) {
        switch (updateType) {
            case UPDATE_SUCCESS:
                finish();
                break;

        }
    }


}
