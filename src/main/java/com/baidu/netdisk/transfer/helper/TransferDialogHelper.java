package com.baidu.netdisk.transfer.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.BaseApplication;

import java.io.File;

/**
 * The open dialogs (temporary downloads to open a file): only one runs at a time. A new one asks
 * the running one to cancel its download with {@link #sendCancelTaskBroadcast()}.
 */
public final class TransferDialogHelper {

    /** Asks the open dialog that runs to cancel its download. */
    public static final String ACTION_CANCEL_PREVIEW = "com.baidu.netdisk.ACTION_CANCEL_PREVIEW";

    /** Open dialogs listening now. */
    private static int sPreviewDialogs;

    private TransferDialogHelper() {
    }

    /**
     * The local path of a download directory (absolute, without the trailing separator).
     */
    public static String toLocalPath(String dir) {
        return new File(dir).getAbsolutePath();
    }

    /** Starts counting the open dialogs afresh (a new file list). */
    public static synchronized void init(Context context) {
        sPreviewDialogs = 0;
    }

    /** Forgets the open dialogs (the app's service restarted). */
    public static synchronized void clear(Context context) {
        sPreviewDialogs = 0;
    }

    public static synchronized boolean hasOtherPreviewDialog() {
        return sPreviewDialogs > 0;
    }

    /** An open dialog began (true) or stopped (false) listening for cancels. */
    public static synchronized void setPreviewDialogListening(boolean listening) {
        sPreviewDialogs = Math.max(0, sPreviewDialogs + (listening ? 1 : -1));
    }

    public static void sendCancelTaskBroadcast() {
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent(ACTION_CANCEL_PREVIEW));
    }
}
