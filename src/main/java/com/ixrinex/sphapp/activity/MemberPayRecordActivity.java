/*
 * Shows the member's balance above two tabs that switch between two swipeable pages of
 * MemberPayRecordDetailFrag, built for positions 0 and 1. Tapping a tab and swiping a page both
 * move the underline. Position 0 shows the recharge underline and hides the pay-record one, and
 * position 1 does the reverse. The balance is read once from AppUtils in onCreate. The recharge
 * text opens RechargeActivity.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.fragment.MemberPayRecordDetailFrag;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;

import org.greenrobot.eventbus.Subscribe;

public class MemberPayRecordActivity extends BaseActivity implements View.OnClickListener {

    ImageView iv_back;
    LinearLayout ll_recharge, ll_pay_record;
    TextView tv_recharge;
    TextView tv_money;
    ViewPager viewpager;
    MyPagerAdapter adapter;
    View view_line_recharge;
    View view_line_pay_record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_pay_record);
        iv_back = findViewById(R.id.iv_back);
        tv_recharge = findViewById(R.id.tv_recharge);
        tv_money = findViewById(R.id.tv_money);
        ll_recharge = findViewById(R.id.ll_recharge);
        ll_pay_record = findViewById(R.id.ll_pay_record);
        view_line_recharge = findViewById(R.id.view_line_recharge);
        view_line_pay_record = findViewById(R.id.view_line_pay_record);
        viewpager = findViewById(R.id.viewpager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the second tab. That holds because
                // getCount returns 2.
                if (position == 0) {
                    view_line_recharge.setVisibility(View.VISIBLE);
                    view_line_pay_record.setVisibility(View.GONE);
                } else {
                    view_line_recharge.setVisibility(View.GONE);
                    view_line_pay_record.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The balance is read only here; nothing else in this class sets tv_money.
        tv_money.setText(AppUtils.getBalance(this));


        iv_back.setOnClickListener(this);
        tv_recharge.setOnClickListener(this);
        ll_recharge.setOnClickListener(this);
        ll_pay_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
            case R.id.ll_recharge:
                // The underline is also set here, not only in onPageSelected. That covers a tap on
                // the tab that is already selected, where the page does not change and
                // onPageSelected does not fire.
                viewpager.setCurrentItem(0);
                view_line_recharge.setVisibility(View.VISIBLE);
                view_line_pay_record.setVisibility(View.GONE);
                break;
            case R.id.ll_pay_record:
                viewpager.setCurrentItem(1);
                view_line_recharge.setVisibility(View.GONE);
                view_line_pay_record.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Subscribe
    public void onEvent(UpdateType type) {
        // Only CHECK_MY closes this screen. Other event types are ignored.
        switch (type) {
            case CHECK_MY:
                finish();
                break;

        }
    }

    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new MemberPayRecordDetailFrag for its position. FragmentPagerAdapter
            // calls getItem only when no fragment exists yet for that position.
            return MemberPayRecordDetailFrag.newInstance(position);
        }

        @Override
        public int getCount() {
            // The count is fixed at two pages, one for each of the two tabs and their underlines.
            return 2;
        }
    }
}
