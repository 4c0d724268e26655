/*
 * Models one search result entry: most values are strings, while isPromotion and qty are plain
 * integers that default to 0.
 */
package com.ixrinex.sphapp.beans;

public class SearchListBean {

    public String uuid;
    public String imgUrl;
    public String name;
    public String price;
    public String characteristic;
    public String discountPrice;
    public String weight;
    public String unitName;
    public String saleQty;
    public int isPromotion;
    public int qty;
}
