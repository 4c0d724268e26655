/*
 * Drives the real activities under Robolectric against a replacement server reached through
 * TestEnv. The server's store exposes sent SMS codes and can credit balances. Most tests log in a
 * fresh phone number with loginNewUser, then work through HomeActivity or an opened screen,
 * reading views, toasts and started intents. They poll with waitUntil because replies arrive
 * asynchronously. Server state is checked by posting with token().
 */
package com.ixrinex.sphapp;

import static com.ixrinex.sphapp.TestEnv.click;
import static com.ixrinex.sphapp.TestEnv.home;
import static com.ixrinex.sphapp.TestEnv.loginNewUser;
import static com.ixrinex.sphapp.TestEnv.open;
import static com.ixrinex.sphapp.TestEnv.page;
import static com.ixrinex.sphapp.TestEnv.post;
import static com.ixrinex.sphapp.TestEnv.root;
import static com.ixrinex.sphapp.TestEnv.server;
import static com.ixrinex.sphapp.TestEnv.settle;
import static com.ixrinex.sphapp.TestEnv.started;
import static com.ixrinex.sphapp.TestEnv.startedClass;
import static com.ixrinex.sphapp.TestEnv.tab;
import static com.ixrinex.sphapp.TestEnv.text;
import static com.ixrinex.sphapp.TestEnv.toast;
import static com.ixrinex.sphapp.TestEnv.token;
import static com.ixrinex.sphapp.TestEnv.type;
import static com.ixrinex.sphapp.TestEnv.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.activity.LoginActivity;
import com.ixrinex.sphapp.activity.NickNameActivity;
import com.ixrinex.sphapp.activity.ServiceActivity;
import com.ixrinex.sphapp.activity.UserInfoActivity;
import com.ixrinex.sphapp.fragment.MyFragment;
import com.ixrinex.sphapp.utils.AppUtils;
import com.ixrinex.sphapp.views.CountDownButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Launch and tabs, exit, SMS code, login, token expiry, profile, nickname, inviter,
 * About and logout, through the real screens and the replacement server.
 */
