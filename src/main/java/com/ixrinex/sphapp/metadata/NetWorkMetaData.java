/*
 * Static constants for the backend's response codes, base address and relative endpoint paths. The
 * default ROOT_URL ends with a slash and no path starts with one, so joining the default with a
 * path gives a single separator; for example, ROOT_URL + DELETE_ORDER ends in
 * /biz/order/deleteOrder. Paths starting with app/ form one group of endpoints and paths starting
 * with biz/ form the other. HAOME_POPULAR_WORD_LIST and POPULAR_WORD_LIST hold the same path
 * string, so changing one does not change the other.
 */
package com.ixrinex.sphapp.metadata;

/**
 * ROOT_URL is not a compile-time constant, unlike the int and path fields. It is resolved once,
 * when this class initializes, so setting the system property after that point has no effect.
 */
public class NetWorkMetaData {

    /**
     * SUCCESS and TOKEN_EXPIRED are compile-time constants, so Java copies their values into each
     * class that uses them. Changing either value means recompiling those classes.
     */
    public static final int SUCCESS = 0;
    /**
     * Uses the same number as the HTTP 401 Unauthorized status.
     */
    public static final int TOKEN_EXPIRED = 401;//token过期

    /**
     * The backend's base address; the system property sphapp.root.url points it elsewhere.
     */
    public static final String ROOT_URL = System.getProperty("sphapp.root.url", "https://api-v2.example/boot-single/");


    //注册登录
    public static final String APP_USERS_LOGIN = "app/appUsersLogin";
    //首页
    //热门字接口
    public static final String HAOME_POPULAR_WORD_LIST = "app/popular/popularWordList";
    //搜索购买频率最高字接口
    public static final String SEARCH_POPULAR_WORD = "app/popular/searchPopularWord";
    //字推荐列表
    public static final String POPULAR_WORD_LIST = "app/popular/popularWordList";
    //折扣列表
    public static final String DISCOUNT_LIST = "app/discount/discountList";
    //首页获取百事活动
    public static final String GET_ACTIVITY_MSG_TYPE_0 = "app/home/getActivityMsg";
    //点赞事件
    public static final String LIKE_FOOD = "app/food/likeFood";
    //爬虫事件
    public static final String CRUSH_FOOD = "app/food/crushFood";
    //随心配   大类别
    public static final String FIND_APP_FOOD_TYPE = "app/home/findAppFoodTypeLevel";
    //随心配
    public static final String FIND_PAGE = "app/h5/findPage";
    //首页商品
    public static final String GET_INDEX_FOOD_LIST = "app/food/getIndexFoodList";
    //首页商品详情
    public static final String APP_FOOD_LIST = "app/food/appFoodList";
    //首页分类列表
    public static final String HOME_FIND_APP_FOOD_TYPE = "app/home/findAppFoodType";
    //订单规则
    public static final String GET_ORDER_RULE = "app/home/getOrderRule";
    //引导页
    public static final String GET_GUIDE_PAGE_LIST = "app/guidePage/getGuidePageList";
    //获取推送消息
    public static final String SEND_MESSAGE = "app/sendMessage";
    //获取日期
    public static final String GET_DATE = "app/food/getDate";
    //首页获取活动
    public static final String GET_HOME_ACTIVITY_LIST = "app/home/getHomeActivityList";
    //获取活动详情
    public static final String GET_HOME_ACTIVITY_DETAIL_LIST = "app/home/getHomeActivityDetailList";
    //获取商品详情
    public static final String APP_FOOD_DETAIL = "app/food/appFoodDetail";
    //获取版本
    public static final String GET_VERSION = "app/Version/getVersion";

    //购物车
    //购物车列表
    public static final String FOOD_CART = "biz/foodCart/foodCart";
    /**
     * A second cart-list path, separate from FOOD_CART; both share the biz/foodCart prefix.
     */
    public static final String NEW_FOOD_CART = "biz/foodCart/getFoodCartList";
    //修改购物车数量
    public static final String UPDATE_FOOD_CART = "biz/foodCart/updateFoodCart";
    //清空购物车列表
    public static final String DELETE_CART = "biz/foodCart/deleteCart";

