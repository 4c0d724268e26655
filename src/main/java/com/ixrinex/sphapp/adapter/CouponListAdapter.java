/*
 * Binds coupons into list rows that show name, value, expiry date, rule and range text. A coupon
 * whose available flag is 1 gets the available background, a colored use button, and a click that
 * passes the row position to UserCouponListener. Every other coupon gets the unavailable
 * background, a gray use button, and no click handler.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.CouponBean;
import com.ixrinex.sphapp.interfaces.UserCouponListener;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
    private Context context;
    private List<CouponBean> list;

    /**
     * Holds the holder of the row bound most recently; each bind reassigns it before use.
     */
    private ViewHolder viewHolder;
    /**
     * Called from the use button without a null check, so it needs to be set before an available
     * coupon is tapped.
     */
    private UserCouponListener userCouponListener;

    public CouponListAdapter(Context context, List<CouponBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View.setBackground, used below, exists only from API 16 (Jelly Bean), which this annotation
     * declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row has its views looked up once and stored as the tag; recycled rows read the
        // holder back.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tvName = view.findViewById(R.id.tv_name);
            viewHolder.tvValue = view.findViewById(R.id.tv_value);
            viewHolder.tvExpireDate = view.findViewById(R.id.tv_expire_date);
            viewHolder.tvCouponRule = view.findViewById(R.id.tv_coupon_rule);
            viewHolder.tvCouponRule1 = view.findViewById(R.id.tv_coupon_rule1);
            viewHolder.tvUse = view.findViewById(R.id.tv_use);
            viewHolder.ll = view.findViewById(R.id.ll);

            view.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) view.getTag();

        final CouponBean couponBean = list.get(position);
        // Each text is set from its value when non-null, and cleared when null so that a reused
        // row shows nothing of the coupon before.
        if (couponBean.getName() != null)
            viewHolder.tvName.setText(couponBean.getName());
        else
            viewHolder.tvName.setText("");
        if (couponBean.getPrice() != null)
            viewHolder.tvValue.setText(couponBean.getPrice());
        else
            viewHolder.tvValue.setText("");
        if (couponBean.getExpireDate() != null)
            viewHolder.tvExpireDate.setText(couponBean.getExpireDate());
        else
            viewHolder.tvExpireDate.setText("");
        if (couponBean.getCouponRule() != null)
            viewHolder.tvCouponRule.setText(couponBean.getCouponRule());
        else
            viewHolder.tvCouponRule.setText("");
        // Prefixing with an empty string turns the range value into text whatever its type.
        if (couponBean.getCouponRange() != null)
            viewHolder.tvCouponRule1.setText("" + couponBean.getCouponRange());
        else
            viewHolder.tvCouponRule1.setText("");

        // Only exactly 1 counts as available; any other value, such as 0 or 2, takes the
        // unavailable branch.
        if (couponBean.available == 1) {
            viewHolder.ll.setBackground(context.getResources().getDrawable(R.mipmap.available));
            viewHolder.tvUse.setTextColor(context.getResources().getColor(R.color.c_FE874F));
            viewHolder.tvUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed, so the listener looks the coupon up in its own
                    // copy of the list.
                    userCouponListener.use(position);
                }
            });
        } else {
            viewHolder.ll.setBackground(context.getResources().getDrawable(R.mipmap.available_false));
            viewHolder.tvUse.setTextColor(context.getResources().getColor(R.color.gray));
            // a recycled row may still carry the listener of an available coupon
            viewHolder.tvUse.setOnClickListener(null);
        }

        return view;
    }

    public void setUserCouponListener(UserCouponListener userCouponListener) {
        this.userCouponListener = userCouponListener;
    }

    private class ViewHolder {
        private TextView tvName, tvValue, tvExpireDate, tvCouponRule, tvCouponRule1, tvUse;
        LinearLayout ll;
    }
}
