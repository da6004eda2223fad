/*
 * Builds a bottom-anchored input dialog from the above_input_dialog layout and lets the caller set
 * its title, right button text and click, text, and a length limit. switch2LoadingMode hides the
 * error, locks the box and the right button, and blocks cancelling until switch2NormalMode undoes
 * it. The cancel button hides the keyboard and then closes the dialog. show and dismiss check the
 * activity and the dialog state first, so neither acts out of place.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * A dialog at the bottom of the screen, above the keyboard, to type one value (a name, a remark):
 * a title, the edit box, an error line, cancel and a right button. While the value is being saved
 * it shows a loading state.
 */
public class AboveInputDialog {

    /**
     * Used for the finishing check in show and for the input method service; the dialog itself is
     * built on the given context.
     */
    private final Activity mActivity;

    private final Dialog mDialog;

    private final TextView mTitle;

    private final EditText mEditText;

    private final TextView mError;

    private final View mLoading;

    private final TextView mRightButton;

    public AboveInputDialog(Context context, Activity activity) {
        mActivity = activity;
        mDialog = new Dialog(context, R.style.BaiduNetDiskDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.above_input_dialog, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // STATE_VISIBLE opens the keyboard together with the dialog, and ADJUST_RESIZE shrinks
            // the window so the bottom-anchored dialog sits above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mTitle = (TextView) view.findViewById(R.id.above_input_title);
        mEditText = (EditText) view.findViewById(R.id.above_input_edit);
        mError = (TextView) view.findViewById(R.id.above_input_error);
        mLoading = view.findViewById(R.id.above_input_loading);
        mRightButton = (TextView) view.findViewById(R.id.above_input_right);
        view.findViewById(R.id.above_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden first, while the edit box still belongs to the shown dialog window.
                hideSoftKeyboard();
                dismiss();
            }
        });
    }

    public void setDialogTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setRightBtnText(int resId) {
        mRightButton.setText(resId);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    public void setEditContent(String content) {
        mEditText.setText(content);
        if (content != null) {
            // Moves the cursor after the text; skipped for null, which setText shows as empty.
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setEditMaxLength(int maxLength) {
        // Replaces every filter set before, including a weighted one from the other overload.
        mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Limits the text to maxLength units, where a character outside ASCII takes wideWeight units.
     */
    public void setEditMaxLength(final int maxLength, final int wideWeight) {
        // Also replaces every earlier filter, including a plain length limit.
        mEditText.setFilters(new InputFilter[] {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Weight of the text that stays, which is everything before and after the replaced
                // range dstart..dend.
                int kept = weight(dest, 0, dstart, wideWeight) + weight(dest, dend, dest.length(), wideWeight);
                int room = maxLength - kept;
                int i = start;
                // Takes characters from source while they fit. With maxLength 10 and wideWeight 2,
                // dest "abc" with the cursor at its end, and four non-ASCII characters typed: kept
                // is 3 and room is 7. Three characters take 6, the fourth needs 2 > 1, so three
                // are kept.
                while (i < end) {
                    // Each UTF-16 unit is weighed alone, so a surrogate pair counts as twice
                    // wideWeight.
                    int w = source.charAt(i) < 128 ? 1 : wideWeight;
                    if (w > room) {
                        break;
                    }
                    room -= w;
                    i++;
                }
                // Null lets the whole input through unchanged; otherwise only the part that fits
                // is inserted, which may be nothing.
                return i == end ? null : source.subSequence(start, i);
            }
        }});
    }

    /**
     * Sums the weights of text from start up to end by the same rule as the filter.
     */
    private static int weight(CharSequence text, int start, int end, int wideWeight) {
        int weight = 0;
        for (int i = start; i < end; i++) {
            weight += text.charAt(i) < 128 ? 1 : wideWeight;
        }
        return weight;
    }

    public void setErrorInfo(int resId) {
        mError.setText(resId);
        mError.setVisibility(View.VISIBLE);
    }

    public void switch2LoadingMode() {
        // A shown error is hidden here and switch2NormalMode doesn't bring it back.
        mError.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mRightButton.setEnabled(false);
        mEditText.setEnabled(false);
        // While loading, neither the back key nor a touch outside can close the dialog.
        mDialog.setCancelable(false);
    }

    public void switch2NormalMode() {
        mLoading.setVisibility(View.GONE);
        mRightButton.setEnabled(true);
        mEditText.setEnabled(true);
        // Cancelling works again and the entered text stays as it was.
        mDialog.setCancelable(true);
    }

    public void hideSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Uses the edit box's window token, so it acts only while the box is attached to a
            // window.
            manager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    public void show() {
        // Skipped on a finishing activity, so no dialog window is added to a screen that is
        // closing.
        if (!mActivity.isFinishing()) {
            mDialog.show();
            // Focus goes to the edit box so the keyboard opened by the soft input mode types into
            // it.
            mEditText.requestFocus();
        }
    }

    public void dismiss() {
        // Does nothing when the dialog isn't shown, so a second call has no effect.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
