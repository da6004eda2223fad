/*
 * Wraps recordOp on the shared statistics stream; every method accepts a context and none uses it.
 */
package com.baidu.netdisk.statistics.activation;

import android.content.Context;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Activation and account operation events, recorded in the statistics stream.
 */
public class ActivationStatistics2 {

    public static void sendActivation(Context context, String mac, String channel) {
        // A null mac or channel becomes an empty string, so the activation event always carries
        // both fields.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("activation", mac == null ? "" : mac,
                channel == null ? "" : channel);
    }

    public static void reportOperation(Context context, String op) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(op);
    }

    /**
     * Records exactly as reportOperation does.
     */
    public static void recordEvent(Context context, String op) {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(op);
    }
}
