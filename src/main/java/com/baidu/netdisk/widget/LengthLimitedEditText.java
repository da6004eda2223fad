package com.baidu.netdisk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field with a length limit that tells a watcher the length after each edit, and when an
 * edit tried to go over the limit (the extra text is cut off).
 */
public class LengthLimitedEditText extends EditText {

    /**
     * Told after each edit of the field.
     */
    public interface EditTextWatcher {

        /** The text's length after the edit. */
        void afterTextChanged(int length);

        /** The edit tried to go over the limit; the text was cut to it. */
        void onTextOverLength();
    }

    private final Limit mLimit;

    public LengthLimitedEditText(Context context) {
        this(context, null);
    }

    public LengthLimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLimit = new Limit(this, Integer.MAX_VALUE);
        addTextChangedListener(mLimit);
    }

    public void setMaxLength(int maxLength) {
        mLimit.mMaxLength = maxLength;
        setFilters(new InputFilter[] {mLimit.filter()});
    }

    public int getMaxLength() {
        return mLimit.mMaxLength;
    }

    public void setEditTextWatcher(EditTextWatcher watcher) {
        mLimit.mWatcher = watcher;
    }

    /**
     * Gives any text field the limit and the watcher of this class.
     */
    public static void watch(EditText field, int maxLength, EditTextWatcher watcher) {
        Limit limit = new Limit(field, maxLength);
        limit.mWatcher = watcher;
        field.setFilters(new InputFilter[] {limit.filter()});
        field.addTextChangedListener(limit);
    }

    private static final class Limit implements TextWatcher {

        private final EditText mField;

        int mMaxLength;

        EditTextWatcher mWatcher;

        private boolean mCut;

        Limit(EditText field, int maxLength) {
            mField = field;
            mMaxLength = maxLength;
        }

        InputFilter filter() {
            return new InputFilter.LengthFilter(mMaxLength) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest,
                        int dstart, int dend) {
                    CharSequence kept = super.filter(source, start, end, dest, dstart, dend);
                    if (kept != null && kept.length() == 0 && dstart == dend) {
                        if (mWatcher != null) {
                            mWatcher.onTextOverLength();
                            mWatcher.afterTextChanged(dest.length());
                        }
                    } else if (kept != null) {
                        mCut = true;
                    }
                    return kept;
                }
            };
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mWatcher == null) {
                mCut = false;
                return;
            }
            if (mCut) {
                mCut = false;
                mWatcher.onTextOverLength();
            }
            mWatcher.afterTextChanged(s.length());
        }
    }
}
