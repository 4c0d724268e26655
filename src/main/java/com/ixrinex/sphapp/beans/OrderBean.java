/*
 * Holds one order for the order list and its details: number, status, amount, times, delivery and
 * payment data, the customer, and goodsList. The FoodListBean lines in goodsList carry their
 * quantity in num. It is Serializable, and so is FoodListBean, so a whole order with its lines can
 * be passed in an Intent.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * One order as the order list shows it; goodsList holds its lines as FoodListBean.
 */
public class OrderBean implements Serializable {
    /**
     * Public, unlike orderNo, which is read through its getter.
     */
    public String uuid;
    /**
     * 1 while the order can still be rated.
     */
    public int commentable;
    private String orderNo;
    private String status;
    private String date;
    /**
     * The amount as text, as sent.
     */
    private String amount;
    private String info;
    private String arrivTime;
    private String mobile;
    private String orderState;
    private String orderTime;
    private String pickAddress;
    private String courier;
    private String payType;
    private String userName;
    private String tel;
    /**
     * Serializing an order also serializes this list and every FoodListBean in it, so the list's
     * own class must be Serializable too, as ArrayList is.
     */
    private List<FoodListBean> goodsList;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * Returns the list itself, so changes made through it change this order.
     */
    public List<FoodListBean> getGoodsList() {
        return goodsList;
    }

    /**
     * Keeps the caller's list as given, not a copy.
     */
    public void setGoodsList(List<FoodListBean> goodsList) {
        this.goodsList = goodsList;
    }

    public void setArrivTime(String arrivTime) {
        this.arrivTime = arrivTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setPickAddress(String pickAddress) {
        this.pickAddress = pickAddress;
    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