    /**
     * Shares the biz/foodCart prefix with the cart paths above.
     */
    public static final String UPDATE_FOODCART_DETAIL_LIST = "biz/foodCart/updateFoodCartDetailList";

    //我的   地址管理

    //获取用户默认地址
    public static final String GET_ADDRESS = "biz/address/getAddress";
    //修改用户地址状态
    public static final String UPDATE_STATE_ADDRESS = "biz/address/updateStateAddress";
    //获取城市区域
    public static final String FIND_ALL_AREA = "biz/area/findAllArea";

    //添加地址
    public static final String ADD_ADDRESS = "biz/address/addAddress";

    //修改地址
    public static final String UPDATE_ADDRESS = "biz/address/updateAddress";
    //删除地址
    public static final String DELETE_ADDRESS = "biz/address/deleteAddress";

    //设置推荐人
    public static final String APP_UPDATE_REFERRAL_USER = "biz/user/appUpdateReferralUser";

    //我的邀请
    public static final String PROMOTE_LIST = "biz/user/promoteList";


    //京东地址
    public static final String GET_JD_AREA = "biz/area/getJDArea";

    //微信充值二维码
    public static final String WX_RECHARGE = "biz/recharge/wxRecharge";
    //支付宝充值
    public static final String ALI_RECHARGE = "biz/recharge/aliRecharge";
    //获取充值列表
    public static final String GET_RECHARGE_LIST = "biz/recharge/getRechargeList";

    //消息列表
    public static final String MESSAGE_LIST = "biz/message/messageList";
    //获取用户消息数量
    public static final String GET_MSG_QTY = "biz/message/msgQty";
    //获取用户可用优惠券
    public static final String GET_AVAILABLE_COUPON = "biz/coupon/getAvailableCoupon";
    //根据订单号获取订单
    public static final String CHECK_BY_ORDER_NUM = "biz/order/checkByOrderNum";
    //下单
    public static final String GENERATE_ORDER = "biz/order/generateOrder";
    //余额
    public static final String BALANCE_PAY = "biz/balance/pay";
    /**
     * The only path here with the biz/wxplay prefix; the balance and ORDER_PAY payment paths sit
     * next to it.
     */
    public static final String PREPAY = "biz/wxplay/prepay";
    //支付宝
    public static final String ORDER_PAY = "biz/aliPay/orderPay";

    //结算接口
    public static final String SETTLEMENT = "biz/order/settlement";
    //通过状态获取订单
    //待付款0，待发货1,已发货2
    public static final String CUSTOMER_FIND_ORDER = "biz/order/customerFindOrder";

    //获取物流费用
    public static final String GET_LOGISTICS_PRICE = "biz/order/getLogisticsPrice";
    //获取通兑卷
    public static final String GET_WRITE_COUPON = "biz/writeCoupon/getWriteCoupon";
    //修改用户信息
    public static final String APP_UPDATE_USERS = "biz/user/appUpdateUsers";
    //获取用户信息
    public static final String APP_GET_USERS_DETAIL = "biz/user/appGetUsersDetail";
    //获取充值记录
    public static final String GET_MEMBER_PAY_RECORD_LIST = "biz/memberPayRecord/getMemberPayRecordList";
    //获取订单详情
    public static final String GET_ORDER_DETAIL = "biz/order/getOrderDetail";

    //添加评论
    public static final String ADD_EVALUATION = "biz/evaluation/addEvaluation";

    //额外奖励
    public static final String SHARE_REWARDS = "biz/earningsRecord/shareRewards";
    //退款申请
    public static final String REFUND_ORDER = "biz/order/refundOrder";
    //删除订单
    public static final String DELETE_ORDER = "biz/order/deleteOrder";


}
