/*
 * Shows a flash-sale screen: a two-column grid of products from the CRUSH_FOOD endpoint and a
 * countdown whose length comes from the GET_DATE endpoint. onCreate binds the views, then initData
 * sets up the grid, styles the countdown and requests the product list, and initClistener wires
 * the back button and item taps. On every onResume, and each time the countdown reaches zero,
 * getDate fetches the server date again and restarts the countdown. The adapter and the item click
 * handler share likeProductList, which is cleared and refilled in place so that both keep seeing
 * the same list.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.LikeAdapter;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.LikeFoodResultBean;
import com.ixrinex.sphapp.beans.LikeProductBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LimiteTimeActivity extends BaseActivity{

    private ImageView iv_back;
    private CountdownView tv_countdown_time;
    private RecyclerView recycleView;

    private LikeAdapter likeAdapter;
    /**
     * Backing list handed to LikeAdapter once. It is only changed in place with clear and addAll,
     * so the adapter sees each update, and the item click handler can index into it by adapter
     * position.
     */
    private List<LikeProductBean> likeProductList = new ArrayList<>();
    /**
     * Countdown length from the last successful getDate response. It is overwritten on each
     * success and passed straight to the countdown.
     */
    private long remainTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limite_time );
        iv_back = findViewById(R.id.iv_back);
        tv_countdown_time = findViewById(R.id.tv_countdown_time);
        recycleView = findViewById(R.id.recycleView);
        // initData must run before initClistener, because initClistener attaches the item listener
        // to the adapter that initData creates.
        initData();
        initClistener();
    }

    private void initData() {
        likeAdapter = new LikeAdapter(this, likeProductList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recycleView.setLayoutManager(gridLayoutManager);
        recycleView.setAdapter(likeAdapter);
        recycleView.setHasFixedSize(true);
        // Nested scrolling is turned off, so the grid does not send nested scroll events to a
        // parent.
        recycleView.setNestedScrollingEnabled(false);
        DynamicConfig.BackgroundInfo backgroundInfo = new DynamicConfig.BackgroundInfo();
        DynamicConfig.Builder dynamicConfigBuilder = new DynamicConfig.Builder();
        // Each time unit gets a white box of size 25 with a corner radius of 3. The line that
        // would otherwise divide each box is turned off.
        backgroundInfo.setColor(Color.parseColor("#FFFFFF"))
                .setSize(25.0F).setRadius(3.0F)
                .setShowTimeBgDivisionLine(false);
        dynamicConfigBuilder.setBackgroundInfo(backgroundInfo);
        tv_countdown_time.dynamicShow(dynamicConfigBuilder.build());

        // When the countdown reaches zero, the server date is fetched again. If that request
        // succeeds, the countdown restarts.
        tv_countdown_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                getDate();

            }
        });

        // Products are loaded once per creation. The countdown is not started here; it starts
        // through getDate from onResume.
        getLikeFood();
    }

    private void initClistener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        likeAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(context, GoodsDetailNewActivity.class);
                // The uuid and qty of the tapped product are passed to the detail screen. The
                // position is valid for likeProductList because the adapter was built on that same
                // list.
                intent.putExtra("uuid", likeProductList.get(position).uuid);
                intent.putExtra("qty", likeProductList.get(position).qty);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume brings the countdown back in line with the server after the
        // screen has been in the background.
        getDate();
    }

    @Subscribe
    public void onEvent(UpdateType type) {
        // Only CHECK_CAR is handled, and it closes this screen. Other UpdateType values are
        // ignored.
        switch (type) {
            case CHECK_CAR:
                finish();
                break;

        }
    }


    private void getDate() {
        // The loading dialog is dismissed in both the success callback and the error callback, so
        // every outcome asks for it to close.
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.GET_DATE, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof BaseBean) {
                    BaseBean bean = (BaseBean) obj;
                    // A code other than SUCCESS is ignored silently here, which leaves any running
                    // countdown unchanged.
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        // AppUtils.getNowTime2Long turns the server date string into a long, and
                        // CountdownView.start counts down from that value.
                        remainTime = AppUtils.getNowTime2Long(bean.getDate());
                        tv_countdown_time.start(remainTime);//秒杀倒计时
                    }
                }
            }

            @Override
            public void callBackWithException(Exception e, String s) {
                dismissDialog();
                String msg;
                // Volley errors are mapped to three toast messages: one for TimeoutError, one for
                // ServerError, and a connection message for any other exception.
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /**
     * 获取限时抢购
     */
    private void getLikeFood() {
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.CRUSH_FOOD, LikeFoodResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof LikeFoodResultBean) {
                    LikeFoodResultBean bean = (LikeFoodResultBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        // A null or empty appFoodList leaves the current grid as it is instead of
                        // clearing it.
                        if (bean.appFoodList != null && bean.appFoodList.size() > 0) {
                            likeProductList.clear();
                            likeProductList.addAll(bean.appFoodList);
                            likeAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // When the code is not SUCCESS, the server's own message is shown.
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }
}
