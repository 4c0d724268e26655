/*
 * Covers the order confirmation screen and the payment that follows it. settlement logs in a fresh
 * user, may add one address, and fills the cart. It then posts the cart's promotion and
 * not_promotion lists to the settlement endpoint, as the cart page would, and parses the reply
 * into the OrderInfoBean extra that OrderActivity takes. answer plays each sub-screen the order
 * opens for a result, then hands that result back. submit goes on to PayActivity. The payment
 * tests check the server store's order state, balance and cart afterwards.
 */
package com.ixrinex.sphapp;

import static com.ixrinex.sphapp.TestEnv.click;
import static com.ixrinex.sphapp.TestEnv.root;
import static com.ixrinex.sphapp.TestEnv.loginNewUser;
import static com.ixrinex.sphapp.TestEnv.open;
import static com.ixrinex.sphapp.TestEnv.post;
import static com.ixrinex.sphapp.TestEnv.server;
import static com.ixrinex.sphapp.TestEnv.started;
import static com.ixrinex.sphapp.TestEnv.startedClass;
import static com.ixrinex.sphapp.TestEnv.text;
import static com.ixrinex.sphapp.TestEnv.toast;
import static com.ixrinex.sphapp.TestEnv.token;
import static com.ixrinex.sphapp.TestEnv.type;
import static com.ixrinex.sphapp.TestEnv.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixrinex.sphapp.activity.AddressActivity;
import com.ixrinex.sphapp.activity.CouponActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.HongBaoActivity;
import com.ixrinex.sphapp.activity.MessageActivity;
import com.ixrinex.sphapp.activity.OrderActivity;
import com.ixrinex.sphapp.activity.PayActivity;
import com.ixrinex.sphapp.activity.PaySuccessActivity;
import com.ixrinex.sphapp.beans.OrderInfoBean;
import com.ixrinex.sphapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Confirm the order, receiver, coupon, voucher, note, express delivery, submit and pay,
 * through the real screens and the replacement server.
 */
public class CheckoutJobsTest extends JobTest {
    /**
     * The phone number of the user that settlement last logged in. It is set as a side effect, so
     * tests read it only after orderFor or settlement.
     */
    private String tel;

    /**
     * foods alternates a food id and an Integer count, for example "f-pork", 2, "f-potato", 1.
     */
    private OrderActivity orderFor(boolean withAddress, Object... foods) throws Exception {
        return order(settlement(withAddress, foods));
    }

