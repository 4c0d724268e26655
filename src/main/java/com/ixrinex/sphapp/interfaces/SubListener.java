/*
 * Callback with the same arguments as AddListener and CheckGoodsListener.
 */
package com.ixrinex.sphapp.interfaces;

import com.ixrinex.sphapp.beans.NewCarBean;

public interface SubListener {
    void onSub(NewCarBean.DataBean data, int total, int po);

}
