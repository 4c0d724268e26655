/*
 * Takes an order's amount, number, phone, coupon ids and cart item ids from the launching Intent,
 * lets the user pick balance, Alipay or WeChat payment, and starts that payment when the pay
 * button is tapped. payType (0, 1, otherwise WeChat) is the shared state that the three option
 * rows set and that the pay button and checkOrderNum read. A successful balance or Alipay payment
 * deletes the paid cart items through DELETE_CART and then opens PaySuccessActivity whether or not
 * the delete works. A code of 400 from any of the three pay endpoints shows the server message,
 * posts UpdateType.CHECK_CAR on EventBus and closes the screen.
 */
package com.ixrinex.sphapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.PayResult;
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
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own clicks: onCreate registers this activity as the listener for every clickable
 * view, and onClick tells them apart by id.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView iv_back;
    LinearLayout ll_lingqian;
    LinearLayout ll_zhifubao;
    LinearLayout ll_weixin;
    private ImageView iv_lingqian;
    private ImageView iv_zhifubao;
    private ImageView iv_weixin;
    private TextView tv_pay;
    /**
     * These Intent extras are read once in onCreate and then sent unchanged in every payment
     * request; amount stays a string and is displayed and posted as given.
     */
    String amount;
    String orderNum;
    String tel;
    String couponUuid;
    String writeCouponUuid;
    /**
     * Uuids of the cart items being paid for; they are deleted after a successful balance or
     * Alipay payment and passed as extData to WeChat.
     */
    ArrayList<String> carList;
    private TextView tv_money;
    /**
     * Message.what tag that marks an Alipay result message for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private boolean isAliPay;

    /**
     * WeChat OpenSDK handle created in onCreate; wechatPay sends its PayReq through it.
     */
    private IWXAPI msgApi;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        iv_back = findViewById(R.id.iv_back);
        ll_lingqian = findViewById(R.id.ll_lingqian);
        ll_zhifubao = findViewById(R.id.ll_zhifubao);
        ll_weixin = findViewById(R.id.ll_weixin);
        iv_lingqian = findViewById(R.id.iv_lingqian);
        iv_zhifubao = findViewById(R.id.iv_zhifubao);
        iv_weixin = findViewById(R.id.iv_weixin);
        tv_pay = findViewById(R.id.tv_pay);
        tv_money = findViewById(R.id.tv_money);
        // Extra keys are lower case except writeCouponUuid; any extra that is absent leaves its
        // field null.
        amount = getIntent().getStringExtra("amount");
        orderNum = getIntent().getStringExtra("ordernum");
        tel = getIntent().getStringExtra("tel");
        couponUuid = getIntent().getStringExtra("couponuuid");
        writeCouponUuid = getIntent().getStringExtra("writeCouponUuid");
        carList = getIntent().getStringArrayListExtra("carlist");
        msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_API_APP_ID");

        tv_money.setText("¥"+amount);
        // Balance is preselected to match payType's initial 0, so the check icon and the button
        // label agree before any tap.
        iv_lingqian.setImageResource(R.mipmap.recharge_check);
        tv_pay.setText(getString(R.string.lingqian)+" "+amount);
        iv_back.setOnClickListener(this);
        ll_lingqian.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    /**
     * Asks the server to validate orderNum for this device's uuid before paying; on SUCCESS it
     * runs the same payType dispatch as the pay button, on TOKEN_EXPIRED it hands off to
     * AppUtils.tokenExpired, otherwise it shows the server message.
     */
    private void checkOrderNum()
    {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNum", orderNum);
        params.put("uuid", AppUtils.getUUID(this));
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.CHECK_BY_ORDER_NUM, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object o)
            {
                // A result that is not a BaseBean is dropped without any message.
                if(o instanceof BaseBean) {
                    BaseBean bean = (BaseBean) o;
                    if(bean.getCode() == NetWorkMetaData.SUCCESS) {
                        if(payType ==0) {
                            lingqianPay();
                        }
                        else if(payType == 1) {
                            aliPay();
                        }
                        else {
                            wechatPay();
                        }
                    }
                    else
                    {
                        // 401: login token expired
                        if(bean.getCode() == NetWorkMetaData.TOKEN_EXPIRED)
                        {
                            AppUtils.tokenExpired(PayActivity.this);
                        }
                        else showToast(bean.getMsg());

                    }
                }
            }
            @Override
            public void callBackWithException(Exception e, String method)
            {
                String msg;
                // Timeouts and server errors each get their own message; every other failure shows
                // a generic connection message.
                if(e instanceof TimeoutError) msg = "请求超时，请重试";
                else if(e instanceof ServerError) msg = "服务器错误";
                else msg = "连接异常";
                Toast.makeText(PayActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        },params);
    }



    /**
     * Pays from the account balance by posting amount, order, phone and both coupon ids to
     * BALANCE_PAY through NetworkUtils; unlike the other two methods it sends no device uuid.
     */
    private void lingqianPay()
    {
        Map<String, Object> params = new HashMap<>();
        params.put("totalFee", amount);
        params.put("orderNum", orderNum);
        params.put("tel", tel);
        params.put("couponUuid", couponUuid);
        params.put("writeCouponUuid", writeCouponUuid);
        for (Map.Entry<String, Object> entry : params.entrySet())
        {

            System.out.println("Key = " + entry.getKey() + ",value="
                    + entry.getValue());
        }
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.BALANCE_PAY, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object o)
            {
               if(o instanceof BaseBean)
               {
                   BaseBean baseBean = (BaseBean) o;
                   // Cart items are cleared only after SUCCESS, that is, once the balance has been
                   // charged.
                   if(baseBean.getCode() == NetWorkMetaData.SUCCESS)
                   {
                       Map<String, Object> params = new HashMap<>();
                       // uuidList is sent as a JSON array of the carList ids, e.g. ["a1","b2"] for
                       // two items.
                       JSONArray json = new JSONArray();
                       for(String uuid : carList)
                       {
                           json.put(uuid);
                       }
                       params.put("uuidList",json);
                       // The loading dialog shown here is dismissed first in both callbacks of the
                       // delete request.
                       showLoadingDialog();
                       NetworkUtils.getNetWorkDataPost(PayActivity.this, NetWorkMetaData.DELETE_CART, BaseBean.class, new NetWorkCallBack() {
                           @Override
                           public void callBack(Object o)
                           {
                               dismissDialog();
                               if(o instanceof BaseBean)
                               {
                                   BaseBean bean = (BaseBean) o;
                                   if(bean.getCode() == NetWorkMetaData.SUCCESS)
                                   {
                                       Intent tent = new Intent();
                                       tent.setClass(PayActivity.this,PaySuccessActivity.class);
                                       startActivity(tent);
                                       finish();
                                   }
                                   else
                                   {
                                       // The order is paid even when its cart lines stay.
                                       Toast.makeText(PayActivity.this,bean.getMsg(),Toast.LENGTH_SHORT).show();
                                       startActivity(new Intent(PayActivity.this,PaySuccessActivity.class));
                                       finish();
                                   }
                               }
                           }
                           @Override
                           public void callBackWithException(Exception e, String method)
                           {
                               dismissDialog();
                               String msg;
                               if(e instanceof TimeoutError) msg = "请求超时，请重试";
                               else if(e instanceof ServerError) msg = "服务器错误";
                               else msg = "连接异常";
                               Toast.makeText(PayActivity.this,msg,Toast.LENGTH_SHORT).show();
                               // A network failure of the delete is handled like a rejected
                               // delete: the reason is shown, then the success screen still opens.
                               startActivity(new Intent(PayActivity.this,PaySuccessActivity.class));
                               finish();
                           }
                       },params);
                   }
                   else if(baseBean.getCode() == 400) {
                       showToast(baseBean.getMsg());
                       EventBus.getDefault().post(UpdateType.CHECK_CAR);
                       finish();
                   }
                   else showToast(baseBean.getMsg());
               }
               else
               {
                   // A response that did not parse as a BaseBean gets the generic fail string.
                   showToast(getString(R.string.fail));
               }
            }
            @Override
            public void callBackWithException(Exception e, String method)
            {
                String msg;
                if(e instanceof TimeoutError) msg = "请求超时，请重试";
                else if(e instanceof ServerError) msg = "服务器错误";
                else msg = "连接异常";
                showToast(msg);
            }
        },params);
    }

    /**
     * Requests a WeChat prepay order by posting the same fields plus the device uuid as JSON to
     * ROOT_URL + PREPAY with Volley, then builds a PayReq from the reply and hands it to msgApi.
     */
    private void wechatPay()
    {
        Map<String,String> params = new HashMap<>();
        params.put("totalFee",amount);
        params.put("orderNum",orderNum);
        params.put("tel",tel);
        params.put("couponUuid",couponUuid);
        params.put("writeCouponUuid",writeCouponUuid);
        params.put("uuid", AppUtils.getUUID(this));
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                NetWorkMetaData.ROOT_URL + NetWorkMetaData.PREPAY,
                jsonObject,
                new Response.Listener<JSONObject>()
                {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        // Flattens the reply's top-level fields into strings with optString, so a
                        // numeric code of 400 becomes "400" and matches the string comparison
                        // below.
                        Map<String,String> map = new HashMap<>();
                        Iterator it = response.keys();
                        while (it.hasNext())
                        {
                            String key = String.valueOf(it.next());
                            String value = response.optString(key);
                            map.put(key,value);
                        }
                        // A reply without a code field, or with any code other than 400, goes
                        // straight on to building the PayReq.
                        if(map.containsKey("code"))
                        {
                            if("400".equals(map.get("code")))
                            {
                                showToast(map.get("msg"));
                                EventBus.getDefault().post(UpdateType.CHECK_CAR);
                                finish();
                                return;
                            }
                        }
                        // Each PayReq field is read from the reply by its lower-case wire key; a
                        // key that is absent leaves its field null.
                        PayReq req = new PayReq();
                        // appId is a fixed value in the app and is not read from the reply.
                        req.appId			= "WECHAT_PAY_APP_ID";
                        req.partnerId		= map.get("partnerid");
                        req.prepayId		= map.get("prepayid");
                        req.packageValue		= map.get("package");
                        req.nonceStr			= map.get("noncestr");
                        req.timeStamp		= map.get("timestamp");
                        Gson gson = new Gson();
                        // extData carries carList as a JSON array string, e.g. ["a1","b2"].
                        String json = gson.toJson(carList);
                        req.extData = json;

                        ArrayMap<String,String> paramsMap = new ArrayMap<String, String>();
                        paramsMap.put("appid", req.appId);
                        paramsMap.put("noncestr", req.nonceStr);
                        paramsMap.put("package", req.packageValue);
                        paramsMap.put("partnerid", req.partnerId);
                        paramsMap.put("prepayid", req.prepayId);
                        paramsMap.put("timestamp", req.timeStamp);
                        // the signature is supplied by the server
                        req.sign = map.get("sign");
                        // The checkArgs result and the sendReq return value are only written to
                        // the log under tag dev; nothing is shown to the user.
                        Log.d("dev","check args "+ req.checkArgs());
                        Log.d("dev","send return :"+msgApi.sendReq(req));
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        String msg;
                        if(error instanceof TimeoutError) msg = "请求超时，请重试";
                        else if(error instanceof ServerError) msg = "服务器错误";
                        else msg = "连接异常";
                        Toast.makeText(PayActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Declares the body as UTF-8 JSON, matching the JSONObject built from params.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<>();
                // The token header is added only while AppUtils reports the user as logged in;
                // otherwise the request carries no extra headers.
                if(AppUtils.getLoginFlag(PayActivity.this)) headers.put("token",AppUtils.getTokenId(PayActivity.this));
                return headers;
            }
        };
        // 30-second timeout with zero retries, so a payment POST that times out is reported, not
        // sent again.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonRequest);
    }


    /**
     * Joins the entries as key=value& in the map's iteration order, keeping the trailing &, and
     * hex-encodes the bytes of that text in the platform default charset; e.g. a single entry a=1
     * gives "a=1&", bytes 61 3D 31 26, result "613D3126".
     */
    private String getAppSign(ArrayMap<String,String> paramsMap)
    {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String,String>> set = paramsMap.entrySet();
        Iterator<Map.Entry<String,String>> iter = set.iterator();

        while(iter.hasNext()) {
            Map.Entry<String,String> entry = iter.next();
            sb.append(entry.getKey());
            sb.append('=');
            sb.append(entry.getValue());
            sb.append('&');
        }

        String appSign = byteArrayToHex(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }


    /**
     * Posts the same fields as wechatPay to ROOT_URL + ORDER_PAY, takes the Alipay order string
     * from the reply's flag field and passes it to PayTask.
     */
    private void aliPay()
    {
        Map<String,String> params = new HashMap<>();
        params.put("totalFee",amount);
        params.put("orderNum",orderNum);
        params.put("tel",tel);
        params.put("couponUuid",couponUuid);
        params.put("writeCouponUuid",writeCouponUuid);
        params.put("uuid", AppUtils.getUUID(this));
        RequestQueue queue = Volley.newRequestQueue(this);
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                NetWorkMetaData.ROOT_URL + NetWorkMetaData.ORDER_PAY,
                jsonObject,
                new Response.Listener<JSONObject>()
                {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Map<String,String> map = new HashMap<>();
                        Iterator it = response.keys();
                        while (it.hasNext())
                        {
                            String key = String.valueOf(it.next());
                            String value = response.optString(key);
                            map.put(key,value);
                        }
                        if(map.containsKey("code"))
                        {
                            if("400".equals(map.get("code")))
                            {
                                showToast(map.get("msg"));
                                EventBus.getDefault().post(UpdateType.CHECK_CAR);
                                finish();
                                return;
                            }
                        }
                        // orderInfo is final so that the Runnable below can capture it.
                        final String orderInfo = map.get("flag");
                        // payV2 runs on a new thread because it waits for the Alipay flow to
                        // finish; its result map goes to mHandler tagged SDK_PAY_FLAG, so the
                        // follow-up UI work runs on mHandler's thread.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PayActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo,true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        String msg;
                        if(error instanceof TimeoutError) msg = "请求超时，请重试";
                        else if(error instanceof ServerError) msg = "服务器错误";
                        else msg = "连接异常";
                        Toast.makeText(PayActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                HashMap<String, String> headers = new HashMap<>();
                if(AppUtils.getLoginFlag(PayActivity.this)) headers.put("token",AppUtils.getTokenId(PayActivity.this));
                return headers;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonRequest);
    }



    /**
     * Built with the no-argument Handler constructor while the activity is being created, so it
     * binds to the main thread's Looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the raw result map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Map<String, Object> params = new HashMap<>();
                        // Same cart cleanup as the balance path: delete the carList items, then
                        // open PaySuccessActivity whatever the delete returns.
                        JSONArray json = new JSONArray();
                        for (String uuid : carList) {
                            json.put(uuid);
                        }
                        params.put("uuidList", json);
                        showLoadingDialog();
                        NetworkUtils.getNetWorkDataPost(PayActivity.this, NetWorkMetaData.DELETE_CART, BaseBean.class, new NetWorkCallBack()
                        {
                            @Override
                            public void callBack(Object o)
                            {
                                dismissDialog();
                                if (o instanceof BaseBean) {
                                    BaseBean bean = (BaseBean) o;
                                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                                        // Among the paths that reach PaySuccessActivity, this is
                                        // the one that shows an extra payment-success toast first.
                                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                        Intent tent = new Intent();
                                        tent.setClass(PayActivity.this, PaySuccessActivity.class);
                                        startActivity(tent);
                                        finish();
                                    } else {
                                        // The order is paid even when its cart lines stay.
                                        Toast.makeText(PayActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void callBackWithException(Exception e, String method) {
                                dismissDialog();
                                String msg;
                                if (e instanceof TimeoutError) msg = "请求超时，请重试";
                                else if (e instanceof ServerError) msg = "服务器错误";
                                else msg = "连接异常";
                                Toast.makeText(PayActivity.this, msg, Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(PayActivity.this, PaySuccessActivity.class));
                                finish();
                            }
                        }, params);
                    }
                    // Any status other than 9000 ends here with no message, and the screen stays
                    // open.
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows a dialog whose single confirm button only dismisses it; onDismiss runs however the
     * dialog is closed, and AlertDialog.Builder.setOnDismissListener needs API 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss)
    {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }


    /**
     * Writes two upper-case hex digits per byte, high nibble first, so the result is twice the
     * input length.
     */
    private String byteArrayToHex(byte[] byteArray) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] resultCharArray = new char[byteArray.length * 2];
        int index = 0;
        byte[] bytes = byteArray;
        int length = byteArray.length;

        for(int i = 0; i < length; ++i) {
            byte b = bytes[i];
            // The byte is sign-extended to an int, but the mask keeps a single nibble: byte -1
            // (0xFF) gives 0x0FFFFFFF & 15 = 15 for the high digit and 15 for the low one,
            // producing "FF".
            resultCharArray[index++] = hexDigits[b >>> 4 & 15];
            resultCharArray[index++] = hexDigits[b & 15];
        }

        return new String(resultCharArray);
    }

    /**
     * 0 is balance, 1 is Alipay, and any other value means WeChat; only the option rows in onClick
     * change it.
     */
    int payType = 0;


    /**
     * The option rows only change the selection and the button label; no request starts until
     * tv_pay is tapped.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.ll_lingqian: {
                // All three icons are cleared first so that exactly one option shows as checked.
                reset();
                payType = 0;
                iv_lingqian.setImageResource(R.mipmap.recharge_check);
                tv_pay.setText(getString(R.string.lingqian) + " " + amount);
                break;
            }
            case R.id.ll_zhifubao: {
                reset();
                payType = 1;
                iv_zhifubao.setImageResource(R.mipmap.recharge_check);
                tv_pay.setText(getString(R.string.ali_pay) + " " + amount);

                break;
            }
            case R.id.ll_weixin:
            {
                reset();
                payType = 2;
                iv_weixin.setImageResource(R.mipmap.recharge_check);
                tv_pay.setText(getString(R.string.wechat_pay) + " " + amount);
                break;
            }
            case  R.id.tv_pay:
                // A tap for which AppUtils.isFastClick() returns true is dropped before any
                // payment request is made.
                if(AppUtils.isFastClick()) return;
                if(payType ==0) {
                    lingqianPay();
                }
                else if(payType == 1) {
                    aliPay();
                }
                else {
                    wechatPay();
                }
                break;
            default:
        }
    }



    /**
     * Shows all three methods as unchecked; each caller then checks the chosen one.
     */
    private void reset()
    {
        iv_lingqian.setImageResource(R.mipmap.recharge_uncheck);
        iv_zhifubao.setImageResource(R.mipmap.recharge_uncheck);
        iv_weixin.setImageResource(R.mipmap.recharge_uncheck);
    }
}
