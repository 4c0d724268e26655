/*
 * Wraps one private SharedPreferences file. Each getter reads a key, and a missing key gives false
 * or an empty string. Each setter writes asynchronously with apply. tokenExpired clears the login
 * keys and opens the login screen. The click guard keeps its own static timestamp, shared by every
 * caller in the process. The remaining helpers are stateless conversions and activity checks.
 */
package com.ixrinex.sphapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrinex.sphapp.activity.LoginActivity;
import com.ixrinex.sphapp.beans.AppGetUsersDetailResultBean;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The session store (login flag, token, the user's fields, coupons and balance, kept in
 * SharedPreferences) and small helpers the screens share.
 */
public class AppUtils {
    private static final String PREFS = "sphapp_user";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NAME = "name";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_PICK_ADDRESS = "pickAddress";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_REFERENCE = "reference";
    private static final String KEY_BALANCE = "balance";
    private static final String KEY_COUPONS = "coupons";
    /**
     * Two clicks closer than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Starting one interval in the past lets the first click pass even just after boot. For
     * example, at an elapsedRealtime of 100 the gap is 100 - (-500) = 600, which is at least 500.
     */
    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    private static SharedPreferences prefs(Context context) {
        // Going through the application context gives every caller the same file and holds no
        // reference to an activity.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null, so callers test with isEmpty or
        // compare with "".
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after a set already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getLoginFlag(Context context) {
        return prefs(context).getBoolean(KEY_LOGIN, false);
    }

    public static void setLoginFlag(Context context, boolean login) {
        prefs(context).edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public static String getUUID(Context context) {
        return getString(context, KEY_UUID);
    }

    public static void setUUID(Context context, String uuid) {
        putString(context, KEY_UUID, uuid);
    }

    public static String getTokenId(Context context) {
        return getString(context, KEY_TOKEN);
    }

    public static void setTokenId(Context context, String token) {
        putString(context, KEY_TOKEN, token);
    }

    public static String getUserName(Context context) {
        return getString(context, KEY_NAME);
    }

    public static void setUserName(Context context, String name) {
        putString(context, KEY_NAME, name);
    }

    public static String getAddress(Context context) {
        return getString(context, KEY_ADDRESS);
    }

    public static void setAddress(Context context, String address) {
        putString(context, KEY_ADDRESS, address);
    }

    public static void setPickAddress(Context context, String pickAddress) {
        putString(context, KEY_PICK_ADDRESS, pickAddress);
    }

    public static String getMobile(Context context) {
        return getString(context, KEY_MOBILE);
    }

    public static void setMobile(Context context, String mobile) {
        putString(context, KEY_MOBILE, mobile);
    }

    public static String getReference(Context context) {
        return getString(context, KEY_REFERENCE);
    }

    public static void setReference(Context context, String reference) {
        putString(context, KEY_REFERENCE, reference);
    }

    public static String getBalance(Context context) {
        return getString(context, KEY_BALANCE);
    }

    public static void setBalance(Context context, String balance) {
        putString(context, KEY_BALANCE, balance);
    }

    /**
     * The coupons last stored with setCouponList; empty, never null.
     */
    public static List<AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon> getCouponList(Context context) {
        // Gson throws JsonSyntaxException on text that is not a JSON array of coupons, and nothing
        // here catches it.
        List<AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon> list = new Gson().fromJson(getString(context, KEY_COUPONS),
                new TypeToken<List<AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon>>() {
                }.getType());
        return list == null ? new ArrayList<AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon>() : list;
    }

    public static void setCouponList(Context context, String json) {
        putString(context, KEY_COUPONS, json);
    }

    /**
     * The server refused the token: the login ends and the login screen opens, once however many
     * requests come back refused.
     */
    public static void tokenExpired(Activity activity) {
        // After the first refused request clears the flag, every later refused request returns
        // here. So however many replies come back refused, LoginActivity starts only once.
        if (!getLoginFlag(activity)) {
            return;
        }
        setLoginFlag(activity, false);
        // Only the uuid and token are wiped. The name, mobile, balance, coupons and other stored
        // fields stay in place until overwritten.
        setUUID(activity, "");
        setTokenId(activity, "");
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * True when called again within FAST_CLICK_INTERVAL of the last click that passed.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Rejected clicks do not move lastClickTime. For example, a pass at 1000 is followed by a
        // call at 1300, which is refused (300 < 500), and a call at 1600, which passes (600).
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5, which truncates to 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Starts intent with a fade, and finishes activity when finish is true.
     */
    public static void toFadeIn(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        // This must follow startActivity directly for the fade to apply to that transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Milliseconds from now until date ("yyyy-MM-dd HH:mm:ss"); 0 once it has passed or when it
     * can't be read.
     */
    public static long getNowTime2Long(String date) {
        try {
            // Locale.CHINA only governs parsing. The time zone is the device default. A null date
            // makes parse throw NullPointerException, which the catch turns into 0. A date 90
            // seconds ahead gives about 90000.
            long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime();
            return Math.max(0, end - System.currentTimeMillis());
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has written the bytes. The bitmap cannot be
            // drawn afterwards.
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static boolean isContextDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        // A context that is not an Activity, such as the application, always counts as alive.
        return false;
    }
}
