/*
 * Shows a list of payment records for the user id from AppUtils.getUUID, filtered by a pay type
 * passed in as an argument. newInstance stores the type in the arguments bundle. onCreateView then
 * binds an adapter over the fragment's shared list and posts a request carrying that type. When
 * the request succeeds with rows, the callback refills the shared list and notifies the adapter.
 * Every other outcome hides the list and shows an empty-data placeholder. The adapter formats the
 * amount differently for type 0 and for all other types.
 */
package com.ixrinex.sphapp.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.MemberPayRecordBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberPayRecordDetailFrag extends Fragment {
    private static final String TYPE = "TYPE";
    /**
     * The adapter holds this same list object, so new rows appear by clearing and refilling this
     * list and then notifying. Assigning a new list to this field would leave the adapter showing
     * the old rows.
     */
    List<MemberPayRecordBean.DataBean> list = new ArrayList<MemberPayRecordBean.DataBean>();
    ListView listView;
    MyAdapter myAdapter;
    LinearLayout ll_no_data;
    /**
     * The type is kept in the arguments bundle so it survives fragment recreation. onCreateView
     * and getData both read it back through getArguments, which returns null if the fragment was
     * built without this factory.
     */
    public static MemberPayRecordDetailFrag newInstance(int type){
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        MemberPayRecordDetailFrag fragment = new MemberPayRecordDetailFrag();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_member_pay_record_detail, container, false);
        listView = view.findViewById(R.id.listview);
        ll_no_data = view.findViewById(R.id.ll_no_data);
        // The adapter is created and set before getData runs, so the callback always has an
        // adapter to notify.
        myAdapter = new MyAdapter(getContext(),list,getArguments().getInt(TYPE));
        listView.setAdapter(myAdapter);
        getData();
        return view;
    }

    private void getData() {
        Map<String,Object> params = new HashMap<>();
        params.put("userId", AppUtils.getUUID(getActivity()));
        // The type is sent as a string, so type 1 becomes "1".
        params.put("payType",getArguments().getInt(TYPE)+"");
        NetworkUtils.getNetWorkDataPost(getActivity(), NetWorkMetaData.GET_MEMBER_PAY_RECORD_LIST, MemberPayRecordBean.class, new NetWorkCallBack(){
            @Override
            public void callBack(Object object) {
                if (object instanceof MemberPayRecordBean){
                    MemberPayRecordBean memberPayRecordBean = (MemberPayRecordBean) object;
                    if (memberPayRecordBean.getCode() == NetWorkMetaData.SUCCESS){
                        // On an empty, failed or unrecognised reply, earlier rows stay in the
                        // list. Only visibility changes, and the placeholder is shown in place of
                        // the list.
                        if (memberPayRecordBean.data != null && memberPayRecordBean.data.size()>0){
                            listView.setVisibility(View.VISIBLE);
                            ll_no_data.setVisibility(View.GONE);
                            list.clear();
                            list.addAll(memberPayRecordBean.data);
                            myAdapter.notifyDataSetChanged();
                        }else {
                            listView.setVisibility(View.GONE);
                            ll_no_data.setVisibility(View.VISIBLE);
                        }
                    }else {
                        listView.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }else {
                    listView.setVisibility(View.GONE);
                    ll_no_data.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void callBackWithException(Exception e, String message) {
                listView.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
        }, params);
    }
    class MyAdapter extends BaseAdapter{
        Context context;
        List<MemberPayRecordBean.DataBean> list;
        /**
         * This holder is a field shared across getView calls rather than a local. Each call
         * assigns it, either new or from the row's tag, before reading it.
         */
        ViewHolder viewHolder;
        int type;

        public MyAdapter(Context context, List<MemberPayRecordBean.DataBean> list,int type) {
            this.context = context;
            this.list = list;
            this.type = type;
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
            if (convertView == null){
                // The row is inflated with a null parent, so it is not attached to the list and
                // its root layout parameters are not resolved against it.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mem_pay_record_detail,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.tv_money = convertView.findViewById(R.id.tv_money);
                // The holder is stored on the row so a recycled row skips the findViewById
                // lookups.
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MemberPayRecordBean.DataBean dataBean = list.get(position);
            viewHolder.tv_title.setText(dataBean.orderNum+"");
            viewHolder.tv_time.setText(dataBean.createTime+"");
            // For type 0 with price "100" and present "20", the row shows "100+20". With a present
            // value of "0" or an empty one, it shows "100". Either way the amount is red.
            if (type == 0){
                // The present amount is only shown when there is a non-zero one
                if (!StringUtils.isEmpty(dataBean.presentPrice) && !"0".equals(dataBean.presentPrice)) {
                    viewHolder.tv_money.setText(dataBean.price + "+" + dataBean.presentPrice);
                } else {
                    viewHolder.tv_money.setText(dataBean.price);
                }
                viewHolder.tv_money.setTextColor(Color.parseColor("#ff3333"));
            }else {
                // For any type other than 0, price "100" shows as "-100" in dark grey, and the
                // present amount is ignored.
                viewHolder.tv_money.setText("-"+dataBean.price);
                viewHolder.tv_money.setTextColor(Color.parseColor("#333333"));
            }
            return convertView;
        }

        public class ViewHolder{
            TextView tv_title;
            TextView tv_time;
            TextView tv_money;
        }
    }

}
