/*
 * A builder collects the texts, the two listeners and the cancelable flag. create() builds a
 * dialog from the common layout and binds them: an empty title, message or cancel text hides its
 * view, and the main button falls back to a default text. Many setters are aliases that write the
 * same field, so the last call wins. Both buttons close the dialog before running their listener.
 * show() calls create() and then shows the result, unless the context is an activity that is
 * finishing.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * The newer alert dialog: a title, a message and one or two buttons (the main one on the right;
 * with no cancel text only the main one shows). A click closes it and runs that button's
 * listener. Built with NewVersionDialogBuilder.
 */
public class NewVersionDialog extends Dialog {

    /** A button of the dialog was clicked. */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * The constructor is package-private, so dialogs are made through the builder.
     */
    NewVersionDialog(Context context) {
        super(context, R.style.NetDisk_Dialog);
        setContentView(R.layout.dialog_common);
    }

    public static class NewVersionDialogBuilder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mOkText;
        private CharSequence mCancelText;
        private OnClickListener mOkListener;
        private OnClickListener mCancelListener;
        /**
         * The dialog closes on back unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;

        public NewVersionDialogBuilder(Context context) {
            mContext = context;
        }

        private CharSequence text(int resId) {
            // Both 0 and -1 mean no text and give null. For example, setCancelText(0) hides the
            // cancel button and leaves a single button, and setOkText(-1) gives the main button
            // its default text.
            return resId == 0 || resId == -1 ? null : mContext.getString(resId);
        }

        public NewVersionDialogBuilder setTitle(int resId) {
            mTitle = text(resId);
            return this;
        }

        public NewVersionDialogBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public NewVersionDialogBuilder setMessage(int resId) {
            mMessage = text(resId);
            return this;
        }

        public NewVersionDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * Sets the message, like setMessage.
         */
        public NewVersionDialogBuilder setContent(int resId) {
            return setMessage(resId);
        }

        /** The main (right) button. */
        public NewVersionDialogBuilder setOkText(int resId) {
            mOkText = text(resId);
            return this;
        }

        /**
         * Each of these aliases writes mOkText, so whichever is called last decides the main
         * button's text.
         */
        public NewVersionDialogBuilder setPositiveText(int resId) {
            return setOkText(resId);
        }

        public NewVersionDialogBuilder setPositiveButtonText(int resId) {
            return setOkText(resId);
        }

        public NewVersionDialogBuilder setConfirmText(int resId) {
            return setOkText(resId);
        }

        public NewVersionDialogBuilder setConfirmButtonText(int resId) {
            return setOkText(resId);
        }

        public NewVersionDialogBuilder setButtonText(int resId) {
            return setOkText(resId);
        }

        public NewVersionDialogBuilder setSingleButtonText(int resId) {
            // Clears the cancel text so only the main button shows; a later setCancelText brings
            // the second button back.
            mCancelText = null;
            return setOkText(resId);
        }

        public NewVersionDialogBuilder setContinueText(int resId) {
            return setOkText(resId);
        }

        public NewVersionDialogBuilder setCancelText(int resId) {
            mCancelText = text(resId);
            return this;
        }

        public NewVersionDialogBuilder setNegativeText(int resId) {
            return setCancelText(resId);
        }

        public NewVersionDialogBuilder setOkListener(OnClickListener listener) {
            mOkListener = listener;
            return this;
        }

        public NewVersionDialogBuilder setPositiveListener(OnClickListener listener) {
            return setOkListener(listener);
        }

        public NewVersionDialogBuilder setOnOkClickListener(OnClickListener listener) {
            return setOkListener(listener);
        }

        public NewVersionDialogBuilder setContinueListener(OnClickListener listener) {
            return setOkListener(listener);
        }

        public NewVersionDialogBuilder setCancelListener(OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        public NewVersionDialogBuilder setNegativeListener(OnClickListener listener) {
            return setCancelListener(listener);
        }

        /** Whether the back key closes the dialog (it does unless set otherwise). */
        public NewVersionDialogBuilder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * A null or empty text hides the view; any other text is set and the view is shown.
         */
        private static void bind(TextView view, CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(text);
                view.setVisibility(View.VISIBLE);
            }
        }

        /** Makes the dialog (not shown). */
        public NewVersionDialog create() {
            final NewVersionDialog dialog = new NewVersionDialog(mContext);
            // With false, the back key does not close the dialog, so one of its buttons must.
            dialog.setCancelable(mCancelable);
            bind((TextView) dialog.findViewById(R.id.dialog_title), mTitle);
            bind((TextView) dialog.findViewById(R.id.dialog_content), mMessage);
            Button ok = (Button) dialog.findViewById(R.id.dialog_button_ok);
            Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancel);
            // The main button is always shown; without a text of its own it gets the default OK
            // string.
            ok.setText(TextUtils.isEmpty(mOkText) ? mContext.getString(R.string.dialog_default_ok) : mOkText);
            bind(cancel, mCancelText);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed first, so it is gone before the listener runs, even if
                    // the listener opens another dialog.
                    dialog.dismiss();
                    // The listener is read from the builder when the button is clicked, not when
                    // the dialog is created, so a listener set on the builder after create() still
                    // takes effect.
                    if (mOkListener != null) {
                        mOkListener.onClick();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mCancelListener != null) {
                        mCancelListener.onClick();
                    }
                }
            });
            return dialog;
        }

        /** Makes and shows the dialog, unless its activity is finishing. */
        public NewVersionDialog show() {
            NewVersionDialog dialog = create();
            // A context that is not an activity always shows the dialog. For a finishing activity
            // the dialog is created but not shown, and it is still returned, so callers cannot
            // rely on it being visible.
            if (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing()) {
                dialog.show();
            }
            return dialog;
        }
    }
}
