package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * The transfer assistant's title bar: the usual bar whose assistant button (the record list)
 * carries the count of unread records, and a "more" menu button.
 */
public class TransAssistantTitleBar extends CommonTitleBar {

    private RedRemindButton mRedRemindButton;

    public TransAssistantTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        super.initDefaultView();
        if (mAssistantButton == null || !(mAssistantButton.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mAssistantButton.getParent();
        int index = parent.indexOfChild(mAssistantButton);
        ViewGroup.LayoutParams params = mAssistantButton.getLayoutParams();
        parent.removeView(mAssistantButton);
        mRedRemindButton = new RedRemindButton(parent.getContext(), mAssistantButton);
        mRedRemindButton.setVisibility(mAssistantButton.getVisibility());
        mAssistantButton.setVisibility(View.VISIBLE);
        parent.addView(mRedRemindButton, index, params);
    }

    @Override
    public void setAssistantButton(int resId, View.OnClickListener listener) {
        super.setAssistantButton(resId, listener);
        if (mRedRemindButton != null) {
            mRedRemindButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The menu button on the right, with its icon and what a tap does.
     */
    public void setMoreButton(int resId, View.OnClickListener listener) {
        if (mRightMenuButton != null) {
            mRightMenuButton.setImageResource(resId);
            mRightMenuButton.setOnClickListener(listener);
            mRightMenuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The assistant button with its unread mark; null when the bar has no such button.
     */
    public RedRemindButton getRedRemindButton() {
        return mRedRemindButton;
    }

    /**
     * The unread records on the assistant button; 0 takes the mark off.
     */
    public void setUnreadCount(int count) {
        if (mRedRemindButton != null) {
            mRedRemindButton.setCount(count);
        }
    }

    /**
     * A title bar button with a red count mark at its top right corner.
     */
    public static class RedRemindButton extends FrameLayout {

        private final TextView mIndicator;

        RedRemindButton(Context context, ImageView button) {
            super(context);
            addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mIndicator = new TextView(context);
            mIndicator.setBackgroundResource(R.drawable.set_feedback_reply);
            mIndicator.setTextColor(0xFFFFFFFF);
            mIndicator.setTextSize(8);
            mIndicator.setGravity(Gravity.CENTER);
            mIndicator.setVisibility(GONE);
            addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }

        void setCount(int count) {
            if (count <= 0) {
                hideIndicator();
                return;
            }
            mIndicator.setText(count > 99 ? "99+" : String.valueOf(count));
            mIndicator.setVisibility(VISIBLE);
        }

        public void hideIndicator() {
            mIndicator.setVisibility(GONE);
        }
    }
}
