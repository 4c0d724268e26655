/*
 * Callback that reports the clicked View together with its position index.
 */
package com.ixrinex.sphapp.interfaces;

import android.view.View;

public interface OnClickDeleteListener {
    void onItemClick(View view, int pos);
}
