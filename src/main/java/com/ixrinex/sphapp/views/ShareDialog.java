/*
 * Full-screen sharing sheet anchored to the bottom over a translucent backdrop, offering two
 * WeChat targets and a close control. onCreateView configures the dialog window before inflating
 * the layout, then wires four clicks. The content container and the close icon dismiss the dialog,
 * while the two share buttons forward to callbacks set through the setters. The share buttons do
 * not dismiss the sheet, and a click does nothing when its callback is unset.
 */
package com.ixrinex.sphapp.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrinex.sphapp.R;

public class ShareDialog extends DialogFragment {
    LinearLayout ll_content;
    ImageView iv_close;
    TextView tv_wechat_friend;
    TextView tv_wechat_time_line;
    ShareDialog.WechatFriendCallBack wechatFriendCallBack = null;
    ShareDialog.WechatTimeLineCallBack wechatTimeLineCallBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置无标题（如果有标题window设置背景色会有白色矩形出现）
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero decor padding removes the window's default inset, so the full-width layout reaches
        // the screen edges.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口高度为充满全屏
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        //设置窗口显示在底部
        lp.gravity = Gravity.BOTTOM;
        //【关键】设置窗口进出动画
        lp.windowAnimations = R.style.BottomDialogAnimation;
        //将属性设置给窗口
        window.setAttributes(lp);
        //设置窗口背景色为半透明
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#70000000")));
        // Inflates with a null root, so the layout root's own layout params are dropped and the
        // window size set above governs sizing.
        View view = inflater.inflate(R.layout.share_loading, null);
        ll_content = view.findViewById(R.id.ll_content);
        iv_close = view.findViewById(R.id.iv_close);
        tv_wechat_friend = view.findViewById(R.id.tv_wechat_friend);
        tv_wechat_time_line = view.findViewById(R.id.tv_wechat_time_line);
        // Tapping the container itself dismisses the sheet. Buttons inside it have their own
        // listeners, which take their clicks first.
        ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Share clicks only call the callback and leave closing the dialog to it. With no callback
        // set, the tap does nothing.
        tv_wechat_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wechatFriendCallBack != null) {
                    wechatFriendCallBack.onFriendCallBack();
                }
            }
        });
        tv_wechat_time_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wechatTimeLineCallBack != null) {
                    wechatTimeLineCallBack.onTimeLineCallBack();
                }
            }
        });
        return view;
    }

    /**
     * Called on each tap of the friend button while a callback is set through
     * setWechatFriendCallBack.
     */
    public interface WechatFriendCallBack {
        public void onFriendCallBack();
    }

    public void setWechatFriendCallBack(ShareDialog.WechatFriendCallBack wechatFriendCallBack) {
        this.wechatFriendCallBack = wechatFriendCallBack;
    }

    /**
     * Called on each tap of the time line button while a callback is set through
     * setWechatTimeLineCallBack.
     */
    public interface WechatTimeLineCallBack {
        public void onTimeLineCallBack();
    }

    public void setWechatTimeLineCallBack(ShareDialog.WechatTimeLineCallBack wechatTimeLineCallBack) {
        this.wechatTimeLineCallBack = wechatTimeLineCallBack;
    }
}
