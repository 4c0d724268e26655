package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Reply of biz/foodCart/foodCart (the old cart): one entry per cart line with its food.
 */
public class CarResultBean extends BaseBean {
    private List<CarResultItemBean> list;

    public List<CarResultItemBean> getList() {
        return list;
    }

    public static class CarResultItemBean {
        /**
         * The cart line.
         */
        private String uuid;
        private int qty;
        private FoodListBean food;

        public String getUuid() {
            return uuid;
        }

        public int getQty() {
            return qty;
        }

        public FoodListBean getFood() {
            return food;
        }
    }
}
