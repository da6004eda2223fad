package com.baidu.netdisk.statistics.activation.resend;

import android.content.Context;

import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.statistics.activation.ActivationStatistics2;

/**
 * Keeps an activation that has to be sent again (after the account left) until the app next goes
 * to the background.
 */
public class ActivationResendHelper {

    private static final String KEY_RESEND = "activation_resend_pending";

    /** Marks the activation to be sent again. */
    public static void resendActivation(Context context) {
        ConfigStore store = ConfigStore.getInstance();
        store.putBoolean(KEY_RESEND, true);
        store.asyncCommit();
    }

    /** Sends the marked activation, once. */
    public static void resendIfNeeded(Context context) {
        ConfigStore store = ConfigStore.getInstance();
        if (!store.getBoolean(KEY_RESEND)) {
            return;
        }
        ActivationStatistics2.sendActivation(context, null, null);
        store.remove(KEY_RESEND);
        store.asyncCommit();
    }

    /** Drops a marked activation. */
    public static void clearResendData(Context context) {
        ConfigStore store = ConfigStore.getInstance();
        store.remove(KEY_RESEND);
        store.asyncCommit();
    }
}
