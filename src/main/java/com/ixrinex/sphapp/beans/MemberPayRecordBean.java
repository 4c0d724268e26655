/*
 * Wraps a data list of payment records, each with a creation time, two amounts and an order
 * number.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

public class MemberPayRecordBean extends BaseBean implements Serializable{

    /**
     * data : [{"createTime":"2019-08-15 17:24:52","presentPrice":"40.00","orderNum":"221457791981334453257","price":"3.00"},{"createTime":"2019-09-11 14:02:19","presentPrice":"0.00","orderNum":"621568181731108245951","price":"109.00"}]
     */


    public List<DataBean> data;

    /**
     * The amounts are strings such as "40.00", so the two decimals stay as sent.
     */
    public static class DataBean {
        /**
         * createTime : 2019-08-15 17:24:52
         * presentPrice : 40.00
         * orderNum : 221457791981334453257
         * price : 3.00
         */

        public String createTime;
        public String presentPrice;
        /**
         * Kept as a string because the sample numbers have 21 digits, which is more than a Java
         * long can hold at its 19-digit maximum.
         */
        public String orderNum;
        public String price;


    }
}
