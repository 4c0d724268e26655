/*
 * Callback that reports a single position index to its implementer.
 */
package com.ixrinex.sphapp.interfaces;

public interface ItemClickListener {
    void itemClick(int pos);
}
