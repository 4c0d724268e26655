/*
 * Lists orders in an AdapterView, and each row shows number, status, date, summary, total and up
 * to four goods thumbnails, with action buttons chosen by the current tab. setCurrentTab stores
 * the tab and rebinds the rows. In getView, tab 2 shows delete and, for commentable orders,
 * feedback, while tab 3 shows refund. Delete asks for confirmation, then deleteOrder posts the
 * order number to DELETE_ORDER and, on success, posts UPDATE_ORDER_LIST_DELETE on the default
 * EventBus instead of changing the list here. Refund and feedback start RefundActivity and
 * FeedBackActivity, passing the order or its uuid as an extra.
 */
package com.ixrinex.sphapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.activity.FeedBackActivity;
import com.ixrinex.sphapp.activity.RefundActivity;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.OrderBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 对应订单项布局文件order_item.xml
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference. A deleted order leaves it only when other code changes the list and asks
     * for a refresh.
     */
    private List<OrderBean> list;
    /**
     * Overwritten at the start of each getView call, either with a new holder or with the one
     * tagged on the recycled view.
     */
    private ViewHolder viewHolder;

    public OrderListAdapter(Context context, List<OrderBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The tab the rows are bound for. The default -1 matches neither 2 nor 3, so no action buttons
     * show until setCurrentTab is called.
     */
    int tab = -1;

    public void setCurrentTab(int tab) {
        this.tab = tab;
        // Makes the AdapterView call getView again for its visible rows, so the button visibility
        // follows the new tab.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent. Child views are looked up once here and cached in the
            // holder that is stored as the view's tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvOrderNo = convertView.findViewById(R.id.tv_order_no);
            viewHolder.tvStatus = convertView.findViewById(R.id.tv_status);

            viewHolder.tvDate = convertView.findViewById(R.id.tv_date);
            viewHolder.tvNum = convertView.findViewById(R.id.tv_num);
            viewHolder.tvTotal = convertView.findViewById(R.id.tv_total);

            viewHolder.tv_refund = convertView.findViewById(R.id.tv_refund);
            viewHolder.tv_delete = convertView.findViewById(R.id.tv_delete);
            viewHolder.tv_feedback= convertView.findViewById(R.id.tv_feedback);

            viewHolder.iv1= convertView.findViewById(R.id.iv1);
            viewHolder.iv2 = convertView.findViewById(R.id.iv2);
            viewHolder.iv3 = convertView.findViewById(R.id.iv3);
            viewHolder.iv4 = convertView.findViewById(R.id.iv4);

            viewHolder.ll_button = convertView.findViewById(R.id.ll_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final OrderBean order = list.get(position);

        // All buttons and their container are hidden first, because a recycled view may carry
        // visibility from a row bound under another tab or order. Each tab branch then shows only
        // its own buttons again.
        viewHolder.tv_delete.setVisibility(View.GONE);
        viewHolder.tv_refund.setVisibility(View.GONE);
        viewHolder.tv_feedback.setVisibility(View.GONE);
        viewHolder.ll_button.setVisibility(View.GONE);

        // Tab 2 always shows delete and shows feedback only when commentable equals 1. For
        // example, commentable 0 leaves delete alone in the button bar.
        if(tab == 2){
            viewHolder.tv_delete.setVisibility(View.VISIBLE);
            viewHolder.ll_button.setVisibility(View.VISIBLE);
            if(order.commentable == 1){
                viewHolder.tv_feedback.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_feedback.setVisibility(View.GONE);
            }
        }
        // Tab 3 shows refund only. tab holds a single value, so at most one of these two branches
        // runs.
        if(tab == 3){
            viewHolder.tv_refund.setVisibility(View.VISIBLE);
            viewHolder.ll_button.setVisibility(View.VISIBLE);
        }

        if (order.getOrderNo() != null) {
            viewHolder.tvOrderNo.setText("订单编号: " + order.getOrderNo());
        }
        // The status text is colored green only when a status is present.
        if (order.getStatus() != null) {
            viewHolder.tvStatus.setText(order.getStatus());
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.green));
        }
        if (order.getDate() != null) {
            viewHolder.tvDate.setText(order.getDate());
        }
        if (order.getInfo() != null) {
            viewHolder.tvNum.setText(order.getInfo());
        }
        // An amount of "25.5" shows as "¥25.5".
        if (order.getAmount() != null) {
            viewHolder.tvTotal.setText("¥" + order.getAmount());
        }
        // Up to four thumbnails are shown from the first goods, and goods beyond the fourth are
        // not shown. All four slots are cleared with setImageResource(0) first, and each branch
        // clears its unused slots again.
        viewHolder.iv1.setImageResource(0);
        viewHolder.iv2.setImageResource(0);
        viewHolder.iv3.setImageResource(0);
        viewHolder.iv4.setImageResource(0);
        // The branch is chosen by list size: 1, 2, 3, or the final branch for any larger size.
        // Each slot is loaded only when its URL is non-null, so a null URL leaves that slot
        // cleared.
        if (order.getGoodsList() != null && !order.getGoodsList().isEmpty()) {
            if(order.getGoodsList().size()==1){
                if (order.getGoodsList().get(0).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(0).getImgUrl()).into(viewHolder.iv1);
                    viewHolder.iv2.setImageResource(0);
                    viewHolder.iv3.setImageResource(0);
                    viewHolder.iv4.setImageResource(0);
                }
            }else if(order.getGoodsList().size()==2){
                if (order.getGoodsList().get(0).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(0).getImgUrl()).into(viewHolder.iv1);
                }
                if (order.getGoodsList().get(1).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(1).getImgUrl()).into(viewHolder.iv2);
                }
                viewHolder.iv3.setImageResource(0);
                viewHolder.iv4.setImageResource(0);
            }else if(order.getGoodsList().size()==3){
                if (order.getGoodsList().get(0).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(0).getImgUrl()).into(viewHolder.iv1);
                }
                if (order.getGoodsList().get(1).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(1).getImgUrl()).into(viewHolder.iv2);
                }
                if (order.getGoodsList().get(2).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(2).getImgUrl()).into(viewHolder.iv3);
                }
                viewHolder.iv4.setImageResource(0);
            }else{
                if (order.getGoodsList().get(0).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(0).getImgUrl()).into(viewHolder.iv1);
                }
                if (order.getGoodsList().get(1).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(1).getImgUrl()).into(viewHolder.iv2);
                }
                if (order.getGoodsList().get(2).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(2).getImgUrl()).into(viewHolder.iv3);
                }
                if (order.getGoodsList().get(3).getImgUrl() != null) {
                    Picasso.with(context).load(order.getGoodsList().get(3).getImgUrl()).into(viewHolder.iv4);
                }
            }

        }

        // The listeners are attached again on every bind, so each closure captures this row's
        // order rather than whatever order the recycled view showed before.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("确认删除")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            // The delete request is sent only from the positive button. The
                            // negative button just dismisses the dialog.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 点击“确认”后的操作
                                deleteOrder(order.getOrderNo());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // 点击“取消”后关闭对话框
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });

        viewHolder.tv_refund.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // This putExtra overload needs OrderBean to be Serializable or Parcelable. The
                // whole order is stored under the key "orderInfo".
                intent.putExtra("orderInfo", order);
                intent.setClass(context, RefundActivity.class);
                context.startActivity(intent);
            }
        });

        viewHolder.tv_feedback.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Only the order's uuid is passed, under the key "uuid".
                intent.putExtra("uuid", order.uuid);
                intent.setClass(context, FeedBackActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends a POST through NetworkUtils.getNetWorkDataPost with the single parameter orderNum, and
     * the result arrives later in callBack or in callBackWithException.
     */
    private void deleteOrder(String orderNum) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderNum", orderNum);
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.DELETE_ORDER, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                // Responses that are not a BaseBean are ignored. A code equal to SUCCESS signals
                // the refresh over EventBus, and any other code shows the server's message as a
                // short toast.
                if (obj instanceof BaseBean) {
                    BaseBean bean = (BaseBean) obj;
                    if(bean.getCode() == NetWorkMetaData.SUCCESS){
                        EventBus.getDefault().post(UpdateType.UPDATE_ORDER_LIST_DELETE);
                    }else{
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String msg) {
                // Failures map to three toasts: a TimeoutError asks the user to retry, a
                // ServerError reports a server error, and anything else reports a connection
                // problem.
                String message = "";
                if (ex instanceof TimeoutError) {
                    message = "请求超时，请重试";
                } else if (ex instanceof ServerError) {
                    message = "服务器错误";
                } else {
                    message = "连接异常";
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Holds one row's child views. It is looked up once per inflated view and reused through the
     * view's tag.
     */
    private class ViewHolder {
        private TextView tvOrderNo;//订单编号
        private TextView tvStatus;//状态
        private TextView tvDate;//时间
        private TextView tvNum;//总数
        private TextView tvTotal;//总价

        /**
         * The action buttons, shown per tab inside ll_button.
         */
        private TextView tv_refund;
        private TextView tv_delete;
        private TextView tv_feedback;
        LinearLayout ll_button;

        private ImageView iv1;//商品图片
        private ImageView iv2;//商品图片
        private ImageView iv3;//商品图片
        private ImageView iv4;//商品图片
    }
}
