package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.widget.BaseSettingsItemView;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

/**
 * A settings row: icon, title, info text, status text or image, a check box (or switch) or a
 * guide arrow, and a bottom line. Its title and icon come from android:text and android:src of
 * the layout; android:checkable="true" shows the check box in place of the arrow. A tap on the
 * row goes to the item click listener; a flip of the check box goes to
 * OnCheckBoxChanged, a tap on it also to the check box click listener.
 */
public class SettingsItemView extends BaseSettingsItemView {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.src};

    protected RelativeLayout mRootView;
    protected ImageView mIcon;
    protected TextView mTitle;
    protected TextView mInfo;
    protected ImageView mGuideArrow;
    protected TextView mStatusText;
    protected ImageView mStatusImage;
    protected CheckBox mCheckBox;
    protected ProgressBar mCheckBoxLoading;
    protected View mBottomLine;
    protected View mHint;

    private View.OnClickListener mCheckBoxClickListener;

    public SettingsItemView(Context context) {
        super(context);
        bind(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bind(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_common_setting_item, this);
        mRootView = (RelativeLayout) findViewById(R.id.view_common_setting_item_root);
        mIcon = (ImageView) findViewById(R.id.item_icon);
        mTitle = (TextView) findViewById(R.id.item_title);
        mInfo = (TextView) findViewById(R.id.item_info);
        mGuideArrow = (ImageView) findViewById(R.id.item_guide_arrow);
        mStatusText = (TextView) findViewById(R.id.item_status_text);
        mStatusImage = (ImageView) findViewById(R.id.item_status_image);
        mCheckBox = (CheckBox) findViewById(R.id.item_check_box);
        mCheckBoxLoading = (ProgressBar) findViewById(R.id.item_check_box_loading);
    }

    /** Wires the views made by initView (a subclass may inflate another layout with the same ids). */
    private void bind(Context context, AttributeSet attrs) {
        mBottomLine = findViewById(R.id.item_bottom_line);
        mHint = findViewById(R.id.item_hint);
        if (attrs != null && mTitle != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence title = a.getText(0);
            Drawable icon = a.getDrawable(1);
            a.recycle();
            if (title != null) {
                mTitle.setText(title);
            }
            if (icon != null && mIcon != null) {
                mIcon.setImageDrawable(icon);
                mIcon.setVisibility(VISIBLE);
            }
        }
        if (attrs != null && mCheckBox != null) {
            // android:checkable="true": the row is a switch, its check box shown from the start.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.checkable});
            boolean checkable = a.getBoolean(0, false);
            a.recycle();
            if (checkable) {
                setCheckButtonSwitch();
            }
        }
        if (mCheckBox != null) {
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifyCheckBoxChanged(isChecked);
                }
            });
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckBoxClickListener != null) {
                        mCheckBoxClickListener.onClick(SettingsItemView.this);
                    }
                }
            });
        }
    }

    /** A tap anywhere on the row; the listener is handed the row (this view). */
    public void setOnItemClickListener(final View.OnClickListener listener) {
        mRootView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(SettingsItemView.this);
            }
        });
        mRootView.setId(getId());
    }

    public void setOnCheckBoxClickListener(View.OnClickListener listener) {
        mCheckBoxClickListener = listener;
    }

    public boolean isChecked() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        if (mCheckBox != null) {
            mCheckBox.setChecked(checked);
        }
    }

    /** Shows the check box (in place of the arrow), checked or not. */
    public void showCheckBox(boolean checked) {
        setCheckButtonSwitch();
        mCheckBox.setChecked(checked);
    }

    /** Shows the check box (on the right, in place of the arrow). */
    public void setCheckButtonSwitch() {
        mCheckBox.setVisibility(VISIBLE);
        mGuideArrow.setVisibility(GONE);
    }

    /**
     * Shows a line of explanation under the title, in this colour (0 keeps the row's own).
     */
    public void showInfoText(int textId, int colorId) {
        if (mInfo == null) {
            return;
        }
        mInfo.setText(textId);
        if (colorId != 0) {
            mInfo.setTextColor(getResources().getColor(colorId));
        }
        mInfo.setVisibility(VISIBLE);
    }

    /**
     * Shows this line of explanation under the title, in this colour (0 keeps the row's own).
     */
    public void showInfoText(String text, int colorId) {
        if (mInfo == null) {
            return;
        }
        mInfo.setText(text);
        if (colorId != 0) {
            mInfo.setTextColor(getResources().getColor(colorId));
        }
        mInfo.setVisibility(VISIBLE);
    }

    public void hideInfoText() {
        if (mInfo != null) {
            mInfo.setVisibility(GONE);
        }
    }

    /**
     * While a change of the check box is being saved: a spinner in its place, the row not taking
     * taps.
     */
    public void switchCheckboxLoadingMode() {
        if (mCheckBox != null) {
            mCheckBox.setVisibility(GONE);
        }
        if (mCheckBoxLoading != null) {
            mCheckBoxLoading.setVisibility(VISIBLE);
        }
        if (mRootView != null) {
            mRootView.setEnabled(false);
        }
    }

    /**
     * Back from {@link #switchCheckboxLoadingMode}: the check box again.
     */
    public void switchCheckboxNormalMode() {
        if (mCheckBoxLoading != null) {
            mCheckBoxLoading.setVisibility(GONE);
        }
        if (mCheckBox != null) {
            mCheckBox.setVisibility(VISIBLE);
        }
        if (mRootView != null) {
            mRootView.setEnabled(isEnabled());
        }
    }

    public void setCheckBoxDrawable(int resId) {
        mCheckBox.setButtonDrawable(resId);
        mCheckBox.setVisibility(VISIBLE);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitleSize(int sp) {
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleBold(boolean bold) {
        mTitle.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public void showStatusText(CharSequence text) {
        mStatusText.setVisibility(VISIBLE);
        mStatusText.setText(text);
    }

    public String getStatusText() {
        return mStatusText.getText().toString();
    }

    /** A drawable right of the status text, size in pixels; resId 0 clears it. */
    public void setStatusTextRightDrawable(int resId, int size) {
        Drawable d = null;
        if (resId != 0) {
            d = ContextCompat.getDrawable(getContext(), resId);
            if (d != null) {
                d.setBounds(0, 0, size, size);
            }
        }
        mStatusText.setCompoundDrawables(null, null, d, null);
        if (d != null) {
            mStatusText.setVisibility(VISIBLE);
        }
    }

    public void hideGuideArrow() {
        mGuideArrow.setVisibility(GONE);
    }

    public void showHint(boolean show) {
        if (mHint != null) {
            mHint.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setHintBackground(int resId) {
        if (mHint != null) {
            mHint.setBackgroundResource(resId);
        }
    }

    public void setBackgroundDark() {
        setBackground(ThemeSkinLoader.getInstance().getDrawable(R.drawable.common_quick_setting_item_background));
    }

    public void setmBottomLineShow() {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(VISIBLE);
        }
    }

    public void setmBottomLineGone() {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mRootView.setEnabled(enabled);
        if (mCheckBox != null) {
            mCheckBox.setEnabled(enabled);
        }
    }
}
