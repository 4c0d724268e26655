/*
 * Wraps a single foodInfo describing one food item in detail. That covers ids, images, like and
 * referral flags, features, weight, promotion and prices, unit, sales and stock, state, limits,
 * keyword, video and share links, and two further int flags.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;

public class GoodsDetailBean extends BaseBean implements Serializable {
    /**
     * Null until set, so it must be checked before its fields are read.
     */
    public GoodsDetailBean.FoodInfoBean foodInfo;

    public static class FoodInfoBean implements Serializable {
        public int id;
        public String uuid;
        public String name;
        /**
         * Declared as Object, so any JSON value type fits and callers must test its runtime type
         * before use.
         */
        public Object foodTypeId;
        public String imgUrl;
        public String imgIndexUrl;
        public String imgDetailUrl;
        public int isLike;
        public int isReferral;
        public String characteristic;
        public String weight;
        public int isPromotion;
        public String discountPrice;
        public String price;
        public String unitUuid;
        public String unitName;
        /**
         * Sales are a string here while stock qty is an int.
         */
        public String saleQty;
        public int qty;
        public int state;
        public String backgroundUrl;
        public String deleteFlag;
        public int limitQty;
        public String foodKeyword;
        public String videoUrl;
        public String shareUrl;
        public int isRush;
        public int pitch;
    }
}
