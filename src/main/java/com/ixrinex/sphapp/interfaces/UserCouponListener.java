package com.ixrinex.sphapp.interfaces;

/**
 * The coupon total is an int, so fractional amounts cannot be passed through this callback.
 */
public interface UserCouponListener {
    /**
     * @param total   优惠券价格
     */
    void use(int total);
}
