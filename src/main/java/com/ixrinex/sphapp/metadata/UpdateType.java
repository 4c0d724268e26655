/*
 * Enum of update event kinds, each declared with a Chinese description.
 */
package com.ixrinex.sphapp.metadata;

public enum UpdateType {
    //更新成功
    UPDATE_SUCCESS("更新成功"),
    //更新购物车
    UPDATE_CAR("更新购物车"),
    //跳转购物车
    CHECK_CAR("跳转购物车"),
    //跳转每日推荐
    CHECK_RECOMMEND("跳转每日推荐"),
    //跳转我的_刷新余额
    CHECK_MY("跳转我的_刷新余额"),
    //删除订单成功
    UPDATE_ORDER_LIST_DELETE("删除订单成功"),
    //申请退款刷新订单列表
    UPDATE_ORDER_LIST("申请退款刷新订单列表");

    /**
     * The label is never stored, so only name() or ordinal() identify a constant.
     */
    UpdateType(String s) {

    }
}
