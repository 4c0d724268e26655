/*
 * Wraps a data list of areas, each with an id, a uuid, a delete flag and an area name.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

public class JDAreaBean extends BaseBean {

    /**
     * data : [{"id":5,"uuid":"ec8ec719-6ecc-4f68-9e67-46e790ec883f","deletFlag":null,"area":"西安绿地缤纷城"}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : 5
         * uuid : ec8ec719-6ecc-4f68-9e67-46e790ec883f
         * deletFlag : null
         * area : 西安绿地缤纷城
         */

        public int id;
        public String uuid;
        /**
         * Declared as Object because the sample sends null here, so any value type is accepted.
         */
        public Object deletFlag;
        public String area;
    }
}
