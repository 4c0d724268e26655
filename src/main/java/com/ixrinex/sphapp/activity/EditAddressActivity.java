/*
 * Form for creating a shipping address or editing an existing one. The "addressData" extra chooses
 * the mode. With it, the form is filled from that record and isEditAddress is set; without it, a
 * blank record is used. onCreate also requests the area list, and the area picker opens only once
 * that list has arrived. Saving checks the four inputs in order, then posts to the update or add
 * endpoint depending on the mode. On success it returns RESULT_OK and finishes.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.AddressBean;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.JDAreaBean;
import com.ixrinex.sphapp.interfaces.IndexInteface;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;
import com.ixrinex.sphapp.views.AreaDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;

    TextView tv_title;

    TextView tv_new_address;

    TextView tv_area;

    EditText et_name;

    EditText et_phone;

    EditText et_detail;

    LinearLayout ll_area;

    /**
     * The record being edited, or a fresh one in add mode. The area picker writes its area field,
     * and its uuid is sent only when editing.
     */
    AddressBean.DataBean addressBean;

    /**
     * Chooses the update or add endpoint and which id is sent in saveAddress.
     */
    boolean isEditAddress;
    /**
     * Area list from the area request. It stays empty until a successful response arrives, which
     * keeps the area picker closed.
     */
    List<JDAreaBean.DataBean> data = new ArrayList<>();
    /**
     * Last text chosen in the area dialog. It is passed back into AreaDialog each time the dialog
     * opens.
     */
    String tempText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        iv_back=findViewById(R.id.iv_back);
        tv_title=findViewById(R.id.tv_title);
        tv_new_address=findViewById(R.id.tv_new_address);
        tv_area=findViewById(R.id.tv_area);
        et_name=findViewById(R.id.et_name);
        et_phone=findViewById(R.id.et_phone);
        et_detail=findViewById(R.id.et_detail);
        ll_area=findViewById(R.id.ll_area);

        iv_back.setOnClickListener(this);
        tv_new_address.setOnClickListener(this);
        ll_area.setOnClickListener(this);
        // The request starts before the mode is decided. Its callback only touches data, so the
        // order does not matter.
        getJDArea();
        // getSerializableExtra is read twice: once for the null check and once for the cast.
        if (getIntent().getSerializableExtra("addressData")!=null){
            addressBean= (AddressBean.DataBean) getIntent().getSerializableExtra("addressData");
            tv_title.setText("编辑收货地址");
            et_name.setText(addressBean.name);
            et_phone.setText(addressBean.tel);
            tv_area.setText(addressBean.area);
            et_detail.setText(addressBean.address);
            isEditAddress=true;
        }else {
            // A fresh bean lets the area callback assign addressBean.area in add mode without a
            // null reference.
            addressBean=new AddressBean.DataBean();
            tv_title.setText("新增收货地址");
            isEditAddress=false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_area:
                // If the area request failed or has not returned yet, data is empty and only a
                // failure toast is shown.
                if (data.size()>0) {
                    AreaDialog dialog=new AreaDialog(0.7f,data, tempText);
                    dialog.setIndexInterface(new IndexInteface() {
                        @Override
                        public void callBack(int index, String text) {
                            tempText=text;
                            // The chosen text is appended to a fixed prefix before it is shown.
                            // saveAddress later sends this full label as "area".
                            tv_area.setText("辽宁省大连市"+text);
                            addressBean.area=tv_area.getText().toString();
                        }
                    });
                    dialog.show(getFragmentManager(),"areaDialog");
                }else {
                    showToast(getString(R.string.fail));
                }
                break;
            case R.id.tv_new_address:
                // Fields are checked in order name, phone, area, detail, and only the first empty
                // one is reported. In add mode the area is empty until one is picked.
                if (StringUtils.isEmpty(et_name.getText().toString())){
                    Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
                }else if (StringUtils.isEmpty(et_phone.getText().toString())){
                    Toast.makeText(context, "请填写电话", Toast.LENGTH_SHORT).show();
                }else if (StringUtils.isEmpty(tv_area.getText().toString())){
                    Toast.makeText(context, "请选择区域", Toast.LENGTH_SHORT).show();
                }else if (StringUtils.isEmpty(et_detail.getText().toString())){
                    Toast.makeText(context, "请填写地址", Toast.LENGTH_SHORT).show();
                }else {
                    saveAddress();
                }
                break;
        }
    }

    private void getJDArea() {
        // The request carries no parameters.
        Map<String, Object> params = new HashMap<>();
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.GET_JD_AREA, JDAreaBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof JDAreaBean) {
                    JDAreaBean bean = (JDAreaBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                            // Clearing before addAll makes a repeated response replace the list
                            // instead of appending to it.
                            data.clear();
                            data.addAll(bean.data);
                    } else {
                        // On a non-success code, data keeps its previous contents, so the area
                        // picker stays blocked if nothing was loaded before.
                        Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ticket, String message) {
                // The loading dialog is dismissed on both outcomes, so it does not stay on screen
                // after a failure.
                dismissDialog();
                String msg = "";
                // The exception is mapped to a message: Volley TimeoutError, then ServerError, and
                // any other exception is reported as a connection problem.
                if (ticket instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ticket instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }

    private void saveAddress(){
        Map<String, Object> params = new HashMap<>();
        params.put("name", et_name.getText().toString());
        params.put("tel", et_phone.getText().toString());
        params.put("area", tv_area.getText().toString());
        params.put("address", et_detail.getText().toString());
        String url="";
        // Edit mode sends the record's uuid to UPDATE_ADDRESS. Add mode sends the user's uuid as
        // "userUuid" to ADD_ADDRESS.
        if (isEditAddress){
            params.put("uuid",addressBean.uuid);
            url=NetWorkMetaData.UPDATE_ADDRESS;
        }else {
            url=NetWorkMetaData.ADD_ADDRESS;
            params.put("userUuid",AppUtils.getUUID(context));
        }
        // Unlike getJDArea, no loading dialog is shown around this request.
        NetworkUtils.getNetWorkDataPost(context, url, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                if (obj instanceof BaseBean) {
                    BaseBean baseBean = (BaseBean) obj;
                    if (baseBean.getCode()==NetWorkMetaData.SUCCESS) {
                        Intent intent = new Intent();
                        // The result intent carries no extras, so the caller learns only that the
                        // save succeeded.
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        showToast(baseBean.getMsg());
                    }

                }else {
                    // A response that is not a BaseBean is reported with the generic failure
                    // string.
                    showToast(context.getResources().getString(R.string.fail));
                }
            }

            @Override
            public void callBackWithException(Exception ticket, String message) {
                // Same exception-to-message mapping as in getJDArea, but with no dialog to
                // dismiss.
                String msg = "";
                if (ticket instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ticket instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
