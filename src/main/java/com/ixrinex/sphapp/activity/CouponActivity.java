/*
 * Shows a list of coupons and hands the one the user picks back to the activity that opened this
 * screen. When the launching intent's "from" extra is "myFragment", the list is built from
 * AppUtils.getCouponList and the "don't use" option is hidden. Otherwise the list is built from
 * the serialized "couponlist" extra. Both paths copy each entry into a CouponBean in the shared
 * list, then notify the adapter. The adapter's use callback and the "don't use" click each set a
 * result and finish.
 */
package com.ixrinex.sphapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.adapter.CouponListAdapter;
import com.ixrinex.sphapp.beans.AppGetUsersDetailResultBean;
import com.ixrinex.sphapp.beans.CarBean;
import com.ixrinex.sphapp.beans.CouponBean;
import com.ixrinex.sphapp.beans.GetAvailableCouponResultBean;
import com.ixrinex.sphapp.beans.OrderInfoBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.interfaces.UserCouponListener;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表页面
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Views are looked up in findViewById(), which onCreate calls before any listener is attached.
     */
    private RelativeLayout rlBack;
    private ListView lvCoupon;
    private TextView tvDontUse;

    private CouponListAdapter adapter;
    /**
     * Filled in place after the adapter is built, so entries appear only once notifyDataSetChanged
     * runs at the end of initView.
     */
    private List<CouponBean> list;

    /**
     * Holds the list read from the "couponlist" extra. It is used only when the screen was not
     * opened with from = "myFragment".
     */
    ArrayList<OrderInfoBean.DataBean.CouponListBean> couponListBeans = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Must run before initClick, because that method attaches listeners to the fields set
        // here.
        findViewById();
        initClick();

        initView();
    }

    private void findViewById() {
        rlBack = findViewById(R.id.rl_back);
        lvCoupon = findViewById(R.id.lv_coupon);
        tvDontUse = findViewById(R.id.tv_dont_use);
    }

    private void initClick() {
        rlBack.setOnClickListener(this);
        tvDontUse.setOnClickListener(this);
    }

    private void initView() {
        list = new ArrayList<>();
        // The adapter is created while the list is still empty. The loops below add the coupons
        // and the final notifyDataSetChanged refreshes the ListView.
        adapter = new CouponListAdapter(this, list);
        adapter.setUserCouponListener(new UserCouponListener() {
            @Override
            public void use(int position) {
                // The position indexes the same list the adapter shows. The branch depends on the
                // "from" value stored on that bean, not on the current intent.
                if ("myFragment".equals(list.get(position).getFrom())) {
                    // Result code 100 with no data intent, so the caller gets no price or coupon
                    // id in this case.
                    setResult(100);
                } else {
                    Intent intent = new Intent();
                    // Price and coupon uuid go back under "price" and "couponuuid", the same keys
                    // the "don't use" click sends.
                    intent.putExtra("price", list.get(position).getPrice());
                    intent.putExtra("couponuuid", list.get(position).uuid);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        lvCoupon.setAdapter(adapter);
        if ("myFragment".equals(getIntent().getStringExtra("from"))) {
            // When the stored coupon list is null, the loop is skipped and the screen shows an
            // empty list. getCouponList is called once for the check and again for the loop.
            if (AppUtils.getCouponList(this) != null) {
                for (AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon couponBean : AppUtils.getCouponList(this)) {
                    CouponBean bean = new CouponBean();
                    bean.setName(couponBean.getCouponName());
                    bean.setPrice(couponBean.getPrice());
                    // Every coupon from this source is marked usable, whatever its state.
                    bean.setCanUse(true);
                    bean.setCouponRule(couponBean.getCouponRule());
                    bean.setCouponRange(couponBean.getCouponRange());
                    bean.setExpireDate(couponBean.getExpireDate());
                    // Copies the intent's "from" value onto each bean, which makes use() take the
                    // result-100 branch for these entries.
                    bean.setFrom(getIntent().getStringExtra("from"));
                    bean.setType(couponBean.getCouponType());
                    bean.setUuid(couponBean.getUuid());
                    list.add(bean);
                }
            }
            // The "don't use" option is hidden only on this path.
            tvDontUse.setVisibility(View.GONE);
        } else {
            // The cast is unchecked. The caller must put an ArrayList of CouponListBean under
            // "couponlist", or the cast or the loop below fails.
            couponListBeans = (ArrayList<OrderInfoBean.DataBean.CouponListBean>) getIntent().getSerializableExtra("couponlist");
            for (OrderInfoBean.DataBean.CouponListBean couponBean : couponListBeans) {
                CouponBean bean = new CouponBean();
                bean.uuid = couponBean.uuid;
                bean.name = couponBean.couponName;
                // This path sets fields directly and copies available from the order data; it does
                // not call setCanUse, setFrom or setType.
                bean.available = couponBean.available;
                bean.couponRule = couponBean.couponRule;
                bean.couponRange = couponBean.couponRange;
                bean.expireDate = couponBean.expireDate;
                // Concatenation with an empty string stores the price as text, the form that is
                // later sent back in the "price" extra.
                bean.price = couponBean.price + "";
                list.add(bean);
            }

        }
        // One refresh covers whichever branch filled the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_dont_use:
                Intent intent = new Intent();
                // "Don't use" returns RESULT_OK with price "0" and couponuuid "1", so the caller
                // reads the same extra keys as for a real pick.
                intent.putExtra("price", "0");
                intent.putExtra("couponuuid", "1");
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void order() {
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", AppUtils.getUUID(this));
        List<CarBean> foodList = getIntent().getParcelableArrayListExtra("foodList");
        if (foodList != null) {
            JSONArray json = new JSONArray();
            try {
                for (CarBean bean : foodList) {
                    JSONObject jo = new JSONObject();
                    jo.put("uuid", bean.getUuid());
                    jo.put("qty", bean.getNum());
                    json.put(jo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("foodList", json);
        }
        showLoadingDialog();
        NetworkUtils.getNetWorkDataPost(this, NetWorkMetaData.GET_AVAILABLE_COUPON, GetAvailableCouponResultBean.class, new NetWorkCallBack() {
            @Override
            public void callBack(Object obj) {
                dismissDialog();
                if (obj instanceof GetAvailableCouponResultBean) {
                    GetAvailableCouponResultBean bean = (GetAvailableCouponResultBean) obj;
                    if (bean.getCode() == NetWorkMetaData.SUCCESS) {
                        if (bean.getCouponList() != null) {
                            for (AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon couponBean : bean.getCouponList()) {
                                CouponBean bean1 = new CouponBean();
                                bean1.setName(couponBean.getCouponName());
                                bean1.setPrice(couponBean.getPrice());
                                if (couponBean.getAvailable() == 1) {
                                    bean1.setCanUse(true);
                                } else {
                                    bean1.setCanUse(false);
                                }
                                bean1.setCouponRule(couponBean.getCouponRule());
                                bean1.setCouponRange(couponBean.getCouponRange());
                                bean1.setExpireDate(couponBean.getExpireDate());
                                bean1.setFrom(getIntent().getStringExtra("from"));
                                bean1.setUuid(couponBean.getUuid());
                                bean1.setType(couponBean.getCouponType());
                                list.add(bean1);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (bean.getCode() == NetWorkMetaData.TOKEN_EXPIRED) {
                            AppUtils.tokenExpired(CouponActivity.this);
                        } else {
                            Toast.makeText(CouponActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void callBackWithException(Exception ticket, String message) {
                dismissDialog();
                String msg = "";
                if (ticket instanceof TimeoutError) {
                    msg = "请求超时，请重试";
                } else if (ticket instanceof ServerError) {
                    msg = "服务器错误";
                } else {
                    msg = "连接异常";
                }
                Toast.makeText(CouponActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }, params);
    }
}
