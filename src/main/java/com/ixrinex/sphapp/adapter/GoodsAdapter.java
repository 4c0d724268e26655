/*
 * Binds each cart entry (NewCarBean.DataBean) to an item_car_promo row, showing the image, name,
 * description, a promotion label, a two-tone price and the quantity. The checkbox, plus and minus
 * controls each post an UPDATE_FOOD_CART request with type 0, 1 or 2. Only when the reply carries
 * the SUCCESS code is the matching listener called with the item, its current adapter position and
 * parentPosition, so the listener decides how the shown state changes. Any other code shows the
 * server message as a toast, and a failed request shows a toast chosen by the error type.
 */
package com.ixrinex.sphapp.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.BaseBean;
import com.ixrinex.sphapp.beans.NewCarBean;
import com.ixrinex.sphapp.interfaces.AddListener;
import com.ixrinex.sphapp.interfaces.CheckGoodsListener;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.interfaces.SubListener;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsAdapter extends BaseQuickAdapter<NewCarBean.DataBean, BaseViewHolder> {
	/**
	 * Passed back unchanged to every listener call, so the receiver can tell which outer group
	 * this nested adapter belongs to.
	 */
	private int parentPosition;
	/**
	 * Null means nothing is told. The plus and minus buttons still send their request and only
	 * skip the callback, but the checkbox sends nothing at all while checkGoodsListener is null.
	 */
	public AddListener addListener = null;
	public SubListener subListener = null;
	public CheckGoodsListener checkGoodsListener = null;

	public void setAddListener(AddListener addListener) {
		this.addListener = addListener;
	}

	public void setSubListener(SubListener subListener) {
		this.subListener = subListener;
	}

	public void setCheckGoodsListener(CheckGoodsListener checkGoodsListener) {
		this.checkGoodsListener = checkGoodsListener;
	}

	/**
	 * Kept only to find the last row, whose divider is hidden in convert.
	 */
	List<NewCarBean.DataBean> list;


	public GoodsAdapter(int parentPosition, List<NewCarBean.DataBean> data) {
		super(R.layout.item_car_promo);
		this.parentPosition = parentPosition;
		this.list = data;
	}


	@Override
	protected void convert(final BaseViewHolder helper, final NewCarBean.DataBean item) {
		CheckBox cbGoods = helper.getView(R.id.cb);
		Glide.with(mContext).load(item.imgUrl).into((ImageView) helper.getView(R.id.iv));
		helper.setText(R.id.tv_name, item.name);
		helper.setText(R.id.tv_info, item.foodDescribe);
		// Only the value 1 gets the red promotion label; 0 or any other value gets the grey one.
		if (item.isPromotion == 1) {
			helper.setText(R.id.tv_give_away, "可参与满减活动")
					.setTextColor(R.id.tv_give_away, Color.parseColor("#FF0000"))
					.setBackgroundRes(R.id.tv_give_away, R.drawable.label_give_away);
		} else {
			helper.setText(R.id.tv_give_away, "不可参与满减活动")
					.setTextColor(R.id.tv_give_away, Color.parseColor("#666666"))
					.setBackgroundRes(R.id.tv_give_away, R.drawable.label_no_give_away);
		}
		String content;
		// An empty or "0" discount means no discount, so the struck-out original price is hidden
		// and the main price uses price; for example price 12 and unit kg give "¥12/kg".
		if (StringUtils.isEmpty(item.discountPrice) || "0".equals(item.discountPrice)) {
			helper.getView(R.id.tv_price).setVisibility(View.GONE);
			content = "¥" + item.price + "/" + item.unitName;
		} else {
			helper.setText(R.id.tv_discount_price, "¥" + item.discountPrice + "/" + item.unitName);
			helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
			helper.setText(R.id.tv_price, "原价¥" + item.price);
			TextView tvPrice = helper.getView(R.id.tv_price);
			// Sets the paint flags to strike-through so the original price appears crossed out.
			tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			content = "¥" + item.discountPrice + "/" + item.unitName;
		}
		// The text is split at its first "/": the amount before it is red at 12dp and the unit
		// part is grey at 10dp. For "¥8.5/kg", indexOf("/") is 4, so "¥8.5" covers 0–4 and "/kg"
		// covers 4–7. Both branches above build content with a "/", so the index is never -1.
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		//设置颜色
		style.setSpan(new ForegroundColorSpan
						(Color.parseColor("#FE4545")), 0, content.indexOf("/"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(AppUtils.dip2px(mContext, 12)), 0,
				content.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(new ForegroundColorSpan
						(Color.parseColor("#999999")), content.indexOf("/"), content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new AbsoluteSizeSpan(AppUtils.dip2px(mContext, 10)), content.indexOf("/"),
				content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		helper.setText(R.id.tv_discount_price, style);
		// The divider is hidden only on the last row, and shown again otherwise because a recycled
		// view may carry the hidden state from an earlier bind.
		if (helper.getAdapterPosition() == (list.size() - 1)) {
			helper.getView(R.id.view_line).setVisibility(View.GONE);
		} else {
			helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
		}

		// Only selectedFlag 1 shows as checked; the box is reset on every bind so recycled rows
		// don't keep an old state.
		cbGoods.setChecked(item.selectedFlag == 1 ? true : false);
		cbGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkGoodsListener != null) {

					// Type 0 is the select operation (see the type comment under the plus button).
					Map<String, Object> params = new HashMap<>();
					params.put("customerId", AppUtils.getUUID(mContext));
					params.put("foodId", item.uuid);
					params.put("type", 0);
					NetworkUtils.getNetWorkDataPost(mContext, NetWorkMetaData.UPDATE_FOOD_CART,
							BaseBean.class, new NetWorkCallBack() {
								@Override
								public void callBack(Object data) {
									if (data instanceof BaseBean) {
										BaseBean bean = (BaseBean) data;
										if (bean.getCode() != NetWorkMetaData.SUCCESS) {
											Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
										} else {
											// The position is read when the reply arrives, not
											// when the box was tapped.
											checkGoodsListener.onCheckGoods(item, helper.getAdapterPosition(), parentPosition);
										}
									}
								}

								@Override
								public void callBackWithException(Exception exception, String jsonString) {
									String message;
									// Timeout errors ask the user to retry, server errors get
									// their own message, and anything else is reported as a
									// connection problem; the plus and minus handlers use the same
									// mapping.
									if (exception instanceof TimeoutError) {
										message = "请求超时，请重试";
									} else if (exception instanceof ServerError) {
										message = "服务器错误";
									} else {
										message = "连接异常";
									}
									Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
								}
							}, params);
				}
			}
		});

		TextView btnJian = helper.getView(R.id.tv_sub);
		TextView btnJia = helper.getView(R.id.tv_add);
		TextView count = helper.getView(R.id.tv_num);
		// The quantity is turned into a String so that setText doesn't treat the int as a resource
		// id.
		count.setText(item.qty + "");

		//添加		减少
		btnJia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that isFastClick reports as too quick are dropped, so one burst of taps
				// doesn't send several cart updates; the checkbox has no such guard.
				if (AppUtils.isFastClick()) {
					return;
				}
				Map<String, Object> params = new HashMap<>();
				params.put("customerId", AppUtils.getUUID(mContext));
				params.put("foodId", item.uuid);
				//操作类型 0：选中 1:增加 2:减少
				params.put("type", 1);
				NetworkUtils.getNetWorkDataPost(mContext, NetWorkMetaData.UPDATE_FOOD_CART,
						BaseBean.class, new NetWorkCallBack() {
							@Override
							public void callBack(Object data) {
								if (data instanceof BaseBean) {
									BaseBean bean = (BaseBean) data;
									if (bean.getCode() != NetWorkMetaData.SUCCESS) {
										Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
									} else {
										// Success with no listener set changes nothing on screen.
										if (addListener != null) {
											addListener.onAdd(item, helper.getAdapterPosition(), parentPosition);
										}
									}
								}
							}

							@Override
							public void callBackWithException(Exception exception, String jsonString) {
								String message;
								if (exception instanceof TimeoutError) {
									message = "请求超时，请重试";
								} else if (exception instanceof ServerError) {
									message = "服务器错误";
								} else {
									message = "连接异常";
								}
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
						}, params);
			}
		});
		btnJian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same fast-tap guard as the plus button.
				if (AppUtils.isFastClick()) {
					return;
				}
				Map<String, Object> params = new HashMap<>();
				params.put("customerId", AppUtils.getUUID(mContext));
				params.put("foodId", item.uuid);
				//操作类型 0：选中 1:增加 2:减少
				params.put("type", 2);
				NetworkUtils.getNetWorkDataPost(mContext, NetWorkMetaData.UPDATE_FOOD_CART,
						BaseBean.class, new NetWorkCallBack() {
							@Override
							public void callBack(Object data) {
								if (data instanceof BaseBean) {
									BaseBean bean = (BaseBean) data;
									if (bean.getCode() != NetWorkMetaData.SUCCESS) {
										Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();
									} else {
										// As with the plus button, the row's quantity is left for
										// subListener to update.
										if (subListener != null) {
											subListener.onSub(item, helper.getAdapterPosition(), parentPosition);
										}
									}
								}
							}

							@Override
							public void callBackWithException(Exception exception, String jsonString) {
								String message;
								if (exception instanceof TimeoutError) {
									message = "请求超时，请重试";
								} else if (exception instanceof ServerError) {
									message = "服务器错误";
								} else {
									message = "连接异常";
								}
								Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
							}
						}, params);
			}
		});

	}
}