public class AccountJobsTest extends JobTest {
    /**
     * AppUtils is read through the application context, which sees the same preferences file the
     * activities write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launchLoggedInRefreshesTheUserAndTheRuleAndOpensTheGatedTabs() throws Exception {
        String tel = loginNewUser();
        // The name changes on the server behind the app, so seeing it in preferences proves that
        // launch fetches the user again.
        post("biz/user/appUpdateUsers", "{\"name\":\"小王\"}", token());
        HomeActivity home = home();
        waitUntil(() -> "小王".equals(AppUtils.getUserName(app)));
        assertEquals(tel, AppUtils.getMobile(app));
        assertEquals("每日推荐", text(home.getWindow().getDecorView(), R.id.tv_recommend));
        tab(home, R.id.tv_car);
        // The cart tab is page 2 and the My tab page 3. The pager changes without a slide.
        assertEquals(2, home.vp.getCurrentItem());
        tab(home, R.id.tv_my);
        assertEquals(3, home.vp.getCurrentItem());
        // No screen starts, so a logged-in user is not sent to login by the gated tabs.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnHomeAsksForASecondPress() throws Exception {
        HomeActivity home = home();
        // true means the first Back press was consumed. The activity shows a hint and keeps
        // running.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void smsCodeAndLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View screen = login.getWindow().getDecorView();
        String tel = TestEnv.newPhone();
        type(screen, R.id.et_user, tel);
        click(screen, R.id.iv_getcode);
        CountDownButton button = login.findViewById(R.id.iv_getcode);
        // The countdown starting is the sign that the code request went out.
        waitUntil(() -> !button.isFinish());
        // The store keeps the last code sent to each number, so the test can type the real one.
        String code = server().store().lastSmsCode(tel);
        assertNotNull(code);

        type(screen, R.id.et_code, code);
        click(screen, R.id.iv_login);
        waitUntil(login::isFinishing);
        assertTrue(AppUtils.getLoginFlag(app));
        // A successful login stores a 32-character uuid and a non-empty token.
        assertEquals(32, AppUtils.getUUID(app).length());
        assertFalse(AppUtils.getTokenId(app).isEmpty());
    }

    @Test
    public void loginRefusesAWrongPhoneOrCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View screen = login.getWindow().getDecorView();
        // A 7-digit number is refused on the device before any request, so the store holds no code
        // for it.
        type(screen, R.id.et_user, "1390000");
        click(screen, R.id.iv_getcode);
        assertEquals("请输入正确的手机号", toast());
        assertNull(server().store().lastSmsCode("1390000"));

        String tel = TestEnv.newPhone();
        type(screen, R.id.et_user, tel);
        // A 5-digit code is refused locally as malformed.
        type(screen, R.id.et_code, "12345");
        click(screen, R.id.iv_login);
        assertEquals("请输入正确的验证码", toast());

        click(screen, R.id.iv_getcode);
        waitUntil(() -> server().store().lastSmsCode(tel) != null);
        // Picks a 6-digit code certain to differ from the one the server sent.
        String wrong = server().store().lastSmsCode(tel).equals("000000") ? "111111" : "000000";
        type(screen, R.id.et_code, wrong);
        click(screen, R.id.iv_login);
        // This toast is the server's refusal. The login flag stays false and the screen stays
        // open.
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(AppUtils.getLoginFlag(app));
        assertFalse(login.isFinishing());
    }

    @Test
    public void anExpiredTokenEndsTheLoginAndOpensLogin() throws Exception {
        loginNewUser();
        HomeActivity home = home();
        // A token the server will refuse makes the next request from the My tab trigger
        // tokenExpired.
        AppUtils.setTokenId(app, "expired");
        tab(home, R.id.tv_my);
        waitUntil(() -> !AppUtils.getLoginFlag(app));
        settle();
        assertEquals("LoginActivity", startedClass(home));
        // No second start follows, even though several requests may have been refused.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void profileShowsTheServersUser() throws Exception {
        // The first user only provides the inviter's number. The second login becomes the current
        // session.
        String inviter = loginNewUser();
        String tel = loginNewUser();
        post("biz/user/appUpdateReferralUser", "{\"tel\":\"" + inviter + "\"}", token());
        // A credit of 88 is shown with two decimals as "88.00".
        server().store().credit(tel, "88");
        HomeActivity home = home();
        tab(home, R.id.tv_my);
        View my = page(home, MyFragment.class);
        waitUntil(() -> text(my, R.id.tv_balance).equals("88.00"));
        assertEquals("请编辑昵称", text(my, R.id.tv_name));
        // The phone is masked from index 3 to 6, so 13800138000 shows as 138****8000.
        assertEquals("手机号:" + tel.substring(0, 3) + "****" + tel.substring(7), text(my, R.id.tv_phone));
        assertEquals("0.00", text(my, R.id.tv_income));
        assertEquals("充值即可成为会员", text(my, R.id.tv_member_rule));
        assertEquals("2张", text(my, R.id.tv_my_coupon));
        assertEquals(inviter, text(my, R.id.tv_inviter));
        // Once an inviter is set, the row no longer accepts clicks.
        assertFalse(my.findViewById(R.id.ll_inviter).isClickable());
    }

    @Test
    public void nicknameIsSavedAndShown() throws Exception {
        loginNewUser();
        HomeActivity home = home();
        tab(home, R.id.tv_my);
        View my = page(home, MyFragment.class);
        waitUntil(() -> text(my, R.id.tv_name).equals("请编辑昵称"));
        click(my, R.id.tv_name);
        Intent edit = started(home);
        NickNameActivity nick = open(edit);
        View screen = nick.getWindow().getDecorView();
        type(screen, R.id.et_value, "吃货小李");
        click(screen, R.id.tv_ok);
        waitUntil(nick::isFinishing);
        // The nickname screen finishes with result code 10. The test hands that result to home
        // itself with receiveResult.
        assertEquals(10, shadowOf(nick).getResultCode());
        shadowOf(home).receiveResult(edit, 10, shadowOf(nick).getResultIntent());
        assertEquals("吃货小李", text(my, R.id.tv_name));
        // The name is also stored on the server, not only shown.
        assertEquals("吃货小李", post("biz/user/appGetUsersDetail", "{}", token())
                .getAsJsonObject("appUser").get("name").getAsString());
    }

    @Test
    public void nicknameRefusesEmptyAndEmoji() throws Exception {
        loginNewUser();
        NickNameActivity nick = open(new Intent(app, NickNameActivity.class));
        View screen = nick.getWindow().getDecorView();
        // Spaces alone count as empty, so the input is trimmed before checking.
        type(screen, R.id.et_value, "  ");
        click(screen, R.id.tv_ok);
        assertEquals(app.getString(R.string.msg_input_empty), toast());
        // An emoji after valid text must still block saving.
        type(screen, R.id.et_value, "小李\uD83D\uDE00");
        click(screen, R.id.tv_ok);
        assertEquals(app.getString(R.string.msg_contains_emoji), toast());
        assertFalse(nick.isFinishing());
    }

    @Test
    public void inviterIsSavedOnceAndTheRowLocks() throws Exception {
        String inviter = loginNewUser();
        loginNewUser();
        HomeActivity home = home();
        tab(home, R.id.tv_my);
        View my = page(home, MyFragment.class);
        waitUntil(() -> text(my, R.id.tv_name).equals("请编辑昵称"));
        click(my, R.id.ll_inviter);
        Intent edit = started(home);
        // The same edit screen serves several fields, picked by the "type" extra.
        assertEquals("inviter", edit.getStringExtra("type"));
        UserInfoActivity info = open(edit);
        View screen = info.getWindow().getDecorView();
        type(screen, R.id.et_value, "1380013");
        click(screen, R.id.tv_ok);
        assertEquals("请输入正确的手机号", toast());

        type(screen, R.id.et_value, inviter);
        click(screen, R.id.tv_ok);
        waitUntil(info::isFinishing);
        // The inviter screen answers with result code 60, which home turns into the shown number.
        shadowOf(home).receiveResult(edit, 60, shadowOf(info).getResultIntent());
        assertEquals(inviter, text(my, R.id.tv_inviter));
        assertFalse(my.findViewById(R.id.ll_inviter).isClickable());
        // The server records the inviter by the phone number that was typed.
        assertEquals(inviter, post("biz/user/appGetUsersDetail", "{}", token())
                .getAsJsonObject("appUser").get("referralUserUuid").getAsString());
    }

    @Test
    public void aboutShowsItsPage() throws Exception {
        loginNewUser();
        HomeActivity home = home();
        tab(home, R.id.tv_my);
        click(page(home, MyFragment.class), R.id.ll_about);
        ServiceActivity about = open(started(home));
        assertEquals("关于我们", text(root(about), R.id.tv_title));
        WebView web = about.findViewById(R.id.wv);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Only the path suffix is checked, so the test does not depend on the server's host.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/boot-single/h5/about"));
    }

    @Test
    public void logoutClearsTheLoginAndTheCartAsksAgain() throws Exception {
        loginNewUser();
        HomeActivity home = home();
        tab(home, R.id.tv_my);
        click(page(home, MyFragment.class), R.id.rv_logout);
        Intent restart = started(home);
        assertTrue(home.isFinishing());
        assertFalse(AppUtils.getLoginFlag(app));
        // The restart intent clears the task, so no screen from the old session remains below it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        HomeActivity fresh = open(restart);
        tab(fresh, R.id.tv_car);
        // After logout, the cart tab sends the user to login again.
        assertEquals("LoginActivity", startedClass(fresh));
    }
}
