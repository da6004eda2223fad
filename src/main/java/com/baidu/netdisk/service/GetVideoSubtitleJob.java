/*
 * Asks FileSystemServiceHelper for a video's subtitle list and passes it to the caller's
 * ResultReceiver. Every query value is read from the kept intent when the job runs, and the
 * account's bduss and uid are appended. A null list is reported as code 2, and network and server
 * errors go to the BaseServiceHelper senders.
 */
package com.baidu.netdisk.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;
import com.baidu.netdisk.statistics.BaseReportJob;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the subtitles of the video whose path the intent gives. Code 1 sends them as a parcelable
 * list under "com.baidu.netdisk.RESULT" (empty when there are none); 2 on a failure.
 */
class GetVideoSubtitleJob extends BaseReportJob {

    private static final String TAG = "GetVideoSubtitleJob";

    private final Intent intent;
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;

    GetVideoSubtitleJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super(TAG);
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void performExecute() {
        try {
            // Type, channel, app id and fl type default to 0 when the intent lacks them; the
            // string values come back as null then.
            ArrayList<SubtitleInfo> list = new FileSystemServiceHelper().getSubtitleListInfo2(
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_SUBTITLE_PATH"),
                    intent.getIntExtra("com.baidu.netdisk.EXTRA_SUBTITLE_TYPE", 0),
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_SUBTITLE_BDSTOKEN"),
                    intent.getIntExtra("com.baidu.netdisk.EXTRA_SUBTITLE_CHANNEL", 0),
                    intent.getIntExtra("com.baidu.netdisk.EXTRA_SUBTITLE_APP_ID", 0),
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_SUBTITLE_CLIENTTYPE"),
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_SUBTITLE_WEB"),
                    intent.getIntExtra("com.baidu.netdisk.EXTRA_SUBTITLE_FLTYPE", 0),
                    intent.getStringExtra("com.baidu.netdisk.EXTRA_SUBTITLE_LANG"), bduss, uid);
            if (receiver == null) {
                return;
            }
            // A null list counts as a failure and sends code 2, while an empty list still goes out
            // as code 1.
            if (list == null) {
                receiver.send(2, Bundle.EMPTY);
                return;
            }
            Bundle bundle = new Bundle();
            // putParcelableArrayList takes only lists of Parcelable items, so SubtitleInfo must
            // stay Parcelable for this line to compile.
            bundle.putParcelableArrayList("com.baidu.netdisk.RESULT", list);
            receiver.send(1, bundle);
        } catch (IOException e) {
            BaseServiceHelper.sendNetworkError(e, receiver);
        } catch (RemoteException e) {
            BaseServiceHelper.sendRemoteError(e, receiver);
        }
    }
}
