/*
 * Hosts the main screen: a pager of four fragments driven by a bottom bar of four tabs, where
 * selectTab keeps the tab highlight and the pager page in step. Tab clicks, EventBus UpdateType
 * events, activity results and launch extras all go through selectTab. The cart and my tabs need
 * the login flag, or LoginActivity opens instead. Each resume fetches the user profile into
 * AppUtils storage, the cart count for the static badge view, and an order-time rule whose message
 * replaces the recommend tab label. Back must be pressed twice within two seconds to exit.
 */
package com.ixrinex.sphapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.AppGetUsersDetailResultBean;
import com.ixrinex.sphapp.beans.CarBean;
import com.ixrinex.sphapp.beans.NewCarResultBean;
import com.ixrinex.sphapp.beans.RuleResultBean;
import com.ixrinex.sphapp.fragment.HomeFragment;
import com.ixrinex.sphapp.fragment.MyFragment;
import com.ixrinex.sphapp.fragment.NewCarFragment;
import com.ixrinex.sphapp.fragment.RecommendFragment;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Page index equals the tab index used by selectTab: 0 home, 1 recommend, 2 cart, 3 my.
     */
    public NoScrollViewPager vp;
    private LinearLayout llHome, llRecommend, llCar, llMy;
    private TextView tvHome, tvRecommend, tvCar, tvMy;
    private ImageView ivHome, ivRecommend, ivCar, ivMy;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Static, so each new HomeActivity replaces it in initView. The adapter reads it by position,
     * so its order fixes the tab indexes.
     */
    private static List<Fragment> fragmentList;
    private static List<CarBean> carList;
    /**
     * Set to the HomeFragment in initView. selectTab notifies it when tab 0, 2 or 3 is chosen, but
     * not tab 1.
     */
    TabChangeListener tabChangeListener = null;
    /**
     * Static so the static getNewCar, and through it CarReceiver, can update the cart badge
     * without an activity reference. Each onCreate reassigns it to that activity's view.
     */
    private static TextView tvRedpoint;
    //判断多久点击返回键退出
    private long exitTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Order matters: views must be found before listeners are attached, and before initView
        // calls selectTab, which touches every tab view.
        findViewById();
        initClick();
        initView();
    }

    private void findViewById() {
        vp = findViewById(R.id.vp);
        llHome = findViewById(R.id.ll_home);
        llRecommend = findViewById(R.id.ll_recommend);
        llCar = findViewById(R.id.ll_car);
        llMy = findViewById(R.id.ll_my);
        tvHome = findViewById(R.id.tv_home);
        tvRecommend = findViewById(R.id.tv_recommend);
        tvCar = findViewById(R.id.tv_car);
        tvMy = findViewById(R.id.tv_my);
        ivHome = findViewById(R.id.iv_home);
        ivRecommend = findViewById(R.id.iv_recommend);
        ivCar = findViewById(R.id.iv_car);
        ivMy = findViewById(R.id.iv_my);
        tvRedpoint = findViewById(R.id.tv_redpoint);
    }

    private void initClick() {
        llHome.setOnClickListener(this);
        llRecommend.setOnClickListener(this);
        llCar.setOnClickListener(this);
        llMy.setOnClickListener(this);
    }

    private void initView() {
        carList = new ArrayList<>();
        fragmentList = new ArrayList<>();
        HomeFragment homeFragment = new HomeFragment();
        // Only the HomeFragment is kept as listener; the other three fragments get no tab-change
        // call.
        tabChangeListener = homeFragment;
        fragmentList.add(homeFragment);
        fragmentList.add(new RecommendFragment());
        fragmentList.add(new NewCarFragment());
        fragmentList.add(new MyFragment());
        // Pages come straight from fragmentList by position, so getCount is 4 and positions 0 to 3
        // are valid.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        vp.setAdapter(pagerAdapter);
        // A limit of 3 with 4 pages keeps every other page alive around whichever page is shown,
        // so switching tabs does not rebuild fragment views.
        vp.setOffscreenPageLimit(3);
        // Launch extras choose the start tab. After a payment, the my tab is selected and the
        // order list opens on top with status 0 and tab "0". After a recharge, only the my tab is
        // selected. Otherwise home is shown.
        if (getIntent().getBooleanExtra("pay_success_order", false)) {
            selectTab(3);
            startActivity(new Intent(this, MyOrderActivity.class).putExtra("status", 0).putExtra("tab", "0"));
        } else if (getIntent().getBooleanExtra("recharge_success_my", false)) {
            selectTab(3);
        } else {
            selectTab(0);
        }
    }

    /**
     * Highlights the chosen tab's text and icon, clears the other three, then moves the pager. An
     * index outside 0 to 3 changes no highlight but is still passed to setCurrentItem.
     */
    private void selectTab(int index) {
        switch (index) {
            case 0:
                if (tabChangeListener != null) {
                    tabChangeListener.tabChangeListener();
                }

                tvHome.setSelected(true);
                ivHome.setSelected(true);
                tvRecommend.setSelected(false);
                ivRecommend.setSelected(false);
                tvCar.setSelected(false);
                ivCar.setSelected(false);
                tvMy.setSelected(false);
                ivMy.setSelected(false);
                break;
            case 3:
                if (tabChangeListener != null) {
                    tabChangeListener.tabChangeListener();
                }
                tvHome.setSelected(false);
                ivHome.setSelected(false);
                tvRecommend.setSelected(false);
                ivRecommend.setSelected(false);
                tvCar.setSelected(false);
                ivCar.setSelected(false);
                tvMy.setSelected(true);
                ivMy.setSelected(true);
                break;
            case 1:
                tvHome.setSelected(false);
                ivHome.setSelected(false);
                tvRecommend.setSelected(true);
                ivRecommend.setSelected(true);
                tvCar.setSelected(false);
                ivCar.setSelected(false);
                tvMy.setSelected(false);
                ivMy.setSelected(false);
                break;
            case 2:
                if (tabChangeListener != null) {
                    tabChangeListener.tabChangeListener();
                }
                tvHome.setSelected(false);
                ivHome.setSelected(false);
                tvRecommend.setSelected(false);
                ivRecommend.setSelected(false);
                tvCar.setSelected(true);
                ivCar.setSelected(true);
                tvMy.setSelected(false);
                ivMy.setSelected(false);
                break;
            default:
                break;
        }
        // Runs for every index, after the highlight update, so the pager always follows the
        // requested tab.
        vp.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                selectTab(0);
                break;
            case R.id.ll_recommend:
                selectTab(1);
                break;
            case R.id.ll_car:
                // Not logged in: the current tab stays as it is and LoginActivity opens instead.
                if (AppUtils.getLoginFlag(this)) { //判断是否登录
                    selectTab(2);
                } else {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                }
                break;
            case R.id.ll_my:
                if (AppUtils.getLoginFlag(this)) { //判断是否登录
                    // Refreshes the profile before showing the my tab. getData repeats the login
                    // check, but the check here is what decides between the tab and the login
                    // screen.
                    getData();
                    selectTab(3);
                } else {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of back is handled. Returning true consumes it, so the default back
        // handling does not finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //System.currentTimeMillis()无论何时调用，肯定大于2000
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // First press, or a press more than 2000 ms after the last hint: show the hint and
                // restart the window. With exitTime at 0, the first press always lands here.
                // Example: presses at t and t+1500 ms exit; presses at t and t+2500 ms show the
                // hint again.
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Second press within 2000 ms: finishAffinity closes this task's activities, then
                // System.exit ends the process.
                finishAffinity();
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * UPDATE_CAR recounts the badge, and the CHECK_ values switch to the cart, recommend or my
     * tab. Unlike onClick, these switches skip the login check, and CHECK_MY does not refresh the
     * profile.
     */
    @Subscribe
    public void onEvent(UpdateType updateType) {
        switch (updateType) {
            case UPDATE_CAR:
                getNewCar();
                break;
            case CHECK_CAR:
                selectTab(2);
                break;
            case CHECK_RECOMMEND:
                selectTab(1);
                break;
            case CHECK_MY:
                selectTab(3);
                break;
            default:
                break;
        }
    }

    /**
     * Static so CarReceiver can call it. It uses only the application context and the static badge
     * view. It does nothing when the login flag is off.
     */
    public static void getNewCar() {
        if (AppUtils.getLoginFlag(MyApplication.getApplication())) { //判断是否登录
            Map<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("customerId", AppUtils.getUUID(MyApplication.getApplication()));
            NetworkUtils.getNetWorkDataPost(MyApplication.getApplication(), NetWorkMetaData.NEW_FOOD_CART, NewCarResultBean.class, new NetWorkCallBack() {
                @Override
                public void callBack(Object obj) {
                    // The badge count sums qty over both the not_promotion and the promotion
                    // lists, and a null or empty list adds nothing. Example: not_promotion qtys 2
                    // and 1 plus promotion qty 3 give 6, shown as "6". A total of 0 hides the
                    // badge.
                    int num = 0;
                    // A result of any other type is ignored without a message.
                    if (obj instanceof NewCarResultBean) {
                        NewCarResultBean newCarResultBean = (NewCarResultBean) obj;
                        if (newCarResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                            if (newCarResultBean.list.not_promotion != null && newCarResultBean.list.not_promotion.size() > 0) {
                                for (NewCarResultBean.ListBean.NotPromotionBean notPromotionBean : newCarResultBean.list.not_promotion) {
                                    num += notPromotionBean.qty;
                                }
                            }
                            if (newCarResultBean.list.promotion != null && newCarResultBean.list.promotion.size() > 0) {
                                for (NewCarResultBean.ListBean.PromotionBean promotionBean : newCarResultBean.list.promotion) {
                                    num += promotionBean.qty;
                                }
                            }
                            if (num > 0) {
                                tvRedpoint.setVisibility(View.VISIBLE);
                                tvRedpoint.setText(String.valueOf(num));
                            } else {
                                tvRedpoint.setVisibility(View.GONE);
                            }
                        } else {
                            // Non-success codes show the server message. Unlike getData, there is
                            // no token-expired branch here.
                            Toast.makeText(MyApplication.getApplication().getApplicationContext(), newCarResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void callBackWithException(Exception exception, String url) {
                    // The message is chosen by Volley error type: timeout, server error, or
                    // anything else as a connection error.
                    String msg;
                    if (exception instanceof TimeoutError) {
                        msg = "请求超时，请重试";
                    } else if (exception instanceof ServerError) {
                        msg = "服务器错误";
                    } else {
                        msg = "连接异常";
                    }
                    Toast.makeText(MyApplication.getApplication(), msg, Toast.LENGTH_SHORT).show();
                }
            }, mapParams);
        }
    }

    /**
     * Static nested, so it holds no HomeActivity reference. The action "changecar" recounts the
     * cart through getNewCar; other actions and a null intent are ignored.
     */
    public static class CarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("changecar".equals(action)) {
                    getNewCar();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape turns on fullscreen and layout-no-limits, and portrait clears both. Any other
        // orientation leaves the window flags as they are.
        super.onConfigurationChanged(newConfig);
        //横屏变为全屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Fullscreen is OR'd into the window attributes and applied by setAttributes.
            // Layout-no-limits is added separately through addFlags.
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //横屏变竖屏
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Masks out only the fullscreen bit, leaving every other window flag as it was.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    /**
     * Fetches the logged-in user's profile by uuid and stores name, pickup address, address, phone
     * and referral uuid through AppUtils setters. Returns at once when not logged in.
     */
    private void getData() {

        if (!AppUtils.getLoginFlag(HomeActivity.this)) { //判断是否登录
            return;
        }
        Map<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("uuid", AppUtils.getUUID(HomeActivity.this));
        NetworkUtils.getNetWorkDataPost(HomeActivity.this, NetWorkMetaData.APP_GET_USERS_DETAIL, AppGetUsersDetailResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof AppGetUsersDetailResultBean) {
                    final AppGetUsersDetailResultBean appGetUsersDetailResultBean = (AppGetUsersDetailResultBean) obj;
                    if (appGetUsersDetailResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (appGetUsersDetailResultBean.getAppUser() != null) {
                            final AppGetUsersDetailResultBean.AppGetUsersDetailBean appGetUsersDetailBean = appGetUsersDetailResultBean.getAppUser();
                            AppUtils.setUserName(HomeActivity.this, appGetUsersDetailBean.getName());
                            AppUtils.setPickAddress(HomeActivity.this, appGetUsersDetailBean.getPickAddress());
                            AppUtils.setAddress(HomeActivity.this, appGetUsersDetailBean.getAddress());
                            AppUtils.setMobile(HomeActivity.this, appGetUsersDetailBean.getTel());
                            AppUtils.setReference(HomeActivity.this, appGetUsersDetailBean.getReferralUserUuid());


                            // Coupons are stored as Gson JSON only when the list has entries. A
                            // null or empty list leaves the stored value untouched.
                            if (appGetUsersDetailBean.getBizCouponList() != null && !appGetUsersDetailBean.getBizCouponList().isEmpty()) {
                                AppUtils.setCouponList(HomeActivity.this, new Gson().toJson(appGetUsersDetailBean.getBizCouponList()));
                            }
                        }
                    } else if (appGetUsersDetailResultBean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) { //token失效处理
                        // An expired token is passed to AppUtils.tokenExpired, with no toast here.
                        AppUtils.tokenExpired(HomeActivity.this);
                    } else {
                        Toast.makeText(HomeActivity.this, appGetUsersDetailResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception exception, String url) {
                String msg;
                if (exception instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (exception instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, mapParams);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result code pairs 10/10 and 90/100 select the cart and recommend tabs. These
        // numbers have to match what the launching and returning screens use.
        if (requestCode == 10 && resultCode == 10) {
            selectTab(2);
        } else if (requestCode == 90 && resultCode == 100) {
            selectTab(1);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including the first start after onCreate, so the
        // profile, cart badge and order rule are fetched again each time.
        getData();
        getNewCar();
        getOrderRule();

    }

    //获取订单时间规则
    private void getOrderRule() {
        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("type", 3);
        // The loading dialog is dismissed in both the success and the exception callback.
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.GET_ORDER_RULE, RuleResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {

                dismissDialog();

                if (obj instanceof RuleResultBean) {
                    RuleResultBean ruleResultBean = (RuleResultBean) obj;
                    if (ruleResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                        // A non-empty rule message replaces the recommend tab's label text. An
                        // empty message, a non-success code or another result type leaves the
                        // label as it was.
                        if (!StringUtils.isEmpty(ruleResultBean.rule.message))
                            tvRecommend.setText(ruleResultBean.rule.message);
                    }

                }
            }

            @Override
            public void callBackWithException(Exception exception, String url) {
                dismissDialog();

                String msg;
                if (exception instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (exception instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, resultMap);
    }

    /**
     * Implemented by HomeFragment. selectTab calls it before highlighting tab 0, 2 or 3.
     */
    public interface TabChangeListener {

        public void tabChangeListener();
    }
}
