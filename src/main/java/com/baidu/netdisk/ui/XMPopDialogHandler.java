/*
 * Each sendPopMessage call makes its own handler on the main looper and queues one message that
 * carries the config. handleMessage builds the dialog only if the activity is still there and not
 * finishing. The activity is held weakly, so a queued message does not keep it from being
 * collected.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.XiaoMiPopConfig;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;

import java.lang.ref.WeakReference;

/**
 * Shows the pop-up that the server's XIAOMI_POP setting describes over the launch screen, on the
 * main thread: its title and text, a button that opens the download link, and one that closes.
 * Either button ends the launch screen.
 */
public final class XMPopDialogHandler extends Handler {

    private static final String TAG = "XMPopDialogHandler";

    private static final int MSG_SHOW_POP = 1;

    private final WeakReference<Activity> mActivity;

    private XMPopDialogHandler(Activity activity) {
        // The main looper means the dialog is built on the UI thread, whichever thread sends the
        // message.
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    public static void sendPopMessage(XiaoMiPopConfig config, Activity activity) {
        XMPopDialogHandler handler = new XMPopDialogHandler(activity);
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_POP, config));
    }

    @Override
    public void handleMessage(Message msg) {
        final Activity activity = mActivity.get();
        // Drops the message when the activity has been collected or is already closing, since no
        // dialog can be shown on it.
        if (msg.what != MSG_SHOW_POP || activity == null || activity.isFinishing()) {
            return;
        }
        final XiaoMiPopConfig config = (XiaoMiPopConfig) msg.obj;
        DialogBuilder builder = new DialogBuilder();
        builder.setDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                // An empty link opens nothing, but the screen is still finished below.
                if (!TextUtils.isEmpty(config.mDownloadUrl)) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.mDownloadUrl)));
                    } catch (ActivityNotFoundException e) {
                        // With no app to open the link, the failure is only logged and the screen
                        // still finishes.
                        NetDiskLog.w(TAG, "no app opens " + config.mDownloadUrl, e);
                    }
                }
                activity.finish();
            }

            @Override
            public void onCancelBtnClick() {
                activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.build(activity, config.mTitle, config.mContent,
                activity.getString(R.string.xm_pop_download), activity.getString(R.string.xm_pop_close));
    }
}
