/*
 * Holds a banner response: a result list in which each entry has ids, a name, image and link
 * paths, state and type codes, a start and end time, a sort number, a delete flag and timestamps.
 * The field names match the keys of the sample JSON.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Adds only the result list; everything else comes from BaseBean.
 */
public class BannerBean extends BaseBean{

    /**
     * result : [{"id":1,"uuid":"750fc4b3-6336-4c99-b1ca-d4881bc6626a","name":"第一二张广告","imageUrl":"admin/8e9df470-e50b-4bf8-af9b-fa36ac32ddab.jpg","linkUrl":"http://www.baidu.com","state":1,"type":1,"startTime":"2019-06-06 10:10:00","endTime":"2020-06-06 10:10:00","sortNum":1,"deleteFlag":1,"createTime":"2019-06-12 19:42:22","updateTime":"2019-06-12 19:42:22"},{"id":2,"uuid":"38012788-62f0-4f1b-8fae-7f3d051edfbb","name":"第一张广告","imageUrl":"admin/f4ebf8df-1f24-4f3f-9148-37f67f6dcacb.jpg","linkUrl":"http://www.baidu.com","state":0,"type":0,"startTime":"2019-07-06 10:10:00","endTime":"2020-07-06 10:10:00","sortNum":1,"deleteFlag":1,"createTime":"2019-07-16 17:45:34","updateTime":"2019-07-16 17:45:34"}]
     */

    public List<ResultBean> result;

    /**
     * One banner entry; it has no accessors, so all fields are read and written directly.
     */
    public static class ResultBean {
        /**
         * id : 1
         * uuid : 750fc4b3-6336-4c99-b1ca-d4881bc6626a
         * name : 第一二张广告
         * imageUrl : admin/8e9df470-e50b-4bf8-af9b-fa36ac32ddab.jpg
         * linkUrl : http://www.baidu.com
         * state : 1
         * type : 1
         * startTime : 2019-06-06 10:10:00
         * endTime : 2020-06-06 10:10:00
         * sortNum : 1
         * deleteFlag : 1
         * createTime : 2019-06-12 19:42:22
         * updateTime : 2019-06-12 19:42:22
         */

        public int id;
        public String uuid;
        public String name;
        /**
         * In the sample this is a relative path, not a full address.
         */
        public String imageUrl;
        public String linkUrl;
        public int state;
        public int type;
        /**
         * The times are kept as text in "yyyy-MM-dd HH:mm:ss" form, not parsed.
         */
        public String startTime;
        public String endTime;
        public int sortNum;
        public int deleteFlag;
        public String createTime;
        public String updateTime;

        /**
         * The sample has no key for this; as a reference field it stays null until something sets
         * it.
         */
        public String videoUrl;
    }
}
