/*
 * Shows one product's detail page and lets the user add it to the cart or share it to WeChat.
 * onCreate binds the views, registers a cart-change receiver, and sends two requests: one for the
 * product named by the intent's "uuid" extra and one for the logged-in user's cart. The detail
 * response fills the text, price, promotion, video and long-image views, stores the bean for
 * sharing, and starts loading the share image into bm. Clicks all go through onClick, and the
 * share dialog's two callbacks build a WeChat web-page message from goodsDetailBean and bm. The
 * cart badge count num is shared by getNewCar, which adds the cart's quantities to it, and the
 * add-to-cart success path, which increments it.
 */
package com.ixrinex.sphapp.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.GoodsDetailBean;
import com.ixrinex.sphapp.beans.NewCarResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is its own listener for view clicks and for both ShareDialog callbacks, so onClick,
 * onFriendCallBack and onTimeLineCallBack all run on this instance and share its fields.
 */
public class GoodsDetailNewActivity extends BaseActivity implements View.OnClickListener, ShareDialog.WechatFriendCallBack, ShareDialog.WechatTimeLineCallBack {
    /**
     * 微信share图片缩略图大小
     * */
    private static final int THUMB_SIZE = 150;
    /**
     * 商品名
     * */
    TextView tv_name;
    /**
     * 特点
     * */
    TextView tv_characteristic;
    /**
     * 折扣价
     * */
    TextView tv_discount_price;
    /**
     * 原价
     * */
    TextView tv_price;
    /**
     * 中间的拼代
     * */
    TextView tv_splice;
    /**
     * 是否参与促销
     * */
    TextView tv_give_away, tv_no_give_away;
    /**
     * 已销售件数
     * */
    TextView tv_qty;
    /**
     * 加入购物车
     * */
    TextView tv_add;

    TextView tv_add_car;
    /**
     * 立即购买
     * */
    TextView tv_buy;
    /**
     * 视频
     * */
    JCVideoPlayerStandard iv_video;
    /**
     * 长图
     * */
    ImageView iv_long_img;
    /**
     * 回到顶部
     * */
    ImageView iv_top;
    /**
     * 滚动条
     * */
    NestedScrollView scrollview;
    /**
     * 返回
     * */
    ImageView iv_back;
    /**
     * 分享
     * */
    TextView tv_share;

    /**
     * 回到首页
     * */
    TextView tv_go_home;

    /**
     * 购物车占位
     * */
    RelativeLayout rl_car;
    /**
     * 商品数量
     * */
    TextView tv_redpoint;

    /**
     * Created with the activity; initListener registers this activity as its friend and timeline
     * callbacks, and the tv_share click shows it under the tag "1".
     */
    ShareDialog shareDialog = new ShareDialog();

    /**
     * 商品UUID
     * */
    String uuid;
    /**
     * 商品详情bean类
     * */
    private GoodsDetailBean goodsDetailBean;

    /**
     * 微信api
     * */
    private IWXAPI api;

    /**
     * 商品数量
     * */
    int num = 0;

