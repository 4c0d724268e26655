/*
 * Models one order's detail in data. That covers amounts and fees as strings, state, address and
 * contact, order number, payment method, driver details and map link, coupon amounts, distance,
 * service and pre-order times, coordinates, and a list of ordered foods.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and it adds only data on top of BaseBean.
 */
public class OrderDetailBean extends BaseBean implements Serializable{


    /**
     * data : {"amount":"46.0","orderState":"1","foodDetailList":[{"price":"53","qty":1,"foodName":"排骨","foodAmount":"53","imgUrl":"admin/47c2064d-a5d2-4af1-8c2c-af2c2119a38b","discountedPrice":"7.00","unitName":"斤","weight":"0.5kg"},{"price":"10","qty":1,"foodName":"卷心菜","foodAmount":"10","imgUrl":"admin/44972df4-a263-4797-877f-c6665d6c4d2d","discountedPrice":"0.00","unitName":"个","weight":"2"}],"deliveryFee":"9.0","anxiousFee":"6.0","orderNum":"71560609354285801728","paymentMethod":"0","fullPrice":"20"}
     */

    public DataBean data;


    /**
     * The order itself.
     */
    public static class DataBean implements Serializable {
        /**
         * amount : 46.0
         * orderState : 1
         * foodDetailList : [{"price":"53","qty":1,"foodName":"排骨","foodAmount":"53","imgUrl":"admin/47c2064d-a5d2-4af1-8c2c-af2c2119a38b","discountedPrice":"7.00","unitName":"斤","weight":"0.5kg"},{"price":"10","qty":1,"foodName":"卷心菜","foodAmount":"10","imgUrl":"admin/44972df4-a263-4797-877f-c6665d6c4d2d","discountedPrice":"0.00","unitName":"个","weight":"2"}]
         * deliveryFee : 9.0
         * anxiousFee : 6.0
         * orderNum : 71560609354285801728
         * paymentMethod : 0
         * fullPrice : 20
         */

        public String amount;
        /**
         * The order state is an int, while paymentMethod is kept as a string.
         */
        public int orderState;
        public String address;
        public String deliveryFee;
        public String anxiousFee;
        public String tel;
        public String customerName;
        public String orderNum;
        public String paymentMethod;
        public String fullPrice;
        public String driverName;
        public String driverTel;
        public String driverDetail;
        public String driverMapUrl;
        public String couponPrice;
        public String writeCouponPrice;
        public String distance;
        public String serviceTime;

        /**
         * Both coordinates are strings and have no key in the sample, so each stays null until
         * set.
         */
        public String longitude;

        public String latitude;
        /**
         * One entry per ordered food.
         */
        public List<FoodDetailListBean> foodDetailList;

        public String preOrderTime;

        /**
         * One ordered food. In the sample price "53" with qty 1 gives foodAmount "53", and price
         * "10" with qty 1 gives "10".
         */
        public static class FoodDetailListBean implements Serializable {
            /**
             * price : 53
             * qty : 1
             * foodName : 排骨
             * foodAmount : 53
             * imgUrl : admin/47c2064d-a5d2-4af1-8c2c-af2c2119a38b
             * discountedPrice : 7.00
             * unitName : 斤
             * weight : 0.5kg
             */

            public String price;
            public int qty;
            public String foodName;
            public String foodAmount;
            public String imgUrl;
            /**
             * A string with two decimals, e.g. "7.00", or "0.00" when there is no discount.
             */
            public String discountedPrice;
            public String unitName;
            public String weight;

        }
    }
}
