package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Reply of app/home/findAppFoodTypeLevel: the sub-categories of one category.
 */
public class FoodTypeResultBean extends BaseBean {
    private List<CategoryBean> result;

    public List<CategoryBean> getResult() {
        return result;
    }
}
