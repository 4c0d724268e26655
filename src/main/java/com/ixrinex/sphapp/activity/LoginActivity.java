/*
 * Logs a user in with a phone number and an SMS verification code. Tapping the code button sends
 * the number to SEND_MESSAGE, and on success it starts the CountDownButton countdown; while that
 * countdown runs, further taps send nothing. Tapping login sends the number and the code to
 * APP_USERS_LOGIN. On success it stores the returned uuid, the token and a logged-in flag through
 * AppUtils, then closes the screen. Both actions check input lengths first and show a toast
 * instead of sending when the input is wrong.
 */
package com.ixrinex.sphapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.LoginResultBean;
import com.ixrinex.sphapp.beans.SendMessageResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.views.CountDownButton;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUser;
    private EditText etCode;
    private CountDownButton ivGetCode;
    private ImageView ivLogin;
    private RelativeLayout rlBack;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views must be bound before initClick attaches listeners to them; otherwise the fields
        // would still be null.
        findViewById();
        initClick();
        initView();

    }

    private void findViewById() {
        etUser = findViewById(R.id.et_user);
        etCode = findViewById(R.id.et_code);
        ivGetCode = findViewById(R.id.iv_getcode);
        ivLogin = findViewById(R.id.iv_login);
        rlBack = findViewById(R.id.rl_back);
    }

    private void initClick() {
        ivGetCode.setOnClickListener(this);
        ivLogin.setOnClickListener(this);
        rlBack.setOnClickListener(this);
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three clickable views and chooses the action by view id.
        switch (v.getId()) {
            case R.id.iv_getcode:
                getCode();
                break;
            case R.id.iv_login:
                login();
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void getCode() {
        // Only the length is checked. Any 11 characters pass; 10 or 12 characters show a toast and
        // send no request.
        if (etUser.getText().toString().length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // isFinish guards against resending. A tap while the button's countdown is running sends
        // no request and shows no message.
        if (ivGetCode.isFinish()) {
            Map<String, Object> params = new HashMap<>();
            params.put("tel", etUser.getText().toString());
            showLoadingDialog();
            NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.SEND_MESSAGE, SendMessageResultBean.class, new NetWorkCallBack() {
                @Override
                public void callBack(Object obj) {
                    dismissDialog();
                    if (obj instanceof SendMessageResultBean) {
                        SendMessageResultBean sendMessagesResultBean = (SendMessageResultBean) obj;
                        if (sendMessagesResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                            // The countdown starts only after a SUCCESS code. A failed send leaves
                            // the button ready to tap again.
                            ivGetCode.start();
                        } else {
                            Toast.makeText(LoginActivity.this, sendMessagesResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void callBackWithException(Exception e, String s) {
                    dismissDialog();
                    String msg;
                    // Timeouts, server errors and all other failures each get their own toast
                    // message.
                    if (e instanceof TimeoutError) {
                        msg = "请求超时，请重试";
                    } else if (e instanceof ServerError) {
                        msg = "服务器错误";
                    } else {
                        msg = "连接异常";
                    }
                    Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, params);
        }
    }

    private void login() {
        if (etUser.getText().toString().length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The code must be exactly 6 characters. Its content is not checked here.
        if (etCode.getText().toString().length() != 6) {
            Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("tel", etUser.getText().toString());
        // The verification code is sent under the key telNum, next to the phone number under tel.
        params.put("telNum", etCode.getText().toString());
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.APP_USERS_LOGIN, LoginResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof LoginResultBean) {
                    LoginResultBean loginResultBean = (LoginResultBean) obj;
                    if (loginResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                        // The uuid, the token and the login flag are all stored before finish, so
                        // they are in place by the time this screen closes.
                        AppUtils.setUUID(LoginActivity.this, loginResultBean.getUuid());
                        AppUtils.setTokenId(LoginActivity.this, loginResultBean.getToken());
                        AppUtils.setLoginFlag(LoginActivity.this, true);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, loginResultBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void callBackWithException(Exception e, String s) {
                dismissDialog();
                String msg;
                if (e instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (e instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown that is still running is cancelled when the screen is destroyed. A finished
        // countdown needs no cancelling.
        if (!ivGetCode.isFinish()) {
            ivGetCode.cancel();
        }
    }
}
