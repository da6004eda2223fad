/*
 * A horizontal, vertically centred row that inflates its two-text layout into itself. It takes the
 * title from the android:text attribute and leaves the value for setValueText to fill in.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * A settings line with two texts: its title on the left (android:text) and a value on the right.
 */
public class TwoTextItemView extends LinearLayout {

    private final TextView mTitle;

    private final TextView mValue;

    public TwoTextItemView(Context context) {
        this(context, null);
    }

    /**
     * Built from code, attrs is null, so the title keeps whatever the layout gives it.
     */
    public TwoTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.view_two_text_item, this);
        mTitle = (TextView) findViewById(R.id.two_text_item_title);
        mValue = (TextView) findViewById(R.id.two_text_item_value);
        if (attrs != null) {
            // Only android.R.attr.text is asked for, so it sits at index 0; the TypedArray is
            // recycled once read.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            mTitle.setText(a.getText(0));
            a.recycle();
        }
    }

    public void setValueText(CharSequence value) {
        mValue.setText(value);
    }
}
