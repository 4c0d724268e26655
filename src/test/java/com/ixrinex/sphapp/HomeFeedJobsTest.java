/*
 * Runs the home feed and the screens it opens in Robolectric, driving real activities through the
 * TestEnv helpers. Each test sets up users, orders or cart entries through the API first, then
 * opens a screen and polls with waitUntil until the asynchronous load has filled its views.
 * Failure paths are tested by switching server() offline or busy for one endpoint inside
 * try/finally. This resets the server before the next step or test, even when a wait fails.
 */
package com.ixrinex.sphapp;

import static com.ixrinex.sphapp.TestEnv.click;
import static com.ixrinex.sphapp.TestEnv.field;
import static com.ixrinex.sphapp.TestEnv.home;
import static com.ixrinex.sphapp.TestEnv.item;
import static com.ixrinex.sphapp.TestEnv.loginNewUser;
import static com.ixrinex.sphapp.TestEnv.open;
import static com.ixrinex.sphapp.TestEnv.page;
import static com.ixrinex.sphapp.TestEnv.paidOrder;
import static com.ixrinex.sphapp.TestEnv.post;
import static com.ixrinex.sphapp.TestEnv.rebound;
import static com.ixrinex.sphapp.TestEnv.server;
import static com.ixrinex.sphapp.TestEnv.started;
import static com.ixrinex.sphapp.TestEnv.startedClass;
import static com.ixrinex.sphapp.TestEnv.tab;
import static com.ixrinex.sphapp.TestEnv.text;
import static com.ixrinex.sphapp.TestEnv.texts;
import static com.ixrinex.sphapp.TestEnv.toast;
import static com.ixrinex.sphapp.TestEnv.token;
import static com.ixrinex.sphapp.TestEnv.type;
import static com.ixrinex.sphapp.TestEnv.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixrinex.sphapp.activity.CategoryActivity;
import com.ixrinex.sphapp.activity.FeaturesActivity;
import com.ixrinex.sphapp.activity.GoodsDetailNewActivity;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.LimiteTimeActivity;
import com.ixrinex.sphapp.activity.MessageListActivity;
import com.ixrinex.sphapp.activity.SearchActivity;
import com.ixrinex.sphapp.activity.ServiceActivity;
import com.ixrinex.sphapp.beans.FeaturesBean;
import com.ixrinex.sphapp.beans.LikeProductBean;
import com.ixrinex.sphapp.fragment.HomeFragment;
import com.ixrinex.sphapp.fragment.RecommendFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import cn.iwgang.countdownview.CountdownView;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerBannerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The home feed and the screens it opens, through the real screens and the replacement
 * server.
 */
public class HomeFeedJobsTest extends JobTest {

