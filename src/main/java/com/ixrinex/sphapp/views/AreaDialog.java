/*
 * Bottom dialog that lists area names from the given beans under a title showing the current
 * choice, or a prompt when none is given. Tapping a row writes its name into the title and reports
 * the position and name to the listener, if one is set. The dialog then closes. The height
 * argument is passed to the base class, which sizes the window.
 */
package com.ixrinex.sphapp.views;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.JDAreaBean;
import com.ixrinex.sphapp.interfaces.IndexInteface;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AreaDialog extends BaseDialogFragmentCustomerHeight {


    private final List<JDAreaBean.DataBean> data;
    private IndexInteface indexInterface;
    /**
     * Filled once in the constructor, so positions in this list match indexes in data.
     */
    List<String> list = new ArrayList<>();
    String text;

    public void setIndexInterface(IndexInteface indexInterface) {
        this.indexInterface = indexInterface;
    }


    public AreaDialog(float height, List<JDAreaBean.DataBean> data, String text) {
        super(height);
        this.data = data;
        this.text = text;
        // data must not be null; an empty list gives an empty dialog.
        for (JDAreaBean.DataBean dataBean : data) {
            list.add(dataBean.area);
        }
    }


    @Override
    protected int getLayoutID() {
        return R.layout.dialog_content_circle;
    }

    @Override
    protected void initView(View customView) {
        ListViewForScrollView listView = customView.findViewById(R.id.listview);
        final TextView tv_area = customView.findViewById(R.id.tv_area);
        ImageView iv_close = customView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Empty or missing text falls back to the "select a district" prompt.
        if (!StringUtils.isEmpty(text)) {
            tv_area.setText(text);
        } else {
            tv_area.setText("请选择区");
        }

        // context is the Activity the base class sets in onCreateDialog just before calling
        // initView.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_area.setText(list.get(position));
                // The listener is read at tap time, so it may be set any time before a row is
                // picked.
                if (indexInterface != null) {
                    indexInterface.callBack(position, list.get(position));
                }
                dismiss();
            }
        });
    }

}
