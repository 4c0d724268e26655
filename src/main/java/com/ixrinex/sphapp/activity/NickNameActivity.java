/*
 * Edits the user's nickname. The current value from the "value" extra is preloaded, and tapping
 * done validates the text and posts it to the server with the user's uuid. Validation rejects
 * blank input first, then text that StringUtils.containsEmoji flags, each with a toast. Only after
 * a successful response is the name saved locally through AppUtils.setUserName and returned to the
 * caller with result code 10, after which the screen closes.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class NickNameActivity extends BaseActivity {

    ImageView iv_back;
    TextView tv_ok;
    EditText editText;

    String value;//昵称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        iv_back = findViewById(R.id.iv_back);
        tv_ok = findViewById(R.id.tv_ok);
        editText = findViewById(R.id.et_value);

        // A value that StringUtils.isEmpty rejects leaves the field blank.
        value = getIntent().getStringExtra("value");
        if (!StringUtils.isEmpty(value)) {
            editText.setText(value);
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before the check, so input of only spaces counts as empty.
                if (StringUtils.isEmpty(editText.getText().toString().trim())) {
                    showToast(getString(R.string.msg_input_empty));
                    return;
                }
                if (StringUtils.containsEmoji(editText.getText().toString().trim())) {
                    showToast(getString(R.string.msg_contains_emoji));
                    return;
                }
                commit();
            }
        });
    }

    private void commit() {
        Map<String, Object> map = new HashMap<>();
        // The server, the locally stored user name and the returned extra all get the trimmed
        // text.
        map.put("name", editText.getText().toString().trim());
        // The user is identified by the uuid from AppUtils, sent alongside the new name.
        map.put("uuid", AppUtils.getUUID(NickNameActivity.this));
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(NickNameActivity.this, NetWorkMetaData.APP_UPDATE_USERS, BaseBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof BaseBean) {
                    BaseBean bean = (BaseBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        AppUtils.setUserName(context,editText.getText().toString().trim());
                        Intent intent = new Intent();
                        intent.putExtra("value", editText.getText().toString().trim());
                        // Uses result code 10, not RESULT_OK, so the caller must test for 10 to
                        // read the new value. Leaving through iv_back finishes with no result set.
                        setResult(10, intent);
                        finish();
                    } else if (bean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                        AppUtils.tokenExpired(NickNameActivity.this);
                    } else {
                        showToast(bean.getMsg());
                    }
                }
            }

            @Override
            public void callBackWithException(Exception e, String errorMessage) {
                dismissDialog();
                // A failure maps to a timeout, server-error or connection message, and the screen
                // stays open so the user can try again.
                String msg = "";
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(NickNameActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, map);
    }
}
