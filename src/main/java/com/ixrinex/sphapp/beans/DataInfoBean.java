/*
 * Supplies a fixed list of four reason texts, each paired with a check state for a selectable
 * list.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataInfoBean implements Serializable {
    public String content;
    public boolean isCheck;

    /**
     * Static and mutable, so a change to this array affects every later getDataInfo call.
     */
    public static String[] data = new String[]{"暂不需要", "买错菜品，需重新下单", "手一抖，多买一单", "其它原因"};


    /**
     * Builds new beans on each call, all unchecked and in array order, so checking one list never
     * affects another.
     */
    public static List<DataInfoBean> getDataInfo() {
        List<DataInfoBean> list = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            DataInfoBean beans = new DataInfoBean();
            beans.content = data[i];
            beans.isCheck = false;
            list.add(beans);
        }
        return list;
    }

}
