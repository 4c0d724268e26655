/*
 * Shows a membership page whose image URL comes from FIND_PAGE, using the "type" extra of the
 * starting Intent as the page type. For any type other than "3", a second FIND_PAGE request with
 * type "6" fetches a recharge image into a tappable view that opens RechargeActivity; for type
 * "3", that view is hidden. In both requests the server returns the image URL in the message
 * field. Glide loads it as a Bitmap into the matching ImageView. Non-success codes and network
 * errors are shown as toasts using the application context.
 */
package com.ixrinex.sphapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class MemberActivity extends BaseActivity {

    ImageView  iv_bg;
    ImageView ll_recharge;
    RelativeLayout rl_content;
    private int mWidth;
    private int mHeight;
    View view;
    /**
     * Page type read from the Intent extra "type". It is sent as the FIND_PAGE type and decides
     * whether the recharge entry is shown.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member );
         iv_bg = findViewById(R.id.iv_bg);
         rl_content = findViewById(R.id.rl_content);
        ll_recharge = findViewById(R.id.ll_recharge);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        type = getIntent().getStringExtra("type");
        // The page image request starts first and shows the loading dialog. The recharge request
        // that may follow does not show a dialog of its own.
        getPage();
        // Type "3" gets no recharge entry and no second request. Every other value loads the
        // recharge image and makes that view clickable.
        if(type.equals("3")){
            ll_recharge.setVisibility(View.GONE);
        }else{
                getCharegePage();
                ll_recharge.setVisibility(View.VISIBLE);
                ll_recharge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, RechargeActivity.class));
                    }
                });

        }

    }



    private void getCharegePage() {
        Map<String, Object> parms = new HashMap<>();
        // The recharge image always uses page type "6", whatever type this screen was started
        // with.
        parms.put("type","6");
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.FIND_PAGE, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof BaseBean) {
                    final BaseBean bean = (BaseBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        // On success, the message field holds the image URL. Loading it as a
                        // Bitmap lets it be set directly with setImageBitmap.
                        Glide.with(context)
                                .asBitmap()
                                .load(bean.getMsg())
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // dismissDialog is called whether the image loads or
                                        // fails, so either ending asks the dialog to close.
                                        dismissDialog();

                                       ll_recharge.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        dismissDialog();
                                    }
                                });

                    } else {
                        // A code other than SUCCESS shows the server's message, and no image is
                        // loaded.
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception e, String s) {
                dismissDialog();
                String msg;
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }, parms);
    }



    private void getPage() {
        Map<String, Object> parms = new HashMap<>();
        parms.put("type", type);
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.FIND_PAGE, BaseBean.class, new NetWorkCallBack() {
            @SuppressLint("ResourceType")
            @Override
            public void callBack(Object obj) {
                // The dialog is dismissed as soon as the response arrives, before the image has
                // loaded. The Glide callbacks below call dismissDialog again.
                dismissDialog();

                if (obj instanceof BaseBean) {
                    final BaseBean bean = (BaseBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        Glide.with(context)
                                .asBitmap()
                                .load(bean.getMsg())
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        dismissDialog();
                                        // The loaded bitmap is set into iv_bg, replacing whatever
                                        // that view showed from the layout.
                                        iv_bg.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        dismissDialog();
                                    }
                                });

                    } else {
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception e, String s) {
                dismissDialog();
                String msg;
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(MyApplication.getApplication().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }, parms);
    }
}
