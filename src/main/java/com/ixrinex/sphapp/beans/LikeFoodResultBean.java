/*
 * Wraps an appFoodList of LikeProductBean items.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Adds only appFoodList on top of BaseBean.
 */
public class LikeFoodResultBean extends BaseBean {


    /**
     * appFoodList : [{"uuid":"dc4761a3abc84509a4a9001b9be3253b","name":"哈哈哈哈","weight":"哈哈哈哈","discountPrice":"100","price":"50","isPromotion":0,"qty":"10"},{"uuid":"3af6e85c-3aa2-4737-a578-2583a4bfa78d","name":"测试bizhhhh","weight":"2","discountPrice":"6","price":"6","imgUrl":"6c706f61-234b-47b0-863b-711645dd8bca.jpg","isPromotion":1,"qty":"1"},{"uuid":"44af4302-e74b-4f88-abbf-f4c54fd4aa0c","name":"测试bisn","weight":"1","discountPrice":"1","price":"1","imgUrl":"3bf86e38-7f44-4de8-ab5d-ae5c4cac26e1.jpg","isPromotion":1,"qty":"1"}]
     */

    public List<LikeProductBean> appFoodList;


}
