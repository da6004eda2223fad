/*
 * Stands in for the process IPC library's delegation listener (com.baidu.searchbox.process.ipc).
 */
package com.baidu.searchbox.process.ipc.delegate;

import android.support.annotation.NonNull;

public interface DelegateListener {

    void onDelegateCallBack(@NonNull DelegateResult result);
}
