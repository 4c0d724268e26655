/*
 * Describes one category: id, uuid, name, image path, a flag, two level values, a link and
 * timestamps. It is Serializable, so it can be placed in a Bundle.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;

public class CategoryBean implements Serializable{

    /**
     * id : 1
     * uuid : f17b776a-890f-4853-0677-0d9dee119f71
     * name : 生鲜活
     * imgUrl : admin/c3464b8f-86bf-4b51-af92-b65a0cd88bdf
     * flag : 0
     * categoryLevel1 : 12
     * categoryLevel2 : 1
     * linkUrl : sfsf
     * createTime : 2019-06-12 19:35:00
     * updateTime : 2019-06-12 19:35:00
     */

    public int id;
    public String uuid;
    public String name;
    public String imgUrl;
    public int flag;
    /**
     * Both level values are kept as strings.
     */
    public String categoryLevel1;
    public String categoryLevel2;
    public String linkUrl;
    public String createTime;
    public String updateTime;

    /**
     * Getters exist only for uuid and name; every other field is read directly.
     */
    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
