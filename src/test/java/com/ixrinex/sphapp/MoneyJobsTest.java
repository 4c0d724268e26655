/*
 * Drives the balance, membership, recharge, coupon, invitation and sharing screens under
 * Robolectric against the replacement server that JobTest starts before each test. Tests log in a
 * fresh user through TestEnv and set server state directly, through paid orders, credit and
 * referrals. They then open screens from the home tabs or by explicit intent, and use waitUntil
 * for views filled by network answers. Payment and share results are injected by posting to the
 * recharge screen's private handler or by calling onResp on the WeChat entry activities.
 * Assertions read view text, started intents, toasts and the server's store.
 */
package com.ixrinex.sphapp;

import static com.ixrinex.sphapp.TestEnv.click;
import static com.ixrinex.sphapp.TestEnv.field;
import static com.ixrinex.sphapp.TestEnv.root;
import static com.ixrinex.sphapp.TestEnv.home;
import static com.ixrinex.sphapp.TestEnv.item;
import static com.ixrinex.sphapp.TestEnv.loginNewUser;
import static com.ixrinex.sphapp.TestEnv.open;
import static com.ixrinex.sphapp.TestEnv.page;
import static com.ixrinex.sphapp.TestEnv.paidOrder;
import static com.ixrinex.sphapp.TestEnv.pause;
import static com.ixrinex.sphapp.TestEnv.post;
import static com.ixrinex.sphapp.TestEnv.server;
import static com.ixrinex.sphapp.TestEnv.started;
import static com.ixrinex.sphapp.TestEnv.startedClass;
import static com.ixrinex.sphapp.TestEnv.tab;
import static com.ixrinex.sphapp.TestEnv.text;
import static com.ixrinex.sphapp.TestEnv.toast;
import static com.ixrinex.sphapp.TestEnv.token;
import static com.ixrinex.sphapp.TestEnv.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixrinex.sphapp.activity.CouponActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.MemberActivity;
import com.ixrinex.sphapp.activity.MemberPayRecordActivity;
import com.ixrinex.sphapp.activity.PromoteListActivity;
import com.ixrinex.sphapp.activity.RechargeActivity;
import com.ixrinex.sphapp.activity.RechargeSuccessActivity;
import com.ixrinex.sphapp.activity.GoodsDetailNewActivity;
import com.ixrinex.sphapp.beans.CouponBean;
import com.ixrinex.sphapp.fragment.MyFragment;
import com.ixrinex.sphapp.views.ShareDialog;
import com.ixrinex.sphapp.wxapi.WXEntryActivity;
import com.ixrinex.sphapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Balance records, membership, recharge, my coupons, invitations and sharing, through
 * the real screens and the replacement server.
 */
public class MoneyJobsTest extends JobTest {

    /**
     * Returns MyFragment's view only once tv_phone has text, which means the user-info request has
     * answered; callers then click rows such as ll_balance or ll_member, which need that data.
     */
    private static View myTab(HomeActivity home) throws Exception {
        tab(home, R.id.tv_my);
        View my = page(home, MyFragment.class);
        waitUntil(() -> !text(my, R.id.tv_phone).isEmpty());
        return my;
    }

