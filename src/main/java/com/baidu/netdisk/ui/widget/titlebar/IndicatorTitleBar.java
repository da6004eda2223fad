/*
 * Adds a transfer button and its running-transfer badge to the common title bar. After the parent
 * builds its views, initDefaultView looks up the transfer layout and button in the shared root
 * view and wraps the count text and image dot in one TransferIndicator. The setters only act once
 * initDefaultView has run against a root that holds these views; until then the fields stay null
 * and the setters skip their work.
 */
package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * A title bar with the transfer button and its badge of running transfers.
 */
public class IndicatorTitleBar extends CommonTitleBar {

    protected View mTransferLayout;
    protected ImageView mTransferButton;
    protected TransferIndicator mIndicator;

    public IndicatorTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        super.initDefaultView();
        // With no root the transfer fields stay null, so both getters return null and the setters
        // do nothing.
        if (mRootViewGeneral == null) {
            return;
        }
        mTransferLayout = mRootViewGeneral.findViewById(R.id.title_bar_transfer_layout);
        mTransferButton = (ImageView) mRootViewGeneral.findViewById(R.id.title_bar_transfer_button);
        // The indicator is built even when its views are missing, because TransferIndicator
        // null-checks each view before using it.
        mIndicator = new TransferIndicator((TextView) mRootViewGeneral.findViewById(R.id.title_bar_indicator),
                mRootViewGeneral.findViewById(R.id.title_bar_image_indicator));
    }

    public TransferIndicator getIndicatorBar() {
        return mIndicator;
    }

    /**
     * Returns the same object as getIndicatorBar.
     */
    public TransferIndicator getIndicatorView() {
        return mIndicator;
    }

    public void setTransferIcon(int resId) {
        if (mTransferButton != null) {
            mTransferButton.setImageResource(resId);
            mTransferLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon is set first, then the listener goes on the whole layout, so a tap anywhere in it
     * reaches the listener, not only a tap on the image.
     */
    public void setTransferIcon(int resId, View.OnClickListener listener) {
        setTransferIcon(resId);
        if (mTransferLayout != null) {
            mTransferLayout.setOnClickListener(listener);
        }
    }

    /**
     * Same as the two-argument setTransferIcon.
     */
    public void setTransferButton(int resId, View.OnClickListener listener) {
        setTransferIcon(resId, listener);
    }
}
