/*
 * Exercises every add-to-cart entry point and the cart page itself. Items are either added through
 * the real buttons or seeded with add, which posts one updateFoodCart request of type 1 per unit.
 * Assertions read three things: the bottom-bar badge, the cart totals, and the server store's
 * per-user counts. The server's setBusy switch makes one endpoint fail, so a test can check that a
 * pull still stops refreshing. The check-out test ends at the intent for OrderActivity and reads
 * the settlement bean it carries.
 */
package com.ixrinex.sphapp;

import static com.ixrinex.sphapp.TestEnv.click;
import static com.ixrinex.sphapp.TestEnv.home;
import static com.ixrinex.sphapp.TestEnv.item;
import static com.ixrinex.sphapp.TestEnv.loginNewUser;
import static com.ixrinex.sphapp.TestEnv.open;
import static com.ixrinex.sphapp.TestEnv.page;
import static com.ixrinex.sphapp.TestEnv.pause;
import static com.ixrinex.sphapp.TestEnv.post;
import static com.ixrinex.sphapp.TestEnv.server;
import static com.ixrinex.sphapp.TestEnv.started;
import static com.ixrinex.sphapp.TestEnv.startedClass;
import static com.ixrinex.sphapp.TestEnv.tab;
import static com.ixrinex.sphapp.TestEnv.text;
import static com.ixrinex.sphapp.TestEnv.texts;
import static com.ixrinex.sphapp.TestEnv.toast;
import static com.ixrinex.sphapp.TestEnv.token;
import static com.ixrinex.sphapp.TestEnv.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixrinex.sphapp.activity.CategoryActivity;
import com.ixrinex.sphapp.activity.FeaturesActivity;
import com.ixrinex.sphapp.activity.GoodsDetailNewActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.LimiteTimeActivity;
import com.ixrinex.sphapp.activity.OrderActivity;
import com.ixrinex.sphapp.activity.SearchActivity;
import com.ixrinex.sphapp.beans.OrderInfoBean;
import com.ixrinex.sphapp.fragment.CarFragment;
import com.ixrinex.sphapp.fragment.HomeFragment;
import com.ixrinex.sphapp.fragment.NewCarFragment;
import com.ixrinex.sphapp.fragment.RecommendFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/**
 * Add to cart from every screen that offers it, the cart page and check out, through the
 * real screens and the replacement server.
 */
public class CartJobsTest extends JobTest {

    /**
     * Climbs three parents from the cart tab to the bottom bar and finds the red dot there. It
     * returns the dot's text when visible and an empty string when hidden, so waitUntil can
     * compare against counts such as "1".
     */
    private static String badge(HomeActivity home) {
        View bar = (View) home.findViewById(R.id.tv_car).getParent().getParent().getParent();
        View badge = bar.findViewById(R.id.tv_redpoint);
        return badge.getVisibility() == View.VISIBLE ? ((android.widget.TextView) badge).getText().toString() : "";
    }

    /**
     * Used for screens that take a single string extra, such as uuid or searchWord.
     */
    private static Intent intent(Class<?> type, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }


