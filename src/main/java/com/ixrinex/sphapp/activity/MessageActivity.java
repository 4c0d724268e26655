/*
 * Edits a short message. Text passed in the "message" extra is preloaded, a counter shows the
 * current length over 50, and tapping done returns the text to the caller. A TextWatcher refreshes
 * the counter on every edit. The result is set to RESULT_OK only after the emoji check passes;
 * going back just finishes and leaves the default cancelled result.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.utils.StringUtils;

public class MessageActivity extends BaseActivity {
    private RelativeLayout rlBack;//返回
    private TextView tvOk;//完成
    private EditText et;//输入框
    private TextView tvWordNum;//输入字数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        rlBack = findViewById(R.id.rl_back);
        tvOk = findViewById(R.id.tv_ok);
        et = findViewById(R.id.et);
        tvWordNum = findViewById(R.id.tv_word_num);
        // If the extra is absent, the field stays empty and the counter is left as the layout sets
        // it; with "hello" the counter reads 5/50.
        String notes = getIntent().getStringExtra("message");
        if (notes != null) {
            et.setText(notes);
            tvWordNum.setText(notes.length() + "/50");
        }
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji check runs on the trimmed text, but the untrimmed text is what gets
                // returned. Flagged text shows a toast and keeps the screen open.
                if (StringUtils.containsEmoji(et.getText().toString().trim())) {
                    Toast.makeText(MessageActivity.this, getString(R.string.msg_contains_emoji), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("message", et.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character of the Editable, spaces included, so "ab c" shows 4/50.
                tvWordNum.setText(s.length() + "/50");
            }
        });
    }
}
