/*
 * Wraps a data object holding one price and its uuid.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;

public class HongBaoBean extends BaseBean implements Serializable{

    /**
     * data : {"price":"2.30","uuid":"e59d0ebb-871c-479a-9d64-44d6424c3b9a"}
     */

    public DataBean data;

    /**
     * The price is a string such as "2.30", so its two decimals stay exactly as sent.
     */
    public static class DataBean {
        /**
         * price : 2.30
         * uuid : e59d0ebb-871c-479a-9d64-44d6424c3b9a
         */

        public String price;
        public String uuid;
    }
}
