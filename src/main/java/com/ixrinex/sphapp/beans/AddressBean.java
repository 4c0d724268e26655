package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of biz/address/getAddress: the user's delivery addresses.
 */
public class AddressBean extends BaseBean {

    public List<DataBean> data;

    /**
     * One address. state 1 marks the default address.
     */
    public static class DataBean implements Serializable {
        public String uuid;
        public String userUuid;
        public String name;
        public String tel;
        public String area;
        public String address;
        public int state;
    }
}
