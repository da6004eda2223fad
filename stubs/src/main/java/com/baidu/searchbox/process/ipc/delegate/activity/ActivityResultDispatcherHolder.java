/*
 * Stands in for the process IPC library's holder of an ActivityResultDispatcher
 * (com.baidu.searchbox.process.ipc): an activity that starts other activities for the callers'
 * results.
 */
package com.baidu.searchbox.process.ipc.delegate.activity;

public interface ActivityResultDispatcherHolder {

    ActivityResultDispatcher getResultDispatcher();
}
