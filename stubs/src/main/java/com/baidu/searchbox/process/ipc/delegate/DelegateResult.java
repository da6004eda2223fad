/*
 * Stands in for the process IPC library's delegation result (com.baidu.searchbox.process.ipc).
 */
package com.baidu.searchbox.process.ipc.delegate;

import android.os.Bundle;

public class DelegateResult {

    public final Bundle resultBundle;

    public DelegateResult(Bundle resultBundle) {
        this.resultBundle = resultBundle;
    }
}
