package com.ixrinex.sphapp.beans;

public class LogisticsPrice extends BaseBean {

    /**
     * state : 0
     * msg : 请求成功
     * data : {"deliveryPrice":80}
     */

    public DataBean data;

    /**
     * deliveryPrice is an int. The sample gives 80.
     */
    public static class DataBean {
        /**
         * deliveryPrice : 80
         */

        public int deliveryPrice;
    }
}
