/*
 * Shows the user's saved addresses, loads them from the server, and lets the user add a new
 * address or pick one. onCreate reads the optional "from" extra, binds views, wires the clicks,
 * builds the adapter over the list field, and then requests the data. getData posts the user's id
 * and refills the same list instance the adapter holds. The adapter reports back through
 * onChangeAddr: success reloads the list, and otherwise the chosen address is returned to the
 * caller as this activity's result. A new address is entered in EditAddressActivity, and the list
 * reloads only when that screen returns RESULT_OK.
 */
package com.ixrinex.sphapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.AddressListAdapter;
import com.ixrinex.sphapp.beans.AddressBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.interfaces.UpdateAddrListener;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BaseActivity implements View.OnClickListener, UpdateAddrListener {

    private ImageView iv_back;

    private ListView lv;
    private AddressListAdapter adapter;
    /**
     * Replaced in initView before the adapter is built. The adapter must hold the same instance
     * that getData later clears and fills, or notifyDataSetChanged would show stale rows.
     */
    private List<AddressBean.DataBean> list = new ArrayList<>();

    AddressBean addressBean;
    TextView tv_new_address;
    /**
     * Stays null when the launching intent has no "from" extra; it is passed to the adapter
     * unchanged.
     */
    String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        if(getIntent().getStringExtra("from")!=null){
            from = getIntent().getStringExtra("from");
        }
        // Views must be found before listeners and the adapter are attached, and getData runs last
        // so the adapter exists when its callback arrives.
        findViewById();
        initClick();
        initView();
        getData();
    }


    private void findViewById() {
        iv_back = findViewById(R.id.iv_back);
        lv = findViewById(R.id.lv);
        tv_new_address = findViewById(R.id.tv_new_address);

    }

    private void initClick() {
        iv_back.setOnClickListener(this);
        tv_new_address.setOnClickListener(this);
    }

    private void initView() {
        list = new ArrayList<>();
        adapter = new AddressListAdapter(this,list,from);
        adapter.setUpdateAddrListener(this);
        lv.setAdapter(adapter);
    }
    private void getData(){
        Map<String , Object> params = new HashMap<>();
        params.put("userUuid", AppUtils.getUUID(this));

        // Both callbacks dismiss this dialog, so it closes on success and on failure.
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.GET_ADDRESS, AddressBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                // A result of any other type is ignored; the dialog has already been dismissed.
                if(obj instanceof AddressBean){
                    AddressBean addressBean = (AddressBean)obj;
                    if(addressBean.getCode() == NetWorkMetaData.SUCCESS){
                        // Clearing before adding makes a reload replace the rows instead of
                        // appending. A null or empty data field leaves the list empty, and the
                        // notify then shows an empty list.
                        list.clear();
                        if(addressBean.data != null&&addressBean.data.size()>0){
                            list.addAll(addressBean.data);
                        }
                        adapter.notifyDataSetChanged();
                    }else if(addressBean.getCode()==NetWorkMetaData.TOKEN_EXPIRED){
                        AppUtils.tokenExpired(AddressActivity.this);
                    }
                    else{
                        Toast.makeText(AddressActivity.this,addressBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ex, String message) {
                dismissDialog();
                // Fallback text for any exception that is neither a timeout nor a server error.
                String msg  = "连接异常";
                if(ex instanceof TimeoutError){
                    msg = "请求超时，请重试";
                }else if(ex instanceof ServerError ){
                    msg = "服务器错误";
                }
                Toast.makeText(AddressActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        },params);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_new_address:
                // Started for a result so that onActivityResult can reload the list once a new
                // address has been saved.
                Intent intent = new Intent();
                intent.setClass(context, EditAddressActivity.class);
                ((Activity)context).startActivityForResult(intent,REQUEST_CODE_NEW_ADDRESS);
                break;

        }
    }

    /**
     * Matched in onActivityResult to tell the new-address screen's result apart from other
     * results.
     */
    public static final int REQUEST_CODE_NEW_ADDRESS = 101 ;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or a result from another request, leaves the list as it is.
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE_NEW_ADDRESS){
            getData();
        }
    }

    @Override
    public void onChangeAddr(boolean sucess, AddressBean.DataBean dataBean) {
        if(sucess){ //操作成功 刷新页面
            getData();
        }else{ //用户选中地址
            // The stored pick joins area and address with a space, but the returned "address"
            // extra joins them without one; area "A" and address "B" give "A B" here and "AB"
            // below.
            AppUtils.setPickAddress(context,dataBean.area+" " +dataBean.address);
            Intent intent = new Intent();
            intent.putExtra("name",dataBean.name);
            intent.putExtra("tel",dataBean.tel);
            intent.putExtra("address",dataBean.area+dataBean.address);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
