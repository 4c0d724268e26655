/*
 * Lets the user pick a recharge package from a two-column grid and pay for it with Alipay or
 * WeChat. The package list is fetched on start and its first entry is preselected, so
 * rechargeMoney and presentMoney match the checked cell; each tap goes through onCallBackItem to
 * move the check and update both fields. The pay button reads isZhifubao and posts the amounts
 * with Volley to one of two endpoints. The Alipay reply goes to PayTask on a background thread,
 * and its result comes back through mHandler. The WeChat reply becomes a PayReq sent through
 * msgApi.
 */
package com.ixrinex.sphapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.PayResult;
import com.ixrinex.sphapp.beans.RechargeBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back, iv_zhifubao, iv_weixin;
    TextView tv_recharge;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * Amounts sent with a payment; these defaults stay in use only if the package list never
     * loads, otherwise the first package and each tap overwrite them.
     */
    String rechargeMoney = "100";
    String presentMoney = "0";
    /**
     * Payment method read when the pay button is tapped: true routes to aliPay, false to
     * wechatPay; it starts as true until the WeChat icon is tapped.
     */
    boolean isZhifubao = true;
    List<RechargeBean.DataBean> list = new ArrayList<>();
    TextView tv_balance;
    private IWXAPI msgApi;

    /**
     * Value of Message.what that marks an Alipay result; mHandler ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map returned by payV2 in aliPay's runnable; PayResult reads
                    // the status from it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Intent tent = new Intent();
                    tent.setClass(RechargeActivity.this, RechargeSuccessActivity.class);

                    // Only the status "9000" opens RechargeSuccessActivity with success=true and
                    // closes this screen; any other status leaves this screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        tent.putExtra("success", true);
                        startActivity(tent);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // findView must run first because initClickListener attaches listeners to the views it
        // looks up.
        findView();
        initClickListener();

        // Created before any pay tap so wechatPay can send its request through msgApi.
        msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_API_APP_ID");

        // The fetch runs last so the adapter its callback notifies is already attached.
        getRechargeList();
    }

    private void findView() {
        recyclerView = findViewById(R.id.recyclerView);
        iv_back = findViewById(R.id.iv_back);
        iv_zhifubao = findViewById(R.id.iv_zhifubao);
        iv_weixin = findViewById(R.id.iv_weixin);
        tv_recharge = findViewById(R.id.tv_recharge);
        tv_balance = findViewById(R.id.tv_balance);
        // The balance is read once from local storage when the screen is created and is not
        // refreshed here after a payment.
        tv_balance.setText("¥" + AppUtils.getBalance(this));
    }

    private void initClickListener() {
        iv_back.setOnClickListener(this);
        iv_zhifubao.setOnClickListener(this);
        iv_weixin.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);

        // The adapter is given the shared list; the fetch callback changes that list and then
        // calls notifyDataSetChanged.
        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setNewData(list);
    }

    private void getRechargeList() {
        // Sent with null params; the package list does not depend on the user.
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.GET_RECHARGE_LIST, RechargeBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof RechargeBean) {
                    RechargeBean rechargeBean = (RechargeBean) obj;
                    if (rechargeBean.getCode() == NetWorkMetaData.SUCCESS) {
                        // Null or empty data leaves the current list and amounts unchanged, with
                        // no message shown.
                        if (rechargeBean.data != null && rechargeBean.data.size() > 0) {
                            list.clear();
                            // Copies every package into list and checks only index 0, copying its
                            // amounts so the pay fields match the highlighted cell before any tap;
                            // e.g. packages [100/0, 200/20] give rechargeMoney "100" and
                            // presentMoney "0".
                            for (int i = 0; i < rechargeBean.data.size(); i++) {
                                if (i == 0) {
                                    rechargeBean.data.get(0).isCheck = true;
                                    rechargeMoney = rechargeBean.data.get(0).rechargeMoney;
                                    presentMoney = rechargeBean.data.get(0).presentMoney;
                                }
                                list.add(rechargeBean.data.get(i));
                            }
                            myAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(rechargeBean.getMsg());
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String errorMsg) {
                String error = "";
                // Maps the exception type to one of three toast texts: timeout, server error, or
                // any other failure as a connection error.
                if (ex instanceof TimeoutError) {
                    error = "请求超时，请重试";
                } else {
                    if (ex instanceof ServerError) {
                        error = "服务器错误";
                    } else {
                        error = "连接异常";
                    }
                }
                showToast(error);
            }
        }, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_zhifubao:
                isZhifubao = true;
                iv_zhifubao.setImageResource(R.mipmap.recharge_check);
                iv_weixin.setImageResource(R.mipmap.recharge_uncheck);
                break;
            case R.id.iv_weixin:
                isZhifubao = false;
                iv_zhifubao.setImageResource(R.mipmap.recharge_uncheck);
                iv_weixin.setImageResource(R.mipmap.recharge_check);
                break;
            case R.id.tv_recharge:
                // When isFastClick returns true the tap is dropped before any request is built.
                if (AppUtils.isFastClick()) {
                    return;
                }
                if (isZhifubao) {
                    aliPay();
                } else {
                    wechatPay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 微信支付
     */
    private void wechatPay() {
        String url = NetWorkMetaData.WX_RECHARGE;
        String allUrl = NetWorkMetaData.ROOT_URL + url;

        // The JSON body carries the user UUID and the currently selected amounts as strings.
        Map<String, String> params = new HashMap<>();
        params.put("userUuid", AppUtils.getUUID(this));
        params.put("rechargeMoney", rechargeMoney);
        params.put("presentMoney", presentMoney);
        // A new request queue is created on each pay tap.
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, allUrl, jsonObject, new Response.Listener<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(JSONObject response) {
                // Flattens the top-level keys of the reply into strings with optString, so numeric
                // values arrive in their string form.
                Map<String, String> map = new HashMap<String, String>();
                Iterator iterator = response.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = response.optString(key);
                    map.put(key, value);
                }
                // PayReq fields come from the reply keys partnerid, prepayid, package, noncestr,
                // timestamp and sign; a missing key gives null.
                PayReq req = new PayReq();
                req.appId = "WECHAT_PAY_APP_ID";
                req.partnerId = map.get("partnerid");
                req.prepayId = map.get("prepayid");
                req.packageValue = map.get("package");
                req.nonceStr = map.get("noncestr");
                req.timeStamp = map.get("timestamp");
                ArrayMap<String, String> sParaTemp = new ArrayMap<>();
                sParaTemp.put("appid", req.appId);
                sParaTemp.put("noncestr", req.nonceStr);
                sParaTemp.put("package", req.packageValue);
                sParaTemp.put("partnerid", req.partnerId);
                sParaTemp.put("prepayid", req.prepayId);
                sParaTemp.put("timestamp", req.timeStamp);
                req.sign = map.get("sign");

                // If checkArgs rejects the request, a toast is shown and nothing is sent through
                // msgApi.
                if (!req.checkArgs()) {
                    Toast.makeText(RechargeActivity.this, "服务器错误,请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("jim", "check args " + req.checkArgs());
                // The boolean returned by sendReq is only logged; this class does not handle the
                // outcome of the WeChat payment.
                Log.d("jim", "send return :" + msgApi.sendReq(req));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorInfo;
                if (error instanceof TimeoutError) {
                    errorInfo = "请求超时，请重试";
                } else {
                    if (error instanceof ServerError)
                        errorInfo = "服务器错误";
                    else
                        errorInfo = "连接异常";
                }
                Toast.makeText(RechargeActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                if (AppUtils.getLoginFlag(RechargeActivity.this)) {
                    headers.put("token", AppUtils.getTokenId(RechargeActivity.this));
                }
                return headers;
            }
        };
        // Timeout of 200 * 150 = 30000 ms with 0 retries, so the request is never resent, and a
        // reply slower than that ends in TimeoutError.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                200 * 150, 0, 1f
        ));
        queue.add(jsonRequest);
    }

    /**
     * Joins each entry as key=value& (the last one included) in the map's iteration order, then
     * hex-encodes the default-charset bytes in upper case; e.g. {a=1} gives "a=1&" and then
     * "613D3126".
     */
    private String getAppSign(ArrayMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            sb.append('&');
        }
        String appSign = byteArrayToHex(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

    /**
     * Each byte becomes two characters, high nibble first, so the result is exactly twice the
     * array length.
     */
    private String byteArrayToHex(byte[] byteArray) {
        char[] hexDigits = new char[16];
        hexDigits[0] = '0';
        hexDigits[1] = '1';
        hexDigits[2] = '2';
        hexDigits[3] = '3';
        hexDigits[4] = '4';
        hexDigits[5] = '5';
        hexDigits[6] = '6';
        hexDigits[7] = '7';
        hexDigits[8] = '8';
        hexDigits[9] = '9';
        hexDigits[10] = 'A';
        hexDigits[11] = 'B';
        hexDigits[12] = 'C';
        hexDigits[13] = 'D';
        hexDigits[14] = 'E';
        hexDigits[15] = 'F';

        char[] resultChars = new char[byteArray.length * 2];
        int byteIndex = 0;
        int charIndex = 0;
        for (; ; ) {
            // The only exit from the loop; an empty array returns an empty string.
            if (byteIndex >= byteArray.length) {
                return new String(resultChars);
            }
            // The byte is sign-extended, but the shift binds tighter than &, so (value >>> 4) &
            // 0xF keeps bits 4 to 7 only; e.g. byte 0xE9 is -23, which gives 'E' here and '9' from
            // value & 0xF.
            int value = byteArray[byteIndex];
            int nextIndex = charIndex + 1;
            resultChars[charIndex] = hexDigits[(0xF & value >>> 4)];
            charIndex = nextIndex + 1;
            resultChars[nextIndex] = hexDigits[(value & 0xF)];
            byteIndex++;
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay() {
        String url = NetWorkMetaData.ALI_RECHARGE;
        String allUrl = NetWorkMetaData.ROOT_URL + url;

        Map<String, String> params = new HashMap<>();
        params.put("userUuid", AppUtils.getUUID(this));
        // Same body as wechatPay, posted to the Alipay endpoint.
        params.put("rechargeMoney", rechargeMoney);
        params.put("presentMoney", presentMoney);
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, allUrl, jsonObject, new Response.Listener<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(JSONObject response) {
                Map<String, String> map = new HashMap<String, String>();
                Iterator iterator = response.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = response.optString(key);
                    map.put(key, value);
                }

                // The whole order string comes from the "flag" key; if the key is absent,
                // orderInfo is null and is still passed to payV2.
                final String orderInfo = map.get("flag");   // 订单信息

                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(RechargeActivity.this);
                        // payV2 returns the result map on this background thread, and the message
                        // below carries it to mHandler, where the success screen is opened.
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorInfo;
                if (error instanceof TimeoutError) {
                    errorInfo = "请求超时，请重试";
                } else {
                    if (error instanceof ServerError)
                        errorInfo = "服务器错误";
                    else
                        errorInfo = "连接异常";
                }
                Toast.makeText(RechargeActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                if (AppUtils.getLoginFlag(RechargeActivity.this)) {
                    headers.put("token", AppUtils.getTokenId(RechargeActivity.this));
                }
                return headers;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                200 * 150, 0, 1f
        ));
        queue.add(jsonRequest);
    }


    /**
     * Closes this screen when a CHECK_MY update is posted; every other UpdateType is ignored.
     */
    @Subscribe
    public void onEvent(UpdateType updateType) {
        switch (updateType) {

            case CHECK_MY://进入我的
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Unchecks every item, checks item i and copies its amounts, so exactly one cell is checked
     * and the pay fields follow it; e.g. tapping index 1 of [100/0, 200/20] sets "200" and "20". i
     * must be a valid index into list.
     */
    public void onCallBackItem(int i) {
        for (RechargeBean.DataBean b : list) {
            b.isCheck = false;
        }
        list.get(i).isCheck = true;
        rechargeMoney = list.get(i).rechargeMoney;
        presentMoney = list.get(i).presentMoney;
        myAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseQuickAdapter<RechargeBean.DataBean, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_recharge);
        }

        @Override
        protected void convert(final BaseViewHolder helper, RechargeBean.DataBean item) {
            helper.setText(R.id.tv_recharge_money, "¥" + item.rechargeMoney);
            helper.setText(R.id.tv_present_money, "送 ¥" + item.presentMoney);

            if (item.isCheck) {
                helper.setTextColor(R.id.tv_recharge_money, Color.parseColor("#ffffff"));
                helper.setTextColor(R.id.tv_present_money, Color.parseColor("#ffffff"));
                helper.setBackgroundRes(R.id.ll_bg, R.mipmap.recharge_bg);
            } else {
                helper.setTextColor(R.id.tv_recharge_money, Color.parseColor("#212121"));
                helper.setTextColor(R.id.tv_present_money, Color.parseColor("#FF9F37"));
                helper.setBackgroundRes(R.id.ll_bg, R.drawable.around_recharge_bg);
            }

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the cell is bound, so
                    // it matches the holder's current place in list.
                    onCallBackItem(helper.getPosition());
                }
            });
        }
    }
}
