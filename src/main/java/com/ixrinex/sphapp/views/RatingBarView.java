/*
 * Builds five star TextViews in the constructor. Each star has a click listener that knows its own
 * score. setScore colours the first score stars amber and the rest grey. The listener receives
 * this view's tag, so an adapter can tag each bar with the item it rates and tell ratings apart.
 */
package com.ixrinex.sphapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars. Tapping the n-th star gives a score of n; 0 means not rated yet.
 */
public class RatingBarView extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private int score;
    private OnRatingListener onRatingListener;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            // The final copy gives each listener its own value: the third star's listener always
            // sets 3.
            final int starScore = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(28);
            star.setPadding(6, 0, 6, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScore(starScore);
                    if (onRatingListener != null) {
                        // getTag() resolves to this RatingBarView's tag, not the star's, because
                        // OnClickListener has no such method.
                        onRatingListener.onRating(getTag(), starScore);
                    }
                }
            });
            addView(star);
        }
        // Every star starts grey, and no listener call is made for this initial score.
        setScore(0);
    }

    private void setScore(int newScore) {
        score = newScore;
        // With a score of 3, stars 0, 1 and 2 turn amber and stars 3 and 4 stay grey.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < score ? Color.parseColor("#FFA000") : Color.parseColor("#CCCCCC"));
        }
    }

    public void setOnRatingListener(OnRatingListener listener) {
        onRatingListener = listener;
    }

    public interface OnRatingListener {
        void onRating(Object bindObject, int RatingScore);
    }
}
