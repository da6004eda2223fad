package com.baidu.netdisk.ui.preview.unzip;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;

/**
 * Tells the app how the business guide's unzip went, as a local broadcast ACTION_UNZIP_NOTIFY
 * whose "type" is "save" (the save choice was answered), "task" (the server's unzip task ended:
 * "value" its id), "limit" (the archive is over the unzip limit) or "file_name" ("value" the
 * archive's name).
 */
public final class UnzipNotifyUtil {

    public static final String ACTION_UNZIP_NOTIFY = "com.baidu.netdisk.unzip.ACTION_UNZIP_NOTIFY";

    private UnzipNotifyUtil() {
    }

    public static void notifySave() {
        send("save", null);
    }

    public static void notifyTask(String taskId) {
        send("task", taskId);
    }

    public static void notifyLimit() {
        send("limit", null);
    }

    public static void notifyFileName(String fileName) {
        send("file_name", fileName);
    }

    private static void send(String type, String value) {
        Intent intent = new Intent(ACTION_UNZIP_NOTIFY).putExtra("type", type);
        if (value != null) {
            intent.putExtra("value", value);
        }
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent);
    }
}
