/*
 * Lets the user enter a redemption code, prefilled from the hongbaoid extra, and sends it as
 * writeCouponUuid through the GET_WRITE_COUPON request. On success it finishes with RESULT_OK and
 * returns the coupon uuid, price and entered code as extras. The cancel button also finishes with
 * RESULT_OK but returns the fixed values "1", "0" and an empty code, so a caller tells the two
 * apart only by the extras.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.HongBaoBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class HongBaoActivity extends BaseActivity {
    EditText et_value;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hong_bao);
        et_value = findViewById(R.id.et_value);


        // An absent or empty extra leaves the field blank for the user to type into.
        hongbaoid = getIntent().getStringExtra("hongbaoid");
        if (!StringUtils.isEmpty(hongbaoid)){
            et_value.setText(hongbaoid);
        }


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_duihuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only shows a prompt; no request is sent.
                if (StringUtils.isEmpty(et_value.getText().toString())){
                    showToast("请输入兑换码");
                }else {
                    Map<String, Object> mapParams = new HashMap<String, Object>();
                    mapParams.put("writeCouponUuid", et_value.getText().toString().trim());

                    NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.GET_WRITE_COUPON, HongBaoBean.class, new NetWorkCallBack() {
                        @Override
                        public void callBack(Object obj) {
                            if (obj instanceof HongBaoBean){
                                HongBaoBean bean = (HongBaoBean)obj;
                                if (bean.getCode()==NetWorkMetaData.SUCCESS){
                                    Intent intent = new Intent();
                                    // The returned code is read from the field again and trimmed
                                    // the same way, so it matches the value that was sent.
                                    intent.putExtra("hongbaoUuid",bean.data.uuid);
                                    intent.putExtra("hongbaoPrice",bean.data.price);
                                    intent.putExtra("hongbaoid",et_value.getText().toString().trim());
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }else {
                                    showToast(bean.getMsg());
                                }
                            }else {
                                // Another result type and any network exception both show the same
                                // generic failure string.
                                showToast(getString(R.string.fail));
                            }
                        }

                        @Override
                        public void callBackWithException(Exception exception, String url) {
                            showToast(getString(R.string.fail));
                        }
                    }, mapParams);

                }

            }
        });
        findViewById(R.id.tv_duihuan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_value.setText("");
                Intent intent = new Intent();
                intent.putExtra("hongbaoUuid","1");
                intent.putExtra("hongbaoPrice","0");
                intent.putExtra("hongbaoid","");
                // Cancel reports RESULT_OK like success, so the caller always receives the three
                // extras.
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }
    String hongbaoid;


}
