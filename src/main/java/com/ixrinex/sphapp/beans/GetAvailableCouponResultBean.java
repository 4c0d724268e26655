/*
 * Carries the available-coupon reply as a single couponList. Its items reuse the BizCoupon type
 * nested inside AppGetUsersDetailResultBean instead of declaring their own class. Each sample
 * entry has keys such as couponName, price, qty, state, available and uuid. The list is null until
 * it is set.
 */
package com.ixrinex.sphapp.beans;

import java.util.List;

/**
 * Adds only couponList on top of BaseBean.
 */
public class GetAvailableCouponResultBean extends BaseBean {

    /**
     * couponList : [{"appUserId":"6fd5e1d1-1ea9-41ac-8971-fee467a60450","couponTypeUuid":"0feb1e37-2391-43bf-a411-75f30c7dd040","couponRange":"1","couponName":"12","preferentialStart":741,"preferentialEnd":85,"expireDate":"2019-11-29 23:33:00","expireTime":255,"state":"1","available":1,"couponType":"0","qty":2,"price":1,"isState":"1","uuid":"5629d7ca-2b97-4087-848f-3d16e4ba50fa","couponRule":"","createTime":"2019-07-25 12:12:51","deleteFlag":"1","flag":"1","isLimit":"1","orderNum":"1"},{"appUserId":"6fd5e1d1-1ea9-41ac-8971-fee467a60450","couponTypeUuid":"0feb1e37-2391-43bf-a411-75f30c7dd040","couponRange":"1","couponName":"12","preferentialStart":741,"preferentialEnd":85,"expireDate":"2019-11-29 23:32:00","expireTime":225,"state":"1","available":1,"couponType":"0","qty":2,"price":1,"isState":"1","uuid":"698078a3-4af8-4468-a7b2-124131e5c120","couponRule":"","createTime":"2019-07-25 11:28:40","deleteFlag":"1","flag":"1","isLimit":"1","orderNum":"1"},{"appUserId":"6fd5e1d1-1ea9-41ac-8971-fee467a60450","couponTypeUuid":"0feb1e37-2391-43bf-a411-75f30c7dd040","couponRange":"1","couponName":"12","preferentialStart":741,"preferentialEnd":85,"expireDate":"2019-11-29 23:33:00","expireTime":255,"state":"1","available":1,"couponType":"0","qty":2,"price":1,"isState":"1","uuid":"d9ab24dc-0b2d-4804-be0a-2d7874583361","couponRule":"","createTime":"2019-07-25 11:28:20","deleteFlag":"1","flag":"1","isLimit":"1","orderNum":"1"},{"appUserId":"6fd5e1d1-1ea9-41ac-8971-fee467a60450","couponTypeUuid":"0feb1e37-2391-43bf-a411-75f30c7dd040","couponRange":"1","couponName":"12","preferentialStart":741,"preferentialEnd":85,"expireDate":"2019-11-29 23:33:00","expireTime":255,"state":"1","available":1,"couponType":"0","qty":2,"price":1,"isState":"1","uuid":"e1ce19c3-3a13-4478-9eb2-f51cd5e7aabd","couponRule":"","createTime":"2019-07-25 11:28:59","deleteFlag":"1","flag":"1","isLimit":"1","orderNum":"1"},{"appUserId":"6fd5e1d1-1ea9-41ac-8971-fee467a60450","couponTypeUuid":"0feb1e37-2391-43bf-a411-75f30c7dd040","couponRange":"1","couponName":"12","preferentialStart":741,"preferentialEnd":85,"expireDate":"2019-11-29 23:33:00","expireTime":255,"state":"1","available":1,"couponType":"0","qty":2,"price":1,"isState":"1","uuid":"f5e8fd17-9b72-4785-9df1-05acce063740","couponRule":"","createTime":"2019-07-25 11:12:33","deleteFlag":"1","flag":"1","isLimit":"1","orderNum":"1"}]
     */

    List<AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon> couponList;

    /**
     * Returns the same list object that is stored, not a copy, so changes made by callers affect
     * this bean.
     */
    public List<AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon> getCouponList() {
        return couponList;
    }

    /**
     * Replaces the reference; a later get returns exactly what was passed in, including null.
     */
    public void setCouponList(List<AppGetUsersDetailResultBean.AppGetUsersDetailBean.BizCoupon> couponList) {
        this.couponList = couponList;
    }


}
