package sphserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * The state of the replacement backend (part of the stand-in server in stubs/): the catalogue,
 * loaded from data.json, and the users, carts, addresses, coupons, orders, payments, recharges
 * and messages that requests create. Every reply is computed from the request and this state.
 */
public class Store {
    static final int UNPAID = 0, PAID = 1, DISPATCHED = 2, DELIVERING = 3, DONE = 4, REFUNDED = 5;
    static final String[] STATE_NAMES = {"待付款", "待发货", "已发货", "配送中", "已完成", "已退款"};
    private static final long MINUTE = 60_000L;

    final String base;
    private final SecureRandom random = new SecureRandom();
    private final JsonObject config;
    private final JsonObject rules;
    private final JsonObject pages;
    private final JsonArray categories;
    private final JsonArray banners;
    private final JsonArray activities;
    private final JsonArray rechargeTiers;
    private final JsonArray areas;
    private final JsonArray newUserCoupons;
    private final Map<String, Food> foods = new LinkedHashMap<>();
    private final Map<String, Integer> popularWords = new LinkedHashMap<>();
    private final Map<String, WriteCoupon> writeCoupons = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Evaluation> evaluations = new ArrayList<>();
    private final Map<String, RechargeOrder> rechargeOrders = new LinkedHashMap<>();

    Store(String base) {
        this.base = base;
        JsonObject data = new Gson().fromJson(new InputStreamReader(
                Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), JsonObject.class);
        config = data.getAsJsonObject("config");
        rules = data.getAsJsonObject("rules");
        pages = data.getAsJsonObject("pages");
        categories = data.getAsJsonArray("categories");
        banners = data.getAsJsonArray("banners");
        activities = data.getAsJsonArray("activities");
        rechargeTiers = data.getAsJsonArray("rechargeTiers");
        areas = data.getAsJsonArray("areas");
        newUserCoupons = data.getAsJsonArray("newUserCoupons");
        for (JsonElement e : data.getAsJsonArray("foods")) {
            Food food = new Gson().fromJson(e, Food.class);
            foods.put(food.uuid, food);
        }
        for (JsonElement e : data.getAsJsonArray("popularWords")) {
            popularWords.put(e.getAsString(), 0);
        }
        for (JsonElement e : data.getAsJsonArray("writeCoupons")) {
            JsonObject o = e.getAsJsonObject();
            WriteCoupon coupon = new WriteCoupon();
            coupon.uuid = newId();
            coupon.code = o.get("code").getAsString();
            coupon.price = money(o.get("price").getAsString());
            coupon.expire = System.currentTimeMillis() + o.get("days").getAsLong() * 24 * 60 * MINUTE;
            writeCoupons.put(coupon.code, coupon);
        }
    }

    // ---------------------------------------------------------------- model

    static class Food {
        String uuid, name, characteristic, describe, weight, unitName, price, discountPrice, category, keywords, discountLabel;
        int isPromotion, qty, saleQty, referral, rush, pitch, limitQty, state = 1;

        BigDecimal unitPrice() {
            return isDiscounted() ? money(discountPrice) : money(price);
        }

        boolean isDiscounted() {
            return discountPrice != null && !discountPrice.isEmpty() && money(discountPrice).signum() > 0;
        }
    }

    static class User {
        String uuid, tel, name = "", address = "", referrer;
        String isMember = "0";
        BigDecimal balance = money("0"), earnings = money("0");
        long createTime = System.currentTimeMillis();
        String lastShareDay;
        final List<CartLine> cart = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<PayRecord> payRecords = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();
        final Map<String, BigDecimal> rewardsFrom = new LinkedHashMap<>();
    }

    static class SmsCode {
        String code;
        long sentAt;
    }

    static class CartLine {
        String uuid;
        Food food;
        int qty = 1;
        int selected = 1;
    }

    static class Address {
        String uuid, name, tel, area, address;
        int state;
    }

    static class Coupon {
        String uuid, name, range;
        int price, start;
        long expire;
        boolean used;
    }

    static class WriteCoupon {
        String uuid, code;
        BigDecimal price;
        long expire;
        boolean used;
    }

    static class Order {
        String uuid, orderNum, name, tel, address, remark, paymentMethod = "";
        User user;
        int state = UNPAID;
        int commentable;
        boolean deleted, anxious;
        long createTime = System.currentTimeMillis(), stateTime = createTime;
        BigDecimal goodsAmount, fullPrice, deliveryFee, anxiousFee, couponPrice, writeCouponPrice, amount;
        WriteCoupon writeCoupon;
        Coupon coupon;
        Integer refundType;
        String refundRemark;
        final List<OrderLine> lines = new ArrayList<>();
    }

    static class OrderLine {
        Food food;
        String name, unitName, weight, price, discountPrice, imgUrl;
        int qty;
        BigDecimal amount;
    }

    static class PayRecord {
        int type;
        String orderNum;
        BigDecimal price, present;
        long time = System.currentTimeMillis();
    }

    static class Message {
        String uuid, title, text, orderNum;
        int state;
        long time = System.currentTimeMillis();
    }

    static class Evaluation {
        Order order;
        int foodQuality, logistics, attitude;
        String remark;
    }

    static class RechargeOrder {
        String orderNum, channel;
        User user;
        BigDecimal money, present;
    }

    // ---------------------------------------------------------------- hooks for tests and the start

    /**
     * The last SMS code sent to tel, which stands in for the SMS gateway.
     */
    public synchronized String lastSmsCode(String tel) {
        SmsCode sms = smsCodes.get(tel);
        return sms == null ? null : sms.code;
    }

    /**
     * Moves an order on, as the shop's dispatch and delivery do.
     */
    public synchronized void setOrderState(String orderNum, int state) {
        Order order = findOrder(null, orderNum);
        changeState(order, state);
    }

    public synchronized int orderState(String orderNum) {
        return findOrder(null, orderNum).state;
    }

    public synchronized String balance(String tel) {
        return text(userByTel(tel).balance);
    }

    /**
     * Adds money to a user's balance, as a recharge paid elsewhere would.
     */
    public synchronized void credit(String tel, String money) {
        User user = userByTel(tel);
        user.balance = user.balance.add(money(money));
    }

    /**
     * How many items the user's cart holds, or of one food when foodUuid is not null.
     */
    public synchronized int cartCount(String tel, String foodUuid) {
        int count = 0;
        for (CartLine line : userByTel(tel).cart) {
            if (foodUuid == null || line.food.uuid.equals(foodUuid)) {
                count += line.qty;
            }
        }
        return count;
    }

    /**
     * The user's last recharge as "channel money+present", or null.
     */
    public synchronized String lastRecharge(String tel) {
        String last = null;
        for (RechargeOrder order : rechargeOrders.values()) {
            if (order.user.tel.equals(tel)) {
                last = order.channel + " " + text(order.money) + "+" + text(order.present);
            }
        }
        return last;
    }

    public synchronized String earnings(String tel) {
        return text(userByTel(tel).earnings);
    }

    private User userByTel(String tel) {
        for (User user : users.values()) {
            if (user.tel.equals(tel)) {
                return user;
            }
        }
        return null;
    }

    String pageTitle(String path) {
        if (path.startsWith("h5/food/")) {
            Food food = foods.get(path.substring("h5/food/".length()));
            return food == null ? "商品" : food.name;
        }
        if (path.startsWith("h5/track/")) {
            return "配送跟踪 " + path.substring("h5/track/".length());
        }
        if (path.startsWith("h5/invite/")) {
            return config.get("popularizeTitle").getAsString();
        }
        for (JsonElement e : banners) {
            JsonObject banner = e.getAsJsonObject();
            if (path.equals(str(banner, "link"))) {
                return str(banner, "name");
            }
        }
        return "关于我们";
    }

    // ---------------------------------------------------------------- dispatch

