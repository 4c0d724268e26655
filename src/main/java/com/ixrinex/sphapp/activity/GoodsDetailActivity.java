/*
 * Shows one product's detail page in a WebView whose URL comes from the server, lets a logged-in
 * user add the product to the cart, and keeps a badge with the cart's total item count. onCreate
 * sets up the views and then starts two asynchronous POSTs: getPage, which loads the returned URL,
 * and getCar, which sums the cart quantities. The field num holds the badge count. getCar seeds it
 * from the cart list, and each successful add raises it by one. A receiver for the "changecar"
 * action lives from onCreate to onDestroy, and both exit paths clear the WebView cache files
 * before finishing.
 */
package com.ixrinex.sphapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.CarResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.views.ReWebChomeClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GoodsDetailActivity extends BaseActivity implements ReWebChomeClient.OpenFileChooserCallBack {
    private RelativeLayout rlBack;
    private WebView wv;
    private TextView tvAdd;
    private RelativeLayout rlCar;
    private TextView tvRedpoint;
    /**
     * Badge count. It starts at 0, getCar adds every cart item's qty to it, and each successful
     * add increments it by one.
     */
    private int num;
    /**
     * Created and registered in registerBroadCast and unregistered in onDestroy. The add handler
     * also calls it directly.
     */
    private HomeActivity.CarReceiver carReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Registering first guarantees carReceiver is non-null before the add handler can reach it
        // and before onDestroy unregisters it.
        registerBroadCast();
        rlBack = findViewById(R.id.rl_back);
        tvAdd = findViewById(R.id.tv_add);
        tvRedpoint = findViewById(R.id.tv_redpoint);
        rlCar = findViewById(R.id.rl_car);
        wv = findViewById(R.id.wv);

        // These settings are applied before getPage, so the page loads with them.
        // LOAD_CACHE_ELSE_NETWORK serves cached content even when it is stale, which is why
        // leaving the screen clears the cache.
        WebSettings wSet = wv.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setAppCacheEnabled(true);
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wSet.setSupportZoom(true);
        wSet.setUseWideViewPort(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setDisplayZoomControls(true);
        //设置网页的默认字体尺寸
        wSet.setDefaultFontSize(12);

        // Asynchronous: the WebView loads nothing until the callback delivers the URL.
        getPage();

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is cleared before finish so the next detail page is not served from
                // stale cached files.
                clearWebViewCache();
                finish();
            }
        });

        // The "qty" extra is a String. A missing or non-numeric value makes parseInt throw
        // NumberFormatException. For example, "3" enables the green add button, and "0" or a
        // negative value disables it and turns it gray.
        int qty = Integer.parseInt(getIntent().getStringExtra("qty"));
        if (qty > 0) {
            tvAdd.setClickable(true);
            tvAdd.setEnabled(true);
            tvAdd.setBackgroundResource(R.color.green);
        } else {
            tvAdd.setClickable(false);
            tvAdd.setEnabled(false);
            tvAdd.setBackgroundResource(R.color.gray);
        }

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to LoginActivity and no request is made.
                if (!AppUtils.getLoginFlag(GoodsDetailActivity.this)) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("customerId", AppUtils.getUUID(GoodsDetailActivity.this));
                    params.put("foodId", getIntent().getStringExtra("uuid"));
                    params.put("type", 1);
                    showLoadingDialog();
                    NetworkUtils.getNetWorkDataPost(GoodsDetailActivity.this, NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class, new NetWorkCallBack() {
                        @Override
                        public void callBack(Object obj) {
                            dismissDialog();
                            if (obj instanceof BaseBean) {
                                BaseBean baseBean = (BaseBean) obj;
                                if (baseBean.getCode() != NetWorkMetaData.SUCCESS) {
                                    Toast.makeText(GoodsDetailActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(GoodsDetailActivity.this, context.getResources().getString(R.string.add_car_success), Toast.LENGTH_SHORT).show();
                                    // The badge is made visible only when leaving zero. With num 0
                                    // it appears and shows "1"; with num 4 it stays visible and
                                    // shows "5".
                                    if (num == 0) {
                                        tvRedpoint.setVisibility(View.VISIBLE);
                                    }
                                    num = num + 1;
                                    tvRedpoint.setText(String.valueOf(num));
                                    Intent intent = new Intent();
                                    intent.setAction("changecar");
                                    // The intent goes straight to the registered receiver's
                                    // onReceive on this thread instead of through sendBroadcast,
                                    // so only this instance sees it.
                                    carReceiver.onReceive(GoodsDetailActivity.this, intent);

                                }
                            }
                        }

                        @Override
                        public void callBackWithException(Exception ex, String message) {
                            dismissDialog();
                            String exString = "";
                            if (ex instanceof TimeoutError) {
                                exString = "请求超时，请重试";
                            } else if (ex instanceof ServerError) {
                                exString = "服务器错误";
                            } else {
                                exString = "连接异常";
                            }
                            Toast.makeText(GoodsDetailActivity.this, exString, Toast.LENGTH_SHORT).show();
                        }
                    }, params);
                }

            }
        });


        rlCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.getLoginFlag(GoodsDetailActivity.this)) {
                    Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Posts CHECK_CAR on the default EventBus and then hands result code 10 to the
                    // caller before closing.
                    EventBus.getDefault().post(UpdateType.CHECK_CAR);
                    setResult(10);
                    finish();
                }
            }
        });

        getCar();

    }

    /**
     * Removes three named JavaScript interfaces from the WebView.
     */
    private void dealJavascriptLeak() {
        wv.removeJavascriptInterface("searchBoxJavaBridge_");
        wv.removeJavascriptInterface("accessibility");
        wv.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache(){

        //清理Webview缓存数据库
        try {
            // A failure in either call is caught and printed, so directory cleanup still runs.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        Log.e("clearWebViewCache", "appCacheDir path="+appCacheDir.getAbsolutePath());

        // The "webviewCache" subfolder under the app cache directory is deleted only if present.
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
        Log.e("clearWebViewCache", "webviewCacheDir path="+webviewCacheDir.getAbsolutePath());


        //删除webview 缓存目录
        if(webviewCacheDir.exists()){
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if(appCacheDir.exists()){
            deleteFile(appCacheDir);
        }
    }


    /**
     * 递归删除 文件/文件夹
     */
    public  void deleteFile(File file) {

        Log.e("deleteFile", "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // For a directory, this runs after the loop has emptied it, so the delete can succeed.
            file.delete();
        } else {
            Log.e("deleteFile", "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Sends type 2 with the product uuid. On a SUCCESS code the msg field holds the page URL. Any
     * other code shows msg as a toast and leaves the WebView blank.
     */
    private void getPage() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("uuid", getIntent().getStringExtra("uuid"));
        showLoadingDialog();
        // Uses the application context for the request and its toasts rather than this activity.
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.FIND_PAGE, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof BaseBean) {
                    BaseBean baseBean = (BaseBean) obj;
                    if (baseBean.getCode() != NetWorkMetaData.SUCCESS) {
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        wv.loadUrl(baseBean.getMsg());
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String exString = "";
                if (ex instanceof TimeoutError) {
                    exString = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    exString = "服务器错误";
                } else {
                    exString = "连接异常";
                }
                Toast.makeText(MyApplication.getApplication().getApplicationContext(), exString, Toast.LENGTH_SHORT).show();
            }
        }, params);

    }

    private void registerBroadCast() {
        // A new instance of HomeActivity's nested CarReceiver, filtered to the "changecar" action
        // only.
        carReceiver = new HomeActivity.CarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changecar");
        registerReceiver(carReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(carReceiver);
    }

    /**
     * Returns before any request when logged out, leaving num at 0 and the badge as the layout
     * defines it.
     */
    private void getCar() {
        if (!AppUtils.getLoginFlag(this))
            return;
        Map<String, Object> params = new HashMap<>();
        params.put("customerId", AppUtils.getUUID(MyApplication.getApplication()));
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication(), NetWorkMetaData.FOOD_CART, CarResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof CarResultBean) {
                    CarResultBean carResultBean = (CarResultBean) obj;
                    // TOKEN_EXPIRED is checked before the generic failure branch, so it goes to
                    // AppUtils.tokenExpired instead of a toast.
                    if (carResultBean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                        AppUtils.tokenExpired(GoodsDetailActivity.this);
                    } else if (carResultBean.getCode() != NetWorkMetaData.SUCCESS) {
                        Toast.makeText(MyApplication.getApplication(), carResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        if (carResultBean.getList() != null) {
                            // Adds to num instead of resetting it, relying on this running once
                            // from onCreate. Items with qty 2 and 3 give "5". A total of 0 hides
                            // the badge, and a null list leaves it untouched.
                            for (CarResultBean.CarResultItemBean carResultItemBean : carResultBean.getList()) {
                                num = num + carResultItemBean.getQty();
                            }
                            if (num > 0) {
                                tvRedpoint.setVisibility(View.VISIBLE);
                                tvRedpoint.setText(String.valueOf(num));
                            } else {
                                tvRedpoint.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String exString = "";
                // Same three-way error mapping as the other requests, with toasts shown through
                // the application context.
                if (ex instanceof TimeoutError) {
                    exString = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    exString = "服务器错误";
                } else {
                    exString = "连接异常";
                }
                Toast.makeText(MyApplication.getApplication(), exString, Toast.LENGTH_SHORT).show();
            }
        }, params);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the back row: clear the cache, finish, and
        // consume the event. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearWebViewCache();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {

    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {

    }
}
