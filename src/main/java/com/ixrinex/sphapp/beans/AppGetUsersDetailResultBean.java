/*
 * Holds the user-detail reply: the envelope fields from BaseBean plus one appUser. appUser carries
 * profile data, balance, membership, earnings, link data and a list of coupons. The private fields
 * have getters and no setters, so nothing in this code changes them once the object is built. The
 * membership and link fields are public.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Reply of biz/user/appGetUsersDetail: the logged-in user's profile.
 */
public class AppGetUsersDetailResultBean extends BaseBean {
    private AppGetUsersDetailBean appUser;

    public AppGetUsersDetailBean getAppUser() {
        return appUser;
    }

    public static class AppGetUsersDetailBean {
        private String name;
        private String tel;
        private String address;
        private String pickAddress;
        private String referralUserUuid;
        /**
         * The balance is kept as text; convert it before doing any arithmetic.
         */
        private String balanceAmount;
        /**
         * The user's coupons, each with its own availability flag.
         */
        private List<BizCoupon> bizCouponList;
        /**
         * "1" for a member.
         */
        public String isMember;
        public String memberRule;
        public String earnings;
        public String popularizeUrl;
        public String popularizeTitle;
        public String popularizeLabel;

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }

        public String getAddress() {
            return address;
        }

        public String getPickAddress() {
            return pickAddress;
        }

        public String getReferralUserUuid() {
            return referralUserUuid;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        /**
         * Returns the list itself, not a copy, so a caller's changes to it show in this object.
         */
        public List<BizCoupon> getBizCouponList() {
            return bizCouponList;
        }

        /**
         * One coupon of the user. available 1 means it can be used now.
         */
        public static class BizCoupon {
            private String couponRange;
            private String couponName;
            private String expireDate;
            /**
             * The only int among the coupon fields; compare it with 1 to test whether the coupon
             * is usable now.
             */
            private int available;
            private String couponType;
            /**
             * The face value, as text.
             */
            private String price;
            private String uuid;
            private String couponRule;

            public String getCouponName() {
                return couponName;
            }

            public String getPrice() {
                return price;
            }

            public String getCouponRule() {
                return couponRule;
            }

            public String getCouponRange() {
                return couponRange;
            }

            public String getExpireDate() {
                return expireDate;
            }

            public String getCouponType() {
                return couponType;
            }

            public String getUuid() {
                return uuid;
            }

            public int getAvailable() {
                return available;
            }
        }
    }
}
