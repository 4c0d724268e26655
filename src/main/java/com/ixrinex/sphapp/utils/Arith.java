/*
 * Each operation turns its doubles into BigDecimal through Double.toString, so the decimal form
 * that prints is what gets computed. It then converts the exact result back to a double. There is
 * no division and no explicit rounding.
 */
package com.ixrinex.sphapp.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for money: 0.1 + 0.2 gives 0.3, not 0.30000000000000004.
 */
public class Arith {

    public static double add(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double mul3(double v1, double v2, double v3) {
        // The first product goes back through double before the third factor, so mul3(a, b, c)
        // equals mul(mul(a, b), c).
        return new BigDecimal(Double.toString(mul(v1, v2))).multiply(new BigDecimal(Double.toString(v3))).doubleValue();
    }
}