    synchronized Map<String, Object> handle(String path, JsonObject body, String token) {
        Req req = new Req(body);
        advanceOrders();
        User user = token == null ? null : tokens.get(token);
        if (path.startsWith("biz/")) {
            if (user == null) {
                return fail(401, "登录已过期，请重新登录");
            }
            return biz(path, req, user);
        }
        switch (path) {
            case "app/sendMessage": return sendMessage(req);
            case "app/appUsersLogin": return login(req);
            case "app/popular/popularWordList": return popularWordList();
            case "app/popular/searchPopularWord": return search(req);
            case "app/home/getActivityMsg": return banners(req);
            case "app/home/getOrderRule": return orderRule(req);
            case "app/home/findAppFoodType": return topCategories();
            case "app/home/findAppFoodTypeLevel": return subCategories(req);
            case "app/food/appFoodList": return appFoodList(req);
            case "app/food/getIndexFoodList": return indexFoodList(req);
            case "app/food/likeFood": return likeFood();
            case "app/food/crushFood": return crushFood();
            case "app/food/getDate": return flashSaleEnd();
            case "app/home/getHomeActivityList": return homeActivities();
            case "app/home/getHomeActivityDetailList": return activityFoods(req);
            case "app/food/appFoodDetail": return foodDetail(req);
            case "app/h5/findPage": return findPage(req);
            default: return fail(404, "接口不存在");
        }
    }

    private Map<String, Object> biz(String path, Req req, User user) {
        switch (path) {
            case "biz/user/appGetUsersDetail": return userDetail(user);
            case "biz/user/appUpdateUsers": return updateUser(req, user);
            case "biz/user/appUpdateReferralUser": return setReferrer(req, user);
            case "biz/user/promoteList": return promoteList(user);
            case "biz/earningsRecord/shareRewards": return shareReward(user);
            case "biz/foodCart/getFoodCartList": return cartList(user);
            case "biz/foodCart/foodCart": return oldCart(user);
            case "biz/foodCart/updateFoodCart": return updateCart(req, user);
            case "biz/foodCart/updateFoodCartDetailList": return selectLines(req, user);
            case "biz/foodCart/deleteCart": return deleteLines(req, user);
            case "biz/order/settlement": return settlement(req, user);
            case "biz/order/generateOrder": return generateOrder(req, user);
            case "biz/order/checkByOrderNum": return checkOrder(req, user);
            case "biz/balance/pay": return balancePay(req, user);
            case "biz/wxplay/prepay": return thirdPartyPay(req, user, "微信支付");
            case "biz/aliPay/orderPay": return thirdPartyPay(req, user, "支付宝支付");
            case "biz/order/customerFindOrder": return findOrders(req, user);
            case "biz/order/getOrderDetail": return orderDetail(req, user);
            case "biz/order/refundOrder": return refund(req, user);
            case "biz/order/deleteOrder": return deleteOrder(req, user);
            case "biz/evaluation/addEvaluation": return evaluate(req, user);
            case "biz/address/getAddress": return addresses(user);
            case "biz/address/addAddress": return saveAddress(req, user, null);
            case "biz/address/updateAddress": return saveAddress(req, user, findAddress(user, req.str("uuid")));
            case "biz/address/deleteAddress": return deleteAddress(req, user);
            case "biz/address/updateStateAddress": return defaultAddress(req, user);
            case "biz/area/getJDArea": return jdAreas();
            case "biz/writeCoupon/getWriteCoupon": return writeCoupon(req);
            case "biz/coupon/getAvailableCoupon": return availableCoupons(req, user);
            case "biz/recharge/getRechargeList": return rechargeList();
            case "biz/recharge/aliRecharge": return recharge(req, user, "alipay");
            case "biz/recharge/wxRecharge": return recharge(req, user, "wechat");
            case "biz/memberPayRecord/getMemberPayRecordList": return payRecords(req, user);
            case "biz/message/msgQty": return messageCount(user);
            case "biz/message/messageList": return messageList(user);
            default: return fail(404, "接口不存在");
        }
    }

    // ---------------------------------------------------------------- login and user

    private Map<String, Object> sendMessage(Req req) {
        String tel = req.str("tel");
        if (!tel.matches("1\\d{10}")) {
            return fail(1, "请输入正确的手机号");
        }
        SmsCode last = smsCodes.get(tel);
        if (last != null && System.currentTimeMillis() - last.sentAt < MINUTE) {
            return fail(1, "验证码已发送，请稍后再试");
        }
        SmsCode sms = new SmsCode();
        sms.code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        sms.sentAt = System.currentTimeMillis();
        smsCodes.put(tel, sms);
        System.out.println("[sms] " + tel + " 验证码 " + sms.code);
        return ok("验证码已发送");
    }

    private Map<String, Object> login(Req req) {
        String tel = req.str("tel");
        SmsCode sms = smsCodes.get(tel);
        if (sms == null || !sms.code.equals(req.str("telNum"))) {
            return fail(1, "验证码错误");
        }
        if (System.currentTimeMillis() - sms.sentAt > 5 * MINUTE) {
            return fail(1, "验证码已过期，请重新获取");
        }
        smsCodes.remove(tel);
        User user = userByTel(tel);
        if (user == null) {
            user = new User();
            user.uuid = newId();
            user.tel = tel;
            for (JsonElement e : newUserCoupons) {
                JsonObject o = e.getAsJsonObject();
                Coupon coupon = new Coupon();
                coupon.uuid = newId();
                coupon.name = str(o, "name");
                coupon.range = str(o, "range");
                coupon.price = o.get("price").getAsInt();
                coupon.start = o.get("start").getAsInt();
                coupon.expire = System.currentTimeMillis() + o.get("days").getAsLong() * 24 * 60 * MINUTE;
                user.coupons.add(coupon);
            }
            users.put(user.uuid, user);
        }
        String token = newId();
        tokens.put(token, user);
        Map<String, Object> reply = ok("登录成功");
        reply.put("uuid", user.uuid);
        reply.put("token", token);
        return reply;
    }

