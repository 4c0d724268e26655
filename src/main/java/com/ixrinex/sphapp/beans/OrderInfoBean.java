/*
 * Models an order preview in data. It carries order totals and fees as doubles, minimum cost, a
 * delivery-fee rule, address and contact, a discount rule and prompt, the coupons that can be
 * used, and two food lists: normal and discounted. Food lines carry unit price, quantity and line
 * amount; coupon entries carry ids, range, name, amounts, expiry, state, availability, type,
 * quantity and several loosely typed values. Readers go from data to its lists and then to each
 * entry.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, and so are all its nested types.
 */
public class OrderInfoBean extends BaseBean implements Serializable {


    /**
     * data : {"orderAmount":24.8,"fullPrice":"","deliveryFee":0,"anxiousFee":"","minCost":"0","deliveryFeeRule":"满20免配送费","couponList":[{"appUserId":"8d43d7eb17f0483db3342ece3145c4c4","couponTypeUuid":"ff8080816c90ced7016c90d10c5b0000","couponRange":"xsc","couponName":"xsc","preferentialStart":100,"preferentialEnd":100,"expireDate":"2019-11-20 23:59:00","expireTime":8,"state":"1","available":1,"couponType":"0","qty":1,"price":100,"isState":"1","uuid":"693a4a3d03264dc0a7ccc40c66e2f6b0","couponRule":"5","createTime":"2019-07-26 03:59:24","deleteFlag":"1","flag":"1","isLimit":"0","orderNum":"100"}],"normalFoodList":[{"foodPrice":2.5,"foodQty":4,"foodName":"有很多很多水果1","foodAmount":10,"imgUrl":"admin/726adaa2-9663-4f84-8730-b999d32012b4.png","unitUuid":"d3c50702f88742b89e21bb89338bd541","carDetailUuid":"ca04e4e410b4b1635dd7e6acb2a3d050","uuid":"29be624b4b2d9b5f33fb0d7e62fc9d8a"},{"foodPrice":2.5,"foodQty":1,"foodName":"好大一个哈密瓜","foodAmount":2.5,"imgUrl":"admin/39f5579d-d909-4d19-85ec-36d4a518ce31.png","unitUuid":"d3c50702f88742b89e21bb89338bd541","carDetailUuid":"018cd54d45f8cc2c1ecb34153952d623","uuid":"c426f2b33ccda867fa241a398d6e1362"}],"discountRule":"","prompt":"红包 节日礼金90后支付时可用","discountFoodList":[]}
     */

    public DataBean data;

    /**
     * The preview for one order.
     */
    public static class DataBean implements Serializable {
        /**
         * orderAmount : 24.8
         * fullPrice :
         * deliveryFee : 0
         * anxiousFee :
         * minCost : 0
         * deliveryFeeRule : 满20免配送费
         * couponList : [{"appUserId":"8d43d7eb17f0483db3342ece3145c4c4","couponTypeUuid":"ff8080816c90ced7016c90d10c5b0000","couponRange":"xsc","couponName":"xsc","preferentialStart":100,"preferentialEnd":100,"expireDate":"2019-11-20 23:59:00","expireTime":8,"state":"1","available":1,"couponType":"0","qty":1,"price":100,"isState":"1","uuid":"693a4a3d03264dc0a7ccc40c66e2f6b0","couponRule":"5","createTime":"2019-07-26 03:59:24","deleteFlag":"1","flag":"1","isLimit":"0","orderNum":"100"}]
         * normalFoodList : [{"foodPrice":2.5,"foodQty":4,"foodName":"有很多很多水果1","foodAmount":10,"imgUrl":"admin/726adaa2-9663-4f84-8730-b999d32012b4.png","unitUuid":"d3c50702f88742b89e21bb89338bd541","carDetailUuid":"ca04e4e410b4b1635dd7e6acb2a3d050","uuid":"29be624b4b2d9b5f33fb0d7e62fc9d8a"},{"foodPrice":2.5,"foodQty":1,"foodName":"好大一个哈密瓜","foodAmount":2.5,"imgUrl":"admin/39f5579d-d909-4d19-85ec-36d4a518ce31.png","unitUuid":"d3c50702f88742b89e21bb89338bd541","carDetailUuid":"018cd54d45f8cc2c1ecb34153952d623","uuid":"c426f2b33ccda867fa241a398d6e1362"}]
         * discountRule :
         * prompt : 红包 节日礼金90后支付时可用
         * discountFoodList : []
         */

