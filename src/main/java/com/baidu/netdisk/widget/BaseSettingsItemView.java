package com.baidu.netdisk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the settings rows: builds its views in initView and tells an OnCheckBoxChanged when
 * the row's check box flips. The attributes it was inflated with are kept, so that a row of the
 * same look can be made in code.
 */
public abstract class BaseSettingsItemView extends LinearLayout {

    /** The check box of a row was flipped (by the user or by code). */
    public interface OnCheckBoxChanged {
        void onCheckBoxChanged(BaseSettingsItemView view, boolean isChecked);
    }

    protected final AttributeSet mAttrs;

    protected OnCheckBoxChanged mOnCheckBoxChanged;

    public BaseSettingsItemView(Context context) {
        this(context, null);
    }

    public BaseSettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttrs = attrs;
        setOrientation(VERTICAL);
        initView(context);
    }

    protected abstract void initView(Context context);

    public AttributeSet getAttrs() {
        return mAttrs;
    }

    public void setOnCheckBoxChangedListener(OnCheckBoxChanged listener) {
        mOnCheckBoxChanged = listener;
    }

    protected void notifyCheckBoxChanged(boolean isChecked) {
        if (mOnCheckBoxChanged != null) {
            mOnCheckBoxChanged.onCheckBoxChanged(this, isChecked);
        }
    }
}
