/*
 * Splits a cart reply into two lists under list: not_promotion and promotion. Their item types
 * carry nearly the same fields: selection flag, name, image, prices, totals, ids, discount rules,
 * weight, unit, quantity, promotion flag, description and an all-selected flag.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Adds only list on top of BaseBean.
 */
public class NewCarResultBean extends BaseBean implements Serializable {

    /**
     * Null until set, so it must be checked before either sub-list is read.
     */
    public ListBean list;

    /**
     * Holds the two groups of items side by side.
     */
    public static class ListBean implements Serializable {
        /**
         * The underscore name matches its key directly.
         */
        public List<NotPromotionBean> not_promotion;
        /**
         * Items in the promotion group; PromotionBean mirrors NotPromotionBean field for field.
         */
        public List<PromotionBean> promotion;

        /**
         * A cart item outside a promotion; prices and totals are strings.
         */
        public static class NotPromotionBean implements Serializable {
            public int selectedFlag;
            public String name;
            public String imgUrl;
            public String price;
            public String totalPrice;
            public String uuid;
            public String carDetailUuid;
            public String characteristic;
            public String foodDescribe;
            public String discountRule1;
            public String discountRule2;
            public String weight;
            public String unitName;
            public int qty;
            public int isPromotion;
            public String discountPrice;
            /**
             * 1=全选 0=非全选
             */
            public int allSelectFlag;
        }

        /**
         * A cart item inside a promotion. It has the same fields as NotPromotionBean but is a
         * separate class, so code has to handle the two types apart.
         */
        public static class PromotionBean implements Serializable {
            public int selectedFlag;
            public String name;
            public String imgUrl;
            public String price;
            public String weight;

            public int isPromotion;
            public String foodDescribe;
            public String characteristic;
            public String discountPrice;

            public String totalPrice;
            public String uuid;
            public String carDetailUuid;
            public String discountRule1;
            public String discountRule2;

            public String unitName;
            public int qty;

            /**
             * 1=全选 0=非全选
             */
            public int allSelectFlag;
        }
    }
}
