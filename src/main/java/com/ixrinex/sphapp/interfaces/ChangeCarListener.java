/*
 * Callback that receives a whole list of CarBean entries in one call.
 */
package com.ixrinex.sphapp.interfaces;

import com.ixrinex.sphapp.beans.CarBean;

import java.util.List;

public interface ChangeCarListener {
    void changecar(List<CarBean> carBeanList);
}
