/*
 * Lets the user enter a name and a residence address, and posts both to the user-update endpoint
 * together with the stored UUID. The phone number and address are prefilled from stored app
 * values. onCreate binds the views, registers this activity as the click listener for back and
 * save, then fills the fields. Saving first checks both fields locally and shows a loading dialog
 * before sending the request. The callback closes the dialog, then either stores the values and
 * finishes with a result, hands off to the token-expiry handling, or shows a toast.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:用户基本信息页
 */
public class UserBasicInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private EditText etName;
    private TextView tvMobile;
    private EditText etAddress;
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_basic_info);

        // Views must be bound before initClick and initView run, or both would dereference null
        // fields.
        findViewById();
        initClick();
        initView();
    }

    private void findViewById() {
        tvBack = findViewById(R.id.tv_back);
        etName = findViewById(R.id.et_name);
        tvMobile = findViewById(R.id.tv_mobile);
        etAddress = findViewById(R.id.et_address);
        tvSave = findViewById(R.id.tv_save);
    }

    private void initClick() {
        tvBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    private void initView() {
        // Only the mobile number and the address are prefilled, so the name field always starts
        // empty. A null stored value leaves whatever text the layout gave the widget.
        if (AppUtils.getMobile(this) != null) {
            tvMobile.setText(AppUtils.getMobile(this));
        }
        if (AppUtils.getAddress(this) != null) {
            etAddress.setText(AppUtils.getAddress(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                // The check runs on trimmed text, so input made only of spaces is rejected. The
                // untrimmed text is what gets sent here and stored on success.
                if (StringUtils.isEmpty(etName.getText().toString().trim())) {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.isEmpty(etAddress.getText().toString().trim())) {
                    //判断常住地址是否为空
                    Toast.makeText(this, "常住地址不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                //提交请求
                Map<String, Object> basicParams = new HashMap<>();
                basicParams.put("name", etName.getText().toString());
                basicParams.put("address", etAddress.getText().toString());
                // The UUID comes from app storage rather than the form, so the update applies to
                // the user recorded on this device.
                basicParams.put("uuid", AppUtils.getUUID(this));
                showLoadingDialog();
                NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.APP_UPDATE_USERS, BaseBean.class,
                        new NetWorkCallBack() {
                            @Override
                            public void callBack(Object response) {
                                // The dialog is dismissed first in both callbacks, so it closes on
                                // every outcome. A response that is not a BaseBean is otherwise
                                // ignored and the screen stays open.
                                dismissDialog();
                                if (response instanceof BaseBean) {
                                    BaseBean bean = (BaseBean) response;
                                    // On success the fields are read again at response time and
                                    // saved locally. Only the name goes into the result intent,
                                    // returned under result code 10 before finishing; the address
                                    // is stored but not returned.
                                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                                        //保存数据
                                        AppUtils.setUserName(UserBasicInfoActivity.this,
                                                etName.getText().toString());
                                        AppUtils.setAddress(UserBasicInfoActivity.this,
                                                etAddress.getText().toString());
                                        Intent intent = new Intent();
                                        intent.putExtra("name", etName.getText().toString());
                                        setResult(10, intent);
                                        finish();
                                    } else if (bean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                                        AppUtils.tokenExpired(UserBasicInfoActivity.this);
                                    } else {
                                        Toast.makeText(UserBasicInfoActivity.this,
                                                bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void callBackWithException(Exception error, String fromType) {
                                dismissDialog();
                                String message = null;
                                // Errors are told apart only by their Volley type: timeout, server
                                // error, and everything else falls to the generic connection
                                // message.
                                if (error instanceof TimeoutError) {
                                    message = "请求超时，请重试";
                                } else if (error instanceof ServerError) {
                                    message = "服务器错误";
                                } else {
                                    message = "连接异常";
                                }
                                Toast.makeText(UserBasicInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }, basicParams);
                break;
        }
    }
}
