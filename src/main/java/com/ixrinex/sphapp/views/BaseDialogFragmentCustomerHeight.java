/*
 * Template for dialog fragments sized by a height fraction. onCreateDialog builds a titleless
 * Dialog with the theme, inflates getLayoutID and applies the cancel settings. It then sets the
 * window's gravity, full width, height and animation, and finally calls initView with the inflated
 * view. Subclasses supply the layout and initView. They may override the theme, animation, gravity
 * (bottom by default) and cancel behaviour.
 */
package com.ixrinex.sphapp.views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixrinex.sphapp.R;

public abstract class BaseDialogFragmentCustomerHeight extends DialogFragment {

    /**
     * Null until onCreateDialog runs; initView implementations rely on it being set by then.
     */
    protected Context context;
    private final float height;

    public BaseDialogFragmentCustomerHeight(float height) {
        this.height = height;
    }

    protected abstract int getLayoutID();

    protected abstract void initView(View customView);

    protected int getThemeResId() {
        return R.style.BaseDialogTheme;
    }

    protected int getAnimations() {
        return R.style.BaseDialogAnimation;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected boolean canceledOnTouchOutside() {
        return true;
    }

    protected boolean cancelable() {
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assigned first so that initView, called at the end, already has a context.
        this.context = getActivity();

        Dialog dialogFragment = new Dialog(this.context, getThemeResId());
        dialogFragment.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Inflated without a parent, so the layout's root size attributes are ignored and the
        // window attributes below decide the size.
        final View customView = LayoutInflater.from(this.context).inflate(getLayoutID(), null);

        dialogFragment.setContentView(customView);
        dialogFragment.setCanceledOnTouchOutside(canceledOnTouchOutside());
        dialogFragment.setCancelable(cancelable());

        Window window = dialogFragment.getWindow();
        // With no window, none of the sizing, gravity or animation is applied.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            Display display = window.getWindowManager().getDefaultDisplay();
            lp.gravity = getGravity();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 0 means full screen, 1 means wrap content, anything else is a fraction of the screen height
            if (height == 0) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (height == 1.0f) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // Example: height 0.6 on a 1920 px tall display gives 1152 px.
                lp.height = (int) (display.getHeight() * height);
            }
            window.setAttributes(lp);
            window.setWindowAnimations(getAnimations());
        }
        // Runs after the window is configured, so subclass views are set up against the final
        // layout.
        initView(customView);
        return dialogFragment;
    }

}
