/*
 * Wraps an appFoodList object whose records field holds FoodListBean items. Both levels are
 * reached only through getters and setters.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and so is the nested FoodParentBean.
 */
public class FoodListResultBean extends BaseBean implements Serializable {

    /**
     * appFoodList : {"records":[{"uuid":"111","name":"spc","weight":"1斤","price":1,"discountPrice":2,"imgUrl":"hhhhhh","isPromotion":0,"qty":10,"saleQty":1,"characteristic":"超好吃的"},{"uuid":"222","name":"spc2","weight":"1斤","price":1,"discountPrice":2,"imgUrl":"hhhhhh","isPromotion":0,"qty":10,"saleQty":1,"characteristic":"超好吃的"},{"uuid":"5b79947a8c984d5a8eb53d11air0iejy","name":"xxx1","weight":"2斤","price":10,"discountPrice":5,"imgUrl":"1ed33ab","isPromotion":1,"qty":50}]}
     */

    private FoodParentBean appFoodList;

    /**
     * Returns the stored object itself; it is null until set.
     */
    public FoodParentBean getAppFoodList() {
        return appFoodList;
    }

    public void setAppFoodList(FoodParentBean appFoodList) {
        this.appFoodList = appFoodList;
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing FoodListResultBean.
     */
    public  class FoodParentBean implements Serializable{
        /**
         * records : [{"uuid":"111","name":"spc","weight":"1斤","price":1,"discountPrice":2,"imgUrl":"hhhhhh","isPromotion":0,"qty":10,"saleQty":1,"characteristic":"超好吃的"},{"uuid":"222","name":"spc2","weight":"1斤","price":1,"discountPrice":2,"imgUrl":"hhhhhh","isPromotion":0,"qty":10,"saleQty":1,"characteristic":"超好吃的"},{"uuid":"5b79947a8c984d5a8eb53d11air0iejy","name":"xxx1","weight":"2斤","price":10,"discountPrice":5,"imgUrl":"1ed33ab","isPromotion":1,"qty":50}]
         */

        List<FoodListBean> records;

        /**
         * Returns the list reference as stored, so edits made through it change this bean.
         */
        public List<FoodListBean> getRecords() {
            return records;
        }

        public void setRecords(List<FoodListBean> records) {
            this.records = records;
        }

    }

}
