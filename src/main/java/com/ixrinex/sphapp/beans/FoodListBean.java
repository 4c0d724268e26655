/*
 * Holds one food: its uuid, name, characteristic text, list and discount prices as strings,
 * pictures, stock and sales count. The same type also serves as one goods line of an order, where
 * num holds the quantity. It is Serializable, so it can ride in an Intent by itself or inside an
 * OrderBean.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;

/**
 * One food in a list, and one goods line of an order (num is then its quantity).
 */
public class FoodListBean implements Serializable {
    private String uuid;
    private String name;
    private String characteristic;
    /**
     * Both prices are strings as sent; parse them before comparing or adding.
     */
    private String price;
    private String discountPrice;
    private String imgUrl;
    private String imgIndexUrl;
    /**
     * Stock left.
     */
    private int qty;
    /**
     * A quantity for this line, separate from qty, which is the stock left.
     */
    private int num;
    /**
     * The sold count, as text, unlike qty, which is an int.
     */
    public String saleQty;
    /**
     * 1 when the food takes part in a promotion.
     */
    public int isPromotion;
    public String unitName;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCharacteristic() {
        return characteristic;
    }

    public void setCharacteristic(String characteristic) {
        this.characteristic = characteristic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgIndexUrl(String imgIndexUrl) {
        this.imgIndexUrl = imgIndexUrl;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
