/*
 * A guide dialog with three states, driven from outside. init builds the dialog, which the user
 * cannot cancel, and sends clicks on its OK and close buttons to this object. show puts up the
 * offer, showLoading swaps the text and button for a loading view, and showResult brings them back
 * with the outcome. init must run before any show method, because they all use the views it finds.
 * The mShowingResult flag tells the listener which OK button was pressed.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.R;

/**
 * A guide in a dialog that goes through three states: the offer (title, text, button), the work it
 * started (a loading text) and the result (text, button). The close button cancels it.
 */
public class GuideDialog implements View.OnClickListener {

    private final GuideDialogCtrListener mListener;

    private Dialog mDialog;

    private TextView mTitle;

    private TextView mDesc;

    private View mLoading;

    private TextView mLoadingText;

    private Button mOk;

    /**
     * False after show and true after showResult; showLoading leaves it as it is, since OK is
     * hidden while loading.
     */
    private boolean mShowingResult;

    public GuideDialog(GuideDialogCtrListener listener) {
        mListener = listener;
    }

    public void init(Activity activity) {
        mDialog = new Dialog(activity, R.style.BaiduNetDiskDialogTheme);
        mDialog.setContentView(R.layout.dialog_guide_normal_album);
        // The back key and taps outside don't close it, so only the close button or dismiss() ends
        // the guide.
        mDialog.setCancelable(false);
        mTitle = (TextView) mDialog.findViewById(R.id.guide_dialog_title);
        mDesc = (TextView) mDialog.findViewById(R.id.guide_dialog_desc);
        mLoading = mDialog.findViewById(R.id.guide_dialog_loading);
        mLoadingText = (TextView) mDialog.findViewById(R.id.guide_dialog_loading_text);
        mOk = (Button) mDialog.findViewById(R.id.guide_dialog_ok);
        mOk.setOnClickListener(this);
        mDialog.findViewById(R.id.guide_dialog_close).setOnClickListener(this);
    }

    /** The offer. */
    public void show(int titleId, int descId, int okId) {
        mShowingResult = false;
        mTitle.setText(titleId);
        mDesc.setText(descId);
        mOk.setText(okId);
        setLoading(false);
        mDialog.show();
    }

    /** The work started by the offer's button runs. */
    public void showLoading(int textId) {
        mLoadingText.setText(textId);
        setLoading(true);
    }

    /** The outcome, with its own button. */
    public void showResult(String title, int descId, int okId) {
        mShowingResult = true;
        mTitle.setText(title);
        mDesc.setText(descId);
        mOk.setText(okId);
        setLoading(false);
    }

    public void dismiss() {
        // Does nothing before init has built the dialog, or when the dialog is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The loading view and the OK button with the description are never visible together; the
     * title stays visible in every state.
     */
    private void setLoading(boolean loading) {
        mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        mOk.setVisibility(loading ? View.GONE : View.VISIBLE);
        mDesc.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_dialog_ok) {
            if (mListener != null) {
                // Passes true for the offer's button and false for the result's. The dialog stays
                // open, so the listener decides what comes next.
                mListener.onOkBtnClick(!mShowingResult);
            }
        } else if (v.getId() == R.id.guide_dialog_close) {
            // The dialog is dismissed before the listener is told, so the listener already sees it
            // closed.
            dismiss();
            if (mListener != null) {
                mListener.onCancelBtnClick();
            }
        }
    }
}
