/*
 * The constructor, or build, sets the layout dialog_edit_loading and finds its views once; setters
 * then change texts, length limit and button listeners. Callers set the OK action with
 * setRightBtnOnClickListener, call switch2LoadingMode while their work runs and switch2NormalMode
 * to let the user edit again. Nothing in the dialog itself switches modes.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * A dialog with a title, a description and a text field, a cancel (left) and an OK (right)
 * button. While the OK's job runs it switches to loading mode: a spinner, the field and buttons
 * off, until it is dismissed.
 */
public class EditLoadingDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mDesc;
    private final EditText mEditText;
    private final Button mLeftBtn;
    private final Button mRightBtn;
    private final ProgressBar mLoading;

    public EditLoadingDialog(Context context) {
        // All six views are looked up right after setContentView, so the layout must hold every
        // id; a missing one leaves its final field null.
        super(context, R.style.NetDisk_Dialog);
        setContentView(R.layout.dialog_edit_loading);
        mTitle = (TextView) findViewById(R.id.edit_dialog_title);
        mDesc = (TextView) findViewById(R.id.edit_dialog_desc);
        mEditText = (EditText) findViewById(R.id.edit_dialog_input);
        mLeftBtn = (Button) findViewById(R.id.edit_dialog_left);
        mRightBtn = (Button) findViewById(R.id.edit_dialog_right);
        mLoading = (ProgressBar) findViewById(R.id.edit_dialog_loading);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static EditLoadingDialog build(Context context) {
        return new EditLoadingDialog(context);
    }

    @Override
    public void setTitle(int titleId) {
        // This sets the custom title view and does not call super, so the window title is left as
        // it is.
        mTitle.setText(titleId);
    }

    public void setDialogDesc(int descId) {
        mDesc.setText(descId);
        // The description is made visible here, so it appears whenever a description is given,
        // whatever its visibility in the layout.
        mDesc.setVisibility(View.VISIBLE);
    }

    public void setRightBtnText(int textId) {
        mRightBtn.setText(textId);
    }

    public void setMaxLength(int maxLength) {
        // This replaces any filters on the field with one length limit, e.g. 20 stops typed or
        // pasted text at 20 characters.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public EditText getEditText() {
        return mEditText;
    }

    public Button getRightBtn() {
        return mRightBtn;
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }

    /** Replaces the default (close) action of the left button. */
    public void setLeftBtnOnClickListener(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void switch2LoadingMode() {
        mLoading.setVisibility(View.VISIBLE);
        mEditText.setEnabled(false);
        mLeftBtn.setEnabled(false);
        mRightBtn.setEnabled(false);
        // While loading, the back key and outside touches do not close the dialog;
        // switch2NormalMode makes it cancelable again.
        setCancelable(false);
    }

    public void switch2NormalMode() {
        mLoading.setVisibility(View.GONE);
        mEditText.setEnabled(true);
        mLeftBtn.setEnabled(true);
        mRightBtn.setEnabled(true);
        // Reverses each step of switch2LoadingMode, so the field and both buttons work again.
        setCancelable(true);
    }
}
