package com.ixrinex.sphapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrinex.sphapp.activity.HomeActivity;
import com.ixrinex.sphapp.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import sphserver.SphServer;

/**
 * Test helpers: one replacement server for the whole run, on the address that the build gives the
 * app in sphapp.root.url (the app reads it once), waits
 * for the app's network answers, and a login through the server.
 */
public final class TestEnv {
    private static SphServer server;
    private static final AtomicInteger PHONES = new AtomicInteger();

    private TestEnv() {
    }

    public static synchronized SphServer server() throws Exception {
        if (server == null) {
            String root = System.getProperty("sphapp.root.url");
            server = SphServer.start(root == null ? 0 : new URL(root).getPort());
            System.setProperty("sphapp.root.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds.
     */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }

    /**
     * Lets more than the fast-click interval pass. Robolectric restarts its clock for each test
     * while the app's last click time stays, so that is cleared too.
     */
    public static void pause() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Field last = AppUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /**
     * Lets the app's pending requests finish for a moment.
     */
    public static void settle() throws Exception {
        long end = System.nanoTime() + 600_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet() + (System.nanoTime() % 1000) * 100000);
    }

    /**
     * Registers and logs in a new user through the server, and stores the login as LoginActivity
     * does. Returns the phone number.
     */
    public static String loginNewUser() throws Exception {
        return loginAs(newPhone());
    }

    /**
     * Logs in the user with phone tel through the server, registering it on first login, and
     * stores the login as LoginActivity does.
     */
    public static String loginAs(String tel) throws Exception {
        post("app/sendMessage", "{\"tel\":\"" + tel + "\"}", null);
        String code = server().store().lastSmsCode(tel);
        JsonObject reply = post("app/appUsersLogin", "{\"tel\":\"" + tel + "\",\"telNum\":\"" + code + "\"}", null);
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.setUUID(context, reply.get("uuid").getAsString());
        AppUtils.setTokenId(context, reply.get("token").getAsString());
        AppUtils.setLoginFlag(context, true);
        return tel;
    }

    /**
     * Posts body to the server as the app does, with the stored token when token is true.
     */
    public static JsonObject post(String path, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return new JsonParser().parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Opens the home screen as the launcher does and lets its first requests finish.
     */
    public static HomeActivity home() throws Exception {
        server();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    /**
     * The page of the home screen's tab that shows fragment class type.
     */
    public static View page(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Taps the bottom tab whose label has id labelId.
     */
    public static void tab(HomeActivity home, int labelId) {
        ((View) home.findViewById(labelId).getParent()).performClick();
    }

    /**
     * Opens the activity that started the intent, as Android would.
     */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        server();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * The activity the given one started last.
     */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("nothing was started");
        }
        return intent;
    }

    public static String startedClass(Activity activity) {
        return started(activity).getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The whole window of activity, for looking up its views.
     */
    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void click(View root, int id) {
        if (!root.findViewById(id).performClick()) {
            throw new AssertionError("nothing listens to " + root.getResources().getResourceEntryName(id));
        }
    }

    /**
     * Places and pays, through the server, an order of qty of one food for the logged-in user
     * with phone tel, delivered to a new address; the cart is emptied as after a payment. Returns
     * the order number.
     */
    public static String paidOrder(String tel, String food, int qty) throws Exception {
        return order(tel, food, qty, true);
    }

    /**
     * Places, and pays when pay is true, an order as paidOrder does.
     */
    public static String order(String tel, String food, int qty, boolean pay) throws Exception {
        post("biz/address/addAddress", "{\"name\":\"张三\",\"tel\":\"" + tel
                + "\",\"area\":\"辽宁省大连市中山区\",\"address\":\"人民路1号\"}", token());
        for (int i = 0; i < qty; i++) {
            post("biz/foodCart/updateFoodCart", "{\"foodId\":\"" + food + "\",\"type\":1}", token());
        }
        JsonObject lists = post("biz/foodCart/getFoodCartList", "{}", token()).getAsJsonObject("list");
        JsonObject settlement = new JsonObject();
        settlement.add("discountFoodList", lists.getAsJsonArray("promotion"));
        settlement.add("normalFoodList", lists.getAsJsonArray("not_promotion"));
        JsonObject data = post("biz/order/settlement", settlement.toString(), token()).getAsJsonObject("data");
        BigDecimal amount = data.get("orderAmount").getAsBigDecimal();
        if (amount.compareTo(data.get("deliveryFeeRule").getAsBigDecimal()) < 0) {
            amount = amount.add(data.get("deliveryFee").getAsBigDecimal());
        }
        JsonObject order = new JsonObject();
        order.addProperty("name", "张三");
        order.addProperty("tel", tel);
        order.addProperty("address", "辽宁省大连市中山区人民路1号");
        order.addProperty("price", amount.toPlainString());
        order.addProperty("couponPrice", "0");
        order.addProperty("writeCouponUuid", "1");
        JsonArray foods = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("uuid", food);
        line.addProperty("qty", qty);
        foods.add(line);
        order.add("foodList", foods);
        String orderNum = post("biz/order/generateOrder", order.toString(), token()).get("orderNum").getAsString();
        JsonArray lines = new JsonArray();
        for (String group : new String[]{"promotion", "not_promotion"}) {
            for (JsonElement e : lists.getAsJsonArray(group)) {
                lines.add(e.getAsJsonObject().get("carDetailUuid"));
            }
        }
        JsonObject clear = new JsonObject();
        clear.add("uuidList", lines);
        post("biz/foodCart/deleteCart", clear.toString(), token());
        if (!pay) {
            return orderNum;
        }
        server().store().credit(tel, amount.toPlainString());
        post("biz/balance/pay", "{\"orderNum\":\"" + orderNum + "\",\"totalFee\":\"" + amount.toPlainString()
                + "\",\"couponUuid\":\"1\",\"writeCouponUuid\":\"1\"}", token());
        return orderNum;
    }

    /**
     * The view of the row at position, once the list has laid it out.
     */
    public static View item(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A row of list bound first to position from and then, reused as scrolling reuses it, to
     * position to.
     */
    @SuppressWarnings("unchecked")
    public static View rebound(RecyclerView list, int from, int to) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(from));
        adapter.bindViewHolder(holder, from);
        adapter.bindViewHolder(holder, to);
        return holder.itemView;
    }

    /**
     * The value of the field name that owner's class declares.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    public static String token() {
        return AppUtils.getTokenId(RuntimeEnvironment.getApplication());
    }

    /**
     * The texts of the visible TextViews under view, one per line.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
