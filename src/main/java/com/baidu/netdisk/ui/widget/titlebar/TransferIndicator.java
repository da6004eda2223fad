package com.baidu.netdisk.ui.widget.titlebar;

import android.view.View;
import android.widget.TextView;

/**
 * The badge on a title bar's transfer button: how many transfers are still running (the total
 * less the finished ones), or a dot for new images.
 */
public class TransferIndicator {

    private final TextView mCount;
    private final View mImageDot;

    TransferIndicator(TextView count, View imageDot) {
        mCount = count;
        mImageDot = imageDot;
    }

    /** Shows total - finished when some are left, hides the badge otherwise. */
    public void showIndicator(long finishedCount, long totalCount) {
        if (mCount == null) {
            return;
        }
        long left = totalCount - finishedCount;
        if (left <= 0) {
            mCount.setVisibility(View.GONE);
            return;
        }
        mCount.setText(left > 99 ? "99+" : String.valueOf(left));
        mCount.setVisibility(View.VISIBLE);
    }

    public void hideIndicator() {
        if (mCount != null) {
            mCount.setVisibility(View.GONE);
        }
    }

    public void showimageIndicator() {
        if (mImageDot != null) {
            mImageDot.setVisibility(View.VISIBLE);
        }
    }

    public void hideimageIndicator() {
        if (mImageDot != null) {
            mImageDot.setVisibility(View.GONE);
        }
    }
}
