package com.baidu.netdisk.statistics.activation;

import android.content.Context;

/**
 * Sends one activation-side event (such as the logout) at once.
 */
public class ActivationStatsSender {

    public static void sendStats(Context context, String op) {
        ActivationStatistics2.reportOperation(context, op);
    }
}
