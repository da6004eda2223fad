/*
 * Creates the processor that registers a plugin download as a task row. createProcessor first
 * checks that the plugin's download directory exists; if not, it reports code 1103 to the listener
 * and returns null. Otherwise the returned processor, when run, replaces any earlier task for the
 * task's plugin with a new row pointing at that directory. It then passes the new task id to the
 * processor's own listener.
 */
package com.baidu.netdisk.dynamic.base.transfer.download;

import android.support.annotation.Nullable;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.dynamic.base.IDownloadPluginListener;
import com.baidu.netdisk.dynamic.base.model.DynamicPlugin;
import com.baidu.netdisk.transfer.base.Processor;

import java.io.File;

/**
 * 为插件下载建立任务：任务写入下载任务表后告知任务id
 */
public class DownloadProcessorFactory {

    private final PluginDownloadTask mTask;

    private final IDownloadPluginListener mListener;

    public DownloadProcessorFactory(PluginDownloadTask task, IDownloadPluginListener listener) {
        mTask = task;
        mListener = listener;
    }

    /**
     * @return null when the plugin's directory can't be made; the listener is told (1103)
     */
    @Nullable
    public Processor createProcessor(final DynamicPlugin plugin) {
        final File dir = new File(plugin.getDownloadLocalDir());
        // isDirectory is false both when the path is missing and when it is a regular file;
        // nothing is created here.
        if (!dir.isDirectory()) {
            if (mListener != null) {
                mListener.onFinish(plugin.id, 1, 1103);
            }
            return null;
        }
        return new Processor() {
            @Override
            public void process() {
                // taskId is -1 when the insert failed, and that value is passed on unchanged.
                int taskId = mTask.insert(BaseApplication.getContext().getContentResolver(), dir.getAbsolutePath());
                if (mOnProcessListener != null) {
                    mOnProcessListener.onTaskStart(taskId);
                }
            }
        };
    }
}
