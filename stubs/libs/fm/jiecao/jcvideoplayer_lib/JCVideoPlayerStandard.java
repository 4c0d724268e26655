/*
 * Layers a 96dp center-cropped cover image at bottom-start and a white top-start label over the
 * player; showRecommend shows the label or removes it from layout.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Plain stand-in for the customised JCVideoPlayerStandard: the player with a cover image and a
 * recommendation label over it.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView ivCover;
    public TextView tv_recommend;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivCover = new ImageView(context);
        ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int coverSize = (int) (96 * context.getResources().getDisplayMetrics().density);
        addView(ivCover, new LayoutParams(coverSize, coverSize, Gravity.BOTTOM | Gravity.START));
        tv_recommend = new TextView(context);
        tv_recommend.setTextColor(Color.WHITE);
        addView(tv_recommend, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void showRecommend(boolean show) {
        tv_recommend.setVisibility(show ? VISIBLE : GONE);
    }
}
