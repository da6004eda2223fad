package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * The "load more" footer of a list: either a "more" line to tap, or a spinning "loading" line. A
 * tap on the "more" line asks the listener to load more.
 */
public class PullDownFooterView extends LinearLayout implements View.OnClickListener {

    /** Clicks on the footer; a list implements the callbacks it needs. */
    public interface OnFooterViewClickListener {
        /** The "more" line was tapped. */
        default void onLoadMore() {
        }

        /** A tap asked to load again after a failure. */
        default void onReloadClick() {
        }

        /** The footer was tapped. */
        default void onFooterViewClick() {
        }

        /** The footer was hidden. */
        default void onFooterViewHide() {
        }
    }

    private ProgressBar mProgress;
    private TextView mText;
    private boolean mRefreshing;
    private OnFooterViewClickListener mListener;

    public PullDownFooterView(Context context) {
        super(context);
    }

    public PullDownFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews() {
        if (mText != null) {
            return;
        }
        mProgress = (ProgressBar) findViewById(R.id.footer_progress);
        mText = (TextView) findViewById(R.id.footer_text);
        setOnClickListener(this);
    }

    public void setOnFooterViewClickListener(OnFooterViewClickListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void showFooterRefreshing() {
        bindViews();
        mRefreshing = true;
        mProgress.setVisibility(VISIBLE);
        mText.setText(R.string.footer_loading);
    }

    public void showFooterRefreshMore() {
        bindViews();
        mRefreshing = false;
        mProgress.setVisibility(GONE);
        mText.setText(R.string.footer_load_more);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE && mListener != null) {
            mListener.onFooterViewHide();
        }
    }

    @Override
    public void onClick(View v) {
        if (mRefreshing || mListener == null) {
            return;
        }
        mListener.onFooterViewClick();
        mListener.onLoadMore();
    }
}
