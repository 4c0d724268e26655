/*
 * Loads and shows one order's details. The order uuid and the title come from the launching
 * intent, the views are bound, and the WebView and goods list are set up; then the uuid is posted
 * to the order-detail endpoint. A successful reply fills the price rows, the order info and the
 * goods list. When the order state is 3 it also shows a map page and delivery info; otherwise
 * those sections are hidden and the content margins are reset. A separate routine asks for storage
 * permissions, downloads an image to external storage on a worker thread, and signals a Handler
 * that decodes the image into the delivery ImageView.
 */
package com.ixrinex.sphapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.OrderDetailBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Read from the "orderuuid" extra and sent as the "orderUuid" parameter on every request. If
     * the extra is absent, getStringExtra yields null and null is put into the request map as is.
     */
    String orderUuid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_detail);
        // Must be read before initView, because initView fires the first request with this value.
        orderUuid = getIntent().getStringExtra("orderuuid");
        // Views must be bound before initView, which configures recyclerView and webview and
        // starts the request whose callback writes to the other views.
        findViewById();
        initView();
    }

    TextView tv_title;
    WebView webview;
    ImageView iv_back;
    ImageView iv_refresh;

    RelativeLayout rl_map;
    LinearLayout ll_content;
    LinearLayout ll_deliver_info;
    ImageView iv_delivery;
    RecyclerView recyclerView;

    TextView tv_deliver_name_tel;
    TextView tv_arrive_time;

    TextView tv_full_price;
    TextView tv_coupon_price;
    TextView tv_hongbao;
    TextView tv_deliver_fee_price;
    TextView tv_amount_price;

    TextView tv_order_no;
    TextView tv_order_pay_type;
    TextView tv_order_time;
    TextView tv_order_mobile;

    /**
     * Binds every view field, sets the title from the "ordername" extra, and wires the back and
     * refresh buttons.
     */
    private void findViewById() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("ordername"));

        webview = findViewById(R.id.webview);
        iv_refresh = findViewById(R.id.iv_refresh);
        rl_map = findViewById(R.id.rl_map);
        ll_content = findViewById(R.id.ll_content);
        ll_deliver_info = findViewById(R.id.ll_deliver_info);
        recyclerView = findViewById(R.id.recyclerView);
        iv_back = findViewById(R.id.iv_back);
        iv_delivery = findViewById(R.id.iv_delivery);
        tv_deliver_name_tel = findViewById(R.id.tv_deliver_name_tel);
        tv_arrive_time = findViewById(R.id.tv_arrive_time);
        tv_full_price = findViewById(R.id.tv_full_price);
        tv_coupon_price = findViewById(R.id.tv_coupon_price);
        tv_hongbao = findViewById(R.id.tv_hongbao);
        tv_deliver_fee_price = findViewById(R.id.tv_deliver_fee_price);
        tv_amount_price = findViewById(R.id.tv_amount_price);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_order_pay_type = findViewById(R.id.tv_order_pay_type);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_order_mobile = findViewById(R.id.tv_order_mobile);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Refresh repeats the same request. The callback clears the list before refilling it, so
        // repeated refreshes replace the goods rows rather than appending duplicates.
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOrderDetail();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Replaces the list created by the field initializer. The adapter is handed this instance
        // through setNewData, so the callback's later clear and addAll on the same list, followed
        // by notifyDataSetChanged, update the rows.
        list = new ArrayList<>();
        myAdapter = new MyAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(myAdapter);
        myAdapter.setNewData(list);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Cached content is used when present, even if stale; the network is used only on a cache
        // miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Keep touch gestures on the map instead of the scrolling parent
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView webView = (WebView) v;
                webView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        getOrderDetail();
    }

    /**
     * The callback has three outcomes: a bean with the success code fills the screen; a bean with
     * another code toasts its message; any other object toasts the generic fail string. Network
     * exceptions go to callBackWithException instead.
     */
    private void getOrderDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderUuid", orderUuid);
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.GET_ORDER_DETAIL, OrderDetailBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object o) {
                if (o instanceof OrderDetailBean) {
                    OrderDetailBean orderDetailBean = (OrderDetailBean) o;
                    if (orderDetailBean.getCode() == NetWorkMetaData.SUCCESS) {
                        // State 3 shows the map page and driver details; any other state hides the
                        // map, the delivery image and the delivery info.
                        if (orderDetailBean.data.orderState == 3) {
                            rl_map.setVisibility(View.VISIBLE);
                            webview.loadUrl(orderDetailBean.data.driverMapUrl);

                            ll_deliver_info.setVisibility(View.VISIBLE);
                            tv_deliver_name_tel.setText(orderDetailBean.data.driverDetail);
                            tv_arrive_time.setText(orderDetailBean.data.serviceTime);

                        } else {
                            dismissDialog();
                            rl_map.setVisibility(View.GONE);
                            iv_delivery.setVisibility(View.GONE);
                            ll_deliver_info.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // setMargins takes pixels, not dp, so these are 11 px on the left,
                            // right and bottom whatever the screen density.
                            layoutParams.setMargins(11, 0, 11, 11);
                            ll_content.setLayoutParams(layoutParams);
                        }

                        tv_order_no.setText(orderDetailBean.data.orderNum);
                        tv_order_pay_type.setText(orderDetailBean.data.paymentMethod);
                        tv_order_time.setText(orderDetailBean.data.preOrderTime);
                        tv_order_mobile.setText(orderDetailBean.data.tel);

                        // Each discount row shows "-¥0" when the field is empty or exactly the
                        // string "0"; otherwise the raw string is prefixed. For example, "12.5"
                        // gives "-¥12.5", while "0.00" is not matched and shows "-¥0.00".
                        if (StringUtils.isEmpty(orderDetailBean.data.fullPrice) || "0".equals(orderDetailBean.data.fullPrice)){
                            tv_full_price.setText("-¥0");
                        } else {
                            tv_full_price.setText("-¥"+orderDetailBean.data.fullPrice);
                        }

                        if (StringUtils.isEmpty(orderDetailBean.data.couponPrice) || "0".equals(orderDetailBean.data.couponPrice)){
                            tv_coupon_price.setText("-¥0");
                        } else {
                            tv_coupon_price.setText("-¥"+orderDetailBean.data.couponPrice);
                        }

                        // The delivery fee is shown without the minus sign because it adds to the
                        // total rather than reducing it.
                        if (StringUtils.isEmpty(orderDetailBean.data.deliveryFee) || "0".equals(orderDetailBean.data.deliveryFee)) {
                            tv_deliver_fee_price.setText("¥0");
                        } else {
                            tv_deliver_fee_price.setText("¥"+orderDetailBean.data.deliveryFee);
                        }
                        if (StringUtils.isEmpty(orderDetailBean.data.writeCouponPrice) || "0".equals(orderDetailBean.data.writeCouponPrice)){
                            tv_hongbao.setText("-¥0");
                        } else {
                            tv_hongbao.setText("-¥"+orderDetailBean.data.writeCouponPrice);
                        }
                        // The amount skips the empty check used above. Java string concatenation
                        // renders a null amount as "¥null".
                        tv_amount_price.setText("¥"+orderDetailBean.data.amount);


                        // The list is always cleared and the adapter always notified, so a reply
                        // with a null or empty foodDetailList leaves the list showing no rows.
                        list.clear();
                        if (orderDetailBean.data.foodDetailList != null && orderDetailBean.data.foodDetailList.size() > 0){
                            list.addAll(orderDetailBean.data.foodDetailList);
                        }
                        myAdapter.notifyDataSetChanged();
                    } else {
                        dismissDialog();
                        showToast(orderDetailBean.getMsg());
                    }
                } else {
                    dismissDialog();
                    showToast(getResources().getString(R.string.fail));
                }
            }

            @Override
            public void callBackWithException(Exception e, String s) {
                dismissDialog();
                // The message passed in is overwritten in every branch. The text depends only on
                // the exception type: timeout, server error, or any other connection failure.
                if (e instanceof TimeoutError) {
                    s = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    s = "服务器错误";
                } else {
                    s = "连接异常";
                }
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        }, map);
    }

    private List<OrderDetailBean.DataBean.FoodDetailListBean> list = new ArrayList<>();
    MyAdapter myAdapter;

    /**
     * Binds each food item of the order to one item_order_info_good row. The adapter's data is the
     * activity's list field.
     */
    class MyAdapter extends BaseQuickAdapter<OrderDetailBean.DataBean.FoodDetailListBean, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_order_info_good);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDetailBean.DataBean.FoodDetailListBean item) {
            ImageView iv_item_img = helper.getView(R.id.iv_item_img);
            Glide.with(mContext).load(item.imgUrl).into(iv_item_img);
            helper.setText(R.id.tv_item_name, item.foodName);
            // Uses price, falling back to discountedPrice only when price is empty. For example,
            // price "", discountedPrice "8" and unitName "kg" give "¥8/kg".
            helper.setText(R.id.tv_item_unit_price, "¥"+(StringUtils.isEmpty(item.price) ? item.discountedPrice:item.price)+"/"+item.unitName);
            // Quantity is shown with an "x" prefix, so a qty of 2 displays as "x2".
            helper.setText(R.id.tv_item_qty, "x"+item.qty);
            helper.setText(R.id.tv_item_total_price, "¥"+item.foodAmount);
        }
    }


    /**
     * Created in a field initializer, so it binds to the looper of the thread constructing the
     * activity, the main thread; views can therefore be touched in handleMessage. It ignores the
     * message contents and decodes the file written by getPic, so the two paths must stay
     * identical.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/gaode.png");
            iv_delivery.setImageBitmap(bitmap);
            dismissDialog();
        }
    };

    /**
     * Asks for read and write storage permission. RxPermissions emits true only when both are
     * granted, and only then does the download start on a new thread. The Handler is signalled
     * once the file is written.
     */
    private void getPic(String fileurl) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        URL url = new URL(fileurl);
                                        File file = new File(Environment.getExternalStorageDirectory().toString()
                                                + "/gaode.png");
                                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                        conn.setRequestMethod("GET");
                                        conn.setConnectTimeout(8000);
                                        conn.setReadTimeout(8000);
                                        conn.setDoInput(true);
                                        // getResponseCode sends the request and waits for the
                                        // status, which is not checked. For an error status,
                                        // getInputStream throws, the catch is entered, no message
                                        // is sent, and the image view is left unchanged.
                                        conn.getResponseCode();
                                        FileOutputStream fos = new FileOutputStream(file);
                                        InputStream in = conn.getInputStream();
                                        int len = 0;
                                        // Copies in 1024-byte chunks and writes only the len bytes
                                        // actually read; read returns -1 at the end of the stream.
                                        byte[] buf = new byte[1024];
                                        while ((len = in.read(buf)) != -1) {
                                            fos.write(buf, 0, len);
                                        }
                                        fos.flush();
                                        // The message is sent only after flush, so the Handler
                                        // decodes a fully written file.
                                        handler.sendEmptyMessage(0);
                                    } catch (Exception e) {
                                    }
                                }
                            }).start();

                        } else {
                            // A denial only prints to standard output; no download happens and the
                            // image view is not updated.
                            System.out.println("no permission");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
