/*
 * Wraps a data list of guide entries, each with an id, an image path and a state.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

public class GuideBean extends BaseBean implements Serializable{

    /**
     * data : [{"id":1,"guidePageUrl":"admin/288bf771-1801-48d6-bd55-6729e2a8dd19.jpg","state":1}]
     */

    public List<DataBean> data;

    /**
     * One guide image; in the sample guidePageUrl is a relative path.
     */
    public static class DataBean {
        /**
         * id : 1
         * guidePageUrl : admin/288bf771-1801-48d6-bd55-6729e2a8dd19.jpg
         * state : 1
         */

        public int id;
        public String guidePageUrl;
        public int state;
    }
}
