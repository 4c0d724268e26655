/*
 * Callback that passes a NewCarBean.DataBean, a total and a position index.
 */
package com.ixrinex.sphapp.interfaces;

import com.ixrinex.sphapp.beans.NewCarBean;

public interface AddListener {
    void onAdd(NewCarBean.DataBean data,int total,int po);
}
