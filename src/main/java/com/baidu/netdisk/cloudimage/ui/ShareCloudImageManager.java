package com.baidu.netdisk.cloudimage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.service.BaseServiceHelper;
import com.baidu.netdisk.sharecloudimage.IShareCloudImage;

/**
 * Client side of IShareCloudImage: each request goes to the app's service as an intent of service
 * type 55 whose action names the operation. Without network the receiver gets the network error
 * at once and nothing starts.
 */
public class ShareCloudImageManager implements IShareCloudImage {

    @Override
    public void requestTimelineImages(@NonNull Context context, @NonNull String rootPath,
                                      @Nullable ResultReceiver receiver, @NonNull String bduss,
                                      @NonNull String uid) {
        start(context, "com.baidu.netdisk.sharecloudimage.REQUEST_TIMELINE_IMAGES", rootPath, receiver, bduss, uid);
    }

    @Override
    public void refreshSharedImages(@NonNull Context context, @NonNull String rootPath,
                                    @Nullable ResultReceiver receiver, @NonNull String bduss,
                                    @NonNull String uid) {
        start(context, "com.baidu.netdisk.sharecloudimage.REFRESH_SHARED_IMAGES", rootPath, receiver, bduss, uid);
    }

    private void start(Context context, String action, String rootPath, ResultReceiver receiver, String bduss,
                       String uid) {
        if (!new NetworkChecker(context.getApplicationContext()).isConnected()) {
            if (receiver != null) {
                Bundle result = new Bundle(1);
                result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, result);
            }
            return;
        }
        Intent intent = BaseServiceHelper.createServiceIntent(context, bduss, uid, receiver);
        if (intent == null) {
            return;
        }
        context.startService(intent
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 55)
                .putExtra("com.baidu.netdisk.sharecloudimage.extra.ROOT_PATH", rootPath)
                .setAction(action));
    }
}
