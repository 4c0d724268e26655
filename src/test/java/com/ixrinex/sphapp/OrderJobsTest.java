/*
 * Drives the order screens under Robolectric against the replacement server: the order list tabs
 * with paging, order detail, delete, rating and refund. Orders are placed and paid through
 * TestEnv, then moved between states directly in the server store with setOrderState, so each
 * screen sees the state its test needs. The orders helper opens MyOrderActivity with the same tab
 * as an int "status" and as a String "tab". The list and row helpers read rows by having the
 * adapter build a fresh view. Results between activities are handed back by hand with
 * receiveResult, because Robolectric does not deliver them.
 */
package com.ixrinex.sphapp;

import static com.ixrinex.sphapp.TestEnv.click;
import static com.ixrinex.sphapp.TestEnv.field;
import static com.ixrinex.sphapp.TestEnv.root;
import static com.ixrinex.sphapp.TestEnv.home;
import static com.ixrinex.sphapp.TestEnv.loginNewUser;
import static com.ixrinex.sphapp.TestEnv.open;
import static com.ixrinex.sphapp.TestEnv.order;
import static com.ixrinex.sphapp.TestEnv.page;
import static com.ixrinex.sphapp.TestEnv.paidOrder;
import static com.ixrinex.sphapp.TestEnv.server;
import static com.ixrinex.sphapp.TestEnv.started;
import static com.ixrinex.sphapp.TestEnv.tab;
import static com.ixrinex.sphapp.TestEnv.text;
import static com.ixrinex.sphapp.TestEnv.toast;
import static com.ixrinex.sphapp.TestEnv.type;
import static com.ixrinex.sphapp.TestEnv.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixrinex.sphapp.activity.FeedBackActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.MessageActivity;
import com.ixrinex.sphapp.activity.MyOrderActivity;
import com.ixrinex.sphapp.activity.OrderDetailActivity;
import com.ixrinex.sphapp.activity.RefundActivity;
import com.ixrinex.sphapp.activity.RefundResultActivity;
import com.ixrinex.sphapp.beans.FoodListBean;
import com.ixrinex.sphapp.fragment.MyFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * My orders, order detail, delete, rate and refund, through the real screens and the
 * replacement server.
 */
public class OrderJobsTest extends JobTest {
    /**
     * Order states as the server store holds them; after an accepted refund the store reports
     * state 5.
     */
    private static final int DELIVERING = 3, DONE = 4;

