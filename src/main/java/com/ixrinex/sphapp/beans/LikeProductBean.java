/*
 * Describes one listed food item: uuid, name, weight, prices as strings, image path, promotion
 * flag, stock, unit and features.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;

public class LikeProductBean implements Serializable{

    /**
     * uuid : dc4761a3abc84509a4a9001b9be3253b
     * name : 哈哈哈哈
     * weight : 哈哈哈哈
     * discountPrice : 100
     * price : 50
     * isPromotion : 0
     * qty : 10
     */

    public String uuid;
    public String name;
    public String weight;
    public String discountPrice;
    public String price;
    public String imgUrl;
    /**
     * The promotion flag and stock are ints, while both prices are strings.
     */
    public int isPromotion;
    public int qty;
    public String unitName;

    public String characteristic;
}
