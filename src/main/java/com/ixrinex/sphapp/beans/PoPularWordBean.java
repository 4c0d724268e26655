/*
 * Wraps a popularList of popular words, each paired with a uuid.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, but the nested DataBean is not.
 */
public class PoPularWordBean extends BaseBean implements Serializable{


    /**
     * Its type is named DataBean, but the field maps the popularList key.
     */
    public List<DataBean> popularList;

    /**
     * One popular word with its uuid.
     */
    public static class DataBean {
        /**
         * popularWord : 上品惠
         * uuid : e03e15b4-91cc-4df8-94a5-c81a5f96a3fa
         */

        public String popularWord;
        public String uuid;
    }
}