    LinearLayout ll_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail_new);

        // carReceiver is created and registered here, before any click can reach the add-to-cart
        // path that calls its onReceive directly; onDestroy unregisters the same instance.
        registerBroadCast();

        tv_splice = findViewById(R.id.tv_splice);
        rl_car = findViewById(R.id.rl_car);
        tv_redpoint = findViewById(R.id.tv_redpoint);
        tv_add = findViewById(R.id.tv_add);
        iv_back = findViewById(R.id.iv_back);
        iv_long_img = findViewById(R.id.iv_long_img);
        iv_top = findViewById(R.id.iv_top);
        scrollview = findViewById(R.id.scrollview);
        tv_name = findViewById(R.id.tv_name);
        tv_characteristic = findViewById(R.id.tv_characteristic);
        tv_discount_price = findViewById(R.id.tv_discount_price);
        tv_price = findViewById(R.id.tv_price);
        tv_share = findViewById(R.id.tv_share);
        tv_give_away = findViewById(R.id.tv_give_away);
        tv_no_give_away = findViewById(R.id.tv_no_give_away);
        tv_qty = findViewById(R.id.tv_qty);
        iv_video = findViewById(R.id.iv_video);
        ll_detail = findViewById(R.id.ll_detail);
        // Must come after the findViewById calls, because it sets listeners on these fields and
        // would dereference null views if run earlier.
        initListener();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // getStringExtra returns null when the extra is missing, and that null is then put into
        // the detail request map.
        uuid = getIntent().getStringExtra("uuid");
        getAppFoodDetail();

        // Does nothing unless the user is logged in; otherwise it adds the cart's item quantities
        // into num for the badge.
        getNewCar();
    }

    private void initListener() {
        rl_car.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_top.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        shareDialog.setWechatFriendCallBack(this);
        shareDialog.setWechatTimeLineCallBack(this);
        /**
         * 滑动监听
         * */
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // These are two separate checks rather than if/else, so any positive offset shows
                // the top button and only an offset of exactly 0 hides it.
                if (scrollY > 0) {
                    iv_top.setVisibility(View.VISIBLE);
                }

                if (scrollY == 0) {
                    iv_top.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取商品详情
     * */
    private void getAppFoodDetail() {
        // The request body carries only the product uuid; GoodsDetailBean.class tells NetworkUtils
        // which type to parse, and the callback checks that type with instanceof.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("uuid", uuid);

        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.APP_FOOD_DETAIL, GoodsDetailBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object bean) {
                // Any other object, including null, fails instanceof and changes nothing; a
                // non-success code also leaves every view untouched and shows no message.
                if (bean instanceof GoodsDetailBean) {
                    goodsDetailBean = (GoodsDetailBean) bean;
                    if (goodsDetailBean.getCode() == NetWorkMetaData.SUCCESS) {
                        tv_name.setText(goodsDetailBean.foodInfo.name);
                        tv_characteristic.setText(goodsDetailBean.foodInfo.characteristic);
                        // Example: discountPrice "59" with price "99" shows "¥59元", shows the
                        // splice text, and shows a struck-through "原价99元"; a discountPrice of ""
                        // or "0" shows "¥99元" and hides both. The check is string equality, so
                        // "0.00" counts as a discount.
                        if (!StringUtils.isEmpty(goodsDetailBean.foodInfo.discountPrice) && !"0".equals(goodsDetailBean.foodInfo.discountPrice)) {
                            tv_discount_price.setText("¥" + goodsDetailBean.foodInfo.discountPrice + "元");
                            tv_splice.setVisibility(View.VISIBLE);
                            tv_price.setText("原价" + goodsDetailBean.foodInfo.price + "元");
                            // setFlags replaces the paint's whole flag set with strike-through
                            // alone, rather than adding it to the existing flags.
                            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            tv_discount_price.setText("¥" + goodsDetailBean.foodInfo.price + "元");
                            tv_price.setVisibility(View.GONE);
                            tv_splice.setVisibility(View.GONE);
                        }

                        // Exactly one of the two promotion labels is visible: the give-away label
                        // only when isPromotion is 1, the other label for any other value.
                        if (goodsDetailBean.foodInfo.isPromotion == 1) {
                            tv_give_away.setVisibility(View.VISIBLE);
                            tv_no_give_away.setVisibility(View.GONE);
                        } else {
                            tv_give_away.setVisibility(View.GONE);
                            tv_no_give_away.setVisibility(View.VISIBLE);
                        }

                        // qty is parsed with Integer.valueOf, which throws NumberFormatException
                        // on a non-numeric string. Zero stock only recolours the add button; its
                        // click listener stays, so tapping it still sends the add-to-cart request.
                        if (Integer.valueOf(goodsDetailBean.foodInfo.qty) == 0) {
                            tv_add.setBackgroundColor(Color.parseColor("#999999"));
                        }

                        tv_qty.setText("已售" + goodsDetailBean.foodInfo.saleQty);

                        //长图从网络读取
                        Glide.with(context).asBitmap().load(goodsDetailBean.foodInfo.imgDetailUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Both the success and failure callbacks dismiss the loading
                                // dialog, so a failed long image never leaves the dialog up.
                                dismissDialog();
                                setImageViewWideHigh(iv_long_img, resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                dismissDialog();
                            }
                        });
                        // The index image goes into the player's thumbnail view, and the player is
                        // given the video URL with an empty title; its recommend view is hidden.
                        Glide.with(context).load(goodsDetailBean.foodInfo.imgIndexUrl).into(iv_video.ivThumb);
                        iv_video.setUp(goodsDetailBean.foodInfo.videoUrl, 0, "");
                        iv_video.tv_recommend.setVisibility(View.GONE);
                        iv_video.showRecommend(false);
                        // Shown after the Glide loads start. The long-image load and the
                        // share-image load each call dismissDialog when they finish.
                        showLoadingDialog();
                        // Fills bm for the share thumbnail. If the user shares before this
                        // finishes, initSend uses the launcher icon instead.
                        urlToBitmap(goodsDetailBean.foodInfo.imgUrl);
                    }
                }
            }

            @Override
            public void callBackWithException(Exception exception, String msg) {
                String errorMsg = "";
                // TimeoutError gives a retry message, ServerError gives a server-error message,
                // and every other exception type falls through to the generic connection message.
                if (exception instanceof TimeoutError) {
                    errorMsg = "请求超时，请重试";
                } else if (exception instanceof ServerError) {
                    errorMsg = "服务器错误";
                } else {
                    errorMsg = "连接异常";
                }
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }, map);
    }

    /**
     * 设置下载的图片CENTER_CROP
     * */
    public void setImageViewWideHigh(ImageView imageView, Bitmap bitmap) {
        // Fits the view to the screen width and keeps the bitmap's aspect ratio. Example: a
        // 750x3000 bitmap has ratio 4.0, so on a 1080-pixel-wide screen the view becomes
        // 1080x4320; the int cast truncates any fraction.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        //原图的宽高比例
        float bitWidth = bitmap.getWidth();
        float bithight = bitmap.getHeight();
        float bitScalew = bithight / bitWidth;

        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        //获取屏幕的宽高
        int imgWidth = outMetrics.widthPixels;
        int heightPixels = outMetrics.heightPixels;

        //按照设置 图片的宽度，这里设置为屏幕的宽度给图片设置宽度，根据图片原始的宽高比例缩放图片高度
        layoutParams.width = imgWidth;
        layoutParams.height = (int) (imgWidth * bitScalew);

        // Because the view already has the bitmap's aspect ratio, CENTER_CROP crops at most the
        // pixel lost to the truncation above.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);

        //给imageview设置宽高
        imageView.setLayoutParams(layoutParams);

        //给imageview 设置图片
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 图片的url转成bitmap
     * */
    private void urlToBitmap(String path) {
        // Glide.with(this) ties the load to this activity's lifecycle. The result is only stored
        // in bm and is never displayed.
        Glide.with(this).asBitmap().load(path).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                dismissDialog();
                // If initSend has already put the launcher-icon fallback in bm, this replaces it,
                // and later shares use the product image.
                bm = resource;
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                dismissDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only views registered in initListener reach this switch, and ids with no case are
        // ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                // Stops any playing video before the activity closes; the cart path does the same
                // before it finishes.
                JCVideoPlayer.releaseAllVideos();
                finish();
                break;
            case R.id.iv_top:
                // Posted to the scroll view's queue so the animation starts from its current
                // offsets. Both scrollX and scrollY animate to 0 together over 500 ms through the
                // view's setScrollX and setScrollY. The attached listener does nothing.
                scrollview.post(new Runnable() {
                    public void run() {
                        ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollview, "scrollX", 0);
                        ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollview, "scrollY", 0);
                        AnimatorSet animators = new AnimatorSet();
                        animators.setDuration(500);
                        animators.playTogether(xTranslate, yTranslate);
                        animators.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        animators.start();
                    }
                });
                break;
            case R.id.rl_car:
                // A logged-out user is sent to login and this page stays open. A logged-in user
                // triggers a CHECK_CAR post on the default EventBus for whichever subscriber
                // handles it, and this activity closes.
                if (!AppUtils.getLoginFlag(this)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    JCVideoPlayer.releaseAllVideos();
                    EventBus.getDefault().post(UpdateType.CHECK_CAR);
                    finish();
                }
                break;
            case R.id.tv_add:
                // The return keeps a logged-out user from sending an add-to-cart request.
                if (!AppUtils.getLoginFlag(this)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("customerId", AppUtils.getUUID(this));
                // Reads the same "uuid" extra again instead of the uuid field, so it holds the
                // same value.
                map.put("foodId", getIntent().getStringExtra("uuid"));
                map.put("type", 1);

                // Both callbacks dismiss this dialog first, so it closes whether the request
                // succeeds or fails.
                showLoadingDialog();
                NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class, new NetWorkCallBack() {
                    @Override
                    public void callBack(Object bean) {
                        dismissDialog();
                        if (bean instanceof BaseBean) {
                            BaseBean baseBean = (BaseBean) bean;
                            if (baseBean.getCode() != NetWorkMetaData.SUCCESS) {
                                Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, context.getResources().getString(R.string.add_car_success), Toast.LENGTH_SHORT).show();
                                // The badge is made visible only on the step up from 0; after that
                                // only its text changes. Example: num 2 becomes 3 and the badge
                                // reads "3".
                                if (num == 0) {
                                    tv_redpoint.setVisibility(View.VISIBLE);
                                }
                                num++;
                                tv_redpoint.setText(String.valueOf(num));

                                // Calls the receiver's onReceive directly with a locally built
                                // "changecar" intent instead of broadcasting, so only this
                                // receiver instance runs, and it runs synchronously on this
                                // thread.
                                Intent intent = new Intent();
                                intent.setAction("changecar");
                                carReceiver.onReceive(context, intent);
                            }
                        }
                    }

                    @Override
                    public void callBackWithException(Exception exception, String msg) {
                        dismissDialog();
                        String errorMsg = "";
                        if (exception instanceof TimeoutError) {
                            errorMsg = "请求超时，请重试";
                        } else if (exception instanceof ServerError) {
                            errorMsg = "服务器错误";
                        } else {
                            errorMsg = "连接异常";
                        }
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }, map);
                break;
            case R.id.tv_share:
                // Sharing requires login; a logged-out user goes to the login screen instead of
                // seeing the dialog.
                if (AppUtils.getLoginFlag(context)) {
                    shareDialog.show(getSupportFragmentManager(), "1");
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 分享商品网页到微信
     * @param sceneType
     */
    public void WeChatShareWebPage(int sceneType) {
        // Needs goodsDetailBean to have been set by a detail response, because the share URL comes
        // from its foodInfo.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = goodsDetailBean.foodInfo.shareUrl;
        initSend(webpage, sceneType);
    }

    /**
     * 创建发送对象实例
     *
     * @param sceneType 分享方向/朋友列表、朋友圈 0为列表，1为朋友圈
     */
    private void initSend(WXMediaMessage.IMediaObject mediaObject, int sceneType) {

        WXMediaMessage msg = new WXMediaMessage();
        // Title and description are read back from the TextViews, so they carry whatever the
        // detail callback set there, or the layout's text if it never ran.
        msg.title = tv_name.getText().toString();
        msg.description = tv_characteristic.getText().toString();
        if (bm == null) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        }
        // The source bitmap is stretched to a 150x150 square whatever its aspect ratio, and the
        // result is encoded as the message's thumbData bytes.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = AppUtils.bmpToByteArray(thumbBmp, true);
        msg.mediaObject = mediaObject;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene value comes from the dialog callback: WXSceneSession for a friend chat,
        // WXSceneTimeline for the timeline.
        req.scene = sceneType;
        api.sendReq(req);
    }

    private String buildTransaction(String type) {
        // A null type gives just the millisecond timestamp; any other type is used as a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onFriendCallBack() {
        // The request is sent first and the dialog is dismissed afterwards.
        WeChatShareWebPage(SendMessageToWX.Req.WXSceneSession);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    @Override
    public void onTimeLineCallBack() {
        WeChatShareWebPage(SendMessageToWX.Req.WXSceneTimeline);
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Source image for the share thumbnail. urlToBitmap sets it, or initSend fills it with the
     * launcher icon when it is still null.
     */
    Bitmap bm;

    /**
     * Instance of HomeActivity's receiver class. It is registered for "changecar" in
     * registerBroadCast and also called directly after a successful add.
     */
    HomeActivity.CarReceiver carReceiver;

    private void registerBroadCast() {
        // The filter matches only the "changecar" action.
        carReceiver = new HomeActivity.CarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changecar");
        registerReceiver(carReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call made from onCreate.
        unregisterReceiver(carReceiver);
    }

    public void getNewCar() {

        // Logged-out users skip the request entirely, so num and the badge keep their current
        // state.
        if (AppUtils.getLoginFlag(MyApplication.getApplication())) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("customerId", AppUtils.getUUID(MyApplication.getApplication()));

            NetworkUtils.getNetWorkDataPost(MyApplication.getApplication(), NetWorkMetaData.NEW_FOOD_CART, NewCarResultBean.class, new NetWorkCallBack() {
                @Override
                public void callBack(Object bean) {
                    if (bean instanceof NewCarResultBean) {
                        NewCarResultBean newCarResultBean = (NewCarResultBean) bean;
                        if (newCarResultBean.getCode() != NetWorkMetaData.SUCCESS) {
                            Toast.makeText(MyApplication.getApplication().getApplicationContext(), newCarResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Adds both lists' quantities on top of num's current value. Example:
                            // not_promotion quantities 2 and 1 plus a promotion quantity of 3 add
                            // 6. A null or empty list is skipped.
                            if (newCarResultBean.list.not_promotion != null && newCarResultBean.list.not_promotion.size() > 0) {
                                for (NewCarResultBean.ListBean.NotPromotionBean bean1 : newCarResultBean.list.not_promotion) {
                                    num += bean1.qty;
                                }
                            }
                            if (newCarResultBean.list.promotion != null && newCarResultBean.list.promotion.size() > 0) {
                                for (NewCarResultBean.ListBean.PromotionBean bean1 : newCarResultBean.list.promotion) {
                                    num += bean1.qty;
                                }
                            }
                            // A positive total shows the badge with the number; zero hides it.
                            if (num > 0) {
                                tv_redpoint.setVisibility(View.VISIBLE);
                                tv_redpoint.setText(String.valueOf(num));
                            } else {
                                tv_redpoint.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void callBackWithException(Exception exception, String msg) {

                }
            }, map);
        }
    }
}
