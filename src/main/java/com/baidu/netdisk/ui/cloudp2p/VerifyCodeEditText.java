package com.baidu.netdisk.ui.cloudp2p;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The box to type a captcha into: it holds CODE_LENGTH characters and tells its listener when all
 * are typed.
 */
public class VerifyCodeEditText extends EditText {

    static final int CODE_LENGTH = 4;

    /**
     * Told the captcha (its id) and what the user typed.
     */
    public interface OnVerifyCodeEditTextListener {
        void onVerifyCodeEditTextFinish(String vcode, String input);
    }

    /**
     * Told when the typed code is complete.
     */
    interface OnCodeCompleteListener {
        void onCodeComplete(String code);
    }

    private OnCodeCompleteListener mListener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(CODE_LENGTH)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && mListener != null) {
                    mListener.onCodeComplete(s.toString());
                }
            }
        });
    }

    void setOnCodeCompleteListener(OnCodeCompleteListener listener) {
        mListener = listener;
    }
}