    private Map<String, Object> userDetail(User user) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uuid", user.uuid);
        u.put("name", user.name);
        u.put("tel", user.tel);
        u.put("address", user.address);
        Address pick = defaultAddress(user);
        u.put("pickAddress", pick == null ? "" : pick.area + " " + pick.address);
        u.put("referralUserUuid", user.referrer == null ? "" : users.get(user.referrer).tel);
        u.put("balanceAmount", text(user.balance));
        u.put("earnings", text(user.earnings));
        u.put("isMember", user.isMember);
        u.put("memberRule", config.get("1".equals(user.isMember) ? "memberRule" : "nonMemberRule").getAsString());
        u.put("popularizeUrl", base + "h5/invite/" + user.uuid);
        u.put("popularizeTitle", config.get("popularizeTitle").getAsString());
        u.put("popularizeLabel", config.get("popularizeLabel").getAsString());
        List<Object> coupons = new ArrayList<>();
        for (Coupon coupon : usableCoupons(user)) {
            coupons.add(couponJson(user, coupon, true));
        }
        u.put("bizCouponList", coupons);
        Map<String, Object> reply = ok(null);
        reply.put("appUser", u);
        return reply;
    }

    private Map<String, Object> updateUser(Req req, User user) {
        if (req.has("name")) {
            if (req.str("name").trim().isEmpty()) {
                return fail(1, "昵称不能为空");
            }
            user.name = req.str("name").trim();
        }
        if (req.has("address")) {
            if (req.str("address").trim().isEmpty()) {
                return fail(1, "地址不能为空");
            }
            user.address = req.str("address").trim();
        }
        return ok("修改成功");
    }

    private Map<String, Object> setReferrer(Req req, User user) {
        User referrer = userByTel(req.str("tel"));
        if (referrer == null) {
            return fail(1, "推荐人不存在");
        }
        if (referrer == user) {
            return fail(1, "不能填写自己的手机号");
        }
        if (user.referrer != null) {
            return fail(1, "已设置推荐人");
        }
        user.referrer = referrer.uuid;
        return ok("设置成功");
    }

    private Map<String, Object> promoteList(User user) {
        List<Object> data = new ArrayList<>();
        for (User invited : users.values()) {
            if (!user.uuid.equals(invited.referrer)) {
                continue;
            }
            long last = invited.createTime;
            for (Order order : orders) {
                if (order.user == invited && order.state != UNPAID) {
                    last = Math.max(last, order.createTime);
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", invited.name.isEmpty() ? "新用户" : invited.name);
            row.put("tel", invited.tel.substring(0, 3) + "****" + invited.tel.substring(7));
            row.put("price", text(user.rewardsFrom.getOrDefault(invited.uuid, money("0"))));
            row.put("preOrderTime", time(last));
            data.add(row);
        }
        Map<String, Object> reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> shareReward(User user) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        if (today.equals(user.lastShareDay)) {
            return ok("今日分享奖励已领取");
        }
        user.lastShareDay = today;
        user.earnings = user.earnings.add(money(config.get("shareReward").getAsString()));
        return ok("分享奖励已发放");
    }

    // ---------------------------------------------------------------- catalogue

    private Map<String, Object> popularWordList() {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(popularWords.entrySet());
        Collections.sort(words, (a, b) -> b.getValue() - a.getValue());
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> word : words.subList(0, Math.min(10, words.size()))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("popularWord", word.getKey());
            row.put("uuid", "w-" + Integer.toHexString(word.getKey().hashCode()));
            list.add(row);
        }
        Map<String, Object> reply = ok(list.isEmpty() ? "暂无热门搜索" : null);
        reply.put("popularList", list);
        return reply;
    }

    private Map<String, Object> search(Req req) {
        String word = req.str("popularWord").trim();
        if (word.isEmpty()) {
            return fail(1, "请输入搜索内容");
        }
        Integer count = popularWords.get(word);
        popularWords.put(word, count == null ? 1 : count + 1);
        List<Object> list = new ArrayList<>();
        for (Food food : foods.values()) {
            if (food.state == 1 && matches(food, word)) {
                list.add(summary(food));
            }
        }
        Map<String, Object> reply = ok(list.isEmpty() ? "没有找到相关商品" : null);
        reply.put("popularList", list);
        return reply;
    }

    private static boolean matches(Food food, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        return food.name.toLowerCase(Locale.ROOT).contains(k) || food.characteristic.toLowerCase(Locale.ROOT).contains(k)
                || (food.keywords != null && food.keywords.toLowerCase(Locale.ROOT).contains(k));
    }

    private Map<String, Object> banners(Req req) {
        List<Object> list = new ArrayList<>();
        int sort = 0;
        for (JsonElement e : banners) {
            JsonObject banner = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ++sort);
            row.put("uuid", str(banner, "uuid"));
            row.put("name", str(banner, "name"));
            row.put("imageUrl", base + "static/banner_" + str(banner, "uuid") + ".png");
            row.put("videoUrl", banner.has("video") ? base + "static/banner_" + str(banner, "uuid") + ".mp4" : "");
            row.put("linkUrl", str(banner, "link").isEmpty() ? "" : base + str(banner, "link"));
            row.put("state", 1);
            row.put("type", req.integer("type"));
            row.put("sortNum", sort);
            list.add(row);
        }
        Map<String, Object> reply = ok(null);
        reply.put("result", list);
        return reply;
    }

    private Map<String, Object> orderRule(Req req) {
        String type = req.str("type");
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("id", req.integer("type"));
        rule.put("type", req.integer("type"));
        rule.put("message", rules.has(type) ? rules.get(type).getAsString() : "");
        rule.put("uuid", "rule-" + type);
        Map<String, Object> reply = ok(null);
        reply.put("rule", rule);
        return reply;
    }

    private Map<String, Object> topCategories() {
        List<Object> list = new ArrayList<>();
        int id = 0;
        for (JsonElement e : categories) {
            JsonObject category = e.getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ++id);
            row.put("uuid", str(category, "uuid"));
            row.put("name", str(category, "name"));
            row.put("imgUrl", base + "static/category_" + str(category, "uuid") + ".png");
            row.put("flag", 0);
            list.add(row);
        }
        Map<String, Object> reply = ok(null);
        reply.put("result", list);
        return reply;
    }

    /**
     * A category's tabs: "推荐" (its recommended foods) first, then its sub-categories.
     */
    private Map<String, Object> subCategories(Req req) {
        JsonObject category = category(req.str("uuid"));
        if (category == null) {
            return fail(1, "分类不存在");
        }
        List<Object> list = new ArrayList<>();
        list.add(nameAndUuid(category.get("uuid").getAsString(), "推荐"));
        for (JsonElement e : category.getAsJsonArray("children")) {
            list.add(nameAndUuid(str(e.getAsJsonObject(), "uuid"), str(e.getAsJsonObject(), "name")));
        }
        Map<String, Object> reply = ok(null);
        reply.put("result", list);
        return reply;
    }

    private static Map<String, Object> nameAndUuid(String uuid, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uuid", uuid);
        row.put("name", name);
        return row;
    }

    private JsonObject category(String uuid) {
        for (JsonElement e : categories) {
            if (uuid.equals(str(e.getAsJsonObject(), "uuid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * True when food is in category type, or in one of its sub-categories.
     */
    private boolean inCategory(Food food, String type) {
        if (type.isEmpty() || type.equals(food.category)) {
            return true;
        }
        JsonObject category = category(type);
        if (category != null) {
            for (JsonElement e : category.getAsJsonArray("children")) {
                if (food.category.equals(str(e.getAsJsonObject(), "uuid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Food> listFoods(Req req, boolean referralOnly) {
        List<Food> list = new ArrayList<>();
        String keyword = req.str("foodKeyword").trim();
        for (Food food : foods.values()) {
            if (food.state == 1 && (!referralOnly || food.referral == 1) && inCategory(food, req.str("foodType"))
                    && (keyword.isEmpty() || matches(food, keyword))) {
                list.add(food);
            }
        }
        return list;
    }

    private Map<String, Object> appFoodList(Req req) {
        Map<String, Object> reply = ok(null);
        reply.put("appFoodList", page(listFoods(req, false), req));
        return reply;
    }

    private Map<String, Object> indexFoodList(Req req) {
        List<Food> list = listFoods(req, true);
        if (req.has("page") && req.has("limit")) {
            int from = Math.min(list.size(), (Math.max(1, req.integer("page")) - 1) * req.integer("limit"));
            list = list.subList(from, Math.min(list.size(), from + req.integer("limit")));
        }
        Map<String, Object> reply = ok(null);
        reply.put("appFoodList", summaries(list));
        return reply;
    }

    private Map<String, Object> page(List<Food> list, Req req) {
        return page(list, req, this::summary);
    }

    /**
     * The page of list that req asks for (page from 1, limit 10 by default), each item as row
     * makes it.
     */
    private <T> Map<String, Object> page(List<T> list, Req req, Function<T, Object> row) {
        int limit = req.has("limit") ? Math.max(1, req.integer("limit")) : 10;
        int current = req.has("page") ? Math.max(1, req.integer("page")) : 1;
        int from = Math.min(list.size(), (current - 1) * limit);
        List<Object> records = new ArrayList<>();
        for (T item : list.subList(from, Math.min(list.size(), from + limit))) {
            records.add(row.apply(item));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", records);
        page.put("total", list.size());
        page.put("size", limit);
        page.put("current", current);
        page.put("pages", (list.size() + limit - 1) / limit);
        page.put("searchCount", true);
        return page;
    }

    private Map<String, Object> likeFood() {
        List<Food> list = new ArrayList<>();
        for (Food food : foods.values()) {
            if (food.state == 1 && food.qty > 0) {
                list.add(food);
            }
        }
        Collections.shuffle(list, random);
        Map<String, Object> reply = ok(null);
        reply.put("appFoodList", summaries(list.subList(0, Math.min(6, list.size()))));
        return reply;
    }

    private Map<String, Object> crushFood() {
        List<Food> list = new ArrayList<>();
        for (Food food : foods.values()) {
            if (food.state == 1 && food.rush == 1) {
                list.add(food);
            }
        }
        Map<String, Object> reply = ok(null);
        reply.put("appFoodList", summaries(list));
        return reply;
    }

    /**
     * The end of the flash-sale session running now; sessions last flashSaleHours from midnight.
     */
    private Map<String, Object> flashSaleEnd() {
        long hours = config.get("flashSaleHours").getAsLong();
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        midnight.set(java.util.Calendar.SECOND, 0);
        midnight.set(java.util.Calendar.MILLISECOND, 0);
        long session = hours * 60 * MINUTE;
        long now = System.currentTimeMillis();
        long end = midnight.getTimeInMillis() + ((now - midnight.getTimeInMillis()) / session + 1) * session;
        Map<String, Object> reply = ok(null);
        reply.put("date", time(end));
        return reply;
    }

    private Map<String, Object> homeActivities() {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : activities) {
            JsonObject activity = e.getAsJsonObject();
            Map<String, Object> row = activityJson(activity);
            List<Food> activityFoods = activityFoods(activity);
            row.put("foodList", summaries(activityFoods.subList(0, Math.min(6, activityFoods.size()))));
            list.add(row);
        }
        Map<String, Object> reply = ok(null);
        reply.put("data", list);
        return reply;
    }

    private Map<String, Object> activityJson(JsonObject activity) {
        String uuid = str(activity, "uuid");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uuid", uuid);
        row.put("activityName", str(activity, "name"));
        row.put("imgUrl", base + "static/activity_" + uuid + ".png");
        row.put("imgDetailUrl", base + "static/activity_" + uuid + "_detail.png");
        row.put("activityType", activity.get("type").getAsInt());
        return row;
    }

    private List<Food> activityFoods(JsonObject activity) {
        List<Food> list = new ArrayList<>();
        for (JsonElement e : activity.getAsJsonArray("foods")) {
            Food food = foods.get(e.getAsString());
            if (food != null && food.state == 1) {
                list.add(food);
            }
        }
        return list;
    }

    private Map<String, Object> activityFoods(Req req) {
        for (JsonElement e : activities) {
            if (req.str("uuid").equals(str(e.getAsJsonObject(), "uuid"))) {
                Map<String, Object> reply = ok(null);
                reply.put("data", page(activityFoods(e.getAsJsonObject()), req));
                return reply;
            }
        }
        return fail(1, "活动不存在");
    }

    private Map<String, Object> foodDetail(Req req) {
        Food food = foods.get(req.str("uuid"));
        if (food == null) {
            return fail(1, "商品不存在");
        }
        Map<String, Object> info = summary(food);
        info.put("isReferral", food.referral);
        info.put("isRush", food.rush);
        info.put("limitQty", food.limitQty);
        info.put("state", food.state);
        info.put("foodKeyword", food.keywords);
        info.put("shareUrl", base + "h5/food/" + food.uuid);
        Map<String, Object> reply = ok(null);
        reply.put("foodInfo", info);
        return reply;
    }

    private Map<String, Object> findPage(Req req) {
        String type = req.str("type");
        if (!pages.has(type)) {
            return fail(1, "页面不存在");
        }
        String url = base + pages.get(type).getAsString() + ("2".equals(type) ? req.str("uuid") : "");
        return ok(url);
    }

    /**
     * One food as every list shows it.
     */
    private Map<String, Object> summary(Food food) {
        Map<String, Object> row = new LinkedHashMap<>();
        String img = base + "static/food_" + food.uuid;
        row.put("uuid", food.uuid);
        row.put("name", food.name);
        row.put("characteristic", food.characteristic);
        row.put("foodDescribe", food.describe);
        row.put("weight", food.weight);
        row.put("unitName", food.unitName);
        row.put("price", food.price);
        row.put("discountPrice", food.isDiscounted() ? food.discountPrice : "0");
        row.put("isPromotion", food.isPromotion);
        row.put("qty", food.qty);
        row.put("saleQty", String.valueOf(food.saleQty));
        row.put("imgUrl", img + ".png");
        row.put("imageUrl", img + ".png");
        row.put("imgIndexUrl", img + "_cover.png");
        row.put("imgDetailUrl", img + "_detail.png");
        row.put("backgroundUrl", img + "_bg.png");
        row.put("videoUrl", img + ".mp4");
        row.put("pitch", food.pitch);
        row.put("discountLabel", food.discountLabel);
        return row;
    }

    private List<Object> summaries(List<Food> list) {
        List<Object> rows = new ArrayList<>();
        for (Food food : list) {
            rows.add(summary(food));
        }
        return rows;
    }

    // ---------------------------------------------------------------- cart

    private CartLine line(User user, String carDetailUuid) {
        for (CartLine line : user.cart) {
            if (line.uuid.equals(carDetailUuid)) {
                return line;
            }
        }
        return null;
    }

    private CartLine lineOfFood(User user, String foodUuid) {
        for (CartLine line : user.cart) {
            if (line.food.uuid.equals(foodUuid)) {
                return line;
            }
        }
        return null;
    }

    private Map<String, Object> cartList(User user) {
        BigDecimal promotion = money("0"), total = money("0");
        boolean allSelected = !user.cart.isEmpty();
        for (CartLine line : user.cart) {
            if (line.selected == 1) {
                BigDecimal amount = line.food.unitPrice().multiply(BigDecimal.valueOf(line.qty));
                total = total.add(amount);
                if (line.food.isPromotion == 1) {
                    promotion = promotion.add(amount);
                }
            } else {
                allSelected = false;
            }
        }
        total = total.subtract(fullReduction(promotion));
        String rule1 = tiersText(), rule2 = nextTierHint(promotion);
        List<Object> promoted = new ArrayList<>(), normal = new ArrayList<>();
        for (CartLine line : user.cart) {
            Map<String, Object> row = summary(line.food);
            row.put("carDetailUuid", line.uuid);
            row.put("qty", line.qty);
            row.put("selectedFlag", line.selected);
            row.put("totalPrice", text(total));
            row.put("allSelectFlag", allSelected ? 1 : 0);
            row.put("discountRule1", rule1);
            row.put("discountRule2", rule2);
            (line.food.isPromotion == 1 ? promoted : normal).add(row);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("promotion", promoted);
        list.put("not_promotion", normal);
        Map<String, Object> reply = ok(null);
        reply.put("list", list);
        return reply;
    }

    private Map<String, Object> oldCart(User user) {
        List<Object> list = new ArrayList<>();
        for (CartLine line : user.cart) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uuid", line.uuid);
            row.put("qty", line.qty);
            row.put("food", summary(line.food));
            list.add(row);
        }
        Map<String, Object> reply = ok(null);
        reply.put("list", list);
        return reply;
    }

    private Map<String, Object> updateCart(Req req, User user) {
        String foodId = req.str("foodId");
        CartLine line = lineOfFood(user, foodId);
        switch (req.integer("type")) {
            case 1:
                Food food = foods.get(foodId);
                if (food == null || food.state != 1) {
                    return fail(1, "商品不存在或已下架");
                }
                int qty = line == null ? 1 : line.qty + 1;
                if (qty > food.qty) {
                    return fail(1, "商品库存不足");
                }
                if (food.limitQty > 0 && qty > food.limitQty) {
                    return fail(1, "限购" + food.limitQty + "件");
                }
                if (line == null) {
                    line = new CartLine();
                    line.uuid = newId();
                    line.food = food;
                    user.cart.add(line);
                } else {
                    line.qty = qty;
                }
                return ok("加入购物车成功");
            case 2:
                if (line == null) {
                    return fail(1, "购物车中没有该商品");
                }
                if (--line.qty <= 0) {
                    user.cart.remove(line);
                }
                return ok("修改成功");
            case 0:
                if (line == null) {
                    return fail(1, "购物车中没有该商品");
                }
                line.selected = 1 - line.selected;
                return ok("修改成功");
            default:
                return fail(1, "参数错误");
        }
    }

    private Map<String, Object> selectLines(Req req, User user) {
        int flag = req.integer("selectedFlag") == 1 ? 1 : 0;
        for (String uuid : req.strings("cartUuidList")) {
            CartLine line = line(user, uuid);
            if (line != null) {
                line.selected = flag;
            }
        }
        return ok("修改成功");
    }

    private Map<String, Object> deleteLines(Req req, User user) {
        for (String uuid : req.strings("uuidList")) {
            CartLine line = line(user, uuid);
            if (line != null) {
                user.cart.remove(line);
            }
        }
        return ok("删除成功");
    }

    // ---------------------------------------------------------------- checkout and payment

    private BigDecimal fullReduction(BigDecimal promotionAmount) {
        BigDecimal best = money("0");
        for (JsonElement e : config.getAsJsonArray("fullReductions")) {
            JsonObject tier = e.getAsJsonObject();
            if (promotionAmount.compareTo(money(str(tier, "limit"))) >= 0 && money(str(tier, "reduce")).compareTo(best) > 0) {
                best = money(str(tier, "reduce"));
            }
        }
        return best;
    }

    private String tiersText() {
        StringBuilder text = new StringBuilder();
        for (JsonElement e : config.getAsJsonArray("fullReductions")) {
            JsonObject tier = e.getAsJsonObject();
            text.append(text.length() == 0 ? "" : "，").append("满").append(plain(str(tier, "limit")))
                    .append("减").append(plain(str(tier, "reduce")));
        }
        return text.toString();
    }

    /**
     * "再买x元可减y元" for the next tier not reached, or "" when the highest is reached.
     */
    private String nextTierHint(BigDecimal promotionAmount) {
        for (JsonElement e : config.getAsJsonArray("fullReductions")) {
            JsonObject tier = e.getAsJsonObject();
            BigDecimal limit = money(str(tier, "limit"));
            if (promotionAmount.compareTo(limit) < 0) {
                return "再买" + text(limit.subtract(promotionAmount)) + "元可减" + plain(str(tier, "reduce")) + "元";
            }
        }
        return "";
    }

    private BigDecimal conf(String key) {
        return money(config.get(key).getAsString());
    }

    /**
     * What the app charges: the goods after coupon and voucher, plus the express or delivery fee.
     */
    private BigDecimal payable(BigDecimal orderAmount, BigDecimal coupon, BigDecimal voucher, boolean anxious) {
        BigDecimal minCost = conf("minCost");
        BigDecimal total = orderAmount;
        if (total.compareTo(minCost) < 0) {
            return total.add(conf("deliveryFee"));
        }
        total = total.subtract(coupon).subtract(voucher).max(money("0"));
        if (total.compareTo(minCost) < 0) {
            return total.add(conf("deliveryFee"));
        }
        if (anxious) {
            return total.add(conf("anxiousFee"));
        }
        return total.compareTo(conf("freeDeliveryFrom")) >= 0 ? total : total.add(conf("deliveryFee"));
    }

    private Map<String, Object> settlement(Req req, User user) {
        List<CartLine> lines = new ArrayList<>();
        for (String key : new String[]{"discountFoodList", "normalFoodList"}) {
            for (JsonObject item : req.objects(key)) {
                CartLine line = line(user, str(item, "carDetailUuid"));
                if (line == null) {
                    return fail(1, "购物车已变化，请刷新");
                }
                lines.add(line);
            }
        }
        if (lines.isEmpty()) {
            return fail(1, "请选择商品");
        }
        BigDecimal subtotal = money("0"), promotion = money("0");
        List<Object> promoted = new ArrayList<>(), normal = new ArrayList<>();
        for (CartLine line : lines) {
            if (line.food.state != 1) {
                return fail(1, line.food.name + "已下架");
            }
            if (line.qty > line.food.qty) {
                return fail(1, line.food.name + "库存不足");
            }
            BigDecimal amount = line.food.unitPrice().multiply(BigDecimal.valueOf(line.qty));
            subtotal = subtotal.add(amount);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("foodPrice", line.food.unitPrice().doubleValue());
            row.put("foodQty", line.qty);
            row.put("foodName", line.food.name);
            row.put("foodAmount", amount.doubleValue());
            row.put("imgUrl", base + "static/food_" + line.food.uuid + ".png");
            row.put("unitName", line.food.unitName);
            row.put("carDetailUuid", line.uuid);
            row.put("uuid", line.food.uuid);
            if (line.food.isPromotion == 1) {
                promotion = promotion.add(amount);
                promoted.add(row);
            } else {
                normal.add(row);
            }
        }
        BigDecimal fullPrice = fullReduction(promotion);
        BigDecimal orderAmount = subtotal.subtract(fullPrice);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderAmount", orderAmount.doubleValue());
        data.put("fullPrice", fullPrice.doubleValue());
        data.put("deliveryFee", conf("deliveryFee").doubleValue());
        data.put("anxiousFee", conf("anxiousFee").doubleValue());
        data.put("minCost", conf("minCost").doubleValue());
        data.put("deliveryFeeRule", plain(config.get("freeDeliveryFrom").getAsString()));
        Address address = defaultAddress(user);
        data.put("name", address == null ? "" : address.name);
        data.put("tel", address == null ? "" : address.tel);
        data.put("address", address == null ? "" : address.area + address.address);
        data.put("discountRule", promoted.isEmpty() ? "" : (fullPrice.signum() > 0 ? "已享满减优惠" + text(fullPrice) + "元" : nextTierHint(promotion)));
        data.put("prompt", config.get("prompt").getAsString());
        List<Object> coupons = new ArrayList<>();
        for (Coupon coupon : usableCoupons(user)) {
            coupons.add(couponJson(user, coupon, orderAmount.compareTo(BigDecimal.valueOf(coupon.start)) >= 0));
        }
        data.put("couponList", coupons);
        data.put("normalFoodList", normal);
        data.put("discountFoodList", promoted);
        Map<String, Object> reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> generateOrder(Req req, User user) {
        if (req.str("name").isEmpty() || req.str("tel").isEmpty() || req.str("address").isEmpty()) {
            return fail(1, "请选择收货地址");
        }
        List<JsonObject> items = req.objects("foodList");
        if (items.isEmpty()) {
            return fail(1, "请选择商品");
        }
        Order order = new Order();
        BigDecimal subtotal = money("0"), promotion = money("0");
        for (JsonObject item : items) {
            Food food = foods.get(str(item, "uuid"));
            int qty = item.get("qty").getAsInt();
            if (food == null || food.state != 1) {
                return fail(1, "商品已下架");
            }
            if (qty <= 0 || qty > food.qty) {
                return fail(1, food.name + "库存不足");
            }
            OrderLine line = new OrderLine();
            line.food = food;
            line.name = food.name;
            line.unitName = food.unitName;
            line.weight = food.weight;
            line.price = food.price;
            line.discountPrice = food.isDiscounted() ? food.discountPrice : "0";
            line.imgUrl = base + "static/food_" + food.uuid + ".png";
            line.qty = qty;
            line.amount = food.unitPrice().multiply(BigDecimal.valueOf(qty));
            order.lines.add(line);
            subtotal = subtotal.add(line.amount);
            if (food.isPromotion == 1) {
                promotion = promotion.add(line.amount);
            }
        }
        order.fullPrice = fullReduction(promotion);
        order.goodsAmount = subtotal.subtract(order.fullPrice);
        if (order.goodsAmount.compareTo(conf("minCost")) < 0) {
            return fail(1, "商品未满" + plain(config.get("minCost").getAsString()) + "元");
        }
        order.couponPrice = money(req.str("couponPrice").isEmpty() ? "0" : req.str("couponPrice"));
        if (order.couponPrice.signum() > 0 && couponWorth(user, order.couponPrice.intValue(), order.goodsAmount) == null) {
            return fail(1, "优惠券不可用");
        }
        order.writeCouponPrice = money("0");
        String writeCouponUuid = req.str("writeCouponUuid");
        if (!writeCouponUuid.isEmpty() && !"1".equals(writeCouponUuid)) {
            WriteCoupon voucher = writeCouponByUuid(writeCouponUuid);
            if (voucher == null || voucher.used || voucher.expire < System.currentTimeMillis()
                    || voucher.price.compareTo(money(req.str("writeCouponPrice"))) != 0) {
                return fail(1, "红包不可用");
            }
            order.writeCoupon = voucher;
            order.writeCouponPrice = voucher.price;
        }
        order.anxious = req.integer("anxiousFlag") == 1;
        order.amount = payable(order.goodsAmount, order.couponPrice, order.writeCouponPrice, order.anxious);
        if (order.amount.subtract(money(req.str("price").isEmpty() ? "-1" : req.str("price"))).abs().compareTo(new BigDecimal("0.01")) > 0) {
            return fail(1, "订单金额已变化，请重新结算");
        }
        BigDecimal goodsAfterDiscounts = order.goodsAmount.subtract(order.couponPrice).subtract(order.writeCouponPrice).max(money("0"));
        order.anxiousFee = order.anxious ? conf("anxiousFee") : money("0");
        order.deliveryFee = order.amount.subtract(goodsAfterDiscounts).subtract(order.anxiousFee);
        order.uuid = newId();
        order.orderNum = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        order.user = user;
        order.name = req.str("name");
        order.tel = req.str("tel");
        order.address = req.str("address");
        order.remark = req.str("remark");
        orders.add(order);
        Map<String, Object> reply = ok("下单成功");
        reply.put("orderNum", order.orderNum);
        return reply;
    }

    private Order findOrder(User user, String orderNum) {
        for (Order order : orders) {
            if ((order.orderNum.equals(orderNum) || order.uuid.equals(orderNum)) && (user == null || order.user == user) && !order.deleted) {
                return order;
            }
        }
        return null;
    }

    private Map<String, Object> checkOrder(Req req, User user) {
        Order order = findOrder(user, req.str("orderNum"));
        return order == null || order.state != UNPAID ? fail(400, "订单已失效") : ok(null);
    }

    /**
     * Checks that order can be paid now with the given amount and coupon; null when it can.
     */
    private Map<String, Object> payCheck(Req req, User user, Order order, int failCode) {
        if (order == null || order.state != UNPAID) {
            return fail(400, "订单已失效");
        }
        for (OrderLine line : order.lines) {
            if (line.food.state != 1 || line.qty > line.food.qty) {
                return fail(400, line.name + "库存不足");
            }
        }
        if (order.couponPrice.signum() > 0) {
            Coupon coupon = findCoupon(user, req.str("couponUuid"));
            if (coupon == null || coupon.used || coupon.expire < System.currentTimeMillis() || coupon.price != order.couponPrice.intValue()) {
                return fail(failCode, "优惠券不可用");
            }
        }
        if (order.writeCoupon != null && order.writeCoupon.used) {
            return fail(failCode, "红包已被使用");
        }
        if (order.amount.compareTo(money(req.str("totalFee").isEmpty() ? "-1" : req.str("totalFee"))) != 0) {
            return fail(failCode, "支付金额有误");
        }
        return null;
    }

    private Map<String, Object> balancePay(Req req, User user) {
        Order order = findOrder(user, req.str("orderNum"));
        Map<String, Object> refused = payCheck(req, user, order, 1);
        if (refused != null) {
            return refused;
        }
        if (user.balance.compareTo(order.amount) < 0) {
            return fail(1, "余额不足，请充值或选择其他支付方式");
        }
        user.balance = user.balance.subtract(order.amount);
        if (order.couponPrice.signum() > 0) {
            order.coupon = findCoupon(user, req.str("couponUuid"));
            order.coupon.used = true;
        }
        if (order.writeCoupon != null) {
            order.writeCoupon.used = true;
        }
        order.paymentMethod = "余额支付";
        changeState(order, PAID);
        for (OrderLine line : order.lines) {
            line.food.qty -= line.qty;
            line.food.saleQty += line.qty;
        }
        PayRecord record = new PayRecord();
        record.type = 1;
        record.orderNum = order.orderNum;
        record.price = order.amount;
        user.payRecords.add(0, record);
        if (user.referrer != null) {
            User referrer = users.get(user.referrer);
            BigDecimal reward = order.amount.multiply(conf("referralRewardRate")).setScale(2, RoundingMode.HALF_UP);
            referrer.earnings = referrer.earnings.add(reward);
            referrer.rewardsFrom.put(user.uuid, referrer.rewardsFrom.getOrDefault(user.uuid, money("0")).add(reward));
        }
        return ok("支付成功");
    }

    /**
     * Alipay and WeChat are billing services that are not rebuilt: this hands out the order
     * string or prepay fields for the SDK, and nothing here marks the order paid.
     */
    private Map<String, Object> thirdPartyPay(Req req, User user, String method) {
        Order order = findOrder(user, req.str("orderNum"));
        Map<String, Object> refused = payCheck(req, user, order, 400);
        if (refused != null) {
            return refused;
        }
        order.paymentMethod = method;
        Map<String, Object> reply = ok(null);
        if ("微信支付".equals(method)) {
            putPrepay(reply, order.orderNum);
        } else {
            // The Alipay App SDK expects an order string that the server has signed, carrying
            // app_id, method, biz_content and sign among its fields; this one holds only the trade
            // number, amount and subject, with no signature.
            reply.put("flag", "out_trade_no=" + order.orderNum + "&total_amount=" + text(order.amount) + "&subject=生鲜订单");
        }
        return reply;
    }

    /**
     * WeChat Pay's app call needs a prepayid issued by WeChat's unified order API and a sign
     * computed over the sorted fields with the merchant key; here prepayid is only "wx" plus the
     * order number, and sign is the upper-case hex of a Java string hash of the order number and
     * nonce.
     */
    private void putPrepay(Map<String, Object> reply, String orderNum) {
        reply.put("partnerid", "1900000109");
        reply.put("prepayid", "wx" + orderNum);
        reply.put("package", "Sign=WXPay");
        reply.put("noncestr", newId());
        reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        reply.put("sign", Integer.toHexString((orderNum + reply.get("noncestr")).hashCode()).toUpperCase(Locale.ROOT));
    }

    private void changeState(Order order, int state) {
        order.state = state;
        order.stateTime = System.currentTimeMillis();
        String[] notice = {null, "您的订单已支付成功", "您的订单已发货", "您的订单正在配送中", "您的订单已送达", "你提交的商品已退货,请及时查看"};
        if (state == DONE) {
            order.commentable = 1;
        }
        if (notice[state] != null) {
            Message message = new Message();
            message.uuid = newId();
            message.title = "订单提醒";
            message.text = notice[state] + "（订单号" + order.orderNum + "）";
            message.orderNum = order.orderNum;
            order.user.messages.add(0, message);
        }
    }

    /**
     * Paid orders move on by themselves: dispatched, delivering, then done.
     */
    private void advanceOrders() {
        String[] steps = {null, "dispatchAfterMinutes", "deliverAfterMinutes", "completeAfterMinutes"};
        long now = System.currentTimeMillis();
        for (Order order : orders) {
            while (order.state >= PAID && order.state <= DELIVERING
                    && now - order.stateTime >= config.get(steps[order.state]).getAsLong() * MINUTE) {
                long since = order.stateTime + config.get(steps[order.state]).getAsLong() * MINUTE;
                changeState(order, order.state + 1);
                order.stateTime = since;
            }
        }
    }

    // ---------------------------------------------------------------- orders

    private Map<String, Object> findOrders(Req req, User user) {
        String tab = req.str("orderState");
        List<Order> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            int s = order.state;
            boolean in = "1".equals(tab) ? s >= PAID && s <= DELIVERING
                    : "2".equals(tab) ? s == DONE
                    : "3".equals(tab) ? s == PAID || s == REFUNDED
                    : true;
            if (order.user == user && !order.deleted && in) {
                list.add(order);
            }
        }
        Map<String, Object> reply = ok(null);
        reply.put("information", page(list, req, this::orderRow));
        return reply;
    }

    private Object orderRow(Order order) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uuid", order.uuid);
        row.put("orderNum", order.orderNum);
        row.put("orderState", STATE_NAMES[order.state]);
        row.put("preOrderTime", time(order.createTime));
        row.put("totalAmount", text(order.amount));
        row.put("commentable", order.commentable);
        List<Object> lines = new ArrayList<>();
        for (OrderLine line : order.lines) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("qty", line.qty);
            l.put("price", line.price);
            l.put("discountPrice", line.discountPrice);
            l.put("imgUrl", line.imgUrl);
            l.put("characteristic", line.food.characteristic);
            l.put("foodName", line.name);
            l.put("unitName", line.unitName);
            lines.add(l);
        }
        row.put("foodNameAndNum", lines);
        row.put("foodList", lines);
        row.put("pickTime", order.state >= DELIVERING ? time(order.stateTime) : "");
        row.put("tel", order.tel);
        row.put("address", order.address);
        row.put("sysUser", order.state >= DISPATCHED ? "配送员 王师傅" : "");
        row.put("paymentMethod", order.paymentMethod);
        row.put("userName", order.name);
        return row;
    }

    private Map<String, Object> orderDetail(Req req, User user) {
        Order order = findOrder(user, req.str("orderUuid"));
        if (order == null) {
            return fail(1, "订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("amount", text(order.amount));
        data.put("orderState", order.state);
        data.put("address", order.address);
        data.put("deliveryFee", detailMoney(order.deliveryFee));
        data.put("anxiousFee", detailMoney(order.anxiousFee));
        data.put("tel", order.tel);
        data.put("customerName", order.name);
        data.put("orderNum", order.orderNum);
        data.put("paymentMethod", order.paymentMethod);
        data.put("fullPrice", detailMoney(order.fullPrice));
        data.put("couponPrice", detailMoney(order.couponPrice));
        data.put("writeCouponPrice", detailMoney(order.writeCouponPrice));
        data.put("preOrderTime", time(order.createTime));
        if (order.state == DELIVERING) {
            data.put("driverName", "王师傅");
            data.put("driverTel", "13800000000");
            data.put("driverDetail", "王师傅 138****0000");
            data.put("driverMapUrl", base + "h5/track/" + order.orderNum);
            data.put("serviceTime", "预计" + new SimpleDateFormat("HH:mm", Locale.ROOT).format(
                    new Date(order.stateTime + config.get("completeAfterMinutes").getAsLong() * MINUTE)) + "送达");
        }
        List<Object> lines = new ArrayList<>();
        for (OrderLine line : order.lines) {
            Map<String, Object> l = new LinkedHashMap<>();
            l.put("price", "0".equals(line.discountPrice) ? line.price : "");
            l.put("discountedPrice", line.discountPrice);
            l.put("qty", line.qty);
            l.put("foodName", line.name);
            l.put("foodAmount", text(line.amount));
            l.put("imgUrl", line.imgUrl);
            l.put("unitName", line.unitName);
            l.put("weight", line.weight);
            lines.add(l);
        }
        data.put("foodDetailList", lines);
        Map<String, Object> reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> refund(Req req, User user) {
        Order order = findOrder(user, req.str("orderNum"));
        if (order == null) {
            return fail(1, "订单不存在");
        }
        if (order.state != PAID) {
            return fail(500, "订单已发货，无法退款");
        }
        order.refundType = req.integer("refundType");
        order.refundRemark = req.str("refundRemark");
        user.balance = user.balance.add(order.amount);
        for (OrderLine line : order.lines) {
            line.food.qty += line.qty;
            line.food.saleQty -= line.qty;
        }
        if (order.coupon != null) {
            order.coupon.used = false;
        }
        if (order.writeCoupon != null) {
            order.writeCoupon.used = false;
        }
        PayRecord record = new PayRecord();
        record.type = 0;
        record.orderNum = order.orderNum;
        record.price = order.amount;
        user.payRecords.add(0, record);
        changeState(order, REFUNDED);
        return ok("退款成功");
    }

    private Map<String, Object> deleteOrder(Req req, User user) {
        Order order = findOrder(user, req.str("orderNum"));
        if (order == null) {
            return fail(1, "订单不存在");
        }
        if (order.state != DONE && order.state != REFUNDED) {
            return fail(1, "订单进行中，无法删除");
        }
        order.deleted = true;
        return ok("删除成功");
    }

    private Map<String, Object> evaluate(Req req, User user) {
        Order order = findOrder(user, req.str("orderUuid"));
        if (order == null || order.state != DONE || order.commentable != 1) {
            return fail(1, "该订单不能评价");
        }
        int[] scores = {req.integer("foodQuality"), req.integer("logistics"), req.integer("attitude")};
        for (int score : scores) {
            if (score < 1 || score > 5) {
                return fail(1, "请选择星级评价");
            }
        }
        if (req.str("remark").trim().isEmpty()) {
            return fail(1, "请输入内容");
        }
        Evaluation evaluation = new Evaluation();
        evaluation.order = order;
        evaluation.foodQuality = scores[0];
        evaluation.logistics = scores[1];
        evaluation.attitude = scores[2];
        evaluation.remark = req.str("remark").trim();
        evaluations.add(evaluation);
        order.commentable = 0;
        return ok("评价成功");
    }

    // ---------------------------------------------------------------- addresses

    private Address findAddress(User user, String uuid) {
        for (Address address : user.addresses) {
            if (address.uuid.equals(uuid)) {
                return address;
            }
        }
        return null;
    }

    private static Address defaultAddress(User user) {
        for (Address address : user.addresses) {
            if (address.state == 1) {
                return address;
            }
        }
        return null;
    }

    private Map<String, Object> addresses(User user) {
        List<Object> data = new ArrayList<>();
        List<Address> sorted = new ArrayList<>(user.addresses);
        Collections.sort(sorted, (a, b) -> b.state - a.state);
        for (Address address : sorted) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("uuid", address.uuid);
            row.put("userUuid", user.uuid);
            row.put("name", address.name);
            row.put("tel", address.tel);
            row.put("area", address.area);
            row.put("address", address.address);
            row.put("state", address.state);
            data.add(row);
        }
        Map<String, Object> reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> saveAddress(Req req, User user, Address address) {
        boolean adding = !req.has("uuid");
        if (!adding && address == null) {
            return fail(1, "地址不存在");
        }
        for (String key : new String[]{"name", "tel", "area", "address"}) {
            if (req.str(key).trim().isEmpty()) {
                return fail(1, "请填写完整的地址信息");
            }
        }
        if (!req.str("tel").trim().matches("1\\d{10}")) {
            return fail(1, "请输入正确的手机号");
        }
        if (adding) {
            address = new Address();
            address.uuid = newId();
            address.state = user.addresses.isEmpty() ? 1 : 0;
            user.addresses.add(address);
        }
        address.name = req.str("name").trim();
        address.tel = req.str("tel").trim();
        address.area = req.str("area").trim();
        address.address = req.str("address").trim();
        return ok("保存成功");
    }

    private Map<String, Object> deleteAddress(Req req, User user) {
        Address address = findAddress(user, req.str("uuid"));
        if (address == null) {
            return fail(1, "地址不存在");
        }
        user.addresses.remove(address);
        if (address.state == 1 && !user.addresses.isEmpty()) {
            user.addresses.get(0).state = 1;
        }
        return ok("删除成功");
    }

    private Map<String, Object> defaultAddress(Req req, User user) {
        Address chosen = findAddress(user, req.str("uuid"));
        if (chosen == null) {
            return fail(1, "地址不存在");
        }
        for (Address address : user.addresses) {
            address.state = address == chosen ? 1 : 0;
        }
        return ok("设置成功");
    }

    private Map<String, Object> jdAreas() {
        List<Object> data = new ArrayList<>();
        int id = 0;
        for (JsonElement e : areas) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ++id);
            row.put("uuid", "area-" + id);
            row.put("deletFlag", 0);
            row.put("area", e.getAsString());
            data.add(row);
        }
        Map<String, Object> reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- coupons and vouchers

    private List<Coupon> usableCoupons(User user) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon coupon : user.coupons) {
            if (!coupon.used && coupon.expire >= System.currentTimeMillis()) {
                list.add(coupon);
            }
        }
        return list;
    }

    private Coupon findCoupon(User user, String uuid) {
        for (Coupon coupon : user.coupons) {
            if (coupon.uuid.equals(uuid)) {
                return coupon;
            }
        }
        return null;
    }

    private Coupon couponWorth(User user, int price, BigDecimal orderAmount) {
        for (Coupon coupon : usableCoupons(user)) {
            if (coupon.price == price && orderAmount.compareTo(BigDecimal.valueOf(coupon.start)) >= 0) {
                return coupon;
            }
        }
        return null;
    }

    private Map<String, Object> couponJson(User user, Coupon coupon, boolean available) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("uuid", coupon.uuid);
        row.put("appUserId", user.uuid);
        row.put("couponName", coupon.name);
        row.put("couponRange", coupon.range);
        row.put("couponRule", "满" + coupon.start + "元可用");
        row.put("preferentialStart", coupon.start);
        row.put("price", coupon.price);
        row.put("expireDate", time(coupon.expire));
        row.put("available", available ? 1 : 0);
        row.put("couponType", "0");
        row.put("state", "1");
        row.put("qty", 1);
        return row;
    }

    private WriteCoupon writeCouponByUuid(String uuid) {
        for (WriteCoupon coupon : writeCoupons.values()) {
            if (coupon.uuid.equals(uuid)) {
                return coupon;
            }
        }
        return null;
    }

    private Map<String, Object> writeCoupon(Req req) {
        String code = req.str("writeCouponUuid").trim();
        WriteCoupon coupon = writeCoupons.containsKey(code) ? writeCoupons.get(code) : writeCouponByUuid(code);
        if (coupon == null) {
            return fail(1, "兑换码不存在");
        }
        if (coupon.used) {
            return fail(1, "兑换码已被使用");
        }
        if (coupon.expire < System.currentTimeMillis()) {
            return fail(1, "兑换码已过期");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("price", text(coupon.price));
        data.put("uuid", coupon.uuid);
        Map<String, Object> reply = ok("兑换成功");
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> availableCoupons(Req req, User user) {
        BigDecimal total = money("0");
        for (JsonObject item : req.objects("foodList")) {
            CartLine line = line(user, str(item, "uuid"));
            Food food = line != null ? line.food : foods.get(str(item, "uuid"));
            if (food != null) {
                total = total.add(food.unitPrice().multiply(BigDecimal.valueOf(item.get("qty").getAsInt())));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Coupon coupon : usableCoupons(user)) {
            list.add(couponJson(user, coupon, total.compareTo(BigDecimal.valueOf(coupon.start)) >= 0));
        }
        Map<String, Object> reply = ok(null);
        reply.put("couponList", list);
        return reply;
    }

    // ---------------------------------------------------------------- balance, recharge, messages

    private Map<String, Object> rechargeList() {
        List<Object> data = new ArrayList<>();
        int id = 0;
        for (JsonElement e : rechargeTiers) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ++id);
            row.put("rechargeMoney", str(e.getAsJsonObject(), "money"));
            row.put("presentMoney", str(e.getAsJsonObject(), "present"));
            data.add(row);
        }
        Map<String, Object> reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    /**
     * Opens a recharge at one of the tiers, paid through Alipay or WeChat, which are not rebuilt:
     * the balance changes only when a payment is confirmed, and nothing here confirms one.
     */
    private Map<String, Object> recharge(Req req, User user, String channel) {
        JsonObject tier = null;
        for (JsonElement e : rechargeTiers) {
            if (money(str(e.getAsJsonObject(), "money")).compareTo(money(req.str("rechargeMoney").isEmpty() ? "-1" : req.str("rechargeMoney"))) == 0) {
                tier = e.getAsJsonObject();
            }
        }
        if (tier == null) {
            return fail(1, "充值金额有误");
        }
        RechargeOrder order = new RechargeOrder();
        order.orderNum = "R" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        order.channel = channel;
        order.user = user;
        order.money = money(str(tier, "money"));
        order.present = money(str(tier, "present"));
        rechargeOrders.put(order.orderNum, order);
        Map<String, Object> reply = ok(null);
        if ("wechat".equals(channel)) {
            putPrepay(reply, order.orderNum);
        } else {
            // This uses the same unsigned order-string form as order payment, with the "R"
            // recharge number and the tier money in place of the order's number and amount.
            reply.put("flag", "out_trade_no=" + order.orderNum + "&total_amount=" + text(order.money) + "&subject=余额充值");
        }
        return reply;
    }

    private Map<String, Object> payRecords(Req req, User user) {
        int type = req.integer("payType");
        List<Object> data = new ArrayList<>();
        for (PayRecord record : user.payRecords) {
            if (record.type == type) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("createTime", time(record.time));
                row.put("orderNum", record.orderNum);
                row.put("price", text(record.price));
                row.put("presentPrice", record.present == null ? "0" : text(record.present));
                data.add(row);
            }
        }
        Map<String, Object> reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    private Map<String, Object> messageCount(User user) {
        int unread = 0;
        for (Message message : user.messages) {
            unread += message.state == 0 ? 1 : 0;
        }
        Map<String, Object> reply = ok(null);
        reply.put("data", unread);
        return reply;
    }

    private Map<String, Object> messageList(User user) {
        List<Object> data = new ArrayList<>();
        int id = 0;
        for (Message message : user.messages) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ++id);
            row.put("uuid", message.uuid);
            row.put("userUuid", user.uuid);
            row.put("title", message.title);
            row.put("message", message.text);
            row.put("state", message.state);
            row.put("orderNum", message.orderNum);
            row.put("createTime", time(message.time));
            data.add(row);
            message.state = 1;
        }
        Map<String, Object> reply = ok(null);
        reply.put("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static BigDecimal money(String value) {
        return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
    }

    static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A deduction or fee as the order detail shows it: "0" when there is none.
     */
    private static String detailMoney(BigDecimal value) {
        return value.signum() == 0 ? "0" : text(value);
    }

    private static String plain(String number) {
        return new BigDecimal(number).stripTrailingZeros().toPlainString();
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", msg == null ? "请求成功" : msg);
        return reply;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    /**
     * A request body read leniently: numbers may come as text and text as numbers.
     */
    static class Req {
        private final JsonObject body;

        Req(JsonObject body) {
            this.body = body;
        }

        boolean has(String key) {
            return body.has(key) && !body.get(key).isJsonNull();
        }

        String str(String key) {
            return has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : "";
        }

        int integer(String key) {
            try {
                return new BigDecimal(str(key).trim()).intValue();
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        List<String> strings(String key) {
            List<String> list = new ArrayList<>();
            if (has(key) && body.get(key).isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray(key)) {
                    list.add(e.getAsString());
                }
            }
            return list;
        }

        List<JsonObject> objects(String key) {
            List<JsonObject> list = new ArrayList<>();
            if (has(key) && body.get(key).isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray(key)) {
                    list.add(e.getAsJsonObject());
                }
            }
            return list;
        }
    }
}
