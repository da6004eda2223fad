/*
 * Turns the file system component's raw values into what FileManagerNotifications shows. A null or
 * empty message falls back to the text of the title string resource. For the ongoing notification,
 * progress and max become a whole percentage. The failure call passes result and bean on as given,
 * and clearing passes on only the context.
 */
package com.baidu.netdisk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.FileManagerBroadcastBean;
import com.baidu.netdisk.util.FileManagerNotifications;

/**
 * The notification of a file operation running on the server (move, copy, delete), as the file
 * system component's provider shows it: title is the operation's string resource, progress counts
 * up to max.
 */
public final class FileManagerNotificationHelper {

    private FileManagerNotificationHelper() {
    }

    public static void showFileManagerOngoingNotify(Context context, String content, int title, int progress,
                                                    int max, int type) {
        // An empty string counts as missing as well, so title must be a valid string resource id
        // whenever content can be empty.
        String text = TextUtils.isEmpty(content) ? context.getString(title) : content;
        // The product is taken as a long so progress * 100 cannot overflow int for large counts,
        // and integer division truncates: progress 3 of max 8 gives 300 / 8 = 37. A max of 0 or
        // less gives 0 instead of a division by zero.
        int percent = max > 0 ? (int) (progress * 100L / max) : 0;
        FileManagerNotifications.showFileManagerOngoingNotify(context, text, percent, type);
    }

    public static void showFileManagerSuccess(Context context, String result, int type, int title,
                                              int notifyResultType) {
        String text = TextUtils.isEmpty(result) ? context.getString(title) : result;
        FileManagerNotifications.showFileManagerSuccess(context, text, type);
    }

    public static void showFileManagerFailed(Context context, String msg, String result, FileManagerBroadcastBean bean,
                                             int title, int max) {
        String head = TextUtils.isEmpty(msg) ? context.getString(title) : msg;
        FileManagerNotifications.showFileManagerFailed(context, head, result, bean);
    }

    public static void clearFileManagerNotification(Context context, int title, int max, int notifyResultType) {
        FileManagerNotifications.clearFileManagerNotification(context);
    }
}
