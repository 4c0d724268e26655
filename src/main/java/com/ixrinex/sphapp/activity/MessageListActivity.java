/*
 * Loads the user's messages once, when the screen is created, and shows them in a ListView, or
 * shows an empty view when there are none. getData posts the user's uuid to the message-list
 * endpoint while a loading dialog is up. On success, the callback replaces the shared list,
 * refreshes MyAdapter (which reads that same list) and switches which of the two views is visible.
 * An expired token goes to AppUtils.tokenExpired, any other failure code shows the server's msg,
 * and a network exception shows a short message chosen by its error type.
 */
package com.ixrinex.sphapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.MessageListBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's messages (order notices and the like), newest first.
 */
public class MessageListActivity extends BaseActivity {
    private ListView lv;
    private View ll_no_data;
    /**
     * Shared with MyAdapter, which reads it directly. It is replaced only in the success branch of
     * getData, so a failed request leaves the previous rows on screen.
     */
    private final List<MessageListBean.DataBean> list = new ArrayList<>();
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        lv = findViewById(R.id.lv);
        ll_no_data = findViewById(R.id.ll_no_data);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter is created and attached before the request starts, so the reply's
        // notifyDataSetChanged always has an adapter to call.
        adapter = new MyAdapter(this);
        lv.setAdapter(adapter);
        getData();
    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userUuid", AppUtils.getUUID(this));
        // Both branches of the callback, the reply and the exception, dismiss this dialog first.
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.MESSAGE_LIST, MessageListBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                MessageListBean bean = (MessageListBean) obj;
                if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                    // Clearing first makes a reply replace the rows instead of adding to them. A
                    // null data list leaves the list empty, so the empty view shows.
                    list.clear();
                    if (bean.data != null) {
                        list.addAll(bean.data);
                    }
                    adapter.notifyDataSetChanged();
                    // Exactly one of the two views is visible: with 0 rows the empty view shows,
                    // and with 1 or more the list does.
                    ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    lv.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                } else if (bean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                    AppUtils.tokenExpired(MessageListActivity.this);
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void callBackWithException(Exception e, String s) {
                dismissDialog();
                // This is the text for any other exception. A TimeoutError or a ServerError gets
                // its own message instead.
                String msg = "连接异常";
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                }
                Toast.makeText(MessageListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    /**
     * Reads the activity's list directly instead of keeping a copy, so it must be notified after
     * that list changes.
     */
    class MyAdapter extends BaseAdapter {
        private final Context context;

        MyAdapter(Context context) {
            this.context = context;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given. A recycled row has all three
            // texts set again below, so it keeps no text from an earlier message.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false);
            }
            MessageListBean.DataBean bean = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.title);
            ((TextView) convertView.findViewById(R.id.tv_message)).setText(bean.message);
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.createTime);
            return convertView;
        }
    }
}
