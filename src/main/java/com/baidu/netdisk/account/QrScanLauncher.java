package com.baidu.netdisk.account;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.R;
import com.baidu.netdisk.component.external.api.HelperFacade;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * Opens the QR scanner (the capture screen the main component hands out) and shows the one-button
 * notices about codes the app cannot open.
 */
public final class QrScanLauncher {

    private QrScanLauncher() {
    }

    /**
     * Opens the scanner; tells the user when this build has none.
     */
    public static void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = HelperFacade.getCaptureActivityIntent(activity);
        if (intent == null) {
            ToastUtil2.showToast(activity, R.string.qr_scan_unavailable);
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Same as launch: the entrances on the personal page and the add-friend page.
     */
    public static void startScan(Activity activity) {
        launch(activity);
    }

    /**
     * A notice with a title, a text and one OK button.
     */
    public static void showDialog(Activity activity, int titleId, int contentId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new DialogBuilder().buildOkDialog(activity, titleId, contentId, R.string.ok);
    }
}