    private static OrderActivity order(OrderInfoBean info) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("orderinfobean", info));
    }

    /**
     * Fills the cart through the server (food, count pairs) and settles it as the cart page does,
     * for the order screen.
     */
    private OrderInfoBean settlement(boolean withAddress, Object... foods) throws Exception {
        // Each call starts a new user, so the cart and addresses hold only what this method adds.
        tel = loginNewUser();
        if (withAddress) {
            post("biz/address/addAddress", "{\"name\":\"张三\",\"tel\":\"" + tel
                    + "\",\"area\":\"辽宁省大连市中山区\",\"address\":\"人民路1号\"}", token());
        }
        // Steps by two over the id and count pairs. An odd-length array or a count that is not an
        // Integer throws.
        for (int i = 0; i < foods.length; i += 2) {
            for (int n = 0; n < (Integer) foods[i + 1]; n++) {
                post("biz/foodCart/updateFoodCart", "{\"foodId\":\"" + foods[i] + "\",\"type\":1}", token());
            }
        }
        // The cart list's promotion and not_promotion arrays are renamed to discountFoodList and
        // normalFoodList for the settlement body.
        JsonObject lists = post("biz/foodCart/getFoodCartList", "{}", token()).getAsJsonObject("list");
        JsonObject body = new JsonObject();
        body.add("discountFoodList", lists.getAsJsonArray("promotion"));
        body.add("normalFoodList", lists.getAsJsonArray("not_promotion"));
        return new Gson().fromJson(post("biz/order/settlement", body.toString(), token()), OrderInfoBean.class);
    }

    /**
     * Opens what order started for a result, lets act run on it and hands its result back.
     */
    private static <T extends Activity> T answer(OrderActivity order, int clickId, ScreenAction<T> act) throws Exception {
        // The click must make order start an activity; that intent is opened as a real screen and
        // act drives it. Once the screen finishes, its result code and intent go back to order
        // under the same request, which is how OrderActivity learns the choice.
        click(root(order), clickId);
        Intent request = started(order);
        T screen = open(request);
        act.run(screen);
        waitUntil(screen::isFinishing);
        shadowOf(order).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /**
     * Lets the callbacks throw, so they can use the helpers that declare Exception.
     */
    interface ScreenAction<T> {
        void run(T screen) throws Exception;
    }

    /**
     * Reads the server's stored record for one order number, to see what payment steps wrote.
     */
    private static JsonObject detail(String orderNum) throws Exception {
        return post("biz/order/getOrderDetail", "{\"orderUuid\":\"" + orderNum + "\"}", token()).getAsJsonObject("data");
    }

    /**
     * pause surrounds the commit tap and the opening of PayActivity. The wait covers the submit
     * request, since the pay screen starts only after the server replies.
     */
    private PayActivity submit(OrderActivity order) throws Exception {
        TestEnv.pause();
        click(root(order), R.id.tv_commit);
        waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
        PayActivity pay = open(started(order));
        TestEnv.pause();
        return pay;
    }

    @Test
    public void orderReviewShowsTheSettlementAndTheTotal() throws Exception {
        // Two pork and one potato: goods 56.0 less the 5.0 promotion. The delivery fee is 0.0
        // because the free-delivery rule (39) is met, and the amount field reads 56.0.
        OrderActivity order = orderFor(true, "f-pork", 2, "f-potato", 1);
        View screen = root(order);
        assertEquals("张三", text(screen, R.id.tv_name));
        assertEquals("辽宁省大连市中山区人民路1号", text(screen, R.id.tv_address));
        assertEquals("优惠券与红包可同时使用", text(screen, R.id.tv_notice));
        assertEquals("（满39元，免配送费）", text(screen, R.id.tv_deliveryFeeRule));
        assertEquals("已享满减优惠5.00元", text(screen, R.id.tv_promoto_tip));
        assertEquals("-¥5.0", text(screen, R.id.tv_full_price));
        assertEquals("¥56.0", text(screen, R.id.tv_goods_amount));
        assertEquals("¥0.0", text(screen, R.id.tv_deliver_fee));
        assertEquals("56.0", text(screen, R.id.tv_amount));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvPromoto)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvNoPromoto)).getAdapter().getItemCount());
        assertTrue(screen.findViewById(R.id.tv_commit).isClickable());
    }

    @Test
    public void withoutAFreeDeliveryRuleOrAGroupTheOrderStillOpensAndSubmits() throws Exception {
        // The bean is altered before the screen opens. An empty deliveryFeeRule must hide the rule
        // text, and a null discount list must still open and submit. Three potatoes make 15.0 of
        // goods plus 5.0 delivery, 20.0 in all, and the pay screen gets a one-line cart list.
        OrderInfoBean info = settlement(true, "f-potato", 3);
        info.data.deliveryFeeRule = "";
        info.data.discountFoodList = null;
        OrderActivity order = order(info);
        assertEquals(View.GONE, order.findViewById(R.id.tv_deliveryFeeRule).getVisibility());
        assertEquals("¥5.0", text(root(order), R.id.tv_deliver_fee));
        assertEquals("20.0", text(root(order), R.id.tv_amount));
        PayActivity pay = submit(order);
        assertEquals(1, pay.getIntent().getStringArrayListExtra("carlist").size());
    }

    @Test
    public void belowTheMinimumTheSubmitButtonIsGrey() throws Exception {
        // A lone carrot makes 8.8, under the 10.0 minimum, so the submit button is not clickable
        // and names the minimum.
        OrderActivity order = orderFor(true, "f-carrot", 1);
        assertFalse(root(order).findViewById(R.id.tv_commit).isClickable());
        assertEquals("商品未满10.0元", text(root(order), R.id.tv_commit));
        assertEquals("8.8", text(root(order), R.id.tv_amount));
    }

    @Test
    public void withoutAReceiverSubmitAsksForOneAndAPickedAddressFillsIt() throws Exception {
        // With no receiver, tv_two is shown and commit opens the address list in order mode
        // instead of submitting.
        OrderActivity order = orderFor(false, "f-potato", 3);
        assertEquals(View.VISIBLE, root(order).findViewById(R.id.tv_two).getVisibility());
        TestEnv.pause();
        click(root(order), R.id.tv_commit);
        Intent ask = started(order);
        assertEquals(AddressActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("order", ask.getStringExtra("from"));

        // The address is added on the server after the order screen opened. Picking the only row
        // from the receiver block fills name, mobile and full address from the result.
        post("biz/address/addAddress", "{\"name\":\"李四\",\"tel\":\"" + tel
                + "\",\"area\":\"辽宁省大连市西岗区\",\"address\":\"八一路2号\"}", token());
        answer(order, R.id.ll_person_info, (AddressActivity addresses) -> {
            ListView list = addresses.findViewById(R.id.lv);
            waitUntil(() -> list.getAdapter().getCount() == 1);
            list.getAdapter().getView(0, null, list).performClick();
        });
        assertEquals("李四", text(root(order), R.id.tv_name));
        assertEquals(tel, text(root(order), R.id.tv_mobile));
        assertEquals("辽宁省大连市西岗区八一路2号", text(root(order), R.id.tv_address));
    }

    @Test
    public void aCouponComesOffTheTotalAndDontUseClearsIt() throws Exception {
        // Two pork total 51.0. Of the two coupons, the second has no click listener, so it cannot
        // be used. The first takes 5 off, leaving 46.0, and "don't use" clears the coupon and
        // restores 51.0.
        OrderActivity order = orderFor(true, "f-pork", 2);
        answer(order, R.id.ll_coupon, (CouponActivity coupons) -> {
            ListView list = coupons.findViewById(R.id.lv_coupon);
            assertEquals(2, list.getAdapter().getCount());
            assertFalse(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_use).hasOnClickListeners());
            list.getAdapter().getView(0, null, list).findViewById(R.id.tv_use).performClick();
        });
        assertEquals("-¥5", text(root(order), R.id.tv_coupon));
        assertEquals("46.0", text(root(order), R.id.tv_amount));

        answer(order, R.id.ll_coupon, (CouponActivity coupons) -> click(root(coupons), R.id.tv_dont_use));
        assertEquals("", text(root(order), R.id.tv_coupon));
        assertEquals("51.0", text(root(order), R.id.tv_amount));
    }

    @Test
    public void aVoucherComesOffTheTotalAndItsErrorsAreShown() throws Exception {
        // An empty code is refused locally. An unknown code gets the server's error toast
        // asynchronously, and this first voucher screen is left open and never answered.
        OrderActivity order = orderFor(true, "f-pork", 2);
        click(root(order), R.id.ll_hongbao);
        HongBaoActivity refused = open(started(order));
        click(root(refused), R.id.tv_duihuan);
        assertEquals("请输入兑换码", toast());
        type(root(refused), R.id.et_value, "NOPE");
        click(root(refused), R.id.tv_duihuan);
        waitUntil(() -> "兑换码不存在".equals(toast()));

        // HB0050 shows -¥50.00 and the amount drops to 6.0, below the 10.0 minimum, so the button
        // shows the minimum text. Cancelling restores 51.0 and the normal submit label.
        answer(order, R.id.ll_hongbao, (HongBaoActivity voucher) -> {
            type(root(voucher), R.id.et_value, "HB0050");
            click(root(voucher), R.id.tv_duihuan);
        });
        assertEquals("-¥50.00", text(root(order), R.id.tv_hongbao));
        assertEquals("6.0", text(root(order), R.id.tv_amount));
        assertEquals("商品未满10.0元", text(root(order), R.id.tv_commit));

        answer(order, R.id.ll_hongbao, (HongBaoActivity voucher) -> click(root(voucher), R.id.tv_duihuan_cancel));
        assertEquals("", text(root(order), R.id.tv_hongbao));
        assertEquals("51.0", text(root(order), R.id.tv_amount));
        assertTrue(root(order).findViewById(R.id.tv_commit).isClickable());
        assertEquals("提交订单", text(root(order), R.id.tv_commit));
    }

    @Test
    public void aNoteIsCountedRefusesEmojiAndShowsOnTheOrder() throws Exception {
        OrderActivity order = orderFor(true, "f-potato", 3);
        answer(order, R.id.ll_message, (MessageActivity note) -> {
            // A note with an emoji surrogate pair is refused with a toast. The replacement text
            // counts 3 of 50 characters and shows on the order.
            type(root(note), R.id.et, "不要香菜\uD83D\uDE00");
            click(root(note), R.id.tv_ok);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_contains_emoji), toast());
            type(root(note), R.id.et, "放门口");
            assertEquals("3/50", text(root(note), R.id.tv_word_num));
            click(root(note), R.id.tv_ok);
        });
        assertEquals("放门口", text(root(order), R.id.tv_message));
    }

    @Test
    public void expressDeliveryAddsItsFeeInsteadOfTheDeliveryFee() throws Exception {
        OrderActivity order = orderFor(true, "f-potato", 3);
        assertEquals("20.0", text(root(order), R.id.tv_amount));
        assertEquals("¥5.0", text(root(order), R.id.tv_deliver_fee));
        ((Switch) order.findViewById(R.id.anxiousfeeSwitch)).setChecked(true);
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_anxiousfee).getVisibility());
        assertEquals("¥8.0", text(root(order), R.id.tv_anxiousfee));
        assertEquals("¥0.0", text(root(order), R.id.tv_deliver_fee));
        assertEquals("23.0", text(root(order), R.id.tv_amount));
        ((Switch) order.findViewById(R.id.anxiousfeeSwitch)).setChecked(false);
        assertEquals("20.0", text(root(order), R.id.tv_amount));
    }

    @Test
    public void submitStoresTheOrderAndPayMethodsLabelTheButton() throws Exception {
        OrderActivity order = orderFor(true, "f-pork", 2);
        // Submitting stores the order in state 0 and passes its number, the amount 51.0 and a
        // one-line cart list to the pay screen. Each method tap relabels the pay button with the
        // method and amount and moves the check image.
        PayActivity pay = submit(order);
        String orderNum = pay.getIntent().getStringExtra("ordernum");
        assertEquals(0, server().store().orderState(orderNum));
        assertEquals("51.0", pay.getIntent().getStringExtra("amount"));
        assertEquals(1, pay.getIntent().getStringArrayListExtra("carlist").size());
        assertEquals("¥51.0", text(root(pay), R.id.tv_money));
        assertEquals("零钱支付 51.0", text(root(pay), R.id.tv_pay));
        click(root(pay), R.id.ll_zhifubao);
        assertEquals("支付宝支付 51.0", text(root(pay), R.id.tv_pay));
        assertEquals(R.mipmap.recharge_check, shadowOf(((ImageView) pay.findViewById(R.id.iv_zhifubao)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.recharge_uncheck, shadowOf(((ImageView) pay.findViewById(R.id.iv_lingqian)).getDrawable()).getCreatedFromResId());
        click(root(pay), R.id.ll_weixin);
        assertEquals("微信支付 51.0", text(root(pay), R.id.tv_pay));
    }

    @Test
    public void balancePayPaysTheOrderClearsTheCartAndRefusesWhatCantBePaid() throws Exception {
        OrderActivity order = orderFor(true, "f-pork", 2);
        // A new user's balance cannot cover 51.0, so the first pay is refused and the screen
        // stays. After a credit of 60, paying leaves 9.00. The order moves to state 1, the cart
        // empties, and PaySuccessActivity starts.
        PayActivity pay = submit(order);
        String orderNum = pay.getIntent().getStringExtra("ordernum");
        click(root(pay), R.id.tv_pay);
        waitUntil(() -> "余额不足，请充值或选择其他支付方式".equals(toast()));
        assertFalse(pay.isFinishing());

        server().store().credit(tel, "60");
        TestEnv.pause();
        click(root(pay), R.id.tv_pay);
        waitUntil(pay::isFinishing);
        assertEquals(PaySuccessActivity.class.getName(), started(pay).getComponent().getClassName());
        assertEquals(1, server().store().orderState(orderNum));
        assertEquals("9.00", server().store().balance(tel));
        assertEquals(0, server().store().cartCount(tel, null));

        // The home activity is created before the repeat pay so its pager can be checked. Paying
        // the same order again must finish with the expired toast and switch home to page 2.
        HomeActivity home = TestEnv.home();
        PayActivity again = open(pay.getIntent());
        TestEnv.pause();
        click(root(again), R.id.tv_pay);
        waitUntil(again::isFinishing);
        assertEquals("订单已失效", toast());
        assertEquals(2, home.vp.getCurrentItem());
    }

    @Test
    public void alipayAnswersUnpaidUnlessTheSdkSaysPaid() throws Exception {
        OrderActivity order = orderFor(true, "f-pork", 2);
        PayActivity pay = submit(order);
        click(root(pay), R.id.ll_zhifubao);
        click(root(pay), R.id.tv_pay);
        String orderNum = pay.getIntent().getStringExtra("ordernum");
        // Choosing Alipay records the method on the server, but the order stays unpaid and the
        // screen stays open without an answer from the SDK.
        waitUntil(() -> detail(orderNum).get("paymentMethod").getAsString().equals("支付宝支付"));
        TestEnv.settle();
        assertFalse(pay.isFinishing());
        assertEquals(0, server().store().orderState(orderNum));

        // Posts message 1 with a resultStatus of 9000 to PayActivity's private mHandler, the
        // channel the SDK answer takes. The screen is then expected to finish with a success toast
        // and an empty cart. The field name must match PayActivity.
        Field handler = PayActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        ((Handler) handler.get(pay)).sendMessage(Message.obtain(null, 1, paid));
        waitUntil(pay::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(0, server().store().cartCount(tel, null));
    }

    @Test
    public void wechatPayAnswersUnpaidUnlessWechatSaysPaid() throws Exception {
        OrderActivity order = orderFor(true, "f-pork", 2);
        PayActivity pay = submit(order);
        click(root(pay), R.id.ll_weixin);
        click(root(pay), R.id.tv_pay);
        String orderNum = pay.getIntent().getStringExtra("ordernum");
        waitUntil(() -> detail(orderNum).get("paymentMethod").getAsString().equals("微信支付"));
        TestEnv.settle();
        assertFalse(pay.isFinishing());
        assertEquals(0, server().store().orderState(orderNum));

        // A cancelled WeChat response only shows the cancel toast.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals("支付取消", toast());

        WXPayEntryActivity paidEntry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // A successful response carries the cart list as JSON in extData. It clears the cart and
        // opens the success screen.
        paid.extData = new Gson().toJson(pay.getIntent().getStringArrayListExtra("carlist"));
        paidEntry.onResp(paid);
        waitUntil(paidEntry::isFinishing);
        assertEquals("PaySuccessActivity", startedClass(paidEntry));
        assertEquals(0, server().store().cartCount(tel, null));

        WXPayEntryActivity paidAgain = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // With deleteCart failing, the same paid response still ends on the success screen but
        // shows the busy toast; the flag is cleared in finally.
        server().setBusy("biz/foodCart/deleteCart");
        try {
            paidAgain.onResp(paid);
            waitUntil(paidAgain::isFinishing);
        } finally {
            server().setBusy(null);
        }
        assertEquals("系统繁忙", toast());
        assertEquals("PaySuccessActivity", startedClass(paidAgain));
    }

    @Test
    public void afterPaymentViewOrderOpensTheOrdersOnTheMyTab() throws Exception {
        loginNewUser();
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
        click(root(done), R.id.tv_order);
        // View order reopens home on page 3, which then starts MyOrderActivity with tab "0".
        // replaceAll strips the package prefix from the class name.
        HomeActivity home = open(started(done));
        assertEquals(3, home.vp.getCurrentItem());
        Intent orders = started(home);
        assertEquals("MyOrderActivity", orders.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("0", orders.getStringExtra("tab"));

        PaySuccessActivity again = Robolectric.buildActivity(PaySuccessActivity.class).setup().get();
        // The home button reopens home on page 0.
        click(root(again), R.id.tv_home);
        HomeActivity fresh = open(started(again));
        assertEquals(0, fresh.vp.getCurrentItem());
    }
}
