/*
 * Wraps a single EditMoreDialog made in the constructor. Each add method appends a row to it at
 * once, so rows appear in call order. getDialog, create and build all return that same instance,
 * and rows added later still land in it.
 */
package com.baidu.netdisk.ui.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Collects the rows of an action sheet (EditMoreDialog) and makes it.
 */
public class ActionMenuDialog {

    private final EditMoreDialog mDialog;

    public ActionMenuDialog(Activity activity) {
        mDialog = new EditMoreDialog(activity);
    }

    /**
     * Always enabled, with the default text look. An iconId of 0 or -1 gives a null drawable, so
     * EditMoreDialog hides the icon and shows only the title.
     */
    public void addItem(int textId, int iconId, View.OnClickListener listener) {
        mDialog.addRow(mDialog.getContext().getString(textId), 0,
                iconId == 0 || iconId == -1 ? null : ContextCompat.getDrawable(mDialog.getContext(), iconId),
                listener, true);
    }

    /** A row with its own text look; disabled rows show dimmed and do nothing. */
    public void addMenuItem(String text, int textAppearance, Drawable icon, View.OnClickListener listener,
            boolean enabled, boolean highlighted) {
        // A textAppearance of 0 keeps the row's default look.
        mDialog.addRow(text, textAppearance, icon, listener, enabled);
    }

    /**
     * The flag is inverted here because addRow takes enabled, not disabled.
     */
    public void addOption(String text, Drawable icon, View.OnClickListener listener, boolean disabled) {
        mDialog.addRow(text, 0, icon, listener, !disabled);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mDialog.setCancelListener(listener);
    }

    public EditMoreDialog getDialog() {
        return mDialog;
    }

    /**
     * Nothing is built here; a second call returns the same dialog.
     */
    public EditMoreDialog create() {
        return mDialog;
    }

    public EditMoreDialog build() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
