/*
 * Process-wide singleton that remembers one share task type and reports it as completed through
 * MCommonCaller, using the application context.
 */
package com.baidu.netdisk.share;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.share.component.caller.MCommonCaller;

public class ShareTaskManager {

    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile ShareTaskManager instance;

    private String mTaskType;

    private ShareTaskManager() {

    }


    public static ShareTaskManager getInstance() {
        if (instance == null) {
            synchronized (ShareTaskManager.class) {
                if (instance == null) {
                    instance = new ShareTaskManager();
                }
            }
        }
        return instance;
    }

    public void setTaskType(String taskType) {
        this.mTaskType = taskType;
    }

    public void completeShareTask() {
        // A null or empty type reports nothing. The type is never cleared, so a second call
        // reports it again.
        if (!TextUtils.isEmpty(mTaskType)) {
            //完成分享任务
            MCommonCaller.completeTaskScore(BaseApplication.getContext(), mTaskType);
        }
    }


}
