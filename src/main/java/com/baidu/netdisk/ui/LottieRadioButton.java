/*
 * Builds its children in code rather than from a layout: a FrameLayout holding the Lottie icon
 * with the dot laid over its top-right corner, then the label below it. The checked state lives in
 * mChecked and is mirrored into the view's selected state, so selectors on the children can follow
 * it. setChecked also walks the parent's children to keep at most one tab checked, and the single
 * listener hears every change, including the unchecks made on siblings.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A tab of a bottom bar: an icon (which may animate) above a label, checked like a radio button.
 * Checking it unchecks the other LottieRadioButtons of the same parent; a red dot (indicator) can
 * mark a tab not visited yet.
 */
public class LottieRadioButton extends LinearLayout {

    /** Told when the tab is checked or unchecked. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(LottieRadioButton buttonView, boolean isChecked);
    }

    /**
     * Public so callers can style or relabel the tab directly; its first text comes from
     * android:text in XML.
     */
    public TextView textView;

    private final LottieAnimationView mIcon;

    private final View mIndicator;

    private boolean mChecked;

    private OnCheckedChangeListener mListener;

    public LottieRadioButton(Context context) {
        this(context, null);
    }

    public LottieRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Icon and dot sizes are given in dp and turned into pixels by dp(), so they scale with
        // screen density.
        int iconSize = dp(26);
        FrameLayout iconFrame = new FrameLayout(context);
        mIcon = new LottieAnimationView(context);
        iconFrame.addView(mIcon, new FrameLayout.LayoutParams(iconSize, iconSize));
        mIndicator = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#FFFA3F3F"));
        mIndicator.setBackground(dot);
        mIndicator.setVisibility(GONE);
        // Anchored TOP|RIGHT inside the icon frame, so the dot overlaps the icon's corner instead
        // of taking space beside it.
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(7), dp(7), Gravity.TOP | Gravity.RIGHT);
        iconFrame.addView(mIndicator, dotParams);
        addView(iconFrame, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setGravity(Gravity.CENTER);
        if (attrs != null) {
            // Only android:text is read; getText(0) is that attribute because the array holds just
            // one entry, and the TypedArray must be recycled after use.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
            textView.setText(a.getText(0));
            a.recycle();
        }
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // Adds 0.5 before truncating to round to the nearest pixel: at density 1.5, dp(7) is 10.5
        // + 0.5 = 11 pixels.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setImageResource(int resId) {
        mIcon.setImageResource(resId);
    }

    /** Stops the icon's animation where it is. */
    public void cancelAnimation() {
        mIcon.cancelAnimation();
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Checks or unchecks the tab; a change is told to the listener. Checking unchecks the other
     * tabs of the parent.
     */
    public void setChecked(boolean checked) {
        // The early return also ends the recursion below: a sibling that is already unchecked
        // returns here without notifying its listener.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        setSelected(checked);
        // Siblings are unchecked, and their listeners told, before this tab's own listener hears
        // that it was checked; unchecking never touches siblings.
        if (checked && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View sibling = parent.getChildAt(i);
                if (sibling != this && sibling instanceof LottieRadioButton) {
                    ((LottieRadioButton) sibling).setChecked(false);
                }
            }
        }
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public void showIndicator() {
        mIndicator.setVisibility(VISIBLE);
    }

    public void hideIndicator() {
        mIndicator.setVisibility(GONE);
    }
}
