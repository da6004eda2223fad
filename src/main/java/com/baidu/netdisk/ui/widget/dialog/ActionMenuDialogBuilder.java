/*
 * The chainable form of ActionMenuDialog. Each add call appends an enabled row to one
 * EditMoreDialog and returns this; build hands back that dialog.
 */
package com.baidu.netdisk.ui.widget.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Builds an action sheet (EditMoreDialog) row by row.
 */
public class ActionMenuDialogBuilder {

    private final EditMoreDialog mDialog;

    public ActionMenuDialogBuilder(Activity activity) {
        mDialog = new EditMoreDialog(activity);
    }

    /**
     * An iconId of 0 or -1 means no icon, so the row shows its title alone.
     */
    public ActionMenuDialogBuilder addItem(int textId, int iconId, View.OnClickListener listener) {
        mDialog.addRow(mDialog.getContext().getString(textId), 0,
                iconId == 0 || iconId == -1 ? null : ContextCompat.getDrawable(mDialog.getContext(), iconId),
                listener, true);
        return this;
    }

    /**
     * Same as addItem.
     */
    public ActionMenuDialogBuilder addMenuItem(int textId, int iconId, View.OnClickListener listener) {
        return addItem(textId, iconId, listener);
    }

    public EditMoreDialog build() {
        return mDialog;
    }
}
