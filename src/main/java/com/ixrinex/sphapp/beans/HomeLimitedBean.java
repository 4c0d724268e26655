/*
 * Wraps an appFoodList of LimteProductBean items, each with uuid, name, weight, prices, image
 * path, qty and features.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

public class HomeLimitedBean extends BaseBean{

    /**
     * appFoodList : [{"uuid":"df728dea8a2666666","name":"测试产品","weight":"5斤","discountPrice":"0","price":"11","imgUrl":"541871d4d6544ffaa23c8f9ac0b7ca1d.png","isPromotion":0,"qty":"22"}]
     */

    public List<LimteProductBean> appFoodList;

}
