/*
 * Wraps a result list of CategoryBean entries, each with id, uuid, name, image path, flag, the two
 * level values and a link.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Reuses CategoryBean for each entry instead of a nested type.
 */
public class HomeCategoryBean extends BaseBean {

    /**
     * result : [{"id":1,"uuid":"f17b776a-890f-4853-0677-0d9dee119f71","name":"生鲜活","imgUrl":"admin/c3464b8f-86bf-4b51-af92-b65a0cd88bdf","flag":0,"categoryLevel1":"12","categoryLevel2":1,"linkUrl":"sfsf","createTime":"2019-06-12 19:35:00","updateTime":"2019-06-12 19:35:00"},{"id":2,"uuid":"043b8cc9-1f18-4b0d-8f2a-e849c21695ed","name":"姨妈食品","imgUrl":"admin/6d735641-af8b-4914-9807-2192fac05e34","flag":0,"categoryLevel1":"22","categoryLevel2":2,"linkUrl":"4214524","createTime":"2019-07-03 10:38:59","updateTime":"2019-07-03 10:38:59"}]
     */

    public List<CategoryBean> result;
}
