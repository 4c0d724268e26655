/*
 * Shows the current user's promotion records in a list, or an empty-state layout when there is
 * nothing to show. onCreate attaches an adapter that shares the activity's list field, then sends
 * one POST request keyed by the user UUID. The callback refills that same list in place and
 * notifies the adapter. A wrong response type, a non-success code, empty data and a network
 * exception all hide the list and show the no-data layout instead.
 */
package com.ixrinex.sphapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.PromoteAdapter;
import com.ixrinex.sphapp.beans.PromoteBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromoteListActivity extends BaseActivity {

    ImageView iv_back;
    ListView listView;
    PromoteAdapter promoteAdapter;
    LinearLayout ll_no_data;

    /**
     * Backing list shared by reference with promoteAdapter; it is changed in place with
     * clear/addAll, never reassigned, so the adapter keeps seeing the same object.
     */
    List<PromoteBean.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_list);

        iv_back = findViewById(R.id.iv_back);
        listView = findViewById(R.id.lv);
        ll_no_data = findViewById(R.id.ll_no_data);

        // The adapter is created and attached before the request is sent, so the callback always
        // has an adapter to notify.
        promoteAdapter = new PromoteAdapter(this, list);
        listView.setAdapter(promoteAdapter);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last so every view and the adapter touched by its callback already exist.
        getPromoteList();

    }

    /**
     * 获取推广列表
     */
    private void getPromoteList() {
        // The only request parameter is the stored user UUID; the reply arrives later through the
        // callback below.
        Map<String, Object> params = new HashMap<>();
        params.put("userUuid", AppUtils.getUUID(this));
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.PROMOTE_LIST, PromoteBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof PromoteBean) {
                    PromoteBean promoteBean = (PromoteBean) obj;
                    if (promoteBean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (promoteBean.data != null && promoteBean.data.size() > 0) {
                            ll_no_data.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // Clearing before adding means a repeated call replaces the rows
                            // instead of appending duplicates.
                            list.clear();
                            list.addAll(promoteBean.data);
                            promoteAdapter.notifyDataSetChanged();
                        } else {
                            ll_no_data.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void callBackWithException(Exception ex, String errorMsg) {
                ll_no_data.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }, params);

    }
}
