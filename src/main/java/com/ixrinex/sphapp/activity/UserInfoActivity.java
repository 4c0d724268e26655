/*
 * Edits one user field at a time, chosen by the "type" string extra: name, residence address, or
 * inviter phone number. initView sets the title, label, hint, length filter and prefill for that
 * type. onClick rejects empty or emoji-containing input, then sends name and address through
 * commit and the inviter through updateReference. Both post with the stored UUID and show a
 * loading dialog until the callback returns. On success the value is saved locally and returned to
 * the caller under the "value" extra with a per-type result code, and the activity finishes. The
 * type extra is read from the launching intent each time it is needed rather than being cached in
 * a field.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.Constants;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Function:用户基本信息编辑页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitle;
    private RelativeLayout rlBack;
    private TextView tvName;
    private EditText etValue;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        // Binding must come first because initClick and initView use the fields it assigns.
        findViewById();
        initClick();
        initView();
    }

    private void findViewById() {
        tvTitle = findViewById(R.id.tv_title);
        rlBack = findViewById(R.id.rl_back);
        tvName = findViewById(R.id.tv_name);
        etValue = findViewById(R.id.et_value);
        tvOk = findViewById(R.id.tv_ok);
    }

    private void initClick() {
        rlBack.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    private void initView() {
        // The "value" extra is applied first, and for each known type a non-null stored value then
        // replaces it. For example, a caller passing "abc" while "xyz" is stored shows "xyz".
        if (!StringUtils.isEmpty(getIntent().getStringExtra("value"))) {
            etValue.setText(getIntent().getStringExtra("value"));
        }
        // A missing or unmatched type leaves the layout's default labels, hint and filters
        // untouched.
        if (getIntent().getStringExtra("type") != null) {
            switch (getIntent().getStringExtra("type")) {
                case Constants.TYPE_NAME:
                    tvTitle.setText(getString(R.string.name));
                    tvName.setText(getString(R.string.name));
                    etValue.setHint(getString(R.string.hint_name));

                    // setFilters replaces the whole filter array, so any limit set in the layout
                    // is dropped in favour of 7 characters. The stored name is set after the
                    // filter, so TextView applies it and cuts a longer stored name to its first 7
                    // characters. The "value" extra, set before the filter, is not cut.
                    InputFilter[] nameFilterArray = new InputFilter[1];
                    nameFilterArray[0] = new InputFilter.LengthFilter(7);
                    etValue.setFilters(nameFilterArray);
                    if (AppUtils.getUserName(this) != null) {
                        etValue.setText(AppUtils.getUserName(this));
                    }
                    break;
                case Constants.TYPE_RESIDENCE:
                    tvTitle.setText(getString(R.string.residence));
                    tvName.setText(getString(R.string.residence));
                    etValue.setHint(getString(R.string.hint_residence));

                    InputFilter[] addressFilterArray = new InputFilter[1];
                    // The residence limit is 255 characters, and the stored address set after it
                    // is cut the same way.
                    addressFilterArray[0] = new InputFilter.LengthFilter(255);
                    etValue.setFilters(addressFilterArray);
                    if (AppUtils.getAddress(this) != null) {
                        etValue.setText(AppUtils.getAddress(this));
                    }
                    break;
                case Constants.TYPE_INVITER:
                    tvTitle.setText(getString(R.string.inviter));
                    tvName.setText(getString(R.string.inviter));
                    etValue.setHint(getString(R.string.hint_inviter));

                    InputFilter[] mobileFilterArray = new InputFilter[1];
                    // The limit of 11 matches the exact length updateReference requires. The
                    // numeric input type asks for a digits-only keyboard.
                    mobileFilterArray[0] = new InputFilter.LengthFilter(11);
                    etValue.setFilters(mobileFilterArray);
                    etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                    if (AppUtils.getReference(this) != null) {
                        etValue.setText(AppUtils.getReference(this));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_ok:
                // Both checks run on trimmed text. Each failing check shows its toast and returns
                // before any request is made.
                if (StringUtils.isEmpty(etValue.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.msg_input_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.containsEmoji(etValue.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.msg_contains_emoji), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each type gets its own result code: 10 for name, 30 for residence, and 60 for
                // inviter, which is set inside updateReference. The caller can tell from this code
                // which field came back.
                switch (getIntent().getStringExtra("type")) {
                    case Constants.TYPE_NAME:
                        commit(10);
                        break;
                    case Constants.TYPE_RESIDENCE:
                        commit(30);
                        tvName.setText(getString(R.string.residence));
                        break;
                    case Constants.TYPE_INVITER:
                        updateReference();
                        tvName.setText(getString(R.string.inviter));
                        break;
                }
                break;
        }
    }

    /**
     * 编辑推荐人信息
     */
    private void updateReference() {
        // length() counts the untrimmed text, so exactly 11 characters are needed. For example, 10
        // digits fails here with a toast and no request is sent.
        if (etValue.length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number is sent under "tel" alongside the UUID that identifies the user.
        Map<String, Object> referenceParams = new HashMap<>();
        referenceParams.put("uuid", AppUtils.getUUID(this));
        referenceParams.put("tel", etValue.getText().toString());
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.APP_UPDATE_REFERRAL_USER, BaseBean.class,
                new NetWorkCallBack() {
                    @Override
                    public void callBack(Object response) {
                        // Dismissing first closes the dialog on every response. A response that is
                        // not a BaseBean is then ignored and the screen stays open.
                        dismissDialog();
                        if (response instanceof BaseBean) {
                            BaseBean bean = (BaseBean) response;
                            // On success the raw text is stored as the reference, while the
                            // trimmed text goes back to the caller under result code 60.
                            if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                                //保存数据
                                AppUtils.setReference(UserInfoActivity.this,
                                        etValue.getText().toString());
                                Intent intent = new Intent();
                                intent.putExtra("value", etValue.getText().toString().trim());
                                setResult(60, intent);
                                finish();
                            } else if (bean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                                AppUtils.tokenExpired(UserInfoActivity.this);
                            } else {
                                Toast.makeText(UserInfoActivity.this,
                                        bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void callBackWithException(Exception error, String fromType) {
                        dismissDialog();
                        String message = null;
                        // Errors are told apart only by their Volley type: timeout, server error,
                        // and everything else falls to the generic connection message.
                        if (error instanceof TimeoutError) {
                            message = "请求超时，请重试";
                        } else if (error instanceof ServerError) {
                            message = "服务器错误";
                        } else {
                            message = "连接异常";
                        }
                        Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, referenceParams);
    }

    /**
     * 编辑姓名和地址信息
     */
    private void commit(final int flag) {
        // flag is final so the anonymous callback can capture it; it becomes the result code only
        // once the server reports success. Only one of name or address is added, depending on
        // type, so each request carries that single field plus the UUID. With an unmatched type,
        // only the UUID is sent.
        Map<String, Object> basicParams = new HashMap<>();
        if (getIntent().getStringExtra("type") != null) {
            switch (getIntent().getStringExtra("type")) {
                case Constants.TYPE_NAME:
                    basicParams.put("name", etValue.getText().toString());
                    break;
                case Constants.TYPE_RESIDENCE:
                    basicParams.put("address", etValue.getText().toString());
                    break;
            }
        }
        basicParams.put("uuid", AppUtils.getUUID(this));
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.APP_UPDATE_USERS, BaseBean.class,
                new NetWorkCallBack() {
                    @Override
                    public void callBack(Object response) {
                        // The dialog is closed before the response is inspected, so it closes even
                        // when the response is not a BaseBean.
                        dismissDialog();
                        if (response instanceof BaseBean) {
                            BaseBean bean = (BaseBean) response;
                            // On success the type selects which stored value to update, matching
                            // the field that was sent. The value is read from the field again at
                            // response time, not at send time.
                            if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                                //保存数据
                                switch (getIntent().getStringExtra("type")) {
                                    case Constants.TYPE_NAME:
                                        AppUtils.setUserName(UserInfoActivity.this,
                                                etValue.getText().toString());
                                        break;
                                    case Constants.TYPE_RESIDENCE:
                                        AppUtils.setAddress(UserInfoActivity.this,
                                                etValue.getText().toString());
                                        break;
                                }
                                // The trimmed value is returned to the caller, while the untrimmed
                                // one was stored just above.
                                Intent intent = new Intent();
                                intent.putExtra("value", etValue.getText().toString().trim());
                                setResult(flag, intent);
                                finish();
                            } else if (bean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                                AppUtils.tokenExpired(UserInfoActivity.this);
                            } else {
                                Toast.makeText(UserInfoActivity.this,
                                        bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void callBackWithException(Exception error, String fromType) {
                        // The dialog is closed on every failure path before the message is chosen.
                        dismissDialog();
                        String message = null;
                        // The mapping from error type to message is the same one used in
                        // updateReference.
                        if (error instanceof TimeoutError) {
                            message = "请求超时，请重试";
                        } else if (error instanceof ServerError) {
                            message = "服务器错误";
                        } else {
                            message = "连接异常";
                        }
                        Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }, basicParams);
    }
}
