package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Picks files of the drive to push to a device's box: the drive's file picker with any number of
 * files; the request id comes back with the files chosen.
 */
public class PickNetdiskActivity extends PickCloudFileActivity {

    private static final String EXTRA_BOX_ID = "box_id";

    private static final String EXTRA_REQUEST_ID = "request_id";

    public static void pickToPush(Context context, String boxId, int requestId) {
        Intent intent = new Intent(context, PickNetdiskActivity.class)
                .putExtra(EXTRA_BOX_ID, boxId)
                .putExtra(EXTRA_REQUEST_ID, requestId);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestId);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected int getMaxCount(Intent intent) {
        return Integer.MAX_VALUE;
    }
}