    /**
     * Picks the record page by the int "TYPE" argument of each fragment. Fragments without
     * arguments are skipped, and the -1 default keeps a fragment without TYPE from matching page 0
     * or 1.
     */
    private static ListView records(MemberPayRecordActivity screen, int page) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("TYPE", -1) == page) {
                return fragment.getView().findViewById(R.id.listview);
            }
        }
        // Failing here, rather than returning null, makes a missing page show up as a clear
        // assertion instead of a later NullPointerException.
        throw new AssertionError("no page " + page);
    }

    @Test
    public void balanceShowsTwoPagesOfRecordsAndOpensRecharge() throws Exception {
        // One paid order plus one that is paid and then refunded through the server with
        // refundType 0, so both record pages have entries.
        String tel = loginNewUser();
        String paid = paidOrder(tel, "f-potato", 2);
        String refunded = paidOrder(tel, "f-carrot", 3);
        post("biz/order/refundOrder", "{\"orderNum\":\"" + refunded + "\",\"refundType\":0}", token());
        HomeActivity home = home();
        click(myTab(home), R.id.ll_balance);
        MemberPayRecordActivity balance = open(started(home));
        // The balance is read straight after open, because open already settled the screen's first
        // requests.
        assertEquals("16.40", text(root(balance), R.id.tv_money));
        ListView recharges = records(balance, 0);
        // The list pages load on their own, so the adapter can still be null right after open; the
        // null check keeps the wait from throwing.
        waitUntil(() -> recharges.getAdapter() != null && recharges.getAdapter().getCount() == 1);
        assertEquals("16.40", text(recharges.getAdapter().getView(0, null, recharges), R.id.tv_money));
        ListView payments = records(balance, 1);
        waitUntil(() -> payments.getAdapter() != null && payments.getAdapter().getCount() == 2);
        // Row 1 of the payments page holds the order paid first, the one that was not refunded.
        assertEquals(paid, text(payments.getAdapter().getView(1, null, payments), R.id.tv_title));
        assertEquals("-15.00", text(payments.getAdapter().getView(1, null, payments), R.id.tv_money));
        // Tapping the pay-record header switches pages, which shows that header's underline.
        click(root(balance), R.id.ll_pay_record);
        assertEquals(View.VISIBLE, balance.findViewById(R.id.view_line_pay_record).getVisibility());
        click(root(balance), R.id.tv_recharge);
        assertEquals("RechargeActivity", startedClass(balance));
    }

    @Test
    public void withoutRecordsAPageShowsItsEmptyView() throws Exception {
        loginNewUser();
        // Opened by explicit intent, without going through home, for a new user who has no
        // records.
        MemberPayRecordActivity balance = open(new Intent(RuntimeEnvironment.getApplication(), MemberPayRecordActivity.class));
        // The empty view is a sibling of the list inside the page's parent, not a child of the
        // list.
        View empty = ((View) records(balance, 0).getParent()).findViewById(R.id.ll_no_data);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void membershipShowsItsPageAndAMembersRechargeImage() throws Exception {
        loginNewUser();
        HomeActivity home = home();
        click(myTab(home), R.id.ll_member);
        Intent nonMember = started(home);
        // A new user is sent to MemberActivity with type "3", and that page keeps ll_recharge
        // gone.
        assertEquals("3", nonMember.getStringExtra("type"));
        MemberActivity page = open(nonMember);
        waitUntil(() -> ((ImageView) page.findViewById(R.id.iv_bg)).getDrawable() != null);
        assertEquals(View.GONE, page.findViewById(R.id.ll_recharge).getVisibility());

        // Opening directly with type "4" covers the variant that shows the recharge image.
        MemberActivity member = open(new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class).putExtra("type", "4"));
        ImageView recharge = member.findViewById(R.id.ll_recharge);
        // Both images load asynchronously, so clicking before they arrive would test an empty
        // view.
        waitUntil(() -> recharge.getDrawable() != null && ((ImageView) member.findViewById(R.id.iv_bg)).getDrawable() != null);
        recharge.performClick();
        assertEquals("RechargeActivity", startedClass(member));
    }

    @Test
    public void rechargeHandsTheServersOrderToTheSdksAndSucceedsOnlyWhenPaid() throws Exception {
        String tel = loginNewUser();
        // Credit of 12.5 is written straight into the store and shown formatted as ¥12.50.
        server().store().credit(tel, "12.5");
        HomeActivity home = home();
        myTab(home);
        RechargeActivity recharge = open(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
        assertEquals("¥12.50", text(root(recharge), R.id.tv_balance));
        RecyclerView tiers = recharge.findViewById(R.id.recyclerView);
        // The three tiers come from the server; item scrolls to a row and waits until its holder
        // exists.
        waitUntil(() -> tiers.getAdapter().getItemCount() == 3);
        assertEquals("¥200", text(item(tiers, 1), R.id.tv_recharge_money));
        assertEquals("送 ¥30", text(item(tiers, 1), R.id.tv_present_money));
        item(tiers, 1).performClick();
        // pause moves the clock past the fast-click interval and resets AppUtils.lastClickTime, so
        // the tv_recharge click right after choosing a tier is not dropped as a double tap.
        pause();
        click(root(recharge), R.id.tv_recharge);
        // With no method chosen the order goes out as alipay, and the server records the tier as
        // amount plus gift: the ¥200 tier with ¥30 given becomes 200.00+30.00.
        waitUntil(() -> "alipay 200.00+30.00".equals(server().store().lastRecharge(tel)));

        // Choosing WeChat and the third tier records wechat 500.00+100.00.
        click(root(recharge), R.id.iv_weixin);
        item(tiers, 2).performClick();
        pause();
        click(root(recharge), R.id.tv_recharge);
        waitUntil(() -> "wechat 500.00+100.00".equals(server().store().lastRecharge(tel)));
        // Creating recharge orders credits nothing, so the screen stays open and the balance is
        // still 12.50.
        TestEnv.settle();
        assertFalse(recharge.isFinishing());
        assertEquals("12.50", server().store().balance(tel));

        // The Alipay result reaches the screen through its private mHandler, taken here by
        // reflection and sent a message with what 1 and a result map whose resultStatus is "9000".
        Field handler = RechargeActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        ((Handler) handler.get(recharge)).sendMessage(Message.obtain(null, 1, paid));
        // That result makes the screen finish and start RechargeSuccessActivity.
        waitUntil(recharge::isFinishing);
        assertEquals("RechargeSuccessActivity", startedClass(recharge));

        // The WeChat result is delivered by calling onResp with ERR_OK on a fresh
        // WXPayEntryActivity, which toasts and starts the success screen.
        WXPayEntryActivity wechat = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        wechat.onResp(ok);
        assertEquals("充值成功", toast());
        assertEquals("RechargeSuccessActivity", startedClass(wechat));
    }

    @Test
    public void afterARechargeTheButtonsGoBackToTheMyTabOrHome() throws Exception {
        loginNewUser();
        RechargeSuccessActivity done = Robolectric.buildActivity(RechargeSuccessActivity.class).setup().get();
        click(root(done), R.id.tv_view_balance);
        HomeActivity my = open(started(done));
        // tv_view_balance reopens HomeActivity at pager index 3.
        assertEquals(3, my.vp.getCurrentItem());

        RechargeSuccessActivity again = Robolectric.buildActivity(RechargeSuccessActivity.class).setup().get();
        click(root(again), R.id.tv_go_home);
        assertEquals(0, ((HomeActivity) open(started(again))).vp.getCurrentItem());

        RechargeSuccessActivity back = Robolectric.buildActivity(RechargeSuccessActivity.class).setup().get();
        click(root(back), R.id.tv_go_recharge);
        // tv_go_recharge only finishes the success screen.
        assertTrue(back.isFinishing());
    }

    @Test
    public void myCouponsAreUsableAndUseGoesToTheRecommendTab() throws Exception {
        loginNewUser();
        HomeActivity home = home();
        View my = myTab(home);
        // The My tab's coupon label reads 2张 for a new user, once the coupon count has loaded.
        waitUntil(() -> text(my, R.id.tv_my_coupon).equals("2张"));
        click(my, R.id.ll_my_coupon);
        Intent request = started(home);
        CouponActivity coupons = open(request);
        // Opened from the My tab, the coupon list hides the tv_dont_use choice.
        assertEquals(View.GONE, coupons.findViewById(R.id.tv_dont_use).getVisibility());
        ListView list = coupons.findViewById(R.id.lv_coupon);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新人券", text(first, R.id.tv_name));
        assertEquals("5", text(first, R.id.tv_value));
        assertEquals("满30元可用", text(first, R.id.tv_coupon_rule));
        // Using a coupon finishes the list with result code 100. Robolectric does not deliver
        // results, so receiveResult hands the code to home, which moves its pager to index 1.
        first.findViewById(R.id.tv_use).performClick();
        assertTrue(coupons.isFinishing());
        assertEquals(100, shadowOf(coupons).getResultCode());
        shadowOf(home).receiveResult(request, 100, null);
        assertEquals(1, home.vp.getCurrentItem());
        // The adapter's private list is read by reflection, and the second coupon's rule is set to
        // null.
        List<CouponBean> shown = field(list.getAdapter(), "list");
        shown.get(1).setCouponRule(null);
        // A view already bound to row 0 is rebound to row 1; its rule must become "" instead of
        // keeping the first coupon's 满30元可用.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("", text(reused, R.id.tv_coupon_rule));
    }

    @Test
    public void invitationsListTheInvitedUsersOrShowTheEmptyView() throws Exception {
        String inviter = loginNewUser();
        // An inviter with no referrals sees ll_no_data once the request answers.
        PromoteListActivity none = open(new Intent(RuntimeEnvironment.getApplication(), PromoteListActivity.class));
        waitUntil(() -> none.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        String friendToken;
        String friend = loginNewUser();
        // The friend's token is kept now because token() reads the stored login, which loginAs
        // later replaces with the inviter's.
        friendToken = token();
        // The friend names the inviter as referrer, pays an order and sets a display name, all
        // through the server.
        post("biz/user/appUpdateReferralUser", "{\"tel\":\"" + inviter + "\"}", friendToken);
        paidOrder(friend, "f-pork", 2);
        post("biz/user/appUpdateUsers", "{\"name\":\"小赵\"}", friendToken);

        // Logging back in as the inviter makes the list request carry the inviter's token.
        TestEnv.loginAs(inviter);
        PromoteListActivity invited = open(new Intent(RuntimeEnvironment.getApplication(), PromoteListActivity.class));
        ListView list = invited.findViewById(R.id.lv);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小赵", text(row, R.id.tv_name));
        // The phone is masked after its third digit: 13912345678 shows as 139****5678.
        assertEquals(friend.substring(0, 3) + "****" + friend.substring(7), text(row, R.id.tv_tel));
        // The 2.55 in the row matches the inviter's earnings in the store, which come from the
        // friend's paid order.
        assertEquals("¥2.55", text(row, R.id.tv_price));
        assertEquals("2.55", server().store().earnings(inviter));
    }

    @Test
    public void sharingBuildsTheWechatMessageAndTheRewardIsClaimed() throws Exception {
        // While logged out, ll_qr_code still opens the share dialog tagged "2", and choosing
        // WeChat friend dismisses it.
        HomeActivity loggedOut = home();
        click(page(loggedOut, MyFragment.class), R.id.ll_qr_code);
        TestEnv.settle();
        ShareDialog early = (ShareDialog) loggedOut.getSupportFragmentManager().findFragmentByTag("2");
        click(early.getView(), R.id.tv_wechat_friend);
        TestEnv.settle();
        assertFalse(early.isAdded());

        String tel = loginNewUser();
        HomeActivity home = home();
        click(myTab(home), R.id.ll_qr_code);
        TestEnv.settle();
        ShareDialog share = (ShareDialog) home.getSupportFragmentManager().findFragmentByTag("2");
        assertNotNull(share);
        click(share.getView(), R.id.tv_wechat_friend);
        TestEnv.settle();
        assertFalse(share.isAdded());

        // Each share outcome uses its own freshly built WXEntryActivity, and each errCode gives
        // its own toast.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp no = new SendMessageToWX.Resp();
        no.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.onResp(no);
        assertEquals("取消分享", toast());
        WXEntryActivity failed = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp error = new SendMessageToWX.Resp();
        error.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        failed.onResp(error);
        assertEquals("发送失败", toast());

        WXEntryActivity shared = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        shared.onResp(ok);
        assertEquals("分享成功", toast());
        // A successful share credits the user 0.50 in earnings on the server, asynchronously.
        waitUntil(() -> server().store().earnings(tel).equals("0.50"));

        // A product share from the detail screen uses the dialog tagged "1", and the timeline
        // option dismisses it.
        GoodsDetailNewActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), GoodsDetailNewActivity.class)
                .putExtra("uuid", "f-apple"));
        waitUntil(() -> text(root(detail), R.id.tv_name).equals("红富士苹果"));
        click(root(detail), R.id.tv_share);
        TestEnv.settle();
        ShareDialog productShare = (ShareDialog) detail.getSupportFragmentManager().findFragmentByTag("1");
        click(productShare.getView(), R.id.tv_wechat_time_line);
        TestEnv.settle();
        assertFalse(productShare.isAdded());
    }
}
