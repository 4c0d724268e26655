/*
 * Bottom dialog listing DataInfoBean items through DialogAdapter with single selection. Tapping a
 * row marks only that item checked, redraws the list and reports the position and content to the
 * listener. Unlike AreaDialog it stays open until the close text is tapped.
 */
package com.ixrinex.sphapp.views;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.DialogAdapter;
import com.ixrinex.sphapp.beans.DataInfoBean;
import com.ixrinex.sphapp.interfaces.IndexInteface;

import java.util.List;

@SuppressLint("ValidFragment")
public class CustomDialog extends BaseDialogFragmentCustomerHeight {


    private final List<DataInfoBean> data;
    private IndexInteface indexInterface;

    public void setIndexInterface(IndexInteface indexInterface) {
        this.indexInterface = indexInterface;
    }


    public CustomDialog(float height, List<DataInfoBean> data) {
        super(height);
        this.data = data;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.cus_dialog;
    }

    @Override
    protected void initView(View customView) {
        ListView listView = customView.findViewById(R.id.listview);
        TextView tv_close = customView.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter receives the listener held when initView runs, so setIndexInterface must
        // come before the dialog is created for the adapter to have it.
        final DialogAdapter adapter = new DialogAdapter(context, data,indexInterface);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (DataInfoBean dataInfo : data) {
                    // Compared by reference with the adapter's item at position. Example: tapping
                    // row 2 of three leaves only that bean checked.
                    dataInfo.isCheck = dataInfo == adapter.getItem(position);
                }
                adapter.notifyDataSetChanged();
                if (indexInterface != null) {
                    // data is read at the same position as the adapter row, so both must stay in
                    // the same order.
                    indexInterface.callBack(position, data.get(position).content);
                }
            }
        });
    }

}
