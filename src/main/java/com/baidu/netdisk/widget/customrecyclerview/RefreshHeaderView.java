package com.baidu.netdisk.widget.customrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * The header a pull-to-refresh list shows above its items; its tip tells what a refresh found.
 */
public class RefreshHeaderView extends FrameLayout {

    private final TextView mRefreshTip;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshTip = new TextView(context);
        mRefreshTip.setVisibility(View.GONE);
        addView(mRefreshTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public TextView getRefreshTip() {
        return mRefreshTip;
    }

    /** Shows how many photos and videos the refresh found. */
    public void setRefreshTip(int photoCount, int videoCount) {
        mRefreshTip.setText(getContext().getString(R.string.pull_to_refresh_cloud_tip, photoCount, videoCount));
        mRefreshTip.setVisibility(View.VISIBLE);
    }
}
