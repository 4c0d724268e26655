/*
 * Runs at most one CountDownTimer at a time. A non-null timer marks a countdown in progress.
 * reset() clears the timer and restores both the enabled state and the text captured at
 * construction.
 */
package com.ixrinex.sphapp.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "get code" button of the login screen: after start() it counts 60 seconds down, disabled,
 * then shows its own text again.
 */
public class CountDownButton extends Button {
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;
    private CharSequence idleText;
    private CountDownTimer timer;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the text from the layout attributes. Later setText calls, including the
        // countdown's, do not change what reset restores.
        idleText = getText();
    }

    /**
     * True while no countdown runs.
     */
    public boolean isFinish() {
        return timer == null;
    }

    public void start() {
        // Cancelling first makes a second start() restart at 60, instead of leaving two timers
        // writing the text.
        cancel();
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up. With 59400ms left, (59400 + 999) / 1000 = 60, so the first tick shows
                // "60s" rather than "59s".
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Calls reset only when a timer existed, so cancel on an idle button leaves its text
            // alone.
            reset();
        }
    }

    private void reset() {
        timer = null;
        setEnabled(true);
        setText(idleText);
    }
}
