package com.ixrinex.sphapp.beans;

import java.io.Serializable;

/**
 * The envelope of every reply: code 0 is success, 401 an expired token, anything else a failure
 * whose msg is shown. date carries the flash-sale end time of app/food/getDate.
 */
public class BaseBean implements Serializable {
    private int code;
    private String msg;
    private String date;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }
}
