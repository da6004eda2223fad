package com.baidu.netdisk.ui.widget.tooltip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * A bubble with a text and a close button, shown under an anchor view (or under the anchor's
 * parent when one is set, so the bubble spans it). A tap on the text and a tap on the close
 * button go to their own listeners; the close button also takes the bubble away.
 */
public class ToolTip {

    /** A tap on the bubble's text. */
    public interface OnToolTipClickListener {
        void onToolTipClick();
    }

    /** A tap on the bubble's close button. */
    public interface OnCloseButtonClickListener {
        void onCloseButtonClick();
    }

    private final View mAnchor;
    private View mAnchorParent;
    private final PopupWindow mPopup;
    private final TextView mText;
    private int mOffset;
    private boolean mShowing;
    private OnToolTipClickListener mToolTipClickListener;
    private OnCloseButtonClickListener mCloseButtonClickListener;

    /**
     * @param root   the page the bubble is shown over
     * @param anchor the view the bubble points at
     */
    public ToolTip(ViewGroup root, View anchor) {
        mAnchor = anchor;
        View content = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_tool_tip, root, false);
        mText = (TextView) content.findViewById(R.id.tool_tip_text);
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mToolTipClickListener != null) {
                    mToolTipClickListener.onToolTipClick();
                }
            }
        });
        content.findViewById(R.id.tool_tip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mCloseButtonClickListener != null) {
                    mCloseButtonClickListener.onCloseButtonClick();
                }
            }
        });
        mPopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOutsideTouchable(false);
    }

    public ToolTip setAnchorParent(View anchorParent) {
        mAnchorParent = anchorParent;
        return this;
    }

    /** Horizontal shift of the bubble, in pixels. */
    public ToolTip setOffset(int offset) {
        mOffset = offset;
        return this;
    }

    public ToolTip setText(String text) {
        mText.setText(text);
        return this;
    }

    public ToolTip setOnToolTipClickListener(OnToolTipClickListener listener) {
        mToolTipClickListener = listener;
        return this;
    }

    public ToolTip setOnCloseButtonClickListener(OnCloseButtonClickListener listener) {
        mCloseButtonClickListener = listener;
        return this;
    }

    /**
     * Shows the bubble; if the anchor is not on screen yet, as soon as it is laid out.
     */
    public void show() {
        mShowing = true;
        final View anchor = mAnchorParent != null ? mAnchorParent : mAnchor;
        if (anchor.getWindowToken() != null) {
            mPopup.showAsDropDown(anchor, mOffset, 0);
        } else {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (mShowing && !mPopup.isShowing() && anchor.getWindowToken() != null) {
                        mPopup.showAsDropDown(anchor, mOffset, 0);
                    }
                }
            });
        }
    }

    public void hide() {
        mShowing = false;
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    public boolean isShowing() {
        return mShowing;
    }
}
