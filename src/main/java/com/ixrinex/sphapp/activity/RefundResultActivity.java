/*
 * Shows the outcome of a refund request, reading the "status" extra, a response code as a string.
 * "0" shows the success panel with the "money" extra and a button back home; "500" shows the
 * failure text and a button to the order list. Any other status leaves the layout's defaults and
 * makes that button do nothing. The back icon always clears the task and returns to HomeActivity.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;

public class RefundResultActivity extends BaseActivity implements View.OnClickListener{

    ImageView iv_back,iv_result;
    TextView tv_home_order_list,tv_result,tv_money;
    LinearLayout ll_pay_success;

    String status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_result);
        status = getIntent().getStringExtra("status");
      iv_back = findViewById(R.id.iv_back);
        tv_money = findViewById(R.id.tv_money);
        iv_result = findViewById(R.id.iv_result);

        tv_result = findViewById(R.id.tv_result);

        tv_home_order_list = findViewById(R.id.tv_home_order_list);
        ll_pay_success = findViewById(R.id.ll_pay_success);

         iv_back.setOnClickListener(this);
        tv_home_order_list.setOnClickListener(this);

        if ("0".equals(status)) {
            tv_money.setText(getIntent().getStringExtra("money"));
            iv_result.setImageResource(R.mipmap.pay_success_icon);
            tv_home_order_list.setText("返回首页");
            ll_pay_success.setVisibility(View.VISIBLE);
            tv_result.setVisibility(View.GONE);
        }else if("500".equals(status)){
            iv_result.setImageResource(R.mipmap.pay_fail_icon);
            tv_home_order_list.setText("返回订单");
            ll_pay_success.setVisibility(View.GONE);
            tv_result.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                Intent i = new Intent();
                i.setClass(this,HomeActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every activity in the task, including
                // the refund screens, so HomeActivity starts as the only one.
                i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK) ;
                AppUtils.toFadeIn(this,i,true);
                break;

            case R.id.tv_home_order_list:

                // With status "0" the button acts like the back icon.
                if ("0".equals(status)) {
                    i = new Intent();
                    i.setClass(this,HomeActivity.class);
                    i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK) ;
                    AppUtils.toFadeIn(this,i,true);
                } else if("500".equals(status)) {
                    // Posts UPDATE_SUCCESS first, which closes the RefundActivity behind this
                    // screen. It then opens MyOrderActivity with status 0 and tab "0" and finishes
                    // itself.
                    EventBus.getDefault().post(UpdateType.UPDATE_SUCCESS);
                    i = new Intent();
                    i.setClass(this,MyOrderActivity.class);
                    i.putExtra("status",0);
                    i.putExtra("tab","0");
                    startActivity(i);
                    finish();
                }
                break;

        }
    }
}
