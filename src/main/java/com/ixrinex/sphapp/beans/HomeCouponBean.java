/*
 * Holds a coupon-entry response: each result item has ids, a name, image and link paths, state and
 * type codes, a start and end time, a sort number, a delete flag and timestamps. It has the same
 * fields as the banner entries in BannerBean, apart from videoUrl.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Adds only the result list on top of BaseBean.
 */
public class HomeCouponBean extends BaseBean {

    /**
     * result : [{"id":1,"uuid":"b5bf06cd-34d8-4686-b334-f55e08c5d0bc","name":"领取优惠券","imageUrl":"admin/8e9df470-e50b-4bf8-af9b-fa36ac32ddab.jpg","linkUrl":"sdsdfs","state":1,"type":1,"startTime":"2019-06-06 10:10:00","endTime":"2020-06-06 10:10:00","sortNum":1,"deleteFlag":1,"createTime":"2019-06-12 19:43:04","updateTime":"2019-06-12 19:43:04"},{"id":2,"uuid":"a6bab1cb-093d-4044-ac8d-e4a449327061","name":"领取优惠券","imageUrl":"admin/f4ebf8df-1f24-4f3f-9148-37f67f6dcacb.jpg","linkUrl":"http://www.baidu.com","state":0,"type":0,"startTime":"2019-07-06 10:10:00","endTime":"2020-07-06 10:10:00","sortNum":1,"deleteFlag":1,"createTime":"2019-07-16 18:54:08","updateTime":"2019-07-16 18:54:08"}]
     */

    public List<ResultBean> result;

    /**
     * One entry, declared separately from BannerBean.ResultBean even though their shapes match.
     */
    public static class ResultBean {
        /**
         * id : 1
         * uuid : b5bf06cd-34d8-4686-b334-f55e08c5d0bc
         * name : 领取优惠券
         * imageUrl : admin/8e9df470-e50b-4bf8-af9b-fa36ac32ddab.jpg
         * linkUrl : sdsdfs
         * state : 1
         * type : 1
         * startTime : 2019-06-06 10:10:00
         * endTime : 2020-06-06 10:10:00
         * sortNum : 1
         * deleteFlag : 1
         * createTime : 2019-06-12 19:43:04
         * updateTime : 2019-06-12 19:43:04
         */

        public int id;
        public String uuid;
        public String name;
        /**
         * In the sample this is a relative path, not a full address.
         */
        public String imageUrl;
        public String linkUrl;
        /**
         * state and type are plain ints; the sample shows values 1 and 0 for both.
         */
        public int state;
        public int type;
        /**
         * The times are kept as "yyyy-MM-dd HH:mm:ss" text and are not parsed.
         */
        public String startTime;
        public String endTime;
        public int sortNum;
        public int deleteFlag;
        public String createTime;
        public String updateTime;
    }
}
