/*
 * Builds the mobile-data confirmation dialog for a photo or video backup and routes the answer to
 * a BackupDialogListener. The OK button reports through onClickOKBtn. Any dismissal without OK
 * reports through onClickCancelBtn, and the caller shows the dialog.
 */
package com.baidu.netdisk.backup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.baidu.netdisk.R;

/**
 * The confirmation asked before photos (PHOTO_BACKUP_DIALOG) or videos (VIDEO_BACKUP_DIALOG) are
 * backed up over mobile data. The dialog is returned unshown; OK goes to onClickOKBtn, the cancel
 * button or leaving the dialog to onClickCancelBtn.
 */
public class BackupDialogHelper {

    public static final int PHOTO_BACKUP_DIALOG = 0;

    public static final int VIDEO_BACKUP_DIALOG = 1;

    /** The answer to the confirmation. */
    public interface BackupDialogListener {

        void onClickOKBtn();

        void onClickCancelBtn();
    }

    /**
     * Only the static factory is used; no instances are made.
     */
    private BackupDialogHelper() {
    }

    public static Dialog createDialog(Activity activity, int type, final BackupDialogListener listener) {
        // Any type other than VIDEO_BACKUP_DIALOG gets the photo text.
        int content = type == VIDEO_BACKUP_DIALOG ? R.string.backup_video_internet_dialog_content
                : R.string.backup_photo_internet_dialog_content;
        // A one-element array, because the anonymous listeners can capture only effectively final
        // locals; it records that OK was pressed.
        final boolean[] answered = {false};
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.backup_internet_dialog_title)
                .setMessage(content)
                .setPositiveButton(R.string.backup_internet_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        answered[0] = true;
                        if (listener != null) {
                            listener.onClickOKBtn();
                        }
                    }
                })
                .setNegativeButton(R.string.backup_internet_dialog_cancel, null)
                .create();
        // AlertDialog dismisses itself after a button click, so this listener also runs after OK;
        // answered stops that case from also reporting cancel. The cancel button, with its null
        // listener, and back or outside taps all end here and report cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0] && listener != null) {
                    listener.onClickCancelBtn();
                }
            }
        });
        return dialog;
    }
}
