package com.baidu.netdisk.ui.widget.countdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left until an end time (seconds since 1970) as hh:mm:ss, counting down each
 * second; tells its listener when the time is up.
 */
public class CountdownTextView extends TextView {

    /**
     * Told when the countdown reaches zero.
     */
    public interface OnCountdownListener {
        void onEnd();
    }

    private CountDownTimer mTimer;

    private OnCountdownListener mListener;

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCountdownListener(OnCountdownListener listener) {
        mListener = listener;
    }

    /**
     * Counts down to endSeconds (seconds since 1970).
     */
    public void setCountdownTime(long endSeconds) {
        destroy();
        long left = endSeconds * 1000 - System.currentTimeMillis();
        if (left <= 0) {
            show(0);
            end();
            return;
        }
        show(left);
        mTimer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                end();
            }
        };
        mTimer.start();
    }

    private void end() {
        if (mListener != null) {
            mListener.onEnd();
        }
    }

    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    /**
     * Stops counting.
     */
    public void destroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
