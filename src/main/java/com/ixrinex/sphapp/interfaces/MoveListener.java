/*
 * Callback that passes one boolean flag to its implementer through deleteVisible.
 */
package com.ixrinex.sphapp.interfaces;

public interface MoveListener {
    void deleteVisible(boolean visible);
}
