/*
 * Wraps a private appFoodList of HomeBean items, which can be read only through the getter.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Has no setter, so code outside the class can read the list but cannot replace it.
 */
public class IndexFoodListResultBean extends BaseBean{


    /**
     * appFoodList : [{"uuid":"df728dea8a2666666","name":"测试产品","weight":"5斤","discountPrice":"0","price":"11","imgUrl":"541871d4d6544ffaa23c8f9ac0b7ca1d.png","isPromotion":0,"qty":"22"},{"uuid":"df728dea8a2666888","name":"测试产品","weight":"5斤","discountPrice":"0","price":"11","imgUrl":"541871d4d6544ffaa23c8f9ac0b7ca1d.png","isPromotion":0,"qty":"22"},{"uuid":"f1b3bc6721534db9becd1ad4ff3dfdcd","name":"测试产品？","weight":"5斤","discountPrice":"5","price":"11","imgUrl":"541871d4d6544ffaa23c8f9ac0b7ca1d.png","isPromotion":0,"qty":"55"},{"uuid":"f1b3bc6721534db9becd1ad4ff3dfdcd","name":"测试产品？","weight":"5斤","discountPrice":"5","price":"11","imgUrl":"541871d4d6544ffaa23c8f9ac0b7ca1d.png","isPromotion":0,"qty":"55"}]
     */

    private List<HomeBean> appFoodList;

    /**
     * Returns the stored list itself; it is null until filled.
     */
    public List<HomeBean> getAppFoodList() {
        return appFoodList;
    }


}