        public double orderAmount;
        public double fullPrice;
        public double deliveryFee;
        public double anxiousFee;
        public double minCost;
        /**
         * Text shown as given, e.g. a free-delivery threshold; it is not parsed.
         */
        public String deliveryFeeRule;
        public String address;
        public String discountRule;
        public String prompt;
        public String name;
        public String tel;


        /**
         * Declared as ArrayList, while the other two lists use List, so only an ArrayList can be
         * assigned here.
         */
        public ArrayList<CouponListBean> couponList;
        /**
         * Holds the normal food lines; the sample discount list is empty while this one has two
         * entries.
         */
        public List<NormalFoodListBean> normalFoodList;
        /**
         * The sample sends an empty array here, and such a list has zero entries.
         */
        public List<DiscountFoodListBean> discountFoodList;

        /**
         * One usable coupon.
         */
        public static class CouponListBean implements Serializable{
            /**
             * appUserId : 8d43d7eb17f0483db3342ece3145c4c4
             * couponTypeUuid : ff8080816c90ced7016c90d10c5b0000
             * couponRange : xsc
             * couponName : xsc
             * preferentialStart : 100
             * preferentialEnd : 100
             * expireDate : 2019-11-20 23:59:00
             * expireTime : 8
             * state : 1
             * available : 1
             * couponType : 0
             * qty : 1
             * price : 100
             * isState : 1
             * uuid : 693a4a3d03264dc0a7ccc40c66e2f6b0
             * couponRule : 5
             * createTime : 2019-07-26 03:59:24
             * deleteFlag : 1
             * flag : 1
             * isLimit : 0
             * orderNum : 100
             */

            public String appUserId;
            public String couponTypeUuid;
            public String couponRange;
            public String couponName;
            /**
             * An int here, while preferentialEnd below is an Object.
             */
            public int preferentialStart;
            /**
             * Declared as Object, so callers must check its runtime type; the sample sends the
             * number 100.
             */
            public Object preferentialEnd;
            public String expireDate;
            /**
             * A string, while the sample sends the number 8.
             */
            public String expireTime;
            public String state;
            /**
             * An int; every sample coupon has 1.
             */
            public int available;
            public String couponType;
            public int qty;
            /**
             * The coupon price is an int, e.g. 100 in the sample.
             */
            public int price;
            public String isState;
            public String uuid;
            public String couponRule;
            public String createTime;
            public String deleteFlag;
            /**
             * flag, orderNum and discounted are Objects, so any JSON value fits and each must be
             * type-checked before use.
             */
            public Object flag;
            public String isLimit;
            public Object orderNum;
            /**
             * The sample has no key for this; as a reference field it stays null until set.
             */
            public Object discounted;
        }

        /**
         * One normal food line. In the sample foodPrice 2.5 times foodQty 4 gives foodAmount 10,
         * and 2.5 times 1 gives 2.5.
         */
        public static class NormalFoodListBean implements Serializable{
            /**
             * foodPrice : 2.5
             * foodQty : 4
             * foodName : 有很多很多水果1
             * foodAmount : 10
             * imgUrl : admin/726adaa2-9663-4f84-8730-b999d32012b4.png
             * unitUuid : d3c50702f88742b89e21bb89338bd541
             * carDetailUuid : ca04e4e410b4b1635dd7e6acb2a3d050
             * uuid : 29be624b4b2d9b5f33fb0d7e62fc9d8a
             */

            public double foodPrice;
            public int foodQty;
            public String foodName;
            public double foodAmount;
            public String imgUrl;
            /**
             * The sample has unitUuid but no unitName key.
             */
            public String unitName;
            public String carDetailUuid;
            public String uuid;
        }

        /**
         * One discounted food line, with the same fields as NormalFoodListBean but declared as its
         * own class.
         */
        public static class DiscountFoodListBean implements Serializable{
            /**
             * foodPrice : 2.5
             * foodQty : 4
             * foodName : 有很多很多水果1
             * foodAmount : 10
             * imgUrl : admin/726adaa2-9663-4f84-8730-b999d32012b4.png
             * unitUuid : d3c50702f88742b89e21bb89338bd541
             * carDetailUuid : ca04e4e410b4b1635dd7e6acb2a3d050
             * uuid : 29be624b4b2d9b5f33fb0d7e62fc9d8a
             */

            public double foodPrice;
            public int foodQty;
            public String foodName;
            public double foodAmount;
            public String imgUrl;
            public String unitName;
            public String carDetailUuid;
            public String uuid;
        }
    }
}