    /**
     * Builds an Intent that opens a screen directly with one string extra, instead of reaching it
     * through a click.
     */
    private static Intent intent(Class<?> type, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    @Test
    public void homeFeedComesFromTheServerAndRefreshes() throws Exception {
        // The single paid order is what the feed badge is expected to count as one message.
        String tel = loginNewUser();
        paidOrder(tel, "f-potato", 2);
        HomeActivity home = home();
        View feed = page(home, HomeFragment.class);
        waitUntil(() -> text(feed, R.id.tv_msg_qty).equals("1"));
        // These fixed counts must match what the server returns for the home feed.
        assertEquals(6, ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, feed.findViewById(R.id.ll_popular_word).getVisibility());
        assertEquals("满39元免配送费，下午4点前下单当日送达", text(feed, R.id.tv_ad));
        assertEquals(4, ((RecyclerView) feed.findViewById(R.id.categoryRecyclerView)).getAdapter().getItemCount());
        assertTrue(texts(item(feed.findViewById(R.id.categoryRecyclerView), 3)).contains("海鲜水产"));
        assertEquals(1, ((LinearLayout) feed.findViewById(R.id.ll_ad)).getChildCount());
        assertEquals(1, ((RecyclerView) feed.findViewById(R.id.featuredGoodsRecyclerView)).getAdapter().getItemCount());
        assertEquals(6, ((RecyclerView) feed.findViewById(R.id.likeRecyclerView)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) feed.findViewById(R.id.limiteRecyclerView)).getAdapter().getItemCount());
        assertTrue(((CountdownView) feed.findViewById(R.id.tv_countdown_time)).getRemainTime() > 0);

        Banner banner = feed.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is taken to be its ViewPager.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        // With the current item at 1 and the default offscreen limit of one, pages 0, 1 and 2 are
        // all attached, so the scan below can find the video page.
        waitUntil(() -> pages.getChildCount() == 3);
        JCVideoPlayerBannerStandard video = null;
        // The loop keeps the last video page it finds. If there is none, video stays null and the
        // check below fails with an exception.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i) instanceof JCVideoPlayerBannerStandard) {
                video = (JCVideoPlayerBannerStandard) pages.getChildAt(i);
            }
        }
        assertTrue(video.url.endsWith("static/banner_b-farm.mp4"));

        // The message list is fetched through the API before refreshing, and the refreshed feed is
        // then expected to hide the message badge.
        post("biz/message/messageList", "{}", token());
        // Three back-to-back refreshes must leave fewer than 20 extra live threads.
        int threads = Thread.activeCount();
        for (int i = 0; i < 3; i++) {
            ((SmartRefreshLayout) feed.findViewById(R.id.swipeRefreshLayout)).autoRefresh();
            // Each refresh is settled before the next one is started.
            TestEnv.settle();
        }
        assertTrue(Thread.activeCount() < threads + 20);
        waitUntil(() -> feed.findViewById(R.id.tv_msg_qty).getVisibility() == View.GONE);
    }

    @Test
    public void searchFromHomeListsGoodsAndShowsHotWordsWhenNothingMatches() throws Exception {
        HomeActivity home = home();
        View feed = page(home, HomeFragment.class);
        click(feed, R.id.tv_search);
        assertEquals("SearchActivity", startedClass(home));
        View word = item(feed.findViewById(R.id.recyclerView), 0);
        word.findViewById(R.id.tv).performClick();
        // The hot word label is shown with " | " separators, and the search extra must be that
        // label with them removed.
        assertEquals(text(word, R.id.tv).replace(" | ", ""), started(home).getStringExtra("searchWord"));

        // Opening search with a word already set runs the search straight away; one match is
        // expected.
        SearchActivity results = open(intent(SearchActivity.class, "searchWord", "苹果"));
        RecyclerView list = results.findViewById(R.id.recycleView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(item(list, 0)).contains("红富士苹果"));
        item(list, 0).performClick();
        assertEquals("f-apple", started(results).getStringExtra("uuid"));

        // A search with no match shows the empty view and the history/hot-word area, with at least
        // six tags.
        type(results.getWindow().getDecorView(), R.id.et_search, "榴莲");
        click(results.getWindow().getDecorView(), R.id.tv_search);
        waitUntil(() -> results.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        ViewGroup tags = results.findViewById(R.id.flowlayout);
        assertEquals(View.VISIBLE, results.findViewById(R.id.historySearchView).getVisibility());
        assertTrue(tags.getChildCount() >= 6);
    }

    @Test
    public void aBannerLinkOpensItsPageWithItsTitle() throws Exception {
        HomeActivity home = home();
        Banner banner = page(home, HomeFragment.class).findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        waitUntil(() -> pages.getChildCount() > 0);
        // The first banner page links to a web page. Its title travels as an extra, is shown in
        // the header, and the WebView is expected to load the link's path.
        pages.getChildAt(0).performClick();
        Intent web = started(home);
        assertEquals("春季鲜果节", web.getStringExtra("title"));
        ServiceActivity screen = open(web);
        assertEquals("春季鲜果节", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.wv)).getLastLoadedUrl().endsWith("h5/activity/spring"));
    }

    @Test
    public void categoryPageListsItsTabsGoodsAndSearches() throws Exception {
        HomeActivity home = home();
        // The first category tile carries the category id as "uuid".
        item(page(home, HomeFragment.class).findViewById(R.id.categoryRecyclerView), 0).performClick();
        Intent category = started(home);
        assertEquals("c-fruit", category.getStringExtra("uuid"));

        CategoryActivity screen = open(category);
        RadioGroup tabs = screen.findViewById(R.id.rg_category);
        ListView list = screen.findViewById(R.id.lv);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(4, tabs.getChildCount());
        assertEquals("精品推荐", text(screen.getWindow().getDecorView(), R.id.tv_type));
        // A null convertView makes the adapter build a fresh row to inspect.
        View apple = list.getAdapter().getView(0, null, list);
        assertEquals("红富士苹果", text(apple, R.id.tv_name));
        assertEquals("月售126", text(apple, R.id.tv_monthly_sale));
        assertEquals("/份", text(apple, R.id.tv_unit_name));
        assertEquals(View.VISIBLE, apple.findViewById(R.id.tv_give_away).getVisibility());
        SmartRefreshLayout pull = screen.findViewById(R.id.swipeRefreshLayout);
        // With the food list endpoint busy, the pull must still stop refreshing and show the busy
        // message as a toast.
        server().setBusy("app/food/getIndexFoodList");
        try {
            pull.autoRefresh();
            waitUntil(() -> !pull.isRefreshing());
        } finally {
            server().setBusy(null);
        }
        assertEquals("系统繁忙", toast());

        ((RadioButton) tabs.getChildAt(2)).performClick();
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_type).equals("莓果推荐") && list.getAdapter().getCount() == 2);

        View root = screen.getWindow().getDecorView();
        click(root, R.id.tv_search);
        // A search with an empty box only shows a prompt toast.
        assertEquals("请输入搜索内容", toast());
        type(root, R.id.et_search, "蓝莓");
        click(root, R.id.tv_search);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The row at position 0 is clicked with id 0 and opens the blueberry's detail.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("f-blueberry", started(screen).getStringExtra("uuid"));
        // This second busy failure hits the search endpoint. Only the end of the refresh is
        // checked.
        server().setBusy("app/food/appFoodList");
        try {
            pull.autoRefresh();
            waitUntil(() -> !pull.isRefreshing());
        } finally {
            server().setBusy(null);
        }
    }

    @Test
    public void withoutItsTabsTheCategoryPageEndsItsPullAndIgnoresSearch() throws Exception {
        // The server is offline from the start, so the tabs never load and an error toast appears.
        // The pull must still end.
        server().setOffline(true);
        CategoryActivity screen;
        SmartRefreshLayout pull;
        try {
            screen = open(intent(CategoryActivity.class, "uuid", "c-fruit"));
            waitUntil(() -> toast() != null);
            pull = screen.findViewById(R.id.swipeRefreshLayout);
            pull.autoRefresh();
            waitUntil(() -> !pull.isRefreshing());
        } finally {
            server().setOffline(false);
        }
        View root = screen.getWindow().getDecorView();
        // Searching and clearing run without any tabs loaded. The pull after going back online
        // then loads the three goods of the default listing.
        type(root, R.id.et_search, "蓝莓");
        click(root, R.id.tv_search);
        click(root, R.id.iv_clear_edit);
        pull.autoRefresh();
        ListView list = screen.findViewById(R.id.lv);
        waitUntil(() -> list.getAdapter().getCount() == 3 && !pull.isRefreshing());
    }

    @Test
    public void promotionsPageTheirGoods() throws Exception {
        HomeActivity home = home();
        LinearLayout ads = page(home, HomeFragment.class).findViewById(R.id.ll_ad);
        // The first promotion block carries its title into the intent that opens the promotion
        // page.
        ads.getChildAt(0).performClick();
        Intent features = started(home);
        assertEquals("当季鲜果", features.getStringExtra("title"));

        // Each featured row holds its own nested RecyclerView of goods, and its first image opens
        // that food.
        RecyclerView row = item(page(home, HomeFragment.class).findViewById(R.id.featuredGoodsRecyclerView), 0)
                .findViewById(R.id.recyclerView);
        item(row, 0).findViewById(R.id.iv_feature_good).performClick();
        assertEquals("f-spinach", started(home).getStringExtra("uuid"));

        FeaturesActivity kitchen = open(intent(FeaturesActivity.class, "uuid", "a-kitchen").putExtra("title", "家常菜篮子"));
        RecyclerView goods = kitchen.findViewById(R.id.recyclerView);
        // The first page of this promotion holds ten goods.
        waitUntil(() -> goods.getAdapter().getItemCount() == 10);
        SmartRefreshLayout pull = kitchen.findViewById(R.id.swipeRefreshLayout);
        // Offline and busy load-mores must each stop loading without adding rows. Only the later
        // successful one adds a record, taking the count from 10 to 11.
        server().setOffline(true);
        try {
            pull.autoLoadmore();
            waitUntil(() -> !pull.isLoading());
        } finally {
            server().setOffline(false);
        }
        server().setBusy("app/home/getHomeActivityDetailList");
        try {
            pull.autoLoadmore();
            waitUntil(() -> !pull.isLoading());
        } finally {
            server().setBusy(null);
        }
        assertEquals("系统繁忙", toast());
        pull.autoLoadmore();
        waitUntil(() -> goods.getAdapter().getItemCount() == 11);
        // The screen's backing records are edited in place. Record 1 is then bound again into the
        // row from position 0, and it must show the blank name and characteristic as empty text.
        List<FeaturesBean.DataBean.RecordsBean> records = field(kitchen, "list");
        records.get(1).name = "";
        records.get(1).characteristic = "";
        View reused = rebound(goods, 0, 1);
        assertEquals("", text(reused, R.id.tv_name));
        assertEquals("", text(reused, R.id.tv_weight));
        // Position 10 is the record added by the load-more.
        item(goods, 10).performClick();
        assertEquals("f-pear", started(kitchen).getStringExtra("uuid"));
    }

    @Test
    public void productPageShowsTheFoodAndItsCartCount() throws Exception {
        String tel = loginNewUser();
        // Two cart additions of an egg should show as a count of "2" on the apple's page, so the
        // red point counts the whole cart, not the food on screen.
        post("biz/foodCart/updateFoodCart", "{\"foodId\":\"f-egg\",\"type\":1}", token());
        post("biz/foodCart/updateFoodCart", "{\"foodId\":\"f-egg\",\"type\":1}", token());
        GoodsDetailNewActivity detail = open(intent(GoodsDetailNewActivity.class, "uuid", "f-apple"));
        View root = detail.getWindow().getDecorView();
        waitUntil(() -> text(root, R.id.tv_name).equals("红富士苹果"));
        assertEquals("脆甜多汁", text(root, R.id.tv_characteristic));
        // The discount price is formatted with a currency sign and unit. The original price is
        // shown with its own prefix.
        assertEquals("¥9.9元", text(root, R.id.tv_discount_price));
        assertEquals("原价12.8元", text(root, R.id.tv_price));
        assertEquals("已售126", text(root, R.id.tv_qty));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_give_away).getVisibility());
        assertEquals("2", text(root, R.id.tv_redpoint));
        JCVideoPlayerStandard video = detail.findViewById(R.id.iv_video);
        assertTrue(video.url.endsWith("static/food_f-apple.mp4"));
        // Starting the video puts it in the playing state. Going back must reset it to normal and
        // finish the screen.
        video.startButton.performClick();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, video.currentState);
        click(root, R.id.iv_back);
        assertEquals(JCVideoPlayer.CURRENT_STATE_NORMAL, video.currentState);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void messagesNeedALoginAndListTheUsersMessages() throws Exception {
        HomeActivity home = home();
        // The message entry sends a user who is not logged in to the login screen.
        click(page(home, HomeFragment.class), R.id.rl_message);
        assertEquals("LoginActivity", startedClass(home));

        String tel = loginNewUser();
        // One paid order of three potatoes produces one message, not one per item.
        paidOrder(tel, "f-potato", 3);
        click(page(home, HomeFragment.class), R.id.rl_message);
        MessageListActivity messages = open(started(home));
        ListView list = messages.findViewById(R.id.lv);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("您的订单已支付成功"));
    }

    @Test
    public void changeBatchReloadsTheLikeGridAndScrollsToIt() throws Exception {
        HomeActivity home = home();
        View feed = page(home, HomeFragment.class);
        RecyclerView like = feed.findViewById(R.id.likeRecyclerView);
        waitUntil(() -> like.getAdapter().getItemCount() == 6);
        // The like grid's text is recorded before the change, so the wait below can tell that new
        // goods were loaded.
        String before = texts(like);
        click(feed, R.id.tv_change);
        NestedScrollView scroll = feed.findViewById(R.id.scrollview);
        // The change must both scroll the page down and replace the grid's goods.
        waitUntil(() -> scroll.getScrollY() > 0 && !texts(like).equals(before));
        List<LikeProductBean> goods = field(like.getAdapter(), "list");
        goods.get(1).name = "";
        goods.get(1).characteristic = "";
        // Blank name and characteristic must bind as empty text when a recycled row is reused.
        View reused = rebound(like, 0, 1);
        assertEquals("", text(reused, R.id.tv_name));
        assertEquals("", text(reused, R.id.tv_weight));
    }

    @Test
    public void flashSaleListsItsGoodsAndCountsDown() throws Exception {
        HomeActivity home = home();
        click(page(home, HomeFragment.class), R.id.ll_limite);
        LimiteTimeActivity sale = open(started(home));
        RecyclerView goods = sale.findViewById(R.id.recycleView);
        waitUntil(() -> goods.getAdapter().getItemCount() == 5);
        CountdownView countdown = sale.findViewById(R.id.tv_countdown_time);
        waitUntil(() -> countdown.getRemainTime() > 0);
        // The flash sale's remaining time must be no more than four hours, that is 4 × 3600 × 1000
        // = 14,400,000 ms.
        assertTrue(countdown.getRemainTime() <= 4 * 3600 * 1000L);
        item(goods, 1).performClick();
        // Position 1 of the sale list is the strawberry.
        assertEquals("f-strawberry", started(sale).getStringExtra("uuid"));
    }

    @Test
    public void recommendTabPagesThroughGoodsAndRetriesAfterANetworkFailure() throws Exception {
        HomeActivity home = home();
        tab(home, R.id.tv_recommend);
        View tab = page(home, RecommendFragment.class);
        // The recommend page shows the current card's name, info, price and promotion. Scrolling
        // the pager to position 1 switches them to the next food, which has no promotion, so
        // tv_give_away is gone.
        waitUntil(() -> text(tab, R.id.tv_name).equals("红富士苹果"));
        assertEquals("脆甜多汁", text(tab, R.id.tv_info));
        assertEquals("¥9.9", text(tab, R.id.tv_discount_price));
        assertEquals("满50减5", text(tab, R.id.tv_give_away));
        RecyclerView pages = tab.findViewById(R.id.rv_video);
        pages.smoothScrollToPosition(1);
        waitUntil(() -> text(tab, R.id.tv_name).equals("丹东草莓"));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_give_away).getVisibility());

        server().setOffline(true);
        try {
            // Going back to the home tab while offline is expected to make the recommend page show
            // its network error view.
            tab(home, R.id.tv_home);
            waitUntil(() -> tab.findViewById(R.id.rl_net_err).getVisibility() == View.VISIBLE);
        } finally {
            server().setOffline(false);
        }
        click(tab, R.id.tv_refresh);
        // Pressing refresh hides the error view at once, before any reload completes.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_net_err).getVisibility());
    }
}
