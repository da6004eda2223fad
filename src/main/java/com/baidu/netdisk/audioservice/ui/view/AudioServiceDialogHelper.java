package com.baidu.netdisk.audioservice.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.util.toast.SafeToast;

/**
 * The dialogs of the audio service pages: naming a new play list (sent to the server, which adds
 * it to the local list of play lists), and a plain loading dialog.
 */
public class AudioServiceDialogHelper {

    public static final int TYPE_CREATE_PLAYLIST = 1;

    /**
     * Shows the dialog of the given type; receiver (may be null) hears the server's answer.
     */
    public static void showDialog(final Activity activity, int type, final ResultReceiver receiver) {
        if (activity == null || activity.isFinishing() || type != TYPE_CREATE_PLAYLIST) {
            return;
        }
        final EditText nameView = new EditText(activity);
        nameView.setId(R.id.play_list_name_input);
        nameView.setSingleLine(true);
        nameView.setHint(R.string.create_play_list_hint);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.create_play_list_title)
                .setView(nameView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameView.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            SafeToast.makeText(activity, R.string.create_play_list_empty_name, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PlayListRemoteHelper.createPlaylist(name, receiver);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static Dialog createLoadingDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        return dialog;
    }
}
