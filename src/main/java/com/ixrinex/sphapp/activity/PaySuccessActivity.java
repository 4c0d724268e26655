/*
 * Post-payment screen where every exit (the back row, the home button and the hardware back key)
 * starts HomeActivity with NEW_TASK and CLEAR_TASK, which clears the task, so the payment screens
 * cannot be returned to. The order button does the same but also puts pay_success_order=true in
 * the Intent.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrinex.sphapp.R;

public class PaySuccessActivity extends BaseActivity
{
    private RelativeLayout rlBack;
    private TextView tvOrder;
    private TextView tvHome;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        rlBack = findViewById(R.id.rl_back);
        tvOrder = findViewById(R.id.tv_order);
        tvHome = findViewById(R.id.tv_home);

        rlBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent tent = new Intent();
                tent.setClass(PaySuccessActivity.this,HomeActivity.class);
                // CLEAR_TASK only takes effect together with NEW_TASK; together they drop every
                // activity in the task before HomeActivity starts.
                tent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(tent);
                finish();
            }
        });

        tvOrder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent tent = new Intent();
                tent.setClass(PaySuccessActivity.this,HomeActivity.class);
                tent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // This boolean extra is the only difference from the other two exits.
                tent.putExtra("pay_success_order",true);
                startActivity(tent);
                finish();
            }
        });

        tvHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent tent = new Intent();
                tent.setClass(PaySuccessActivity.this,HomeActivity.class);
                tent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(tent);
                finish();
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Consumes the back key on its down event and returns true, so the default back handling
        // never runs and the user lands on a fresh HomeActivity instead of the previous screen;
        // other keys go to the default handler.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            Intent tent = new Intent();
            tent.setClass(PaySuccessActivity.this,HomeActivity.class);
            tent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(tent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
