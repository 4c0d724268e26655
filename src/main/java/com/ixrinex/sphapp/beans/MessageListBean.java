/*
 * Wraps a data list of messages. Each one has an id, the user's uuid, its own uuid, a title, the
 * text, a state, a related order number and a creation time.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and it adds only the data list on top of BaseBean.
 */
public class MessageListBean extends BaseBean implements Serializable{

    /**
     * data : [{"id":2,"userUuid":"707bdd99-5fe9-4874-9f5f-158564fbcc12","uuid":"f41cf5c0-b970-4ac0-a90f-d0a214758d18","title":"订单提醒","message":"你提交的商品已退货,请及时查看","state":0,"orderNum":"20190822001","createTime":"2019-08-22 00:00:00"},{"id":3,"userUuid":"707bdd99-5fe9-4874-9f5f-158564fbcc12","uuid":"5b2dbc94-804d-424a-a2e7-c5955094d7d8","title":"订单提醒","message":"你提交的商品已退货,请及时查看","state":0,"orderNum":"20190822002","createTime":"2019-08-22 00:00:00"},{"id":4,"userUuid":"707bdd99-5fe9-4874-9f5f-158564fbcc12","uuid":"ddd3923b-d07b-4bd5-ad08-9469e02cd1fb","title":"订单提醒","message":"你提交的商品已退货,请及时查看","state":0,"orderNum":"20190822003","createTime":"2019-08-22 00:00:00"}]
     */

    public List<DataBean> data;

    /**
     * One message; userUuid and uuid are two separate ids.
     */
    public static class DataBean {
        /**
         * id : 2
         * userUuid : 707bdd99-5fe9-4874-9f5f-158564fbcc12
         * uuid : f41cf5c0-b970-4ac0-a90f-d0a214758d18
         * title : 订单提醒
         * message : 你提交的商品已退货,请及时查看
         * state : 0
         * orderNum : 20190822001
         * createTime : 2019-08-22 00:00:00
         */

        public int id;
        public String userUuid;
        public String uuid;
        public String title;
        public String message;
        /**
         * The state is an int, and every sample entry has 0.
         */
        public int state;
        /**
         * Kept as a string, as are the order numbers in the other beans.
         */
        public String orderNum;
        public String createTime;
    }
}
