/*
 * Models activity listings: data holds activities, and each one has a uuid, a name, image paths, a
 * type and its own foodList. Each food entry gives uuid, name, weight, prices, image paths, stock,
 * a promotion flag and a unit. The data is nested two levels deep, so readers go from data to an
 * activity and then to its foodList.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and it adds only the data list on top of BaseBean.
 */
public class MarketBean extends BaseBean implements Serializable {


    /**
     * data : [{"uuid":"e30eefc2-2bd0-4233-89d5-9db13b16767e","activityName":"预售测试二","imgUrl":"","imgDetailUrl":"geg","activityType":1,"foodList":[{"uuid":"5628aafdd1b04edfb5f24373c5982fbb","name":"一链","weight":"1","price":0,"discountPrice":"0","imageUrl":"e7aa2cac962642a1b8fb46966a09e201.jpg","qty":1000},{"uuid":"6785c0f5ae5a45e49a07f59c25ca116d","name":"南瓜","weight":"一斤","price":10,"discountPrice":"5","imageUrl":"e24f7a32c6ab467ba338e625816fc4cc.jpg","qty":11}]}]
     */


    public List<DataBean> data;

    /**
     * One activity together with the foods it contains.
     */
    public static class DataBean {
        /**
         * uuid : e30eefc2-2bd0-4233-89d5-9db13b16767e
         * activityName : 预售测试二
         * imgUrl :
         * imgDetailUrl : geg
         * activityType : 1
         * foodList : [{"uuid":"5628aafdd1b04edfb5f24373c5982fbb","name":"一链","weight":"1","price":0,"discountPrice":"0","imageUrl":"e7aa2cac962642a1b8fb46966a09e201.jpg","qty":1000},{"uuid":"6785c0f5ae5a45e49a07f59c25ca116d","name":"南瓜","weight":"一斤","price":10,"discountPrice":"5","imageUrl":"e24f7a32c6ab467ba338e625816fc4cc.jpg","qty":11}]
         */

        public String uuid;
        public String activityName;
        public String imgUrl;
        public String imgDetailUrl;
        /**
         * The activity type is an int; the sample shows 1.
         */
        public int activityType;
        /**
         * Null until set, so it should be checked before iterating.
         */
        public List<FoodListBean> foodList;

        /**
         * One food inside an activity. The prices are strings, and a price of "0" appears in the
         * sample.
         */
        public static class FoodListBean {

            /**
             * uuid : 5628aafdd1b04edfb5f24373c5982fbb
             * name : 一链
             * weight : 1
             * price : 0
             * discountPrice : 0
             * imageUrl : e7aa2cac962642a1b8fb46966a09e201.jpg
             * qty : 1000
             */

            public String uuid;
            public String name;
            public String weight;
            public String price;
            public String discountPrice;
            /**
             * This class uses imageUrl, whereas the activity above uses imgUrl.
             */
            public String imageUrl;
            public String imgDetailUrl;
            /**
             * Stock is an int; the sample shows 1000 and 11.
             */
            public int qty;
            public int isPromotion;
            public String unitName;
        }
    }
}
