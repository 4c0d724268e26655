/*
 * Wraps a popularList of word entries, each with the word and its uuid.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Has the same shape as PoPularWordBean but its own nested type, so the two classes' items cannot
 * be used in place of one another.
 */
public class PopularWordResultBean extends BaseBean{
    /**
     * Null until set.
     */
    public List<PopularListBean> popularList;
    /**
     * One popular word with its uuid.
     */
    public static class PopularListBean {
        /**
         * popularWord : 上品惠
         * uuid : e03e15b4-91cc-4df8-94a5-c81a5f96a3fa
         */

        public String popularWord;
        public String uuid;
    }
}
