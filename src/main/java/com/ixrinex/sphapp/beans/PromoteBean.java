/*
 * Models a response whose data list holds entries, each with a name, price, preOrderTime and tel
 * stored as strings.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

public class PromoteBean extends BaseBean implements Serializable{
    public List<DataBean> data;

    public static class DataBean {
        public String name;
        public String price;
        public String preOrderTime;
        public String tel;
    }
}
