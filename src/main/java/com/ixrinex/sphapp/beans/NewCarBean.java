/*
 * Holds cart contents as a flat items list, together with list-level values: an all-selected flag,
 * a promotion name, two discount rules and a total price. Each item has its selection flag, name,
 * image, prices, quantity, unit, weight, features, discount rules and a local isCheck state.
 */
package com.ixrinex.sphapp.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, but the nested DataBean does not implement Serializable.
 */
public class NewCarBean extends BaseBean implements Serializable {

    /**
     * result : {"list":[{"selectedFlag":"0","name":"Rita姨妈","imgUrl":"admin/ae5ae5e9-e88d-4849-8597-70cae5dea851.jpg","totalPrice":"1.18","uuid":"0938acb50c8d7b3b73f9c8074bc8bfe8","carDetailUuid":null},{"totalPrice":"10","selectedFlag":"0","discountRule2":"","discountRule1":"","imgUrl":"admin/a06ba0b0-9d35-4399-9b09-848504d4a46c.jpg","qty":1,"discountPrice":"10.0","unitName":"试量","name":"湖南剁辣椒(Mom's Hot Chili Sauce)","characteristic":"1瓶","uuid":"25c9d70dacfeb9540f7118758f78c048","carDetailUuid":null,"weight":"1","price":"10.0"},{"selectedFlag":"0","name":"南瓜","imgUrl":"admin/7f4c9754-4763-44d9-90ae-bebeca2cc438.jpg","totalPrice":"0","uuid":"2dee4641551f73cfaf569a158338c72b","carDetailUuid":null},{"selectedFlag":"1","name":"羊肉卷","imgUrl":"admin/a6e94a4b-30d4-45f6-ab8d-10c5e19c8c8d.jpg","totalPrice":"3","uuid":"317c5b18f6d5ad0b9df4fe98999572c4","carDetailUuid":null},{"selectedFlag":"1","name":"mustang姨妈","imgUrl":"admin/6d735641-af8b-4914-9807-2192fac05e34.jpg","totalPrice":"0.01","uuid":"41280dba89c87c7200374614fca31a3a","carDetailUuid":null},{"selectedFlag":"0","name":"橘子","imgUrl":"admin/28abef28-1276-47e8-ac98-0973df2131cd.jpg","totalPrice":"9.99","uuid":"5f129b145df701dadb4b9cbcb8655a61","carDetailUuid":null},{"selectedFlag":"0","name":"菠菜","imgUrl":"admin/7ad64a75-3991-4a11-ab54-7654bca01a91.jpg","totalPrice":"3","uuid":"8dcf6314afc0c321dd5f39916a61d7cb","carDetailUuid":null},{"selectedFlag":"0","name":"面包","imgUrl":"admin/3135c7db-c3d2-4ede-9348-fbf230946c94.jpg","totalPrice":"2","uuid":"eb39d96d76a632c8431a38e51985ee74","carDetailUuid":null},{"totalPrice":"30","selectedFlag":"0","discountRule2":"","discountRule1":"","imgUrl":"admin/33898384-9b47-4678-826f-378ea0118b17.jpg","qty":3,"discountPrice":"10","unitName":"个","name":"现采现杀·有机草鸡蛋预售(2斤/10个)","characteristic":"","uuid":"eff634b8bc0ffdd12db1a9d80ae0ce47","carDetailUuid":null,"weight":"500g","price":"24"}],"protomotionName":"","discountRule1":"","discountRule2":""}
     */

    public List<DataBean> items = new ArrayList<>();
    /**
     * An int rather than a boolean; NewCarResultBean documents 1 and 0 for a field of the same
     * name.
     */
    public  int allSelectFlag;
    public String protomotionName;
    public String discountRule1;
    public String discountRule2;
    /**
     * The total for the whole list, kept as a string.
     */
    public String totalPrice;


    /**
     * One cart line.
     */
    public static class DataBean {
        /**
         * selectedFlag : 0
         * name : Rita姨妈
         * imgUrl : admin/ae5ae5e9-e88d-4849-8597-70cae5dea851.jpg
         * totalPrice : 1.18
         * uuid : 0938acb50c8d7b3b73f9c8074bc8bfe8
         * carDetailUuid : null
         * unitName
         * foodDescribe
         */

        public int selectedFlag;
        public String name;
        public String imgUrl;
        /**
         * In the sample a line with qty 3 and discountPrice "10" has totalPrice "30", and one with
         * qty 1 and "10.0" has "10".
         */
        public String totalPrice;
        public String uuid;
        /**
         * The sample sends null here, so it may be null.
         */
        public String carDetailUuid;
        public String discountRule1;
        public String discountRule2;
        public int isPromotion;

        public int qty;
        /**
         * The sample has no key for this; as a primitive boolean it defaults to false.
         */
        public boolean isCheck;
        public String price;
        public String unitName;
        public String characteristic;
        public String weight;
        /**
         * Kept as a string, like price and totalPrice.
         */
        public String discountPrice;
        public String foodDescribe;

        /**
         * Prints only uuid, qty and isCheck, e.g. DataBean{uuid='abc', qty=3, isCheck=false};
         * every other field is left out.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "uuid='" + uuid + '\'' +
                    ", qty=" + qty +
                    ", isCheck=" + isCheck +
                    '}';
        }
    }



}
