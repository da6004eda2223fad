/*
 * Shows the no-network alert with a shortcut to the device settings. showNetworkDialog quietly
 * ignores any type other than TYPE_NO_NETWORK, as well as a null or finishing activity. The
 * settings button tries the wireless settings screen first and falls back to the general one.
 */
package com.baidu.netdisk.base.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.baidu.netdisk.R;

/**
 * Dialogs about the network connection.
 */
public final class NetworkDialogHelper {

    /**
     * No network: offers the device's network settings.
     */
    public static final int TYPE_NO_NETWORK = 101;

    private NetworkDialogHelper() {
    }

    /**
     * Shows the dialog of the given type; titleId and messageId replace its texts when not 0.
     */
    public static void showNetworkDialog(int type, int titleId, int messageId, final Activity activity) {
        // A finishing activity is skipped, since its window is going away.
        if (activity == null || activity.isFinishing() || type != TYPE_NO_NETWORK) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(titleId != 0 ? titleId : R.string.network_dialog_title)
                .setMessage(messageId != 0 ? messageId : R.string.network_dialog_message)
                .setNegativeButton(R.string.network_dialog_cancel, null)
                .setPositiveButton(R.string.network_dialog_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Where no activity handles the wireless settings action, the
                            // top-level settings screen is opened instead.
                            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        } catch (ActivityNotFoundException e) {
                            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }
                })
                .show();
    }
}
