/*
 * Models a response whose data list holds entries, each with an untyped id, rechargeMoney and
 * presentMoney strings, and an isCheck flag.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

public class RechargeBean extends BaseBean implements Serializable{
    public List<DataBean> data;

    public static class DataBean {
        public Object id;
        public String rechargeMoney;
        public String presentMoney;
        public boolean isCheck;
    }
}
