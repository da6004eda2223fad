/*
 * Report job that reads the subtitle callback URL from an intent extra. It passes that URL, with
 * the bduss and uid given at construction, to FileSystemServiceHelper.sendSubtitleFeedback.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.IOException;

/**
 * Calls the feedback link of a subtitle the user reported (fire and forget: no reply).
 */
class VideoSubtitleFeedbackJob extends BaseReportJob {

    private static final String TAG = "VideoSubtitleFeedbackJob";

    private final Intent intent;
    private final String bduss;
    private final String uid;

    VideoSubtitleFeedbackJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super(TAG);
        this.intent = intent;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void performExecute() {
        // A missing extra reaches the helper as null. Network failures and server refusals are
        // both only logged, and the job returns normally.
        try {
            new FileSystemServiceHelper().sendSubtitleFeedback(
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_SUBTITLE_CALLBACK_URL"), bduss, uid);
        } catch (IOException e) {
            Logger2.w(TAG, "feedback not sent", e);
        } catch (RemoteException e) {
            Logger2.w(TAG, "feedback refused", e);
        }
    }
}
