package com.ixrinex.sphapp.beans;

/**
 * Reply of biz/order/generateOrder: the number of the order just placed.
 */
public class OrderResultBean extends BaseBean {
    private String orderNum;

    public String getOrderNum() {
        return orderNum;
    }
}
