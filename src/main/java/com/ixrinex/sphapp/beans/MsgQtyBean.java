/*
 * Carries a single int count in data, e.g. 2 in the sample.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;

/**
 * data is a primitive int, so it reads 0 when nothing is set.
 */
public class MsgQtyBean extends BaseBean implements Serializable {

    /**
     * state : 0
     * msg : 请求成功
     * data : 2
     */

    public int data;
}
