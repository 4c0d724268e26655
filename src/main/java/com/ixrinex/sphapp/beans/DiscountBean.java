/*
 * Wraps a data list of discount rules, each with ids, three amounts, a delete flag and timestamps.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can be passed in a Bundle; its DataBean is Serializable as well.
 */
public class DiscountBean extends BaseBean implements Serializable{

    /**
     * data : [{"id":1,"uuid":"9db6daf6-f2d6-4eb9-90fc-33557d1ecc31","limitPrice":50,"price":5,"downPrice":10,"deleteFlag":1,"createTime":"2019-01-20 20:46:23","updateTime":"2019-01-20 20:46:27"}]
     */

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * id : 1
         * uuid : 9db6daf6-f2d6-4eb9-90fc-33557d1ecc31
         * limitPrice : 50
         * price : 5
         * downPrice : 10
         * deleteFlag : 1
         * createTime : 2019-01-20 20:46:23
         * updateTime : 2019-01-20 20:46:27
         */

        public int id;
        public String uuid;
        /**
         * The three amounts are doubles, so integer JSON values such as 50 are held as 50.0.
         */
        public double limitPrice;
        public double price;
        public double downPrice;
        public int deleteFlag;
        public String createTime;
        public String updateTime;
    }
}
