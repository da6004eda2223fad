package com.baidu.netdisk.cloudimage.ui.timeline;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Switches a timeline between its day view (status 0, large thumbnails) and its month view
 * (status 1, small thumbnails) with a pinch: pinching in goes to the month view, spreading out back
 * to the day view. While scaling is not supported (select mode) the status stays as it is.
 */
public class TimelineScaleSwitcher {

    /** Told when a pinch has ended, whether or not the status changed. */
    public interface OnScaleEndListener {
        void onScaleEnd(int status);
    }

    public static final int STATUS_DAY = 0;

    public static final int STATUS_MONTH = 1;

    private final ScaleGestureDetector mDetector;

    private final OnScaleEndListener mListener;

    private boolean mSupportScale = true;

    private int mStatus = STATUS_DAY;

    private float mScale = 1f;

    public TimelineScaleSwitcher(Context context, OnScaleEndListener listener) {
        mListener = listener;
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mScale = 1f;
                return mSupportScale;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mScale *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mScale < 0.8f) {
                    mStatus = STATUS_MONTH;
                } else if (mScale > 1.25f) {
                    mStatus = STATUS_DAY;
                }
                if (mListener != null) {
                    mListener.onScaleEnd(mStatus);
                }
            }
        });
    }

    /** Watches the pinches on the view (its other touches go on as before). */
    public void attach(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mSupportScale) {
                    mDetector.onTouchEvent(event);
                }
                return false;
            }
        });
    }

    public void setSupportScale(boolean supportScale) {
        mSupportScale = supportScale;
    }

    public int getStatusValue() {
        return mStatus;
    }
}
