/*
 * Stands in for the process IPC library's activity result consumer (com.baidu.searchbox.process.ipc):
 * takes the result of an activity started through an ActivityResultDispatcher.
 */
package com.baidu.searchbox.process.ipc.delegate.activity;

import android.content.Intent;

public interface ActivityResultConsumer {

    /**
     * @return true when the result was used up; the consumer is then dropped
     */
    boolean onActivityResult(ActivityResultDispatcher dispatcher, int resultCode, Intent data);
}
