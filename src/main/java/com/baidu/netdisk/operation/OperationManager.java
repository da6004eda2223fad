package com.baidu.netdisk.operation;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Operation campaigns: the events of users that a campaign brought to the app.
 */
public class OperationManager {

    /**
     * Records that the client was activated through a campaign link, with the campaign's source
     * ("from" of the link) when the link names one.
     */
    public static void recordClientActive(Context context, String op, String from) {
        if (TextUtils.isEmpty(from)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(op);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(op, from);
        }
    }
}
