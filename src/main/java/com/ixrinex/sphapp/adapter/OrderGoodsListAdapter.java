/*
 * Supplies rows for a ListView-style AdapterView that shows an order's goods: name, image,
 * quantity and line price. getView inflates order_goods_item only when no recycled view is given,
 * caches its child views in a ViewHolder stored as the view's tag, and then fills them from the
 * FoodListBean at that position. The line total comes from Arith.mul applied to the quantity and
 * to either the nonzero discount price or the regular price.
 */
package com.ixrinex.sphapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.FoodListBean;
import com.ixrinex.sphapp.utils.Arith;
import com.ixrinex.sphapp.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 订单商品列表适配器
 */

public class OrderGoodsListAdapter extends BaseAdapter {

    private Context context;
    private List<FoodListBean> list;
    /**
     * Overwritten at the start of every getView call before use, so it only ever holds the holder
     * of the row being bound.
     */
    private ViewHolder viewHolder;

    public OrderGoodsListAdapter(Context context, List<FoodListBean> list) {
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
        // The list position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, and each child view is looked up once here rather than
            // on every bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_goods_item, null);
            viewHolder = new ViewHolder();

            viewHolder.tvName = convertView.findViewById(R.id.tv_name);
            viewHolder.tvInfo = convertView.findViewById(R.id.tv_info);
            viewHolder.tvPrice = convertView.findViewById(R.id.tv_price);
            viewHolder.iv = convertView.findViewById(R.id.iv);

            viewHolder.tvNum = convertView.findViewById(R.id.tv_num);

            viewHolder.tvNoGoods = convertView.findViewById(R.id.tv_nogoods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The name and the image are only set when they are non-null.
        FoodListBean f = list.get(position);
        if (f.getName() != null) {
            viewHolder.tvName.setText(f.getName());
        }
        if (f.getImgUrl() != null) {
            Picasso.with(context).load(f.getImgUrl()).into(viewHolder.iv);
        }

        // The no-goods marker is hidden on every row.
        viewHolder.tvNoGoods.setVisibility(View.GONE);

        // A quantity of 3 shows as "x3".
        viewHolder.tvNum.setText("x"+f.getNum());
        // The discount is used only when it is non-empty and not "0". Example: num 3 with
        // discountPrice "2.5" passes 3.0 and 2.5 to Arith.mul and prefixes "¥". With discountPrice
        // "0" and price "4", the values 3.0 and 4.0 are used instead.
        if(!StringUtils.isEmpty(f.getDiscountPrice()) && !"0".equals(f.getDiscountPrice()) ){
            viewHolder.tvInfo.setText("");
            viewHolder.tvPrice.setText("¥"+Arith.mul(Double.valueOf(f.getNum()),Double.valueOf(f.getDiscountPrice())));
        }else if(f.getPrice() != null){
            // The per-unit info line is only written when the regular price is used; a discount
            // price clears it.
            viewHolder.tvInfo.setText("¥"+f.getPrice()+ "/" +f.unitName);
            viewHolder.tvPrice.setText("¥"+Arith.mul(Double.valueOf(f.getNum()),Double.valueOf(f.getPrice())));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;//商品名称
        private TextView tvInfo;//商品信息
        private TextView tvPrice;//价格
        private TextView tvNum;//数量
        private TextView tvNoGoods;//无货
        private ImageView iv;//图片
    }
}
