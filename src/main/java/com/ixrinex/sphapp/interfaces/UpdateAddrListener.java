/*
 * Callback that passes a boolean flag and an AddressBean.DataBean to its implementer.
 */
package com.ixrinex.sphapp.interfaces;

import com.ixrinex.sphapp.beans.AddressBean;

public interface UpdateAddrListener {
    void onChangeAddr(boolean isSub, AddressBean.DataBean bean);
}
