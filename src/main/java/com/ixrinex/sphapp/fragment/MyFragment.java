/*
 * Shows the signed-in user's account page (profile, balance, earnings, coupons, inviter and order
 * shortcuts) and opens the matching activity for each tapped row. Each time the fragment becomes
 * visible to the user, getData posts the stored uuid to the user-details endpoint, caches the
 * returned fields through AppUtils and calls initView. initView fills the views partly from the
 * response bean and partly from that cache. Edit screens report back through onActivityResult,
 * which updates the matching text directly. The share row opens a ShareDialog whose callbacks
 * build a WeChat webpage message from the loaded details and send it through the IWXAPI created in
 * onViewCreated.
 */
package com.ixrinex.sphapp.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.google.gson.Gson;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.ServiceActivity;
import com.ixrinex.sphapp.activity.AddressActivity;
import com.ixrinex.sphapp.activity.CouponActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.MemberActivity;
import com.ixrinex.sphapp.activity.MemberPayRecordActivity;
import com.ixrinex.sphapp.activity.MyOrderActivity;
import com.ixrinex.sphapp.activity.NickNameActivity;
import com.ixrinex.sphapp.activity.PromoteListActivity;
import com.ixrinex.sphapp.activity.UserInfoActivity;
import com.ixrinex.sphapp.beans.AppGetUsersDetailResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.Constants;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.LoadingDialog;
import com.ixrinex.sphapp.views.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class MyFragment extends Fragment implements View.OnClickListener, ShareDialog.WechatFriendCallBack, ShareDialog.WechatTimeLineCallBack {
    /**
     * Row views are looked up in findViewById and get this fragment as click listener in
     * initClick, so both must run before any tap is handled.
     */
    private LinearLayout ll_balance, ll_qr_code;

    private LinearLayout llInviter;
    private LinearLayout llMyCoupon;
    private LinearLayout llAddress;
    private LinearLayout llAbout;

    private TextView tvName;
    private TextView tvMobile;
    private TextView tvAddress;
    private TextView tvMyCoupon;
    private TextView tvInviter;

    private ImageView ivArrive;
    private ImageView iv_mobile_arrow;
    private RelativeLayout rvLogout;

    private LinearLayout ll_all_order, ll_deliverying, ll_completed, ll_after_sales;
    LinearLayout ll_qr_code_query;
    /**
     * Last successful user-details response; it is replaced on every callback that returns this
     * bean type, including non-success codes.
     */
    private AppGetUsersDetailResultBean appGetUsersDetailResultBean;
    /**
     * User part of the last successful response; stays null until getData succeeds, and onClick
     * and the share methods check for that.
     */
    AppGetUsersDetailResultBean.AppGetUsersDetailBean appGetUsersDetailBean;
    TextView tv_member_rule, tv_balance, tv_income;
    TextView tv_phone;
    LinearLayout ll_member;

    /**
     * Created lazily on first showLoadingDialog and then reused, so repeated calls show the same
     * dialog instead of stacking new ones.
     */
    public LoadingDialog loadingDialog;

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.showDialog();
    }

    public void dismissDialog() {
        // Dismisses only when a dialog exists and is showing, so calling this before any show, or
        // twice, does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(view);
        initClick();
        // The share API is created after the views and listeners are set up, so initSend can only
        // send once onViewCreated has run.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
    }

    private void findViewById(View view) {
        ll_balance = view.findViewById(R.id.ll_balance);
        ll_qr_code = view.findViewById(R.id.ll_qr_code);
        ll_member = view.findViewById(R.id.ll_member);
        llAddress = view.findViewById(R.id.ll_address);
        llMyCoupon = view.findViewById(R.id.ll_my_coupon);
        llInviter = view.findViewById(R.id.ll_inviter);
        llAbout = view.findViewById(R.id.ll_about);
        ll_all_order = view.findViewById(R.id.ll_all_order);

        tvName = view.findViewById(R.id.tv_name);
        tvMobile = view.findViewById(R.id.tv_mobile);
        tvAddress = view.findViewById(R.id.tv_address);
        tvMyCoupon = view.findViewById(R.id.tv_my_coupon);
        tvInviter = view.findViewById(R.id.tv_inviter);

        ivArrive = view.findViewById(R.id.iv_arrive);
        iv_mobile_arrow = view.findViewById(R.id.iv_mobile_arrow);

        rvLogout = view.findViewById(R.id.rv_logout);

        ll_deliverying = view.findViewById(R.id.ll_deliverying);
        ll_completed = view.findViewById(R.id.ll_completed);
        ll_after_sales = view.findViewById(R.id.ll_after_sales);

        tv_balance = view.findViewById(R.id.tv_balance);
        tv_income = view.findViewById(R.id.tv_income);
        tv_member_rule = view.findViewById(R.id.tv_member_rule);
        tv_phone = view.findViewById(R.id.tv_phone);
        ll_qr_code_query = view.findViewById(R.id.ll_qr_code_query);
    }

    private void initClick() {
        // Every row below routes to the single onClick switch, which picks its branch by view id.
        ll_balance.setOnClickListener(this);
        ll_member.setOnClickListener(this);
        ll_qr_code.setOnClickListener(this);
        tvName.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llMyCoupon.setOnClickListener(this);
        llInviter.setOnClickListener(this);
        llAbout.setOnClickListener(this);

        rvLogout.setOnClickListener(this);
        ll_all_order.setOnClickListener(this);
        ll_deliverying.setOnClickListener(this);
        ll_completed.setOnClickListener(this);
        ll_after_sales.setOnClickListener(this);
        ll_qr_code_query.setOnClickListener(this);

        // shareDialog is built in its field initializer when the fragment is constructed, so it
        // already exists when these callbacks are registered here.
        shareDialog.setWechatFriendCallBack(this);
        shareDialog.setWechatTimeLineCallBack(this);
    }

    private void initView() {
        // For members ("1") the drawables around the name are removed; other users keep whatever
        // the layout set.
        if ("1".equals(appGetUsersDetailBean.isMember)) {
            tvName.setCompoundDrawables(null, null, null, null);
        }
        // Each bean value is written only when non-empty, so a missing field leaves the layout's
        // default or earlier text in place.
        if (!StringUtils.isEmpty(appGetUsersDetailBean.memberRule)) {
            tv_member_rule.setText(appGetUsersDetailBean.memberRule);
        }

        if (!StringUtils.isEmpty(appGetUsersDetailBean.getBalanceAmount())) {
            tv_balance.setText(appGetUsersDetailBean.getBalanceAmount());
        }
        if (!StringUtils.isEmpty(appGetUsersDetailBean.earnings)) {
            tv_income.setText(appGetUsersDetailBean.earnings);
        }
        // Name, mobile, coupons and reference are read back from the AppUtils cache that getData
        // has just written, not from the bean.
        if (!StringUtils.isEmpty(AppUtils.getUserName(MyApplication.getApplication().getApplicationContext()))) {
            tvName.setText(AppUtils.getUserName(MyApplication.getApplication().getApplicationContext()));
        } else {
            tvName.setText("请编辑昵称");
        }
        // Masks the middle digits: a stored mobile of 12345678901 becomes "123" + "****" + "8901",
        // taking the first three characters and everything from index 7 on.
        tv_phone.setText("手机号:" + AppUtils.getMobile(getActivity()).substring(0, 3) + "****" + AppUtils.getMobile(getActivity()).substring(7));
        tvMobile.setText(AppUtils.getMobile(MyApplication.getApplication().getApplicationContext()));
        iv_mobile_arrow.setVisibility(View.GONE);
        // Shows the count with the 张 suffix, e.g. three cached coupons display as "3张"; with none
        // the text is left unchanged.
        if (AppUtils.getCouponList(MyApplication.getApplication().getApplicationContext()).size() > 0) {
            tvMyCoupon.setText(AppUtils.getCouponList(MyApplication.getApplication().getApplicationContext()).size() + "张");
        }
        // Text is set whenever the reference is non-null, but the row is locked below only when it
        // is non-empty, so an empty reference still leaves the inviter row tappable.
        if (AppUtils.getReference(MyApplication.getApplication().getApplicationContext()) != null) {
            tvInviter.setText(AppUtils.getReference(MyApplication.getApplication().getApplicationContext()));
        }
        if (!StringUtils.isEmpty(AppUtils.getReference(MyApplication.getApplication().getApplicationContext()))) {
            ivArrive.setVisibility(View.GONE);
            llInviter.setClickable(false);
        }
    }

    private void getData() {
        // Logged-out users get no request at all, so the views keep whatever they last showed.
        if (!AppUtils.getLoginFlag(MyApplication.getApplication().getApplicationContext())) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", AppUtils.getUUID(MyApplication.getApplication().getApplicationContext()));

        String url = NetWorkMetaData.APP_GET_USERS_DETAIL;

        // The request is sent with only the uuid in params; the callback decides what to do from
        // the response code.
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), url, AppGetUsersDetailResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object object) {
                // Responses of any other type are ignored silently, with no toast.
                if (object instanceof AppGetUsersDetailResultBean) {
                    appGetUsersDetailResultBean = (AppGetUsersDetailResultBean) object;

                    if (appGetUsersDetailResultBean.getCode() == NetWorkMetaData.SUCCESS) {

                        if (appGetUsersDetailResultBean.getAppUser() != null) {

                            // The cache writes below run before initView, which depends on them
                            // for the name, mobile, coupons and inviter.
                            appGetUsersDetailBean = appGetUsersDetailResultBean.getAppUser();

                            AppUtils.setUserName(MyApplication.getApplication().getApplicationContext(), appGetUsersDetailBean.getName());
                            AppUtils.setPickAddress(MyApplication.getApplication().getApplicationContext(), appGetUsersDetailBean.getPickAddress());
                            AppUtils.setAddress(MyApplication.getApplication().getApplicationContext(), appGetUsersDetailBean.getAddress());
                            AppUtils.setMobile(MyApplication.getApplication().getApplicationContext(), appGetUsersDetailBean.getTel());
                            AppUtils.setReference(MyApplication.getApplication().getApplicationContext(), appGetUsersDetailBean.getReferralUserUuid());
                            AppUtils.setBalance(MyApplication.getApplication().getApplicationContext(), appGetUsersDetailBean.getBalanceAmount());

                            // The coupon cache is rewritten only when the list is present, so a
                            // null list keeps the previously cached coupons.
                            if (appGetUsersDetailBean.getBizCouponList() != null) {
                                AppUtils.setCouponList(MyApplication.getApplication().getApplicationContext(), new Gson().toJson(appGetUsersDetailBean.getBizCouponList()));

                            }
                            initView();
                        }
                    } else if (appGetUsersDetailResultBean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                        AppUtils.tokenExpired(getActivity());
                    } else {
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), appGetUsersDetailResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }


            }

            @Override
            public void callBackWithException(Exception e, String url) {
                // Maps the Volley failure type to a message: TimeoutError asks the user to retry,
                // ServerError reports a server error, and anything else reports a connection
                // problem.
                String result = "";
                if (e instanceof TimeoutError) {
                    result = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    result = "服务器错误";
                } else {
                    result = "连接异常";
                }
                Toast.makeText(MyApplication.getApplication().getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        }, params);

    }


    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            case R.id.tv_name:
                intent = new Intent(getActivity(), NickNameActivity.class);

                // The current name is passed as "value"; request code 10 is used here and for the
                // inviter row.
                intent.putExtra("value", tvName.getText().toString().trim());
                startActivityForResult(intent, 10);
                break;
            case R.id.ll_qr_code:
                // The tag "2" identifies this dialog instance in the activity's fragment manager;
                // its buttons come back through onFriendCallBack and onTimeLineCallBack.
                shareDialog.show(getActivity().getSupportFragmentManager(), "2");
                break;
            case R.id.ll_qr_code_query:

                startActivity(new Intent(getActivity(), PromoteListActivity.class));
                break;
            //余额
            case R.id.ll_balance:
                startActivity(new Intent(getActivity(), MemberPayRecordActivity.class));
                break;
            case R.id.ll_member:
                intent = new Intent(getActivity(), MemberActivity.class);
                // Before details have loaded the bean is null and the non-member type "3" is sent;
                // members get "4".
                if (appGetUsersDetailBean != null && "1".equals(appGetUsersDetailBean.isMember)) {
                    intent.putExtra("type", "4");
                } else {
                    intent.putExtra("type", "3");
                }
                startActivity(intent);

                break;
            case R.id.ll_address:
                intent = new Intent(getActivity(), AddressActivity.class);
                intent.putExtra("from", "myFragment");
                startActivity(intent);
                break;
            case R.id.ll_my_coupon:
                intent = new Intent(getActivity(), CouponActivity.class);
                intent.putExtra("from", "myFragment");
                // Launched from the activity, so its result goes to the hosting activity's
                // onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 90);
                break;
            case R.id.ll_inviter:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                intent.putExtra("type", Constants.TYPE_INVITER);
                intent.putExtra("value", tvInviter.getText().toString().trim());
                // The current inviter text goes out as "value"; a result with result code 60
                // updates the row in onActivityResult.
                startActivityForResult(intent, 10);
                break;
            case R.id.ll_about:
                intent = new Intent(getActivity(), ServiceActivity.class);
                intent.putExtra("title", "关于我们");
                startActivity(intent);
                break;
            case R.id.rv_logout:
                // Logout clears the login flag, uuid and token, so a later getData returns early
                // until the user signs in again.
                AppUtils.setLoginFlag(MyApplication.getApplication().getApplicationContext(), false);
                AppUtils.setUUID(MyApplication.getApplication().getApplicationContext(), "");
                AppUtils.setTokenId(MyApplication.getApplication().getApplicationContext(), "");
                Intent tent = new Intent();
                tent.setClass(getActivity(), HomeActivity.class);
                // NEW_TASK with CLEAR_TASK clears the existing back stack so HomeActivity becomes
                // the only screen, and the current activity is finished as well.
                tent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(tent);
                getActivity().finish();
                break;
            //我的订单
            case R.id.ll_all_order:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                // All four order rows pass the same number twice, as the int "status" and the
                // String "tab": 0 for all orders up to 3 for after-sales.
                intent.putExtra("status", 0);
                intent.putExtra("tab", "0");
                startActivity(intent);
                break;
            case R.id.ll_deliverying:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("status", 1);
                intent.putExtra("tab", "1");
                startActivity(intent);
                break;
            case R.id.ll_completed:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("status", 2);
                intent.putExtra("tab", "2");
                startActivity(intent);
                break;
            case R.id.ll_after_sales:
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("status", 3);
                intent.putExtra("tab", "3");
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String result = null;
        // Branches on resultCode rather than requestCode: 10 updates the name, 20 the mobile and
        // 60 the inviter, each only when a "value" extra comes back.
        switch (resultCode) {
            case 10:
                result = data.getStringExtra("value");
                if (result != null) {
                    tvName.setText(result);
                }
                break;
            case 20:
                result = data.getStringExtra("value");
                if (result != null) {
                    tvMobile.setText(result);
                }
                break;
            case 60:
                result = data.getStringExtra("value");
                if (result != null) {
                    tvInviter.setText(result);
                    // Locks the inviter row once a reference is cached; INVISIBLE keeps the
                    // arrow's space, unlike the GONE used in initView.
                    if (!StringUtils.isEmpty(AppUtils.getReference(MyApplication.getApplication().getApplicationContext()))) {
                        ivArrive.setVisibility(View.INVISIBLE);
                        llInviter.setClickable(false);
                    }
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Data is reloaded each time the fragment becomes visible to the user, so returning to
        // this tab refreshes balance, coupons and inviter.
        if (isVisibleToUser) {
            getData();
        }
    }

    /**
     * One dialog instance is reused for every share; each callback dismisses it after sending.
     */
    ShareDialog shareDialog = new ShareDialog();

    //调用到微信分享界面
    private IWXAPI api;

    /**
     * Builds the share from the last loaded user details: popularizeUrl, popularizeTitle and
     * popularizeLabel. Before they are loaded there is nothing to share.
     */
    public void WeChatShareWebPage(int type) {
        if (appGetUsersDetailBean == null) return;
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();

        // initSend reads the same bean for title and description, so the null check above also
        // covers it.
        webpage.webpageUrl = appGetUsersDetailBean.popularizeUrl;

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        initSend(webpage, type);
    }

    private void initSend(WXMediaMessage.IMediaObject webpage, int type) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = appGetUsersDetailBean.popularizeTitle;
        msg.description = appGetUsersDetailBean.popularizeLabel;
        // The launcher icon is converted to bytes as the thumbnail shown in the WeChat message
        // card.
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        msg.thumbData = AppUtils.bmpToByteArray(thumb, true);
        msg.mediaObject = webpage;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // 在发送请求时构建transaction字段实例进行请求，用于唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // 发送到好友会话或朋友圈
        req.scene = type;
        // 调用api接口发送数据到微信
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the prefix, giving "webpage" followed by the
        // millisecond count; with a null prefix only the millisecond count is used.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onFriendCallBack() {
        // Sends first, then closes the dialog; sending does nothing when details have not loaded
        // yet, but the dialog still closes.
        WeChatShareWebPage(SendMessageToWX.Req.WXSceneSession);
        if (shareDialog != null) shareDialog.dismiss();
    }

    @Override
    public void onTimeLineCallBack() {
        // Same flow as the friend share, with the timeline scene.
        WeChatShareWebPage(SendMessageToWX.Req.WXSceneTimeline);
        if (shareDialog != null) shareDialog.dismiss();
    }
}
