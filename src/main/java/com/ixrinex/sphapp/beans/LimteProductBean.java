package com.ixrinex.sphapp.beans;

import java.io.Serializable;

public class LimteProductBean implements Serializable{

    /**
     * uuid : df728dea8a2666666
     * name : 测试产品
     * weight : 5斤
     * discountPrice : 0
     * price : 11
     * imgUrl : 541871d4d6544ffaa23c8f9ac0b7ca1d.png
     * isPromotion : 0
     * qty : 22
     */

    public String uuid;
    public String name;
    public String weight;
    /**
     * Starts as an empty string rather than null.
     */
    public String discountPrice = "";
    public String price;
    public String imgUrl;
    public int qty;
    public String characteristic;
}