    /**
     * The tab is passed twice, parsed to int as "status" and raw as "tab"; a tab that is not
     * numeric throws NumberFormatException here.
     */
    private static MyOrderActivity orders(String tab) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class)
                .putExtra("status", Integer.parseInt(tab)).putExtra("tab", tab));
    }

    private static ListView list(MyOrderActivity orders) {
        return orders.findViewById(R.id.lv_order);
    }

    /**
     * Asks the adapter for a new view with no convertView each time, so the row shows the
     * adapter's current data even after the list has reloaded.
     */
    private static View row(MyOrderActivity orders, int position) {
        ListView list = list(orders);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void eachTabPagesTheOrdersOfItsState() throws Exception {
        // Creates one order waiting to ship, one finished order and ten unpaid ones, twelve in
        // all, which is more than the first page of ten.
        String tel = loginNewUser();
        String paid = paidOrder(tel, "f-potato", 2);
        String done = paidOrder(tel, "f-carrot", 3);
        server().store().setOrderState(done, DONE);
        for (int i = 0; i < 10; i++) {
            order(tel, "f-spinach", 3, false);
        }
        HomeActivity home = home();
        tab(home, R.id.tv_my);
        click(page(home, MyFragment.class), R.id.ll_completed);
        Intent completed = started(home);
        // ll_completed opens the order list on tab "2".
        assertEquals("2", completed.getStringExtra("tab"));

        MyOrderActivity all = orders("0");
        waitUntil(() -> list(all).getAdapter().getCount() == 10);
        // Row 0 is one of the unpaid orders, placed last.
        assertEquals("待付款", text(row(all, 0), R.id.tv_status));
        SmartRefreshLayout pull = all.findViewById(R.id.swipeRefreshLayout);
        // A load-more while offline must end loading without adding rows. The finally restores the
        // server, which is shared by the whole run, so a timed-out wait cannot leave later tests
        // offline.
        server().setOffline(true);
        try {
            pull.autoLoadmore();
            waitUntil(() -> !pull.isLoading());
        } finally {
            server().setOffline(false);
        }
        // Back online, load-more appends the last two orders: 10 + 2 = 12 rows.
        pull.autoLoadmore();
        waitUntil(() -> list(all).getAdapter().getCount() == 12);
        assertEquals("已完成", text(row(all, 10), R.id.tv_status));
        // Row 11 is the oldest order, the first paid one: a single food line of quantity 2, shown
        // as 共1件 and ¥15.00.
        View first = row(all, 11);
        assertEquals("订单编号: " + paid, text(first, R.id.tv_order_no));
        assertEquals("待发货", text(first, R.id.tv_status));
        assertEquals("共1件", text(first, R.id.tv_num));
        assertEquals("¥15.00", text(first, R.id.tv_total));
        ((SmartRefreshLayout) all.findViewById(R.id.swipeRefreshLayout)).autoRefresh();
        // A refresh replaces the list with the first page again, back to 10 rows.
        waitUntil(() -> list(all).getAdapter().getCount() == 10);

        // Tab "1" shows only the paid order, and the completed tab only the finished one, which
        // offers delete and feedback.
        MyOrderActivity delivering = orders("1");
        waitUntil(() -> list(delivering).getAdapter().getCount() == 1);
        MyOrderActivity finished = open(completed);
        waitUntil(() -> list(finished).getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, row(finished, 0).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, row(finished, 0).findViewById(R.id.tv_feedback).getVisibility());
        MyOrderActivity afterSales = orders("3");
        // Tab "3" shows its tip once loaded, with one order offering tv_refund.
        waitUntil(() -> text(root(afterSales), R.id.tv_tips).equals("已发货的订单请联系客服处理售后"));
        assertEquals(1, list(afterSales).getAdapter().getCount());
        assertEquals(View.VISIBLE, row(afterSales, 0).findViewById(R.id.tv_refund).getVisibility());
    }

    @Test
    public void anEmptyTabSendsTheUserShopping() throws Exception {
        loginNewUser();
        // Home is opened first because tv_go_order finishes the list and moves home's pager to
        // index 1.
        HomeActivity home = home();
        MyOrderActivity orders = orders("2");
        TestEnv.settle();
        // A new user has no finished orders, so rl_empty is shown.
        assertEquals(View.VISIBLE, orders.findViewById(R.id.rl_empty).getVisibility());
        click(root(orders), R.id.tv_go_order);
        assertTrue(orders.isFinishing());
        assertEquals(1, home.vp.getCurrentItem());
    }

    @Test
    public void orderDetailShowsTheOrderAndTheDriverWhileDelivering() throws Exception {
        String tel = loginNewUser();
        String orderNum = paidOrder(tel, "f-pork", 2);
        server().store().setOrderState(orderNum, DELIVERING);
        MyOrderActivity orders = orders("1");
        waitUntil(() -> list(orders).getAdapter().getCount() == 1);
        // Clicking the row starts the detail screen with ordername 配送中.
        list(orders).performItemClick(row(orders, 0), 0, 0);
        Intent detailIntent = started(orders);
        assertEquals("配送中", detailIntent.getStringExtra("ordername"));

        OrderDetailActivity detail = open(detailIntent);
        View screen = root(detail);
        waitUntil(() -> text(screen, R.id.tv_order_no).equals(orderNum));
        assertEquals("配送中", text(screen, R.id.tv_title));
        assertEquals("余额支付", text(screen, R.id.tv_order_pay_type));
        // The detail shows ¥5.00 off the full price, no coupon, no delivery fee and ¥51.00 paid.
        assertEquals("-¥5.00", text(screen, R.id.tv_full_price));
        assertEquals("-¥0", text(screen, R.id.tv_coupon_price));
        assertEquals("¥0", text(screen, R.id.tv_deliver_fee_price));
        assertEquals("¥51.00", text(screen, R.id.tv_amount_price));
        assertEquals(tel, text(screen, R.id.tv_order_mobile));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_map).getVisibility());
        // While delivering, the map WebView loads this order's track page and the driver's masked
        // phone is shown.
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("h5/track/" + orderNum));
        assertEquals("王师傅 138****0000", text(screen, R.id.tv_deliver_name_tel));

        // Once the server marks the order done, iv_refresh reloads it and the map is hidden.
        server().store().setOrderState(orderNum, DONE);
        click(screen, R.id.iv_refresh);
        waitUntil(() -> screen.findViewById(R.id.rl_map).getVisibility() == View.GONE);
    }

    @Test
    public void aFinishedOrderIsDeletedAfterConfirming() throws Exception {
        String tel = loginNewUser();
        String keep = paidOrder(tel, "f-potato", 2);
        String gone = paidOrder(tel, "f-carrot", 3);
        server().store().setOrderState(keep, DONE);
        server().store().setOrderState(gone, DONE);
        MyOrderActivity orders = orders("2");
        waitUntil(() -> list(orders).getAdapter().getCount() == 2);
        // Row 0 is the order placed later. Delete only removes it after the confirm dialog's
        // positive button, and the remaining row is the other order.
        row(orders, 0).findViewById(R.id.tv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认删除", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list(orders).getAdapter().getCount() == 1);
        assertEquals("订单编号: " + keep, text(row(orders, 0), R.id.tv_order_no));
    }

    @Test
    public void ratingNeedsTextWithoutEmojiAndEveryStar() throws Exception {
        String tel = loginNewUser();
        String orderNum = paidOrder(tel, "f-potato", 2);
        server().store().setOrderState(orderNum, DONE);
        MyOrderActivity orders = orders("2");
        waitUntil(() -> list(orders).getAdapter().getCount() == 1);
        row(orders, 0).findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity rate = open(started(orders));
        View screen = root(rate);
        click(screen, R.id.tv_submit);
        // Submission is checked in order: empty text first, then text with an emoji, then missing
        // stars.
        assertEquals("请输入内容", toast());
        // The text ends in a surrogate pair, a character outside the basic plane, which the app
        // rejects as emoji.
        type(screen, R.id.et, "很新鲜\uD83D\uDC4D");
        click(screen, R.id.tv_submit);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_contains_emoji), toast());
        type(screen, R.id.et, "很新鲜");
        ((ViewGroup) screen.findViewById(R.id.rating_quality)).getChildAt(4).performClick();
        ((ViewGroup) screen.findViewById(R.id.rating_logistics)).getChildAt(3).performClick();
        click(screen, R.id.tv_submit);
        assertEquals("请选择星级评价", toast());
        ((ViewGroup) screen.findViewById(R.id.rating_service)).getChildAt(4).performClick();
        click(screen, R.id.tv_submit);
        waitUntil(rate::isFinishing);
        assertEquals("评价成功", toast());
        // After the rating succeeds, the list reloads and tv_feedback on that order is hidden.
        waitUntil(() -> row(orders, 0).findViewById(R.id.tv_feedback).getVisibility() == View.GONE);
    }

    @Test
    public void refundTakesAReasonAndANoteAndReturnsTheMoney() throws Exception {
        String tel = loginNewUser();
        String orderNum = paidOrder(tel, "f-pork", 2);
        // A paid order that is not yet shipped appears on tab "3" with a refund button.
        MyOrderActivity orders = orders("3");
        waitUntil(() -> list(orders).getAdapter().getCount() == 1);
        row(orders, 0).findViewById(R.id.tv_refund).performClick();
        RefundActivity refund = open(started(orders));
        View screen = root(refund);
        // The refund amount is the full ¥51.00 that was paid.
        assertEquals("¥51.00", text(screen, R.id.tv_refund_money));
        ListView goods = screen.findViewById(R.id.lv_goods);
        assertEquals(1, goods.getAdapter().getCount());
        List<FoodListBean> lines = field(goods.getAdapter(), "list");
        String discount = lines.get(0).getDiscountPrice();
        // With the discount price set to "0", the row shows a unit price ending in /份.
        lines.get(0).setDiscountPrice("0");
        View regular = goods.getAdapter().getView(0, null, goods);
        assertTrue(text(regular, R.id.tv_info).endsWith("/份"));
        // Restoring the discount and rebinding the same view must clear tv_info, so a reused row
        // keeps no old text.
        lines.get(0).setDiscountPrice(discount);
        assertEquals("", text(goods.getAdapter().getView(0, regular, goods), R.id.tv_info));
        click(screen, R.id.tv_submit);
        assertEquals("请选择退款原因", toast());

        click(screen, R.id.ll_refund_resaon);
        TestEnv.settle();
        // The reason list is a platform DialogFragment, so it is found with getFragmentManager
        // under the tag "customDialog"; it offers four reasons.
        DialogFragment reasons = (DialogFragment) refund.getFragmentManager().findFragmentByTag("customDialog");
        ListView reasonList = reasons.getDialog().findViewById(R.id.listview);
        assertEquals(4, reasonList.getAdapter().getCount());
        reasonList.performItemClick(reasonList.getAdapter().getView(1, null, reasonList), 1, 1);
        assertEquals("买错菜品，需重新下单", text(screen, R.id.tv_refund_reason));

        click(screen, R.id.ll_refund_supplement);
        // The note screen is started for a result, and its result intent is passed back with
        // receiveResult.
        Intent noteRequest = started(refund);
        MessageActivity note = open(noteRequest);
        type(root(note), R.id.et, "下错了");
        click(root(note), R.id.tv_ok);
        shadowOf(refund).receiveResult(noteRequest, Activity.RESULT_OK, shadowOf(note).getResultIntent());
        assertEquals("下错了", text(screen, R.id.tv_refund_supplement));

        click(screen, R.id.tv_submit);
        // The submit answers asynchronously, so the test waits until an activity has been started.
        waitUntil(() -> shadowOf(refund).peekNextStartedActivity() != null);
        Intent result = started(refund);
        assertEquals("0", result.getStringExtra("status"));
        // paidOrder credits exactly the order amount and pays it, leaving 0. The refund moves the
        // order to state 5 and returns 51.00, so the balance is 51.00.
        assertEquals(5, server().store().orderState(orderNum));
        assertEquals("51.00", server().store().balance(tel));

        RefundResultActivity done = open(result);
        assertEquals("51.00", text(root(done), R.id.tv_money));
        assertEquals("返回首页", text(root(done), R.id.tv_home_order_list));
        click(root(done), R.id.tv_home_order_list);
        Intent home = started(done);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Returning home starts HomeActivity with FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aRefusedRefundShowsTheFailureAndReturnsToTheOrders() throws Exception {
        String tel = loginNewUser();
        String orderNum = paidOrder(tel, "f-pork", 2);
        // The refund is attempted for a delivering order; the order bean from the list is passed
        // as "orderInfo".
        server().store().setOrderState(orderNum, DELIVERING);
        MyOrderActivity orders = orders("0");
        waitUntil(() -> list(orders).getAdapter().getCount() == 1);
        RefundActivity refund = open(new Intent(RuntimeEnvironment.getApplication(), RefundActivity.class)
                .putExtra("orderInfo", orderBean(orders)));
        click(root(refund), R.id.ll_refund_resaon);
        TestEnv.settle();
        ListView reasonList = ((DialogFragment) refund.getFragmentManager().findFragmentByTag("customDialog"))
                .getDialog().findViewById(R.id.listview);
        reasonList.performItemClick(reasonList.getAdapter().getView(0, null, reasonList), 0, 0);
        click(root(refund), R.id.tv_submit);
        waitUntil(() -> shadowOf(refund).peekNextStartedActivity() != null);
        RefundResultActivity failed = open(started(refund));
        // The server refuses this refund, so the result screen shows tv_result and 返回订单.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_result).getVisibility());
        assertEquals("返回订单", text(root(failed), R.id.tv_home_order_list));
        click(root(failed), R.id.tv_home_order_list);
        // Going back finishes both the refund screen and the order list, and opens a new list on
        // tab "0".
        assertTrue(refund.isFinishing());
        assertTrue(orders.isFinishing());
        Intent back = started(failed);
        assertEquals(MyOrderActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("0", back.getStringExtra("tab"));
        // A refused refund leaves the order delivering and does not credit the 51.00.
        assertEquals(DELIVERING, server().store().orderState(orderNum));
        assertFalse(server().store().balance(tel).equals("51.00"));
    }

    /**
     * The list item is cast to Serializable for the intent extra; a bean that is not Serializable
     * throws ClassCastException here.
     */
    private static java.io.Serializable orderBean(MyOrderActivity orders) {
        return (java.io.Serializable) list(orders).getAdapter().getItem(0);
    }
}
