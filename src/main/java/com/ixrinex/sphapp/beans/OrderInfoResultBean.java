/*
 * Holds the parsed reply that lists a page of orders. The bean carries one Informations object,
 * whose records list holds one Infomation per order, and each order carries two lists of
 * NameAndNum goods lines. Most fields are private and have getters but no setters or constructors,
 * so only reflection-based parsing can fill them. The public commentable and unitName fields are
 * read directly.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Reply of biz/order/customerFindOrder: one page of the user's orders in one state.
 */
public class OrderInfoResultBean extends BaseBean {
    /**
     * Stays null unless parsing sets it, so callers of getInformation must handle null before
     * reaching the records.
     */
    private Informations information;

    public Informations getInformation() {
        return information;
    }

    public static class Informations {
        /**
         * Null when the reply has no records, which is different from an empty page.
         */
        private List<Infomation> records;

        public List<Infomation> getRecords() {
            return records;
        }

        public static class Infomation {
            private String uuid;
            private String orderNum;
            private String orderState;
            private String preOrderTime;
            /**
             * The amount is kept as text. Parse it before doing any sums, for example with the
             * Arith helpers, which work on doubles.
             */
            private String totalAmount;
            private String pickTime;
            private String tel;
            private String address;
            private String sysUser;
            private String paymentMethod;
            private String userName;
            /**
             * Both lists use the same line type. Either one may be null, depending on which key
             * the reply fills.
             */
            private List<NameAndNum> foodNameAndNum;
            private List<NameAndNum> foodList;
            /**
             * 1 while the order can still be rated.
             */
            public int commentable;

            public String getUuid() {
                return uuid;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public String getOrderState() {
                return orderState;
            }

            public String getPreOrderTime() {
                return preOrderTime;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public String getPickTime() {
                return pickTime;
            }

            public String getTel() {
                return tel;
            }

            public String getAddress() {
                return address;
            }

            public String getSysUser() {
                return sysUser;
            }

            public String getPaymentMethod() {
                return paymentMethod;
            }

            public String getUserName() {
                return userName;
            }

            public List<NameAndNum> getFoodNameAndNum() {
                return foodNameAndNum;
            }

            public List<NameAndNum> getFoodList() {
                return foodList;
            }

            /**
             * One goods line of the order.
             */
            public static class NameAndNum {
                /**
                 * This is an int, so a line without a quantity reads as 0 rather than null.
                 */
                private int qty;
                /**
                 * Both prices are strings and need parsing before any arithmetic, like
                 * totalAmount.
                 */
                private String price;
                private String discountPrice;
                private String imgUrl;
                private String characteristic;
                private String foodName;
                /**
                 * Public and without a getter, unlike its siblings, so callers read the field
                 * itself.
                 */
                public String unitName;

                public int getQty() {
                    return qty;
                }

                public String getPrice() {
                    return price;
                }

                public String getDiscountPrice() {
                    return discountPrice;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getCharacteristic() {
                    return characteristic;
                }

                public String getFoodName() {
                    return foodName;
                }
            }
        }
    }
}
