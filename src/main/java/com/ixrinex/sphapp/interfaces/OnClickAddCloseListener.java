/*
 * Callback pair that reports a count and a price on each increment or decrement.
 */
package com.ixrinex.sphapp.interfaces;

public interface OnClickAddCloseListener {
    void onAdd(int num, double price);

    void onSub(int num, double price);
}