    /**
     * One server request per unit, so add("f-apple", 2) leaves a cart count of 2 for that food.
     */
    private static void add(String food, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            post("biz/foodCart/updateFoodCart", "{\"foodId\":\"" + food + "\",\"type\":1}", token());
        }
    }

    /**
     * commitNow adds the fragment over the home content synchronously, so its view exists as soon
     * as this returns.
     */
    private static void attach(HomeActivity home, android.support.v4.app.Fragment fragment) {
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void bothCartPagesWaitForTheirViewsLoadAndEndEveryPull() throws Exception {
        // Logged out, neither cart page may keep spinning after autoRefresh, so isRefreshing must
        // already be false right after the call.
        HomeActivity home = home();
        SmartRefreshLayout tabPull = page(home, NewCarFragment.class).findViewById(R.id.swipeRefreshLayout);
        tabPull.autoRefresh();
        assertFalse(tabPull.isRefreshing());
        CarFragment loggedOut = new CarFragment();
        // The fragment is marked visible before it is attached, as a shown tab would be.
        loggedOut.setUserVisibleHint(true);
        attach(home, loggedOut);
        SmartRefreshLayout loggedOutPull = loggedOut.getView().findViewById(R.id.swipeRefreshLayout);
        loggedOutPull.autoRefresh();
        assertFalse(loggedOutPull.isRefreshing());

        loginNewUser();
        add("f-apple", 1);
        NewCarFragment cart = new NewCarFragment();
        cart.setUserVisibleHint(true);
        attach(home, cart);
        RecyclerView groups = cart.getView().findViewById(R.id.recyclerView);
        // The adapter may still be null until the load finishes; one apple gives one group.
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        CarFragment oldCart = new CarFragment();
        attach(home, oldCart);
        ListView rows = oldCart.getView().findViewById(R.id.lv);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        SmartRefreshLayout pull = oldCart.getView().findViewById(R.id.swipeRefreshLayout);
        // With the cart endpoint failing, the old cart's pull must still end. The finally clears
        // the busy flag even if the wait times out, so the failure does not leak past this test.
        server().setBusy("biz/foodCart/foodCart");
        try {
            pull.autoRefresh();
            waitUntil(() -> !pull.isRefreshing());
        } finally {
            server().setBusy(null);
        }
    }

    @Test
    public void addingToTheCartAsksForALoginWhenLoggedOut() throws Exception {
        HomeActivity home = home();
        // Logged out, the add button opens the login screen instead of calling the server.
        item(page(home, HomeFragment.class).findViewById(R.id.likeRecyclerView), 0).findViewById(R.id.iv_add).performClick();
        assertEquals("LoginActivity", startedClass(home));
    }

    @Test
    public void addingFromTheHomeGridsFillsTheCartAndTheBadge() throws Exception {
        String tel = loginNewUser();
        HomeActivity home = home();
        View feed = page(home, HomeFragment.class);
        // The first item of the like grid goes in first: the badge shows 1 and the success toast
        // appears.
        item(feed.findViewById(R.id.likeRecyclerView), 0).findViewById(R.id.iv_add).performClick();
        waitUntil(() -> badge(home).equals("1"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_car_success), toast());
        // The first featured block holds its own RecyclerView. Its first item's cart button is
        // expected to add spinach, bringing the cart to 2 units.
        RecyclerView featured = item(feed.findViewById(R.id.featuredGoodsRecyclerView), 0).findViewById(R.id.recyclerView);
        item(featured, 0).findViewById(R.id.iv_feature_good_car).performClick();
        waitUntil(() -> badge(home).equals("2"));
        assertTrue(server().store().cartCount(tel, "f-spinach") >= 1);
        assertEquals(2, server().store().cartCount(tel, null));
    }

    @Test
    public void addingFromEveryOtherScreenFillsTheCartAndTheBadge() throws Exception {
        String tel = loginNewUser();
        HomeActivity home = home();
        tab(home, R.id.tv_recommend);
        View recommend = page(home, RecommendFragment.class);
        // The recommend page loads asynchronously; its first product name shows once the data has
        // arrived.
        waitUntil(() -> text(recommend, R.id.tv_name).equals("红富士苹果"));
        click(recommend, R.id.iv_add);
        waitUntil(() -> badge(home).equals("1"));

        // The c-fruit category lists three foods, and item 1 is expected to be strawberries.
        CategoryActivity category = open(intent(CategoryActivity.class, "uuid", "c-fruit"));
        ListView foods = category.findViewById(R.id.lv);
        waitUntil(() -> foods.getAdapter().getCount() == 3);
        foods.getAdapter().getView(1, null, foods).findViewById(R.id.iv_add).performClick();
        waitUntil(() -> badge(home).equals("2"));
        assertEquals(1, server().store().cartCount(tel, "f-strawberry"));

        SearchActivity search = open(intent(SearchActivity.class, "searchWord", "哈密瓜"));
        RecyclerView results = search.findViewById(R.id.recycleView);
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        item(results, 0).findViewById(R.id.iv_add).performClick();
        waitUntil(() -> badge(home).equals("3"));

        // The limited-time list has five entries, and entry 3 is expected to be eggs.
        LimiteTimeActivity sale = open(new Intent(RuntimeEnvironment.getApplication(), LimiteTimeActivity.class));
        RecyclerView rush = sale.findViewById(R.id.recycleView);
        waitUntil(() -> rush.getAdapter().getItemCount() == 5);
        item(rush, 3).findViewById(R.id.iv_add).performClick();
        waitUntil(() -> badge(home).equals("4"));
        assertEquals(1, server().store().cartCount(tel, "f-egg"));

        // Feature a-kitchen lists ten items, and the first is spinach, which this test has not
        // added before.
        FeaturesActivity features = open(intent(FeaturesActivity.class, "uuid", "a-kitchen"));
        RecyclerView kitchen = features.findViewById(R.id.recyclerView);
        waitUntil(() -> kitchen.getAdapter().getItemCount() == 10);
        item(kitchen, 0).findViewById(R.id.iv_add).performClick();
        waitUntil(() -> badge(home).equals("5"));
        assertEquals(1, server().store().cartCount(tel, "f-spinach"));

        // The product page has its own red dot reading the cart count: 5 before its add button and
        // 6 after, matching the home badge.
        GoodsDetailNewActivity detail = open(intent(GoodsDetailNewActivity.class, "uuid", "f-fish"));
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_redpoint).equals("5"));
        click(detail.getWindow().getDecorView(), R.id.tv_add);
        waitUntil(() -> badge(home).equals("6"));
        assertEquals("6", text(detail.getWindow().getDecorView(), R.id.tv_redpoint));
        assertEquals(6, server().store().cartCount(tel, null));
    }

    @Test
    public void cartPageShowsGroupsTotalsAndChangesThroughTheServer() throws Exception {
        String tel = loginNewUser();
        add("f-apple", 2);
        add("f-spinach", 1);
        add("f-strawberry", 1);
        HomeActivity home = home();
        tab(home, R.id.tv_car);
        View cart = page(home, NewCarFragment.class);
        // ¥50.20 is the whole cart with every line selected. Unselecting the apples drops it to
        // ¥30.40, so two apples cost 19.80. That is also the promotion group's total, leaving 50 −
        // 19.80 = 30.20 to reach the first threshold.
        waitUntil(() -> text(cart, R.id.tv_total).equals("¥50.20"));
        RecyclerView groups = cart.findViewById(R.id.recyclerView);
        assertEquals(2, groups.getAdapter().getItemCount());
        View promotion = item(groups, 0);
        assertEquals("满50减5，满100减15", text(promotion, R.id.tv_group_title));
        assertEquals("再买30.20元可减5元", text(promotion, R.id.tv_group_money));
        assertTrue(texts(promotion).contains("红富士苹果"));
        assertTrue(texts(item(groups, 1)).contains("丹东草莓"));
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_all_check)).isChecked());

        RecyclerView apples = promotion.findViewById(R.id.rvGoods);
        item(apples, 0).findViewById(R.id.cb).performClick();
        waitUntil(() -> text(cart, R.id.tv_total).equals("¥30.40"));
        // Deselecting one line must also clear the select-all box, and ticking it again reselects
        // everything.
        assertTrue(!((CheckBox) cart.findViewById(R.id.cb_all_check)).isChecked());

        click(cart, R.id.cb_all_check);
        waitUntil(() -> text(cart, R.id.tv_total).equals("¥50.20"));

        // Spinach is the first line of group 1. One more adds 4.50, so the total goes from ¥50.20
        // to ¥54.70 and the server count rises to 2. For the minus tap, the row is looked up again
        // instead of reusing the earlier view.
        View spinach = item((RecyclerView) item(groups, 1).findViewById(R.id.rvGoods), 0);
        pause();
        spinach.findViewById(R.id.tv_add).performClick();
        waitUntil(() -> text(cart, R.id.tv_total).equals("¥54.70"));
        assertEquals(2, server().store().cartCount(tel, "f-spinach"));
        pause();
        item((RecyclerView) item(groups, 1).findViewById(R.id.rvGoods), 0).findViewById(R.id.tv_sub).performClick();
        waitUntil(() -> text(cart, R.id.tv_total).equals("¥50.20"));
        assertEquals("1", text(item((RecyclerView) item(groups, 1).findViewById(R.id.rvGoods), 0), R.id.tv_num));
    }

    @Test
    public void deleteNeedsASelectionAndRemovesTheSelectedLines() throws Exception {
        String tel = loginNewUser();
        add("f-potato", 2);
        add("f-carrot", 1);
        HomeActivity home = home();
        tab(home, R.id.tv_car);
        View cart = page(home, NewCarFragment.class);
        // Two potatoes and one carrot make ¥13.80 and a badge of 3. The manage button switches to
        // 完成 and reveals the delete button.
        waitUntil(() -> badge(home).equals("3") && text(cart, R.id.tv_total).equals("¥13.80"));
        click(cart, R.id.tv_manager_finish);
        assertEquals("完成", text(cart, R.id.tv_manager_finish));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_delete).getVisibility());
        // Unchecking everything gives ¥0.00, so delete must refuse with a toast and leave the cart
        // as it is.
        click(cart, R.id.cb_all_check);
        waitUntil(() -> text(cart, R.id.tv_total).equals("¥0.00"));
        click(cart, R.id.tv_delete);
        assertEquals("请选择要删除的商品", toast());

        RecyclerView groups = cart.findViewById(R.id.recyclerView);
        // Selecting the first line of group 0 gives ¥3.80, the carrot. Deleting it drops the badge
        // to 2 and leaves the two potatoes.
        item((RecyclerView) item(groups, 0).findViewById(R.id.rvGoods), 0).findViewById(R.id.cb).performClick();
        waitUntil(() -> text(cart, R.id.tv_total).equals("¥3.80"));
        click(cart, R.id.tv_delete);
        waitUntil(() -> badge(home).equals("2"));
        assertEquals(0, server().store().cartCount(tel, "f-carrot"));
        assertEquals(2, server().store().cartCount(tel, null));
    }

    @Test
    public void anEmptyCartSendsTheUserShoppingAndTheProductPageToTheCart() throws Exception {
        loginNewUser();
        HomeActivity home = home();
        tab(home, R.id.tv_car);
        View cart = page(home, NewCarFragment.class);
        // An empty cart shows rl_empty, and its button switches the home pager to page 1.
        waitUntil(() -> cart.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        click(cart, R.id.tv_goto_category);
        assertEquals(1, home.vp.getCurrentItem());

        GoodsDetailNewActivity detail = open(intent(GoodsDetailNewActivity.class, "uuid", "f-apple"));
        // The product page's cart icon moves the home pager to page 2 and closes the product page.
        click(detail.getWindow().getDecorView(), R.id.rl_car);
        assertEquals(2, home.vp.getCurrentItem());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void checkOutSettlesTheSelectedLines() throws Exception {
        loginNewUser();
        add("f-pork", 2);
        add("f-potato", 1);
        HomeActivity home = home();
        tab(home, R.id.tv_car);
        View cart = page(home, NewCarFragment.class);
        // Two pork and one potato total ¥56.00. pause comes before the pay tap, and the
        // OrderActivity intent appears only after the settlement reply.
        waitUntil(() -> text(cart, R.id.tv_total).equals("¥56.00"));
        pause();
        click(cart, R.id.tv_pay);
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent order = started(home);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The settlement bean travels as a serializable extra. It is expected to hold 56.0 in all,
        // a 5.0 promotion reduction, and one line each in the discount and normal lists.
        OrderInfoBean.DataBean data = ((OrderInfoBean) order.getSerializableExtra("orderinfobean")).data;
        assertEquals(56.0, data.orderAmount, 0.001);
        assertEquals(5.0, data.fullPrice, 0.001);
        assertEquals(1, data.discountFoodList.size());
        assertEquals(1, data.normalFoodList.size());
    }
}
