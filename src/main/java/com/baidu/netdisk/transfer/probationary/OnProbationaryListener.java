/*
 * A callback interface with five methods: an update carrying a Bundle, size, flag, text and int
 * state, plus finish, state-change, success and error notifications.
 */
package com.baidu.netdisk.transfer.probationary;

import android.os.Bundle;

public interface OnProbationaryListener {
    void onUpdate(Bundle bundle, long size, boolean isTimeExpired, String effect, int state);

    void onFinish(Bundle bundle, int rabbishFiles);

    void onStateChanged(boolean start);

    void onSuccess(Bundle result);

    void onError();
}
