/*
 * Result screen opened after a successful Alipay payment, offering four ways out. Back and
 * recharge-again both just finish, which returns to whatever lies below in the task. View-balance
 * and home both restart HomeActivity as the root of a new task; view-balance also adds the
 * recharge_success_my extra.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrinex.sphapp.R;

public class RechargeSuccessActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back, iv_status;
    TextView tv_title, tv_status, tv_go_recharge, tv_view_balance, tv_go_home;
    boolean isSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);

        iv_back = findViewById(R.id.iv_back);
        iv_status = findViewById(R.id.iv_status);
        tv_title = findViewById(R.id.tv_title);
        tv_status = findViewById(R.id.tv_status);
        tv_go_recharge = findViewById(R.id.tv_go_recharge);
        tv_view_balance = findViewById(R.id.tv_view_balance);
        tv_go_home = findViewById(R.id.tv_go_home);

        iv_back.setOnClickListener(this);
        tv_go_recharge.setOnClickListener(this);
        tv_view_balance.setOnClickListener(this);
        tv_go_home.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent tent;
        // There is no default branch, so clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_go_recharge://重充
                finish();
                break;
            case R.id.tv_view_balance://查看余额
                tent = new Intent();
                tent.setClass(RechargeSuccessActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK;
                // together they clear the back stack, so Back from HomeActivity does not return to
                // the payment screens.
                tent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The only difference from the home button is this extra.
                tent.putExtra("recharge_success_my", true);
                startActivity(tent);
                // Finishes this screen as well, although the cleared task already removes it.
                finish();
                break;
            case R.id.tv_go_home://返回主页
                tent = new Intent();
                tent.setClass(RechargeSuccessActivity.this, HomeActivity.class);
                tent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(tent);
                finish();
                break;
        }
    }
}
