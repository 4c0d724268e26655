/*
 * Shows an order confirmation screen built from an OrderInfoBean passed in the launching intent,
 * and lets the user change the address, coupon, hongbao, remark and rush delivery before posting
 * the order. onCreate binds the views, attaches listeners and fills them in initView. getTotal
 * recomputes the payable amount from dataBean plus the coupon and hongbao fields, and runs again
 * whenever the switch or a returned coupon or hongbao changes them. Child screens are started with
 * startActivityForResult, and their results arrive in onActivityResult keyed by the REQUEST_CODE
 * constants. On submit, order() reads the shown texts and those fields into a POST through
 * NetworkUtils, and on success opens PayActivity with the order number and the cart detail ids.
 */
package com.ixrinex.sphapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.beans.OrderInfoBean;
import com.ixrinex.sphapp.beans.OrderResultBean;
import com.ixrinex.sphapp.interfaces.NetWorkCallBack;
import com.ixrinex.sphapp.metadata.NetWorkMetaData;
import com.ixrinex.sphapp.metadata.UpdateType;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.utils.Arith;
import com.ixrinex.sphapp.utils.NetworkUtils;
import com.ixrinex.sphapp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own rows through onClick; the rush-delivery switch
 * uses a separate anonymous listener.
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The labels double as the order's state: order() reads name, phone, address, remark, amount
     * and delivery fee from their current text, so whatever is written into them is what gets
     * sent.
     */
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_address;
    private TextView tv_notice;
    private TextView tv_deliver_fee;
    private TextView tv_anxiousfee;
    private TextView tv_goods_amount;
    private TextView tv_amount;
    private TextView tv_commit;
    private ImageView rl_back;
    private LinearLayout ll_message;
    private TextView tv_message;
    private TextView tv_coupon;
    private TextView tv_hongbao;
    private TextView tv_deliveryFeeRule;

    Switch anxiousfeeSwitch;
    LinearLayout ll_promote, ll_no_promote, ll_coupon,ll_one,ll_hongbao;
    RecyclerView rvPromoto, rvNoPromoto;

    PromotoAdapter promotoAdapter;
    NoPromotoAdapter noPromotoAdapter;

    OrderInfoBean orderInfoBean;
    OrderInfoBean.DataBean dataBean;

    TextView tv_promoto_tip,tv_full_price,tv_two;

    LinearLayout ll_full_price,ll_person_info;

    /**
     * Coupon selection state. couponPrice is parsed with Double.valueOf in getTotal, so it must
     * stay a numeric string, and "0" means no coupon. Both fields are replaced by CouponActivity's
     * result, and couponUuid is passed on to PayActivity.
     */
    String couponPrice = "0";
    String couponUuid = "1";

    /**
     * hongbao state follows the same pattern. The price is parsed in getTotal, the uuid is sent as
     * writeCouponUuid to both the order request and PayActivity, and hongbaoId is handed back to
     * HongBaoActivity on the next visit.
     */
    String hongbaoUuid = "1";
    String hongbaoPrice = "0";
    String hongbaoId ="";

    /**
     * The request codes tell the four child screens apart in onActivityResult, so they only need
     * to differ from each other.
     */
    public static final int REQUEST_CODE_ADRESS = 100;
    public static final int REQUEST_CODE_COUPON = 101;
    public static final int REQUEST_CODE_MESSAGE = 102;
    public static final int REQUEST_CODE_HONGBAO = 103;
    /**
     * isAnxious mirrors the switch and decides between anxious fee and delivery fee, both in
     * getTotal and in order().
     */
    boolean isAnxious = false;
    /**
     * These are scratch values overwritten on every getTotal call; they hold the last computed
     * amount, not a running sum.
     */
    double total = 0;
    double minCost = 0;
    double deliveryFeeRule = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);

        // The launching intent must carry an OrderInfoBean under "orderinfobean"; without it
        // getSerializableExtra returns null and reading data throws.
        orderInfoBean = (OrderInfoBean) getIntent().getSerializableExtra("orderinfobean");
        dataBean = orderInfoBean.data;

        // Order matters here: views must be bound before listeners attach and before initView
        // writes into them. this.findViewById() is the private no-argument overload, not
        // Activity's lookup by id.
        this.findViewById();
        this.initClick();
        this.initView();

    }

    private void findViewById() {
        ll_one = findViewById(R.id.ll_one);
        tv_two = findViewById(R.id.tv_two);
        ll_hongbao = findViewById(R.id.ll_hongbao);
        tv_hongbao = findViewById(R.id.tv_hongbao);
        ll_full_price = findViewById(R.id.ll_full_price);

        rl_back = findViewById(R.id.iv_back);

        tv_name = findViewById(R.id.tv_name);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_address = findViewById(R.id.tv_address);

        ll_person_info = findViewById(R.id.ll_person_info);

        tv_notice = findViewById(R.id.tv_notice);

        rvPromoto = findViewById(R.id.rvPromoto);
        rvNoPromoto = findViewById(R.id.rvNoPromoto);

        ll_coupon = findViewById(R.id.ll_coupon);
        tv_coupon = findViewById(R.id.tv_coupon);

        tv_deliver_fee = findViewById(R.id.tv_deliver_fee);

        ll_message = findViewById(R.id.ll_message);

        tv_anxiousfee = findViewById(R.id.tv_anxiousfee);
        anxiousfeeSwitch = findViewById(R.id.anxiousfeeSwitch);
        tv_goods_amount = findViewById(R.id.tv_goods_amount);
        tv_amount = findViewById(R.id.tv_amount);
        tv_commit = findViewById(R.id.tv_commit);
        tv_deliveryFeeRule =findViewById(R.id.tv_deliveryFeeRule);
        tv_promoto_tip = findViewById(R.id.tv_promoto_tip);
        tv_full_price = findViewById(R.id.tv_full_price);
        tv_message = findViewById(R.id.tv_message);

        ll_no_promote = findViewById(R.id.ll_no_promote);
        ll_promote = findViewById(R.id.ll_promote);


    }

    private void initClick() {
        ll_hongbao.setOnClickListener(this);
        rl_back.setOnClickListener(this);
        ll_person_info.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
        // Each toggle recomputes the total; the anxious-fee label is visible only while the switch
        // is on.
        anxiousfeeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAnxious = b;
                if(b){
                    tv_anxiousfee.setVisibility(View.VISIBLE);
                } else{
                    tv_anxiousfee.setVisibility(View.GONE);
                }
                tv_amount.setText(getTotal()+"");
            }
        });

    }

    private void initView() {
        // Name, address and tel must all be non-empty to show the filled contact block. Otherwise
        // the placeholder tv_two appears, and a later commit goes to AddressActivity instead of
        // ordering.
        if(!StringUtils.isEmpty(dataBean.name) && !StringUtils.isEmpty(dataBean.address) && !StringUtils.isEmpty(dataBean.tel)){
            ll_one.setVisibility(View.VISIBLE);
            tv_two.setVisibility(View.GONE);

            tv_name.setText(dataBean.name);
            tv_mobile.setText(dataBean.tel);
            tv_address.setText(dataBean.address);
        } else {
            ll_one.setVisibility(View.GONE);
            tv_two.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(dataBean.prompt)) {
            tv_notice.setVisibility(View.GONE);
        } else {
            tv_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(dataBean.prompt);
        }

        if (StringUtils.isEmpty(dataBean.deliveryFeeRule)){
            tv_deliveryFeeRule.setVisibility(View.GONE);
        }else {
            tv_deliveryFeeRule.setVisibility(View.VISIBLE);
            tv_deliveryFeeRule.setText("（满"+ dataBean.deliveryFeeRule + "元，免配送费）");
        }

        if (StringUtils.isEmpty(dataBean.discountRule)) {
            tv_promoto_tip.setVisibility(View.GONE);
        } else {
            tv_promoto_tip.setVisibility(View.VISIBLE);
            tv_promoto_tip.setText(dataBean.discountRule);
        }

        // A fullPrice of zero hides the discount row. The value is only displayed here and sent in
        // order(); getTotal does not subtract it.
        if(dataBean.fullPrice == 0) {
            ll_full_price.setVisibility(View.GONE);
        }else {
            ll_full_price.setVisibility(View.VISIBLE);
            tv_full_price.setText("-¥"+ dataBean.fullPrice);
        }

        // The base fee text is set first; the getTotal call below may overwrite it with ¥0.0 when
        // delivery becomes free or rush delivery is on.
        tv_deliver_fee.setText("¥" + dataBean.deliveryFee);
        tv_anxiousfee.setText("¥"+ dataBean.anxiousFee);

        // The lists are set up before the totals, and each section hides itself when its list is
        // null or empty.
        this.setRecycleView();

        tv_goods_amount.setText("¥" + dataBean.orderAmount);
        tv_amount.setText(getTotal() + "");

    }

    private void setRecycleView() {
        // An adapter is created only for a non-empty list, so promotoAdapter and noPromotoAdapter
        // stay null otherwise.
        if (dataBean.discountFoodList != null && dataBean.discountFoodList.size() > 0) {
            ll_promote.setVisibility(View.VISIBLE);
            promotoAdapter = new PromotoAdapter();
            rvPromoto.setLayoutManager(new LinearLayoutManager(OrderActivity.this, LinearLayoutManager.VERTICAL, false));
            rvPromoto.setAdapter(promotoAdapter);
            promotoAdapter.setNewData(dataBean.discountFoodList);
        } else {
            ll_promote.setVisibility(View.GONE);
        }

        if (dataBean.normalFoodList !=null && dataBean.normalFoodList.size() > 0 ) {
            ll_no_promote.setVisibility(View.VISIBLE);
            noPromotoAdapter = new NoPromotoAdapter();
            rvNoPromoto.setLayoutManager(new LinearLayoutManager(OrderActivity.this, LinearLayoutManager.VERTICAL, false));
            rvNoPromoto.setAdapter(noPromotoAdapter);
            noPromotoAdapter.setNewData(dataBean.normalFoodList);
        } else {
            ll_no_promote.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_coupon:
                // The coupon list from the order data is passed along; CouponActivity's price and
                // couponuuid come back under REQUEST_CODE_COUPON.
                Intent intent3 = new Intent(OrderActivity.this, CouponActivity.class);
                intent3.putExtra("from", "OrderActivity");
                intent3.putExtra("couponlist", dataBean.couponList);

                startActivityForResult(intent3, REQUEST_CODE_COUPON);

                break;
            case R.id.ll_hongbao:
                Intent intent4 = new Intent(OrderActivity.this, HongBaoActivity.class);
                intent4.putExtra("hongbaoid", hongbaoId);
                startActivityForResult(intent4, REQUEST_CODE_HONGBAO);
                break;
            case R.id.ll_message:
                Intent intent2 = new Intent(OrderActivity.this, MessageActivity.class);
                // The current remark text is sent so it can be edited; a null message in the
                // result leaves the label unchanged.
                intent2.putExtra("message", tv_message.getText().toString());
                startActivityForResult(intent2, REQUEST_CODE_MESSAGE);
                break;
            case R.id.ll_person_info:
                Intent intent = new Intent(OrderActivity.this, AddressActivity.class);
                intent.putExtra("from", "order");
                startActivityForResult(intent, REQUEST_CODE_ADRESS);
                break;
            case R.id.tv_commit:
                // When AppUtils.isFastClick() reports true, the tap is dropped, so a burst of
                // presses does not post the order twice.
                if(AppUtils.isFastClick()) break;
                // Contact details are checked on the labels rather than on dataBean, because
                // AddressActivity results only update the labels.
                if (StringUtils.isEmpty(tv_name.getText().toString()) || StringUtils.isEmpty(tv_mobile.getText().toString())
                        || StringUtils.isEmpty(tv_address.getText().toString())) {
                    Intent intent_1 = new Intent(OrderActivity.this, AddressActivity.class);
                    intent_1.putExtra("from", "order");
                    startActivityForResult(intent_1, REQUEST_CODE_ADRESS);
                } else {
                    this.order();

                }
                break;
        }
    }

    private void order() {
        try {
            // carlist collects each item's carDetailUuid, discount items first and then normal
            // ones, for PayActivity. It is final so the anonymous callback can read it.
            final ArrayList<String> carlist = new ArrayList<>();
            Map<String, Object> params = new HashMap<>();
            params.put("name", tv_name.getText().toString());
            params.put("customerId", AppUtils.getUUID(OrderActivity.this));
            params.put("tel", tv_mobile.getText().toString());
            params.put("address", tv_address.getText().toString());
            params.put("remark", tv_message.getText().toString());
            // price is the text getTotal last wrote to tv_amount, for example "42.0" for a double
            // of 42.
            params.put("price", tv_amount.getText().toString());
            params.put("anxiousFlag", isAnxious ? 1 : 0);
            // With rush delivery the anxious fee is sent and the delivery fee is zero. Otherwise
            // the delivery fee is read back from its label minus the ¥ sign, which initView and
            // getTotal keep as ¥0.0 or ¥ plus dataBean.deliveryFee.
            if(isAnxious) {
                params.put("anxiousFee", "" + dataBean.anxiousFee);
                params.put("deliveryFee",0);
            }else {
                params.put("anxiousFee", 0);
                params.put("deliveryFee", tv_deliver_fee.getText().toString().replace("¥",""));
            }
            params.put("fullPrice", dataBean.fullPrice);

            params.put("couponPrice", "" + couponPrice);

            // The hongbao uuid and price go out as writeCouponUuid and writeCouponPrice; the field
            // defaults are sent when no hongbao was picked.
            params.put("writeCouponUuid", hongbaoUuid);

            params.put("writeCouponPrice",hongbaoPrice);


            // foodList is a JSON array of objects holding uuid and qty. Null lists are skipped, so
            // an empty array is sent when both are null.
            JSONArray jsonArray = new JSONArray();

            if (dataBean.discountFoodList != null)
            for (OrderInfoBean.DataBean.DiscountFoodListBean bean : dataBean.discountFoodList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uuid", bean.uuid);
                jsonObject.put("qty", bean.foodQty);
                jsonArray.put(jsonObject);

                carlist.add(bean.carDetailUuid);
            }

            if (dataBean.normalFoodList != null)
            for (OrderInfoBean.DataBean.NormalFoodListBean bean : dataBean.normalFoodList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uuid", bean.uuid);
                jsonObject.put("qty", bean.foodQty);
                jsonArray.put(jsonObject);
                carlist.add(bean.carDetailUuid);
            }

            params.put("foodList", jsonArray);

            // The POST result comes back through one of two callbacks: callBack with the parsed
            // body, or callBackWithException on a Volley error.
            NetworkUtils.getNetWorkDataPost(context, NetWorkMetaData.GENERATE_ORDER, OrderResultBean.class, new NetWorkCallBack() {
                @Override
                public void callBack(Object data) {
                    if (data instanceof OrderResultBean) {
                        OrderResultBean orderResultBean = (OrderResultBean) data;
                        // Only a SUCCESS code moves on to payment; any other code shows the
                        // server's message and the screen stays open.
                        if (orderResultBean.getCode() == NetWorkMetaData.SUCCESS) {
                           String orderUuid = orderResultBean.getOrderNum();
                            final Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("ordernum", orderUuid);
                            // PayActivity receives the same amount string that was sent as price.
                            intent.putExtra("amount", tv_amount.getText().toString());
                            intent.putExtra("tel", tv_mobile.getText().toString());
                            intent.putExtra("couponuuid", couponUuid);
                            intent.putExtra("writeCouponUuid", hongbaoUuid);
                            intent.putStringArrayListExtra("carlist", carlist);
                            startActivity(intent);
                        }else {
                            showToast(orderResultBean.getMsg());
                        }
                    } else {
                        showToast(getString(R.string.fail));
                    }
                }

                @Override
                public void callBackWithException(Exception e, String message) {
                    // The type of the Volley error picks the toast: timeout, server error, or any
                    // other connection failure.
                    String tips = "";
                    if (e instanceof TimeoutError) {
                        tips = "请求超时，请重试";
                    } else if (e instanceof ServerError) {
                        tips = "服务器错误";
                    } else {
                        tips = "连接异常";
                    }

                    showToast(tips);
                }
            }, params);
        } catch (Exception e) {
            // A JSONException from building foodList, or any other failure while preparing the
            // request, is only logged and no toast is shown.
            Log.e("OrderActivity", e.getMessage());
        }
    }

    /**
     * 计算总额
     */
    private double getTotal() {
        // The button is reset to enabled first, so each recompute starts from the submittable
        // state and only the below-minimum branches disable it.
        tv_commit.setClickable(true);
        tv_commit.setBackgroundColor(Color.parseColor("#35C877"));
        tv_commit.setText("提交订单");
        total = dataBean.orderAmount; //商品价格
        minCost = dataBean.minCost;
        // Without a free-delivery rule the delivery fee is always charged.
        deliveryFeeRule = StringUtils.isEmpty(dataBean.deliveryFeeRule) ? Double.MAX_VALUE : Double.valueOf(dataBean.deliveryFeeRule);

        // Example: with orderAmount 50, minCost 20, couponPrice "5", hongbaoPrice "3",
        // deliveryFeeRule "40" and deliveryFee 4, the total passes the minimum, drops to 45 and
        // then 42, and is still at least 20 and at least 40. Delivery is therefore free and 42 is
        // returned; with the switch on and anxiousFee 6 it returns 48.
        if(Arith.sub(total,minCost)>=0) {
            if(Double.valueOf(couponPrice)>0){
                total = Arith.sub(total,Double.valueOf(couponPrice));//使用优惠券

            }

            if (Double.valueOf(hongbaoPrice) > 0) {
                total = Arith.sub(total,Double.valueOf(hongbaoPrice));//使用红包
                // The floor at zero is applied only in this step, after a hongbao is subtracted.
                if(total<0) {
                    total = 0;
                }
            }

            // The minimum is checked again after discounts, so an order of 22 with minCost 20 and
            // a 5 coupon falls to 17 and submit is blocked.
            if (Arith.sub(total,minCost)>=0){

                // Rush delivery replaces the delivery fee rather than adding to it, and it
                // bypasses the free-delivery threshold.
                if(isAnxious) { //急送费
                    tv_deliver_fee.setText("¥0.0");
                    total = Arith.add(total,dataBean.anxiousFee);//急送费
                }else if(Arith.sub(total,deliveryFeeRule)>=0){
                    tv_deliver_fee.setText("¥0.0");
                } else {
                    total = Arith.add(total,dataBean.deliveryFee);//配送费
                    tv_deliver_fee.setText("¥"+dataBean.deliveryFee);
                }
            } else {
                // The discounts pushed the amount below the minimum: the delivery fee is added so
                // a total can still be shown, but submit is disabled and labelled with minCost.
                total = Arith.add(total,dataBean.deliveryFee);//配送费
                tv_commit.setBackgroundColor(Color.parseColor("#999999"));
                tv_commit.setClickable(false);
                tv_commit.setText("商品未满"+minCost+"元");

            }

        } else {
            // Below the minimum before any discount: with orderAmount 15, minCost 20 and
            // deliveryFee 4, the screen shows 19.0 and a disabled button naming 20.0.
            total = Arith.add(total,dataBean.deliveryFee);//配送费
            tv_commit.setBackgroundColor(Color.parseColor("#999999"));
            tv_commit.setClickable(false);
            tv_commit.setText("商品未满"+minCost+"元");
        }
        return total;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens change nothing, and each case reads extras from data returned
        // with RESULT_OK.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_ADRESS:
                    // The address result fills the labels only; dataBean keeps its original
                    // contact fields.
                    tv_two.setVisibility(View.GONE);
                    ll_one.setVisibility(View.VISIBLE);
                    String name = data.getStringExtra("name");
                    String tel = data.getStringExtra("tel");
                    String address = data.getStringExtra("address");
                    tv_name.setText(name);
                    tv_mobile.setText(tel);
                    tv_address.setText(address);
                    break;
                case REQUEST_CODE_COUPON:
                    couponPrice = data.getStringExtra("price");
                    couponUuid = data.getStringExtra("couponuuid");

                    // A returned price of "0" clears the coupon label back to its hint; any other
                    // value is shown as a deduction.
                    if(couponPrice.equals("0")) {
                        tv_coupon.setText("");
                        tv_coupon.setHint("未使用");
                    } else {
                        tv_coupon.setText("-¥" + couponPrice);
                    }
                    tv_amount.setText(getTotal() + "");
                    break;
                case REQUEST_CODE_MESSAGE:
                    if(data.getStringExtra("message")!=null){
                        tv_message.setText(data.getStringExtra("message"));
                    }
                    break;
                case REQUEST_CODE_HONGBAO:
                    // All three hongbao extras replace the stored state, and the total is then
                    // recomputed with the new price.
                    hongbaoUuid = data.getStringExtra("hongbaoUuid");
                    hongbaoPrice = data.getStringExtra("hongbaoPrice");
                    hongbaoId = data.getStringExtra("hongbaoid");
                    if("0".equals(hongbaoPrice)){
                        tv_hongbao.setText("");
                    } else {
                        tv_hongbao.setText("-¥" + hongbaoPrice);
                    }

                    tv_amount.setText(getTotal() + "");
                    break;
            }

        }

    }

    /**
     * Receives UpdateType events through EventBus; CHECK_CAR closes this screen and any other type
     * is ignored.
     */
    @Subscribe
    public void onEvent(UpdateType updateType) {
        switch (updateType) {
            case CHECK_CAR:
                finish();
                break;
            default:
                break;
        }

    }



    /**
     * Binds discounted items into item_order_info_good. Glide loads the image, and the row shows
     * unit price per unit name, quantity and line amount as the server sent them.
     */
    class PromotoAdapter extends BaseQuickAdapter<OrderInfoBean.DataBean.DiscountFoodListBean, BaseViewHolder> {


        public PromotoAdapter() {
            super(R.layout.item_order_info_good);

        }

        @Override
        protected void convert(BaseViewHolder helper, OrderInfoBean.DataBean.DiscountFoodListBean item) {

            Glide.with(mContext).load(item.imgUrl).into((ImageView) helper.getView(R.id.iv_item_img));
            helper.setText(R.id.tv_item_name, item.foodName);
            helper.setText(R.id.tv_item_unit_price, "¥" + item.foodPrice + "/" + item.unitName);
            helper.setText(R.id.tv_item_qty, "x" + item.foodQty);
            helper.setText(R.id.tv_item_total_price, "¥" + item.foodAmount);
        }
    }


    /**
     * Uses the same row binding as PromotoAdapter for normal items; it is a separate class because
     * the two bean types are distinct.
     */
    class NoPromotoAdapter extends BaseQuickAdapter<OrderInfoBean.DataBean.NormalFoodListBean, BaseViewHolder> {


        public NoPromotoAdapter() {
            super(R.layout.item_order_info_good);

        }

        @Override
        protected void convert(BaseViewHolder helper, OrderInfoBean.DataBean.NormalFoodListBean item) {
            Glide.with(mContext).load(item.imgUrl).into((ImageView) helper.getView(R.id.iv_item_img));
            helper.setText(R.id.tv_item_name, item.foodName);
            helper.setText(R.id.tv_item_unit_price, "¥" + item.foodPrice + "/" + item.unitName);
            helper.setText(R.id.tv_item_qty, "x" + item.foodQty);
            helper.setText(R.id.tv_item_total_price, "¥" + item.foodAmount);
        }
    }


}
