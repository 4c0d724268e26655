/*
 * Shows a paged two-column grid of goods for the entry named by the "uuid" intent extra, under a
 * header title and image that also come from the intent. onCreate builds the grid around the
 * shared list field, then initData reads the extras, wires pull-to-refresh and load-more to
 * getHomeActivityDetailList, and starts the first load. Each response either replaces the list
 * (refresh) or appends to it (load-more). The inner adapter holds that same list instance, so
 * notifyDataSetChanged is enough to redraw. Each cell can add its goods to the cart through a
 * separate request or open a detail screen, and an UpdateType.CHECK_CAR event closes the activity.
 */
package com.ixrinex.sphapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.FeaturesBean;
import com.ixrinex.sphapp.interfaces.ItemClickListener;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeaturesActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_title;
    ImageView iv_img;
    RecyclerView recyclerView;
    MyAdapter myAdapter;
    private SmartRefreshLayout swipeRefreshLayout;

    /**
     * Key sent with every page request; read from the intent in initData before the first request.
     */
    String uuid;
    String title;
    String img;

    /**
     * 1-based index of the last requested page; getHomeActivityDetailList moves it before each
     * request and steps it back when a load-more fails.
     */
    private int page = 1;
    /**
     * Backing data for the grid, passed to MyAdapter by reference, so changes made here show after
     * notifyDataSetChanged.
     */
    List<FeaturesBean.DataBean.RecordsBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_img = findViewById(R.id.iv_img);
        recyclerView = findViewById(R.id.recyclerView);

        // The adapter must get this exact list instance, because the network callback edits the
        // list in place rather than handing the adapter a new one.
        myAdapter = new MyAdapter(this,list);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager1);
        recyclerView.setAdapter(myAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        // Runs after swipeRefreshLayout is looked up, because initData attaches the refresh and
        // load-more listeners to it.
        initData();

    }

    private void initData() {
        uuid = getIntent().getStringExtra("uuid");
        title = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("img");
        tv_title.setText(title);
        Glide.with(context).load(img).into(iv_img);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getHomeActivityDetailList(true);
            }
        });
        swipeRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getHomeActivityDetailList(false);
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first load goes through the refresh path, so page is reset to 1 and the list is
        // replaced rather than appended to.
        getHomeActivityDetailList(true);
    }

    /**
     * Builds one page request and applies its result. Example: after the first refresh page is 1;
     * a load-more raises it to 2 and asks for page 2 with limit 10. If the server returns a
     * non-success code or the request throws, page drops back to 1, so the next load-more asks for
     * page 2 again. A refresh always restarts from page 1. isResresh is captured by the callback
     * to choose between replacing and appending and to pick which indicator to finish.
     */
    private void getHomeActivityDetailList(boolean isResresh){
        if (isResresh){
            page = 1;
        }else{
            page++;
        }
        // Request body: the entry uuid, the page number, and a fixed page size of 10 records.
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("page",page);
        map.put("limit",10);
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.GET_HOME_ACTIVITY_DETAIL_LIST, FeaturesBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof FeaturesBean) {
                    FeaturesBean featuresBean = (FeaturesBean) obj;
                    if (featuresBean.getCode()==NetWorkMetaData.SUCCESS){
                        // A null or empty records list leaves the displayed list unchanged; only
                        // the matching refresh or load-more indicator is finished.
                        if (featuresBean.data.records!=null&&featuresBean.data.records.size()>0){
                            if (isResresh){
                                // Clearing before adding keeps a pull-to-refresh from stacking the
                                // first page on top of earlier pages.
                                list.clear();
                                list.addAll(featuresBean.data.records);
                                swipeRefreshLayout.finishRefresh();
                            }else{
                                list.addAll(featuresBean.data.records);
                                swipeRefreshLayout.finishLoadmore();
                            }
                            myAdapter.notifyDataSetChanged();
                        }else{
                            if (!isResresh){
                                swipeRefreshLayout.finishLoadmore();
                            } else {
                                swipeRefreshLayout.finishRefresh();
                            }
                        }
                    } else {
                        // On a server-reported failure, a load-more undoes its page increment so
                        // the same page is requested next time. The server's own message is shown.
                        if (!isResresh){
                            page--;
                            swipeRefreshLayout.finishLoadmore();
                        } else {
                            swipeRefreshLayout.finishRefresh();
                        }
                        Toast.makeText(context, featuresBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                // The message defaults to a generic connection error and is narrowed for Volley
                // timeouts and server errors. The indicator and page rollback follow the same
                // rules as a server-reported failure.
                String msg = "连接异常";
                if (ex instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    msg = "服务器错误";
                }
                if (!isResresh){
                    page--;
                    swipeRefreshLayout.finishLoadmore();
                } else {
                    swipeRefreshLayout.finishRefresh();
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, map);
    }

    /**
     * Handles UpdateType events delivered through EventBus; only CHECK_CAR has an effect, closing
     * this screen, and every other value is ignored.
     */
    @Subscribe
    public void onEvent(UpdateType event) {
        switch (event) {
            case CHECK_CAR:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each record into an item_view_home_like cell. The RequestOptions show default_img both
     * while an image loads and when the load fails.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private ItemClickListener itemClickListener;
        private Context context;
        List<FeaturesBean.DataBean.RecordsBean> list;
        RequestOptions options;

        public MyAdapter(Context context1, List<FeaturesBean.DataBean.RecordsBean> list1) {
            this.context = context1;
            this.list = list1;
            options = new RequestOptions()
                    .error(R.mipmap.default_img)
                    .placeholder(R.mipmap.default_img);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_home_like, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Guard so binding does nothing while the list is empty.
            if (list.size() > 0) {
                FeaturesBean.DataBean.RecordsBean recordsBean = list.get(position);
                if (!StringUtils.isEmpty(recordsBean.imageUrl)) {
                    Glide.with(context).load(list.get(position).imageUrl).apply(options).into(holder.iv_img);
                } else {
                    // With no image URL, clearing the view stops a recycled holder from keeping
                    // the previous item's picture.
                    Glide.with(context).clear(holder.iv_img);
                }
                if (!StringUtils.isEmpty(recordsBean.name)) {
                    holder.tv_name.setText(recordsBean.name);
                } else {
                    holder.tv_name.setText("");
                }
                if (!StringUtils.isEmpty(recordsBean.characteristic)) {
                    holder.tv_weight.setText(recordsBean.characteristic);
                } else {
                    holder.tv_weight.setText("");
                }
                // A non-empty price is shown as a struck-through original price; with no price
                // that label is hidden.
                if (!StringUtils.isEmpty(recordsBean.price)) {
                    holder.tv_price.setVisibility(View.VISIBLE);
                    holder.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    holder.tv_price.setText("原价:¥" + recordsBean.price);
                } else {
                    holder.tv_price.setVisibility(View.GONE);
                }
                // Chooses the main price. Example: discountPrice "12" with price "15" gives "¥12"
                // and a visible struck-through "原价:¥15". A discountPrice of "0" or an empty one
                // puts price in the main field and hides the struck-through label, so the same
                // figure is not shown twice.
                if (!StringUtils.isEmpty(recordsBean.discountPrice)) {
                    if (recordsBean.discountPrice.equals("0")) {
                        holder.tv_discount_price.setText("¥" + recordsBean.price);
                        holder.tv_price.setVisibility(View.GONE);
                        holder.tv_unit_name.setText("/" + recordsBean.unitName);
                    } else {
                        holder.tv_discount_price.setText("¥" + recordsBean.discountPrice);
                        holder.tv_price.setVisibility(StringUtils.isEmpty(recordsBean.price) ? View.GONE : View.VISIBLE);
                        holder.tv_unit_name.setText("/" + recordsBean.unitName);
                    }
                } else {
                    holder.tv_discount_price.setText("¥" + recordsBean.price);
                    holder.tv_price.setVisibility(View.GONE);
                    holder.tv_unit_name.setText("/" + recordsBean.unitName);
                }
                // isPromotion 0 shows the no-give-away label; any other value shows the give-away
                // label instead.
                if (recordsBean.isPromotion == 0) {
                    holder.tv_give_away.setVisibility(View.GONE);
                    holder.tv_no_give_away.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_give_away.setVisibility(View.VISIBLE);
                    holder.tv_no_give_away.setVisibility(View.GONE);
                }
                // Stock above zero enables the add button with its normal icon. Zero or less shows
                // the tv_no_data label and disables the button with the greyed icon.
                if (recordsBean.qty > 0) {
                    holder.tv_no_data.setVisibility(View.GONE);
                    holder.iv_add.setEnabled(true);
                    holder.iv_add.setClickable(true);
                    holder.iv_add.setImageResource(R.mipmap.home_add_car);
                } else {
                    holder.tv_no_data.setVisibility(View.VISIBLE);
                    holder.iv_add.setEnabled(false);
                    holder.iv_add.setClickable(false);
                    holder.iv_add.setImageResource(R.mipmap.home_add_car_false);
                }

                // Adds one unit of this item to the cart. Without a login flag it opens
                // LoginActivity and sends nothing. Otherwise it posts customerId, foodId and type
                // 1, and on success it shows a toast and posts UpdateType.UPDATE_CAR on the
                // default EventBus.
                holder.iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtils.getLoginFlag(context)) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                            return;
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("customerId", AppUtils.getUUID(context));
                        params.put("foodId", "" + recordsBean.uuid);
                        params.put("type", 1);
                        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.UPDATE_FOOD_CART, BaseBean.class, new NetWorkCallBack() {
                            @Override
                            public void callBack(Object obj) {
                                if (obj instanceof BaseBean) {
                                    BaseBean baseBean = (BaseBean) obj;
                                    if (baseBean.getCode() == NetWorkMetaData.SUCCESS) {
                                        Toast.makeText(context, context.getResources().getString(R.string.add_car_success), Toast.LENGTH_SHORT).show();
                                        EventBus.getDefault().post(UpdateType.UPDATE_CAR);
                                    } else {
                                        Toast.makeText(context, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }

                            @Override
                            public void callBackWithException(Exception ex, String message) {
                                // Same exception-to-message mapping as the page loader; only a
                                // toast is shown and no list state changes.
                                String msg = "连接异常";
                                if (ex instanceof TimeoutError) {
                                    msg = "请求超时，请重试";
                                } else if (ex instanceof ServerError) {
                                    msg = "服务器错误";
                                }
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }, params);

                    }
                });
                // Tapping the cell opens GoodsDetailNewActivity with the item uuid and its stock
                // passed as a string extra.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsDetailNewActivity.class);
                        intent.putExtra("uuid", recordsBean.uuid);
                        intent.putExtra("qty", "" + recordsBean.qty);
                        context.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the cell's child views, looked up once when the cell is inflated and reused on
         * every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_img;
            TextView tv_name;
            TextView tv_weight;
            TextView tv_discount_price;
            TextView tv_unit_name;
            TextView tv_price;
            TextView tv_give_away;
            TextView tv_no_give_away;
            TextView tv_no_data;
            ImageView iv_add;


            public ViewHolder(View itemView) {
                super(itemView);
                iv_img = itemView.findViewById(R.id.iv_img);
                iv_add = itemView.findViewById(R.id.iv_add);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_weight = itemView.findViewById(R.id.tv_weight);
                tv_discount_price = itemView.findViewById(R.id.tv_discount_price);
                tv_price = itemView.findViewById(R.id.tv_price);
                tv_give_away = itemView.findViewById(R.id.tv_give_away);
                tv_no_give_away = itemView.findViewById(R.id.tv_no_give_away);
                tv_unit_name = itemView.findViewById(R.id.tv_unit_name);
                tv_no_data = itemView.findViewById(R.id.tv_no_data);

            }
        }
    }
}
