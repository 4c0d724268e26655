/*
 * Shows a vertically paged list of recommended food videos fetched from the server, with a panel
 * describing the current item, an add-to-cart button and a red badge holding the total cart
 * quantity. onViewCreated binds the views, wires the clicks, builds the adapter over homeList,
 * attaches the scroll and page listeners, registers the cart receiver and then fetches data.
 * homeList is shared with the adapter and is refilled in place by getData. onPageSelected sets
 * currentPosition, which the add-to-cart click later reads. Playing videos are released on
 * page-changing scrolls, pause, destroy and tab changes.
 */
package com.ixrinex.sphapp.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.MyApplication;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.BaseActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.LoginActivity;
import com.ixrinex.sphapp.adapter.HomeListAdapter;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.CarBean;
import com.ixrinex.sphapp.beans.HomeBean;
import com.ixrinex.sphapp.beans.IndexFoodListResultBean;
import com.ixrinex.sphapp.interfaces.ChangeCarListener;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.interfaces.OnViewPagerListener;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.MyLayoutManager;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.views.LoadingDialog;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐页面
 *
 */

public class RecommendFragment extends Fragment implements View.OnClickListener, ChangeCarListener,HomeActivity.TabChangeListener {
    private RecyclerView rvVideo;
    /**
     * Starts at -1 so the first scroll that reports a real first visible position counts as a page
     * change, records it and releases videos.
     */
    private int _firstItemPosition = -1;   //recycleView记录的第一个可见Item的position
    private int _lastItemPosition;      //recycleView记录的最后一个可见Item的position

    private HomeListAdapter adapter;
    private List<HomeBean> homeList;

    /**
     * Index into homeList of the page on screen, kept in range by onPageSelected; it stays 0 until
     * a page is selected, so add-to-cart targets the first item until then.
     */
    private int currentPosition;
    private TextView tvName, tvInfo, tvPrice, tvNum;
    private ImageView ivAdd;

    /**
     * Created once, registered on the application context, and unregistered in onDestroy on that
     * same context.
     */
    private HomeActivity.CarReceiver carReceiver;
    /**
     * Sum of getNum over the last cart list passed to changecar; drives the red badge.
     */
    private int carNum;
    private List<CarBean> carList;
    private TextView tvRedPoint;
    private MyLayoutManager myLayoutManager;
    private RelativeLayout rlNetErr;
    private TextView tvRefresh;
    private TextView tvDiscountPrice;
    private TextView tv_give_away;

    /**
     * Created lazily on first show and reused afterwards.
     */
    public LoadingDialog loadingDialog;

    /**
     * 显示对话框
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.showDialog();
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Callbacks call this even when no dialog was ever created (getData never shows one), so
        // the null check is needed.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be found first, because initClick, initView and initListener all dereference
        // them; initView must also run before initListener, which uses the myLayoutManager it
        // creates.
        findViewById(view);
        initClick();
        initView();
        initListener();
        //注册广播
        registerBroadCast();
        getData();

    }

    private void findViewById(View view) {
        rvVideo = view.findViewById(R.id.rv_video);
        tvName = view.findViewById(R.id.tv_name);
        tvInfo = view.findViewById(R.id.tv_info);
        tvPrice = view.findViewById(R.id.tv_price);
        tvNum = view.findViewById(R.id.tv_num);
        ivAdd = view.findViewById(R.id.iv_add);
        tvRedPoint = view.findViewById(R.id.tv_redpoint);
        rlNetErr = view.findViewById(R.id.rl_net_err);
        tvRefresh = view.findViewById(R.id.tv_refresh);

        tvDiscountPrice = view.findViewById(R.id.tv_discount_price);

        tv_give_away = view.findViewById(R.id.tv_give_away); //赠品

    }

    private void initClick() {
        ivAdd.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
    }

    private void initView() {
        carList = new ArrayList<>();
        homeList = new ArrayList<>();
        // The adapter keeps this list; getData clears and refills the same list, so replacing
        // homeList with a new object would leave the adapter showing stale data.
        adapter = new HomeListAdapter(MyApplication.getApplication().getApplicationContext(), homeList);
        // Vertical, non-reversed layout; its page callbacks are set in initListener and fill the
        // info panel.
        myLayoutManager = new MyLayoutManager(MyApplication.getApplication().getApplicationContext(),RecyclerView.VERTICAL,false);
        rvVideo.setLayoutManager(myLayoutManager);
        rvVideo.setAdapter(adapter);
    }

    /**
     * 注册广播
     */
    private void registerBroadCast() {
        // A view made again keeps the receiver registered for the first one.
        if (carReceiver != null) return;
        carReceiver = new HomeActivity.CarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The same action string is set on the intent built after a successful add-to-cart.
        intentFilter.addAction("changecar");
        MyApplication.getApplication().getApplicationContext().registerReceiver(carReceiver, intentFilter);
    }

