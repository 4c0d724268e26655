/*
 * Models a paged response: data carries the paging counters total, size, current, pages and
 * searchCount, along with the records for that page. Each record describes one food item with its
 * name, weight, prices, stock, promotion flag, unit, features and image paths.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

public class FeaturesBean extends BaseBean implements Serializable {

    /**
     * data : {"records":[{"uuid":"3af6e85c-3aa2-4737-a578-2583a4bfa78d","name":"测试biz","weight":"1","price":200,"discountPrice":"1000","imgUrl":"2d147579-fd47-477a-bf7c-ebdf22caab0e.jpg","qty":100,"isPromotion":1,"unitName":"Kg","characteristic":""}],"total":1,"size":1,"current":1,"searchCount":true,"pages":1}
     */

    public DataBean data;

    /**
     * The paging envelope; in the sample a single record gives total 1, size 1, current 1 and
     * pages 1.
     */
    public static class DataBean implements Serializable {
        /**
         * records : [{"uuid":"3af6e85c-3aa2-4737-a578-2583a4bfa78d","name":"测试biz","weight":"1","price":200,"discountPrice":"1000","imgUrl":"2d147579-fd47-477a-bf7c-ebdf22caab0e.jpg","qty":100,"isPromotion":1,"unitName":"Kg","characteristic":""}]
         * total : 1
         * size : 1
         * current : 1
         * searchCount : true
         * pages : 1
         */

        public int total;
        public int size;
        public int current;
        public boolean searchCount;
        /**
         * Number of pages; like the other counters it defaults to 0 when not set.
         */
        public int pages;
        public List<RecordsBean> records;

        /**
         * One listed item; the prices are strings, so callers parse them before doing any
         * arithmetic.
         */
        public static class RecordsBean implements Serializable {
            /**
             * uuid : 3af6e85c-3aa2-4737-a578-2583a4bfa78d
             * name : 测试biz
             * weight : 1
             * price : 200
             * discountPrice : 1000
             * qty : 100
             * isPromotion : 1
             * unitName : Kg
             * characteristic :
             */

            public String uuid;
            public String name;
            public String weight;
            public String price;
            public String discountPrice;
            public int isPromotion;
            /**
             * Stock count, held as an int.
             */
            public int qty;
            public String unitName;
            public String characteristic;
            public String imageUrl;
            public String imgDetailUrl;
        }
    }
}
