/*
 * Renders cart groups with BaseQuickAdapter, one row per NewCarBean, and each row holds a nested
 * vertical RecyclerView of the group's goods. convert switches between a plain header for the
 * "not_promotion" group and a promotion header and footer showing the discount rules, then builds
 * a fresh GoodsAdapter for the group's items. Add, subtract and check events from that inner
 * adapter are relayed to the single Callback set through setCallback, together with the outer
 * row's current adapter position. The coudan link instead posts CHECK_RECOMMEND on the default
 * EventBus.
 */
package com.ixrinex.sphapp.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.NewCarBean;
import com.ixrinex.sphapp.interfaces.AddListener;
import com.ixrinex.sphapp.interfaces.CheckGoodsListener;
import com.ixrinex.sphapp.interfaces.SubListener;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class NewCarAdapter extends BaseQuickAdapter<NewCarBean, BaseViewHolder> {
    /**
     * Reassigned on every convert, so it refers to the goods adapter of the most recently bound
     * row, not to any particular group.
     */
    public GoodsAdapter goodsAp;
    public Callback callback = null;


    public NewCarAdapter() {
        super(R.layout.item_new_car);
    }

    @Override
    protected void convert(final BaseViewHolder helper, NewCarBean item) {
        //不参加活动的商品
        if (item.protomotionName.equals("not_promotion")) {
            helper.getView(R.id.header_no_promot).setVisibility(View.VISIBLE);
            helper.getView(R.id.header_promot).setVisibility(View.GONE);
            helper.getView(R.id.footer_promot).setVisibility(View.GONE);
        } else {
            //参与活动的商品
            helper.getView(R.id.header_no_promot).setVisibility(View.GONE);
            helper.getView(R.id.header_promot).setVisibility(View.VISIBLE);
            helper.getView(R.id.footer_promot).setVisibility(View.VISIBLE);
            // discountRule1 is always the title of a promotion row, and discountRule2 decides the
            // rest.
            helper.setText(R.id.tv_group_title, item.discountRule1);

            // An empty discountRule2 hides both the money text and the coudan link. Otherwise both
            // are shown, with discountRule2 as the money text.
            if (StringUtils.isEmpty(item.discountRule2)) {
                helper.getView(R.id.tv_group_money).setVisibility(View.GONE);
                helper.getView(R.id.tv_group_coudan).setVisibility(View.GONE);
            } else {
                helper.setText(R.id.tv_group_money, item.discountRule2);
                helper.getView(R.id.tv_group_money).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_group_coudan).setVisibility(View.VISIBLE);
            }

        }
        // Attached on every bind, whatever kind of group the row is.
        helper.getView(R.id.tv_group_coudan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(UpdateType.CHECK_RECOMMEND);
            }
        });
        RecyclerView rvGoods = helper.getView(R.id.rvGoods);
        rvGoods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvGoods.setHasFixedSize(true);
        // The inner list takes no part in nested scrolling, which leaves scroll gestures to the
        // outer list.
        rvGoods.setNestedScrollingEnabled(false);

        // A new GoodsAdapter is created on each bind from the row's adapter position and items,
        // and setNewData then hands it the same item list.
        goodsAp = new GoodsAdapter(helper.getAdapterPosition(),item.items);
        rvGoods.setAdapter(goodsAp);

        goodsAp.setNewData(item.items);
        // Each relay ignores the parentPos it receives and uses helper.getAdapterPosition() read
        // at event time instead. That value follows the row if rows above it move, and it is
        // RecyclerView.NO_POSITION (-1) once the row is no longer bound.
        goodsAp.setAddListener(new AddListener() {
            @Override
            public void onAdd(NewCarBean.DataBean data, int pos, int parentPos) {
                if (callback != null) {
                    callback.onCallBack(data, pos, helper.getAdapterPosition());
                }
            }
        });

        goodsAp.setSubListener(new SubListener() {
            @Override
            public void onSub(NewCarBean.DataBean data, int pos, int parentPos) {
                if (callback != null) {
                    callback.onCallBack(data, pos, helper.getAdapterPosition());
                }
            }
        });

        goodsAp.setCheckGoodsListener(new CheckGoodsListener() {
            @Override
            public void onCheckGoods(NewCarBean.DataBean data, int pos, int parentPos) {
                if (callback != null) {
                    callback.onCallBack(data, pos, helper.getAdapterPosition());
                }

            }
        });

    }

    /**
     * One hook serves all three inner events, so the arguments alone do not tell add, subtract and
     * check apart.
     */
    public interface Callback {
        void onCallBack(NewCarBean.DataBean data, int pos, int parentPos);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }


}
