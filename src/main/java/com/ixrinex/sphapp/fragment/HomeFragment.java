/*
 * Builds the home screen, a single scrolling page of sections: message badge, popular search
 * words, a banner of images and videos, a notice text, category grid, activity images, featured
 * goods, a time-limited strip with a countdown, and a "like" grid. onViewCreated binds the views,
 * creates the adapters and listeners, then getData starts nine independent POST requests through
 * NetworkUtils. Each callback fills one shared list in place, notifies its adapter and shows or
 * hides its section. Several requests share one loading dialog and the pull-to-refresh indicator.
 * Pull-to-refresh reruns getData, and clicks open other activities, some only after login.
 */
package com.ixrinex.sphapp.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.AddressActivity;
import com.ixrinex.sphapp.activity.BaseActivity;
import com.ixrinex.sphapp.activity.CategoryActivity;
import com.ixrinex.sphapp.activity.FeaturesActivity;
import com.ixrinex.sphapp.activity.GoodsDetailNewActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.LimiteTimeActivity;
import com.ixrinex.sphapp.activity.LoginActivity;
import com.ixrinex.sphapp.activity.MessageListActivity;
import com.ixrinex.sphapp.activity.SearchActivity;
import com.ixrinex.sphapp.activity.ServiceActivity;
import com.ixrinex.sphapp.adapter.CategoryAdapter;
import com.ixrinex.sphapp.adapter.FeaturedGoodsAdapter;
import com.ixrinex.sphapp.adapter.LikeAdapter;
import com.ixrinex.sphapp.adapter.LimiteAdapter;
import com.ixrinex.sphapp.beans.BannerBean;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.CategoryBean;
import com.ixrinex.sphapp.beans.HomeCategoryBean;
import com.ixrinex.sphapp.beans.HomeLimitedBean;
import com.ixrinex.sphapp.beans.LikeFoodResultBean;
import com.ixrinex.sphapp.beans.LikeProductBean;
import com.ixrinex.sphapp.beans.LimteProductBean;
import com.ixrinex.sphapp.beans.MarketBean;
import com.ixrinex.sphapp.beans.MsgQtyBean;
import com.ixrinex.sphapp.beans.PoPularWordBean;
import com.ixrinex.sphapp.beans.RuleResultBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.loader.GlideImageLoader;
import com.ixrinex.sphapp.loader.IjkVideoLoader;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.LoadingDialog;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, HomeActivity.TabChangeListener {
    RelativeLayout rl_message;
    private ImageView iv_close;
    private LinearLayout ll_bottom;
    private NestedScrollView scrollview;
    RecyclerView recyclerView;
    private ImageView iv_go_top;
    private RecyclerView categoryRecyclerView;
    private RecyclerView limiteRecyclerView;
    private RecyclerView likeRecyclerView;
    private RecyclerView featuredGoodsRecyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    private Banner banner;
    private TextView tv_time_test;
    private TextView tv_search;
    private CategoryAdapter categoryAdapter;
    private FeaturedGoodsAdapter featuredGoodsAdapter;
    private LimiteAdapter limiteAdapter;
    private LikeAdapter likeAdapter;
    /**
     * Banner entries in the same order as images, so a banner click position indexes straight into
     * this list.
     */
    private List<BannerBean.ResultBean> imagesList = new ArrayList<>();
    private List<CategoryBean> categoryList = new ArrayList<>();
    private List<LimteProductBean> limteProductList = new ArrayList<>();
    private List<LikeProductBean> likeProductList = new ArrayList<>();
    private List<MarketBean> marketList = new ArrayList<>();
    private TextView tv_city;
    TextView tv_msg_qty;
    /**
     * One URL per banner slide: the entry's video URL when it has one, otherwise its image URL.
     */
    List<String> images = new ArrayList<>();
    /**
     * Countdown value that getDate derives from the server date through AppUtils.getNowTime2Long.
     */
    private long remainTime;
    LinearLayout ll_popular_word;
    TextView tv_popular_word;
    private ImageView iv_ad;
    private ImageView iv_ad_close;
    private TextView tv_ad;
    private LinearLayout ll_notice;
    LinearLayout ll_ad;
    /**
     * Popular words shown in the horizontal row, at most six. MyAdapter gets this same instance
     * through setNewData, so getPopularWord refills it in place.
     */
    List<PoPularWordBean.DataBean> dataBeanList = new ArrayList<>();
    private TextView tv_change;
    /**
     * Maps each banner video URL to its cover image URL for IjkVideoLoader. Entries are only put
     * here and never cleared, so keys from earlier refreshes stay.
     */
    Map<String, String> map = new HashMap<>();
    private CountdownView tv_countdown_time;
    /**
     * Activity entries with activityType 1, backing featuredGoodsAdapter.
     */
    List<MarketBean.DataBean> list = new ArrayList<>();

    private LinearLayout ll_limite;
    private LinearLayout ll_like;
    private LinearLayout ll_banner;
    MyAdapter myAdapter;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Created lazily on first use and shared by every request that shows a loading state.
     */
    public LoadingDialog loadingDialog;

    /**
     * Reuses one dialog instance. getBanner, getOrderRule, getHomeCategory, getLikeFood and
     * getHomeLimited each call this back to back during getData, so they all show the same dialog.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.showDialog();
    }

    /**
     * The isShowing check makes repeated calls harmless. The first callback to arrive closes the
     * dialog, and later callbacks skip it, so the dialog goes away when the first request returns,
     * not the last.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(view);
        initView();
        initListener();
        registerBroadCast();
        getData(false);
        // The scroll listener runs only on later main-thread events, after this method returns, so
        // this Rect exists before the listener first writes to it.
        react = new Rect();
    }

    /**
     * Binds every view field. The later setup steps dereference these fields without null checks,
     * so this has to run first.
     */
    private void findViewById(View view) {
        rl_message = view.findViewById(R.id.rl_message);
        iv_close = view.findViewById(R.id.iv_close);
        iv_ad_close = view.findViewById(R.id.iv_ad_close);
        ll_notice = view.findViewById(R.id.ll_notice);
        tv_change = view.findViewById(R.id.tv_change);
        ll_bottom = view.findViewById(R.id.ll_bottom);
        scrollview = view.findViewById(R.id.scrollview);
        iv_go_top = view.findViewById(R.id.iv_go_top);
        tv_search = view.findViewById(R.id.tv_search);
        tv_ad = view.findViewById(R.id.tv_ad);
        tv_countdown_time = view.findViewById(R.id.tv_countdown_time);
        ll_limite = view.findViewById(R.id.ll_limite);
        ll_like = view.findViewById(R.id.ll_like);
        banner = view.findViewById(R.id.banner);
        categoryRecyclerView = view.findViewById(R.id.categoryRecyclerView);
        limiteRecyclerView = view.findViewById(R.id.limiteRecyclerView);
        likeRecyclerView = view.findViewById(R.id.likeRecyclerView);
        featuredGoodsRecyclerView = view.findViewById(R.id.featuredGoodsRecyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        tv_city = view.findViewById(R.id.tv_city);
        tv_msg_qty = view.findViewById(R.id.tv_msg_qty);
        ll_popular_word = view.findViewById(R.id.ll_popular_word);
        ll_ad = view.findViewById(R.id.ll_ad);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Hides the bottom bar and go-top button at first, wires the scroll and refresh behaviour, and
     * gives each RecyclerView its layout and adapter.
     */
    private void initView() {
        ll_bottom.setVisibility(View.GONE);
        iv_go_top.setVisibility(View.GONE);
        scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any downward scroll shows the go-top button. Upward scrolls leave it as it is
                // until the page is back at scrollY 0.
                if (scrollY > oldScrollY) {
                    iv_go_top.setVisibility(View.VISIBLE);
                }
                if (scrollY == 0) {
                    iv_go_top.setVisibility(View.GONE);
                }
                // The page is at its bottom when scrollY equals the gap between the content height
                // and the viewport height. For example, a 1000 px viewport over 3000 px of content
                // reaches the bottom at scrollY 2000.
                if (scrollY == Math.abs(v.getMeasuredHeight() - v.getChildAt(0).getMeasuredHeight())) {
                    // iv_close sets the bar to INVISIBLE rather than the initial GONE, so once the
                    // user closes it, reaching the bottom no longer brings it back.
                    if (ll_bottom.getVisibility() != View.INVISIBLE) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        iv_go_top.setVisibility(View.VISIBLE);
                    }
                }
                // Stores the on-screen rectangle of the like list into react on every scroll. The
                // result is only kept in the field.
                likeRecyclerView.getGlobalVisibleRect(react);
            }
        });
        // Only pull-down refresh is used; loading more at the bottom is switched off.
        swipeRefreshLayout.setEnableLoadmore(false);
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts all nine requests. The indicator is ended by the
                // getHomeLimited and getLikeFood callbacks, or by failures of getHomeActivityList
                // and getLikeFood.
                getData(true);
            }
        });
        // Each adapter receives the same list instance that the request callbacks later clear and
        // refill. Assigning a new list to these fields would leave the adapter showing the old
        // one.
        categoryAdapter = new CategoryAdapter(getActivity(), categoryList);
        // Categories are laid out four per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        categoryRecyclerView.setLayoutManager(gridLayoutManager);
        categoryRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView scrolls the whole page and each
        // list lays out all its items.
        categoryRecyclerView.setNestedScrollingEnabled(false);
        categoryRecyclerView.setAdapter(categoryAdapter);

        limiteAdapter = new LimiteAdapter(getActivity(), limteProductList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The time-limited products scroll sideways as a single strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        limiteRecyclerView.setLayoutManager(linearLayoutManager);
        limiteRecyclerView.setHasFixedSize(true);
        limiteRecyclerView.setNestedScrollingEnabled(false);
        limiteRecyclerView.setAdapter(limiteAdapter);

        likeAdapter = new LikeAdapter(getActivity(), likeProductList);
        // The like products are laid out two per row.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 2);
        likeRecyclerView.setLayoutManager(gridLayoutManager1);
        likeRecyclerView.setAdapter(likeAdapter);
        likeRecyclerView.setHasFixedSize(true);
        likeRecyclerView.setNestedScrollingEnabled(false);

        // Featured goods are fed from list, the activityType 1 entries collected in
        // getHomeActivityList, not from marketList.
        featuredGoodsAdapter = new FeaturedGoodsAdapter(getActivity(), list);
        LinearLayoutManager marketLinearManager = new LinearLayoutManager(getActivity());
        marketLinearManager.setOrientation(LinearLayoutManager.VERTICAL);
        featuredGoodsRecyclerView.setLayoutManager(marketLinearManager);
        featuredGoodsRecyclerView.setHasFixedSize(true);
        featuredGoodsRecyclerView.setNestedScrollingEnabled(false);
        featuredGoodsRecyclerView.setAdapter(featuredGoodsAdapter);

        myAdapter = new MyAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(myAdapter);
        // Hands dataBeanList to the adapter as its data, so later in-place changes plus
        // notifyDataSetChanged update the popular-word row.
        myAdapter.setNewData(dataBeanList);
    }

    private void initListener() {
        rl_message.setOnClickListener(this);
        iv_ad_close.setOnClickListener(this);
        tv_change.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_go_top.setOnClickListener(this);
        ll_limite.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        // Each listener looks up the item by position in the backing list at click time, so it
        // always reads the list's current content.
        categoryAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CategoryActivity.class);
                intent.putExtra("uuid", categoryList.get(position).uuid);
                startActivity(intent);
            }
        });
        limiteAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailNewActivity.class);
                intent.putExtra("uuid", limteProductList.get(position).uuid);
                intent.putExtra("qty", limteProductList.get(position).qty);
                // Started through the host activity with request code 10, so the result is
                // delivered to the activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 10);
            }
        });
        likeAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailNewActivity.class);
                intent.putExtra("uuid", likeProductList.get(position).uuid);
                intent.putExtra("qty", likeProductList.get(position).qty);
                getActivity().startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * Sets up the banner from images, with Glide for picture slides and IjkVideoLoader, given the
     * video-to-cover map, for video slides. It autoplays every 5000 ms and then starts. It runs on
     * every successful banner response, so a refresh sets the banner up again.
     */
    private void setBanner(boolean isUpdate, Map<String, String> videoImages) {
        banner.setImages(images);
        banner.setImageLoader(new GlideImageLoader());
        banner.setVideoLoader(new IjkVideoLoader(banner, videoImages));
        banner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        banner.setDelayTime(5000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //设置点击事件

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Slides whose entry has no linkUrl do nothing when clicked. The others open
                // ServiceActivity with the entry's name, link and uuid.
                if (StringUtils.isEmpty(imagesList.get(position).linkUrl)) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), ServiceActivity.class);
                intent.putExtra("title", imagesList.get(position).name);
                intent.putExtra("url", imagesList.get(position).linkUrl);
                intent.putExtra("activityUuid", imagesList.get(position).uuid);
                // The "source" extra tells ServiceActivity that it was opened from the banner.
                intent.putExtra("source", "banner");
                startActivity(intent);
            }
        });
        banner.start();
    }

    private void registerBroadCast() {
    }

    /**
     * Starts the requests without waiting between them, so the callbacks can arrive in any order.
     * Each callback touches only its own section, apart from the shared dialog and refresh
     * indicator. isUpdate is passed only to getBanner.
     */
    private void getData(boolean isUpdate) {

        getMessage();
        getPopularWord();
        getBanner(isUpdate);
        getOrderRule();
        getHomeCategory();
        getHomeActivityList();
        getLikeFood();
        getHomeLimited();
        getDate();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Updates the unread message badge for the current user uuid. A count of 3 shows "3", while 0,
     * a failed code, an unexpected result type or an exception all hide the badge.
     */
    private void getMessage() {
        Map<String, Object> params = new HashMap<>();
        params.put("userUuid", AppUtils.getUUID(getActivity()));
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.GET_MSG_QTY, MsgQtyBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof MsgQtyBean) {
                    MsgQtyBean msgQtyBean = (MsgQtyBean) obj;
                    if (msgQtyBean.getCode() == NetWorkMetaData.SUCCESS) {
                        int qty = msgQtyBean.data;
                        if (qty > 0) {
                            tv_msg_qty.setVisibility(View.VISIBLE);
                            tv_msg_qty.setText(qty + "");
                        } else {
                            tv_msg_qty.setVisibility(View.GONE);
                        }
                    } else {
                        tv_msg_qty.setVisibility(View.GONE);
                    }
                } else {
                    tv_msg_qty.setVisibility(View.GONE);
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                tv_msg_qty.setVisibility(View.GONE);
            }
        }, params);
    }

    /**
     * Fills the popular-word row from the server list, capped at six words. A response with an
     * unexpected type leaves the row unchanged.
     */
    private void getPopularWord() {
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.HAOME_POPULAR_WORD_LIST, PoPularWordBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof PoPularWordBean) {
                    PoPularWordBean poPularWordBean = (PoPularWordBean) obj;
                    if (poPularWordBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (poPularWordBean.popularList != null && poPularWordBean.popularList.size() > 0) {
                            dataBeanList.clear();
                            ll_popular_word.setVisibility(View.VISIBLE);
                            int length = 0;
                            // Sizes below 7 are copied whole, and anything larger is cut to 6. For
                            // example, 4 words give 4, and 9 words give the first 6.
                            if (poPularWordBean.popularList.size() < 7) {
                                length = poPularWordBean.popularList.size();
                            } else {
                                length = 6;
                            }
                            for (int i = 0; i < length; i++) {
                                dataBeanList.add(poPularWordBean.popularList.get(i));
                            }
                            myAdapter.notifyDataSetChanged();
                        } else {
                            ll_popular_word.setVisibility(View.GONE);
                        }
                    } else {
                        ll_popular_word.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                ll_popular_word.setVisibility(View.GONE);
                String msg = "";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /**
     * Requests the banner entries with type 0. images is emptied before the request, so the
     * callback rebuilds the slide list from scratch instead of adding to the old one.
     */
    private void getBanner(boolean isUpdate) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 0);
        showLoadingDialog();
        images.clear();
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.GET_ACTIVITY_MSG_TYPE_0, BannerBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof BannerBean) {
                    BannerBean bannerBean = (BannerBean) obj;
                    if (bannerBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (bannerBean.result != null && bannerBean.result.size() > 0) {
                            // Every entry adds exactly one slide, and a video URL takes priority
                            // over the image URL.
                            for (BannerBean.ResultBean bean : bannerBean.result) {
                                if (!StringUtils.isEmpty(bean.videoUrl)) {
                                    images.add(bean.videoUrl);
                                    map.put(bean.videoUrl, bean.imageUrl);
                                } else {
                                    images.add(bean.imageUrl);
                                }
                            }
                            // imagesList is refilled after images is built, so both hold the same
                            // entries in the same order and click positions line up.
                            imagesList.clear();
                            imagesList.addAll(bannerBean.result);
                            setBanner(isUpdate, map);
                            banner.setVisibility(View.VISIBLE);
                        } else {
                            banner.setVisibility(View.GONE);
                        }
                    } else {
                        // A failed code hides the banner and shows the server's own message.
                        banner.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), bannerBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String msg = "";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Fetches the order rule with type 0 and shows its message in the notice text. An empty
     * message, a failed code or an unexpected result type hides the text.
     */
    private void getOrderRule() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 0);
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.GET_ORDER_RULE, RuleResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof RuleResultBean) {
                    RuleResultBean ruleResultBean = (RuleResultBean) obj;
                    if (ruleResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (!StringUtils.isEmpty(ruleResultBean.rule.message)) {
                            tv_ad.setVisibility(View.VISIBLE);
                            tv_ad.setText(ruleResultBean.rule.message);
                        } else {
                            tv_ad.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), ruleResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                        tv_ad.setVisibility(View.GONE);
                    }
                } else {
                    tv_ad.setVisibility(View.GONE);
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String msg = "";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Loads the category grid. A successful but empty result keeps the previous categories, yet
     * the adapter is still notified.
     */
    private void getHomeCategory() {
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.HOME_FIND_APP_FOOD_TYPE, HomeCategoryBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof HomeCategoryBean) {
                    HomeCategoryBean homeCategoryBean = (HomeCategoryBean) obj;
                    if (homeCategoryBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (homeCategoryBean.result != null && homeCategoryBean.result.size() > 0) {
                            categoryList.clear();
                            categoryList.addAll(homeCategoryBean.result);
                        }
                    } else {
                        Toast.makeText(getActivity(), homeCategoryBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    categoryAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String msg = "";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /**
     * Converts the server date into remainTime with AppUtils.getNowTime2Long and starts the
     * countdown of the time-limited section with it. Only a success code starts the countdown.
     */
    private void getDate() {
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.GET_DATE, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof BaseBean) {
                    BaseBean bean = (BaseBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        remainTime = AppUtils.getNowTime2Long(bean.getDate());
                        tv_countdown_time.start(remainTime);//秒杀倒计时
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                // getHomeLimited's request reports the same failure.
            }
        }, null);
    }

    /**
     * Loads the time-limited products. A non-empty list shows both the strip and its header. An
     * empty list or failed code hides both, and a failed code also shows the server message. Any
     * response of the expected type ends the refresh indicator.
     */
    private void getHomeLimited() {
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.CRUSH_FOOD, HomeLimitedBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof HomeLimitedBean) {
                    HomeLimitedBean homeLimitedBean = (HomeLimitedBean) obj;
                    if (homeLimitedBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (homeLimitedBean.appFoodList != null && homeLimitedBean.appFoodList.size() > 0) {
                            limteProductList.clear();
                            limteProductList.addAll(homeLimitedBean.appFoodList);
                            limiteRecyclerView.setVisibility(View.VISIBLE);
                            ll_limite.setVisibility(View.VISIBLE);
                        } else {
                            limiteRecyclerView.setVisibility(View.GONE);
                            ll_limite.setVisibility(View.GONE);
                        }
                    } else {
                        limiteRecyclerView.setVisibility(View.GONE);
                        ll_limite.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), homeLimitedBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    limiteAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String msg = "";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /**
     * Sorts the activity entries by activityType: 0 becomes a clickable image added to ll_ad, 1
     * goes into list for the featured goods adapter, and any other type is skipped. An empty or
     * failed response leaves the previous content in place.
     */
    private void getHomeActivityList() {
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.GET_HOME_ACTIVITY_LIST, MarketBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof MarketBean) {
                    MarketBean marketBean = (MarketBean) obj;
                    if (marketBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (marketBean.data != null && marketBean.data.size() > 0) {
                            // Both containers are emptied before the rebuild, so a refresh does
                            // not add duplicate images or goods.
                            ll_ad.removeAllViews();
                            list.clear();
                            for (int i = 0; i < marketBean.data.size(); i++) {
                                if (marketBean.data.get(i).activityType == 0) {
                                    //活动
                                    ImageView imageView = new ImageView(getActivity());
                                    // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values: full
                                    // width, natural height, with a 5 dp gap below each image.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                                    params.setMargins(0, 0, 0, AppUtils.dip2px(getActivity(), 5));
                                    imageView.setLayoutParams(params);
                                    Glide.with(getActivity()).load(marketBean.data.get(i).imgUrl).into(imageView);
                                    // The anonymous click listener needs an effectively final copy
                                    // of the loop index to find its entry later.
                                    final int finalI = i;
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(getActivity(), FeaturesActivity.class);
                                            intent.putExtra("uuid", marketBean.data.get(finalI).uuid);
                                            intent.putExtra("title", marketBean.data.get(finalI).activityName);
                                            intent.putExtra("img", marketBean.data.get(finalI).imgDetailUrl);
                                            startActivity(intent);
                                        }
                                    });
                                    ll_ad.addView(imageView);
                                } else if (marketBean.data.get(i).activityType == 1) {
                                    //商品
                                    MarketBean.DataBean dataBean = marketBean.data.get(i);
                                    list.add(dataBean);
                                }
                            }

                            featuredGoodsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                String msg = "";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                swipeRefreshLayout.finishRefresh();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /**
     * Loads the like products. This also runs alone from the tv_change click to reload the grid.
     * The visibility rules match getHomeLimited, and any outcome ends the refresh indicator.
     */
    private void getLikeFood() {
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.LIKE_FOOD, LikeFoodResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof LikeFoodResultBean) {
                    LikeFoodResultBean likeFoodResultBean = (LikeFoodResultBean) obj;
                    if (likeFoodResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (likeFoodResultBean.appFoodList != null && likeFoodResultBean.appFoodList.size() > 0) {
                            likeProductList.clear();
                            likeProductList.addAll(likeFoodResultBean.appFoodList);
                            likeRecyclerView.setVisibility(View.VISIBLE);
                            ll_like.setVisibility(View.VISIBLE);
                        } else {
                            likeRecyclerView.setVisibility(View.GONE);
                            ll_like.setVisibility(View.GONE);
                        }
                    } else {
                        likeRecyclerView.setVisibility(View.GONE);
                        ll_like.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), likeFoodResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    likeAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                String msg = "";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                swipeRefreshLayout.finishRefresh();
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    /**
     * Handles clicks for all views registered in initListener, switching on the view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_message:
                // Messages need a login. Without the login flag the user is sent to LoginActivity
                // instead.
                if (AppUtils.getLoginFlag(getActivity())) {
                    startActivity(new Intent(getActivity(), MessageListActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.iv_ad_close:
                ll_notice.setVisibility(View.GONE);
                break;
            case R.id.iv_close:
                // INVISIBLE rather than GONE marks the bar as closed by the user, which the scroll
                // listener checks before showing it again.
                ll_bottom.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_limite:
                startActivity(new Intent(getActivity(), LimiteTimeActivity.class));
                break;
            case R.id.tv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tv_change:
                // Posting the scroll lets any pending layout finish first, so ll_like.getTop() is
                // current. The page stops 20 px above the like section while getLikeFood reloads
                // it.
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.scrollTo(0, ll_like.getTop() - 20);
                    }
                });
                getLikeFood();
                break;
            case R.id.iv_go_top:
                // The button hides at once, then scrollX and scrollY animate to 0 together over
                // 500 ms. The animator targets the scroll view's scrollX and scrollY properties,
                // and its listener methods are empty.
                iv_go_top.setVisibility(View.GONE);
                scrollview.post(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator xTranslate = ObjectAnimator.ofInt(scrollview, "scrollX", 0);

                        ObjectAnimator yTranslate = ObjectAnimator.ofInt(scrollview, "scrollY", 0);
                        AnimatorSet animators = new AnimatorSet();
                        animators.setDuration(500);

                        animators.playTogether(xTranslate, yTranslate);
                        animators.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                            }
                        });
                        animators.start();
                    }
                });
                break;
            case R.id.tv_city:
                // Choosing an address also needs a login. The "from" extra tells AddressActivity
                // where it was opened from.
                if (AppUtils.getLoginFlag(getActivity())) {
                    Intent intent = new Intent(getActivity(), AddressActivity.class);
                    intent.putExtra("from", "myFragment");
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void tabChangeListener() {
        JCVideoPlayer.releaseAllVideos();
        if (getActivity() != null) {
            if (((BaseActivity) getActivity()).getSupportActionBar() != null) {
                ((BaseActivity) getActivity()).getSupportActionBar().hide();
            }
        }
    }

    /**
     * Shows each popular word as one text item in the horizontal row. A tap opens SearchActivity
     * with that word.
     */
    class MyAdapter extends BaseQuickAdapter<PoPularWordBean.DataBean, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_text);
        }

        @Override
        protected void convert(BaseViewHolder helper, final PoPularWordBean.DataBean item) {
            // Reads the fragment's dataBeanList to find the last item, which gets no separator.
            // For example, words A, B and C render as "A | ", "B | " and "C".
            if ((dataBeanList.size() - 1) == helper.getAdapterPosition()) {
                helper.setText(R.id.tv, item.popularWord);
            } else {
                helper.setText(R.id.tv, item.popularWord + " | ");
            }
            helper.getView(R.id.tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("searchWord", item.popularWord);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Receives the like list's visible rectangle on each scroll, as set in initView.
     */
    Rect react;
}
