/*
 * Lets the user type a detailed address, prefilled from the "value" extra, and returns it under
 * "detailAddress" with RESULT_OK. Back closes the screen without setting a result.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.utils.StringUtils;

public class DetailAddressActivity extends BaseActivity {

    private RelativeLayout rl_back;

    private EditText et_value;
    private TextView tv_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_address);

        findViewById();
        initClick();
        if (getIntent() != null) {
            // The field is prefilled only when the extra is present and non-empty; otherwise it
            // keeps its layout default.
            if (!StringUtils.isEmpty(getIntent().getStringExtra("value"))) {
                et_value.setText(getIntent().getStringExtra("value"));
            }
        }
    }

    private void findViewById() {
        rl_back = findViewById(R.id.rl_back);
        et_value = findViewById(R.id.et_value);
        tv_ok = findViewById(R.id.tv_ok);
    }

    private void initClick() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry shows a toast and keeps the screen open, so a result is returned
                // only when the text is non-empty.
                if (StringUtils.isEmpty(et_value.getText().toString())) {
                    Toast.makeText(context, "请填写详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("detailAddress", et_value.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
