/*
 * Holds one coupon for the coupon list. Public fields carry the coupon's data, and getters and
 * setters serve code that builds a coupon itself. available is the usability flag, 1 for usable,
 * and setCanUse maps a boolean onto it.
 */
package com.ixrinex.sphapp.beans;

/**
 * A coupon as the coupon list shows it. available 1 makes it usable; setCanUse sets that flag.
 */
public class CouponBean {
    public String uuid;
    public String name;
    /**
     * Any int can arrive here, but setCanUse only ever writes 1 or 0.
     */
    public int available;
    public String couponRule;
    public String couponRange;
    public String expireDate;
    /**
     * The face value, as text, not a number.
     */
    public String price;
    private String from;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * For example, setCanUse(true) sets available to 1 and setCanUse(false) sets it to 0; there is
     * no matching getter.
     */
    public void setCanUse(boolean canUse) {
        available = canUse ? 1 : 0;
    }

    public String getCouponRule() {
        return couponRule;
    }

    public void setCouponRule(String couponRule) {
        this.couponRule = couponRule;
    }

    public String getCouponRange() {
        return couponRange;
    }

    public void setCouponRange(String couponRange) {
        this.couponRange = couponRange;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
