/*
 * Returns false from onAddTask on both paths. When DialogManager says the WiFi-only dialog is
 * needed, it also posts that dialog to the main looper, passing whether UploadMessageManager holds
 * any tasks.
 */
package com.baidu.netdisk.ui.cloudp2p.listener;

import android.os.Handler;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.cloudp2p.uploads.UploadMessageManager;
import com.baidu.netdisk.transfer.base.Processor;
import com.baidu.netdisk.ui.manager.DialogManager;

public class WiFiOnlyAddTaskListener implements Processor.OnAddTaskListener {

    /**
     * Built once, when the class loads, on the application's main looper, so posted dialogs run on
     * the UI thread whichever thread calls onAddTask.
     */
    private static Handler flowAlertDialogHandler = new Handler(NetDiskApplication.getContext().getMainLooper());

    @Override
    public boolean onAddTask() {
        if (DialogManager.getInstance().needShowWiFiOnlyDialog()) {
            showWiFiOnlyDialogByAddTaskOn2G3GByHandler();
            return false;
        }
        return false;
    }

    // Shows the WiFi-only dialog on the main thread
    private void showWiFiOnlyDialogByAddTaskOn2G3GByHandler() {
        flowAlertDialogHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogManager.getInstance().showWiFiOnlyDialogByAddTaskOn2G3G(UploadMessageManager.getInstance().getTaskCount() > 0, null, true);
            }
        });
    }
}
