/*
 * Shows a modal spinner with an optional message, using a fixed style and layout; touching outside
 * it does not close it. The static show overloads each create, fill and show a dialog in one call
 * and return it. The listener overload adds a key listener that turns the back key into a
 * callback.
 */
package com.baidu.netdisk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.component.base.R;

/**
 * A small modal dialog with a spinning wheel and a message, shown while a job runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView mMessage;

    public LoadingDialog(Context context) {
        super(context, R.style.NetDisk_Dialog_Loading);
        setContentView(R.layout.dialog_loading);
        mMessage = (TextView) findViewById(R.id.loading_message);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
        // A null or empty message hides the text view, so the spinner stands alone.
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static LoadingDialog show(Context context, CharSequence message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the dialog; back tells the listener (when there is one) instead of closing it.
     */
    public static LoadingDialog show(Context context, CharSequence message, final DialogListener listener) {
        LoadingDialog dialog = show(context, message);
        if (listener != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                    // Consuming the key-up of back keeps the dialog's own back handling, which
                    // cancels on key up, from running, so the dialog stays open; every other key
                    // event is passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        listener.onBackKeyDownListener();
                        return true;
                    }
                    return false;
                }
            });
        }
        return dialog;
    }

    public static LoadingDialog show(Context context, int messageResId) {
        // The resource id is resolved to a string with the given context before the message
        // overload is called.
        return show(context, context.getString(messageResId));
    }

    /**
     * The spinner alone, without a message.
     */
    public static LoadingDialog show(Context context) {
        // Passes no message, which setMessage turns into a hidden text view.
        return show(context, (CharSequence) null);
    }

    /**
     * Hears back pressed on the dialog.
     */
    public interface DialogListener {

        void onBackKeyDownListener();
    }
}
