/*
 * Modal dialog showing an animated image. showDialog shows it and starts the loading animation on
 * the image, and dismiss stops that animation after closing. img is assigned in
 * initViewAfterOnCreate, so the animation can start only after that has run.
 */
package com.ixrinex.sphapp.views;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrinex.sphapp.R;
import com.ixrinex.sphapp.utils.AppUtils;

public class LoadingDialog extends BaseDialog {
    private ImageView img;
    private TextView tv_loading;

    public LoadingDialog(Context context) {
        super(context, R.layout.dlg_loading);
    }

    @Override
    public void initViewAfterOnCreate() {
        img = (ImageView) $(R.id.img);
        tv_loading = (TextView) $(R.id.tv_loading);
        // Taps outside do not close the dialog, so it stays until dismiss is called.
        setCanceledOnTouchOutside(false);
    }


    public void showDialog() {
        // Shows nothing when AppUtils reports the context as destroyed, so the dialog is never
        // attached to a finished screen.
        if (!AppUtils.isContextDestroyed(jzContext)) {
            show();
            showAnimation();
        }
    }

    private void showAnimation() {
        // 加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                jzContext, R.anim.loading_animation);
        // 使用ImageView显示动画
        img.startAnimation(hyperspaceJumpAnimation);

    }

    @Override
    public void dismiss() {
        super.dismiss();
        try {
            // Any exception while clearing is printed and swallowed, so dismiss still returns
            // normally.
            img.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
