package com.ixrinex.sphapp.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Cursor and soft-keyboard helpers for text boxes.
 */
public class EditViewUtils {

    /**
     * Moves the cursor (光标) to the end of the text.
     */
    public static void onMoveGuangBiao2End(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