    /**
     * 获取推荐视频列表
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        // Request body is a single field, state "0"; the result is parsed into
        // IndexFoodListResultBean.
        params.put("state", "0");
        NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.GET_INDEX_FOOD_LIST, IndexFoodListResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof IndexFoodListResultBean) {
                    IndexFoodListResultBean foodListResultBean = (IndexFoodListResultBean) obj;
                    // A non-success code shows the server message and leaves the current list
                    // untouched.
                    if (foodListResultBean.getCode() != NetWorkMetaData.SUCCESS) {
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), foodListResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (foodListResultBean.getAppFoodList() != null) {
                        // A null or empty result keeps the previously shown items; only a
                        // non-empty list replaces them.
                        if (foodListResultBean.getAppFoodList().size() > 0) {
                            // Cleared and refilled in place, then notified, so the adapter sees
                            // the change without being rebuilt.
                            homeList.clear();
                            homeList.addAll(foodListResultBean.getAppFoodList());
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
            }

            @Override
            public void callBackWithException(Exception ex, String error) {
                dismissDialog();
                String err = "";
                // Timeouts and unclassified errors reveal the retry panel; a ServerError shows
                // only the toast.
                if (ex instanceof TimeoutError) {
                    err = "请求超时，请重试";
                    rlNetErr.setVisibility(View.VISIBLE);
                } else if (ex instanceof ServerError) {
                    err = "服务器错误";
                } else {
                    err = "连接异常";
                    rlNetErr.setVisibility(View.VISIBLE);
                }
                Toast.makeText(MyApplication.getApplication().getApplicationContext(), err, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    private void initListener() {
        rvVideo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    //最后一个可见的ItemPosition
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    //当前第一个可见的ItemPosition
                    int fistItemPosition = linearManager.findFirstVisibleItemPosition();
                    //当前RecyclerView显示出来的item数量
                    int visibleItemCount = linearManager.getChildCount();

                    // Videos are released when the first visible position moves forward or the
                    // last visible one moves back. Example: recorded 2..2, now 3..3 gives 2<3, so
                    // record 3..3 and release; back to 2..2 gives 3<2 false but 3>2 true, so
                    // record 2..2 and release. A half-scrolled state 2..3 from 2..2 matches
                    // neither branch and changes nothing.
                    if (_firstItemPosition < fistItemPosition) {
                        _firstItemPosition = fistItemPosition;
                        _lastItemPosition = lastItemPosition;
                        JCVideoPlayer.releaseAllVideos();
                    } else if (_lastItemPosition > lastItemPosition) {
                        _firstItemPosition = fistItemPosition;
                        _lastItemPosition = lastItemPosition;
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
                // Runs on every scroll event; the host must be a BaseActivity, or the cast throws
                // ClassCastException.
                BaseActivity baseActivity = (BaseActivity) getActivity();
                baseActivity.getSupportActionBar().hide();//取消标题
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        myLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {

            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // The size check avoids a modulo by zero before data arrives.
                if (homeList.size() > 0) {
                    // Wraps the page position into the list. Example: 5 items, position 7 gives
                    // index 2.
                    currentPosition = position % homeList.size();
                    HomeBean homeBean = homeList.get(currentPosition);
                    if (homeBean != null) {
                        // A non-null discountLabel shows the give-away text; null hides the view.
                        if(homeBean.discountLabel!=null){
                            tv_give_away.setVisibility(View.VISIBLE);
                            tv_give_away.setText(homeBean.discountLabel);
                        }else{
                            tv_give_away.setVisibility(View.GONE);
                        }


                        // Null name or characteristic leaves the previous page's text in place.
                        if (homeBean.getName() != null) {
                            tvName.setText(homeBean.getName());
                        }
                        if (homeBean.getCharacteristic() != null) {
                            tvInfo.setText(homeBean.getCharacteristic());
                        }
                        if (homeBean.getDiscountPrice() != null) {
                            // A discount price of "0", or no discount price at all, shows only the
                            // regular price in tvDiscountPrice with a "¥ " prefix. Otherwise the
                            // discount price is shown and the original price is struck through.
                            // Example: discount "8", price "10" shows "¥8" and "/原价10".
                            if (!homeBean.getDiscountPrice().equals("0")) {
                                tvDiscountPrice.setVisibility(View.VISIBLE);
                                tvDiscountPrice.setText("¥" + homeBean.getDiscountPrice());
                                tvPrice.setVisibility(View.VISIBLE);
                                tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tvPrice.setText("/原价" + homeBean.getPrice());
                            } else {
                                tvPrice.setVisibility(View.GONE);
                                tvDiscountPrice.setVisibility(View.VISIBLE);
                                tvDiscountPrice.setText("¥ " + homeBean.getPrice());
                            }
                        } else {
                            tvPrice.setVisibility(View.GONE);
                            tvDiscountPrice.setVisibility(View.VISIBLE);
                            tvDiscountPrice.setText("¥ " + homeBean.getPrice());
                        }

                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // A user who is not logged in is sent to LoginActivity, and no request is made.
                if (!AppUtils.getLoginFlag(MyApplication.getApplication().getApplicationContext())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                }
                //列表为空时没有可加入购物车的商品
                if (homeList.isEmpty()) {
                    break;
                }
                Map<String, Object> params = new HashMap<>();
                // customerId comes from AppUtils.getUUID and foodId from the item at
                // currentPosition; type is sent as 1.
                params.put("customerId", AppUtils.getUUID(MyApplication.getApplication().getApplicationContext()));
                params.put("foodId", homeList.get(currentPosition).getUuid());
                params.put("type", 1);
                // Both callbacks below dismiss this dialog.
                showLoadingDialog();
                NetworkUtils.getNetWorkDataPost(MyApplication.getApplication().getApplicationContext(), NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class, new NetWorkCallBack() {
                    @Override
                    public void callBack(Object obj) {
                        dismissDialog();
                        if (obj instanceof BaseBean) {
                            BaseBean baseBean = (BaseBean) obj;
                            if (baseBean.getCode() != NetWorkMetaData.SUCCESS) {
                                Toast.makeText(MyApplication.getApplication().getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // onReceive is called directly on this fragment's receiver, so no
                            // system broadcast is sent for this change.
                            Intent intent = new Intent();
                            intent.setAction("changecar");
                            carReceiver.onReceive(MyApplication.getApplication().getApplicationContext(), intent);
                        }
                    }

                    @Override
                    public void callBackWithException(Exception ex, String error) {
                        dismissDialog();
                        String err = "";
                        // Same error mapping as getData, but the retry panel is not shown, since
                        // the list is still on screen.
                        if (ex instanceof TimeoutError) {
                            err = "请求超时，请重试";
                        } else if (ex instanceof ServerError) {
                            err = "服务器错误";
                        } else {
                            err = "连接异常";
                        }
                        Toast.makeText(MyApplication.getApplication().getApplicationContext(), err, Toast.LENGTH_SHORT).show();
                    }
                }, params);
                break;
            case R.id.tv_refresh:
                // Hides the error panel and refetches without showing the loading dialog.
                rlNetErr.setVisibility(View.GONE);
                getData();
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches on every visibility change, whether the fragment is becoming visible or
        // hidden.
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback whenever the fragment leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void changecar(List<CarBean> carList) {
        // A null list leaves the badge and the stored cart copy as they were.
        if (carList != null) {
            // Keeps a fresh copy and recounts from zero. Example: items with nums 2 and 3 give
            // carNum 5 and the badge "5".
            this.carList = new ArrayList<>();
            carNum = 0;
            for (CarBean res : carList) {
                this.carList.add(res);
                carNum += res.getNum();
            }
            // A total of zero or less hides the badge.
            if (carNum > 0) {
                tvRedPoint.setVisibility(View.VISIBLE);
                tvRedPoint.setText(String.valueOf(carNum));
            } else {
                tvRedPoint.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in registerBroadCast on the application context.
        MyApplication.getApplication().getApplicationContext().unregisterReceiver(carReceiver);
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * 切换标签时释放视频并隐藏标题栏
     */
    @Override
    public void tabChangeListener() {
        // Playback is released before the activity check, so videos stop even when the fragment is
        // detached.
        JCVideoPlayer.releaseAllVideos();
        if(getActivity()==null)
            return;
        BaseActivity baseActivity = (BaseActivity) getActivity();
        if (baseActivity.getSupportActionBar() != null) {
            baseActivity.getSupportActionBar().hide();//取消标题
        }
    }
}
