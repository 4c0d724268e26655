/*
 * Shows a web page under a title taken from the "title" extra. If a "url" extra is present the
 * WebView loads it at once. Otherwise getPage posts type 1 to the page endpoint and loads the URL
 * returned in the response's message. The settings turn on JavaScript, cache-first loading, zoom
 * and single-column layout.
 */
package com.ixrinex.sphapp.activity;

import android.os.Bundle;
import android.view.View;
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
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class ServiceActivity extends BaseActivity {

    private RelativeLayout rlBack;
    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        rlBack = findViewById(R.id.rl_back);
        wv = findViewById(R.id.wv);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebSettings webSettings = wv.getSettings();
        // JavaScript is on and may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setAppCacheEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy whenever one exists, expired or not, and goes
        // to the network only when none is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        //设置布局，会引起html的重新排布
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        // Default font size is 12, used where the page sets no size of its own.
        webSettings.setDefaultFontSize(12);
        // A url extra takes priority; only when it is null does the page address come from the
        // server.
        if (getIntent().getStringExtra("url") != null)
            wv.loadUrl(getIntent().getStringExtra("url"));
        else
            getPage();

    }

    /**
     * On SUCCESS the msg field of the response carries the page URL, which is loaded; any other
     * code shows msg as a toast. The request and the toasts use the application context rather
     * than the activity.
     */
    private void getPage() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.FIND_PAGE, BaseBean.class,
                new NetWorkCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        dismissDialog();
                        if (obj instanceof BaseBean) {
                            BaseBean baseBean = (BaseBean) obj;
                            if (baseBean.getCode() == NetWorkMetaData.SUCCESS) {
                                wv.loadUrl(baseBean.getMsg());
                            } else {
                                Toast.makeText(MyApplication.getApplication().getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void callBackWithException(Exception e, String string) {
                        // Dismisses the loading dialog, then maps the error to a timeout,
                        // server-error or connection-error message.
                        dismissDialog();
                        String showMsg = "";
                        if (e instanceof TimeoutError) {
                            showMsg = "请求超时，请重试";
                        } else if (e instanceof ServerError) {
                            showMsg = "服务器错误";
                        }else{
                            showMsg = "连接异常";
                        }
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), showMsg, Toast.LENGTH_SHORT).show();

                    }
                }, params);
    }

}
