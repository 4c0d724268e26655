/*
 * Callback with the same arguments as AddListener: a cart item, a total and a position.
 */
package com.ixrinex.sphapp.interfaces;

import com.ixrinex.sphapp.beans.NewCarBean;

public interface CheckGoodsListener {
    void onCheckGoods(NewCarBean.DataBean data,int total,int po);
}
