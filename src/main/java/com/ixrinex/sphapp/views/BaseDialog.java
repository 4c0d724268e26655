/*
 * Base class for plain dialogs. Its constructor applies dialog_style and sets the subclass layout,
 * then calls initViewAfterOnCreate. It then widens the window to 95% of screen width. Subclasses
 * get helpers for typed view lookup, bulk click wiring, toasts and Glide image loading.
 */
package com.ixrinex.sphapp.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixrinex.sphapp.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context jzContext;

    protected BaseDialog(Context context, int layoutResID) {
        super(context, R.style.dialog_style);
        this.jzContext = context;
        // The layout must be set before initViewAfterOnCreate so its lookups find views; that hook
        // runs inside this constructor, before subclass field initialisers.
        setContentView(layoutResID);
        initViewAfterOnCreate();
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Example: a 1080 px wide screen gives a 1026 px dialog.
        lp.width = (int) (d.widthPixels * 0.95);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Does nothing by default; subclasses override it to handle views wired through
     * registerOnClickListener.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 执行ViewClick事件监听的封装
     *
     * @param views 需要添加监听的Views
     */
    protected void registerOnClickListener(BaseDialog mDialog, View... views) {
        // Passing the dialog itself routes every listed view's clicks to its onClick.
        for (View view : views) {
            view.setOnClickListener(mDialog);
        }
    }

    /**
     * 代替FindViewById查找控件
     *
     * @param id 控件ID
     */
    @SuppressWarnings("unchecked")
    protected <T> T $(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned.
        T view = (T) findViewById(id);
        return view;
    }

    /**
     * 执行抽象初始化View操作
     */
    public abstract void initViewAfterOnCreate();

    protected void toShow(String str) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(str)) {
            Toast.makeText(jzContext, str, Toast.LENGTH_SHORT).show();
        }
    }

    protected void toShow(int strId) {
        toShow(jzContext.getString(strId));
    }

    protected void loadImage(ImageView imageView, String url) {
        Glide.with(jzContext).load(url).into(imageView);
    }


}
