package com.baidu.netdisk.recent.report.cache;

import android.support.annotation.NonNull;

/**
 * 用于实现定时任务的Timer通用接口
 */
public interface ITimer {

    /**
     * 启动定时任务
     * <p>Timer启动后，到达延时只执行一次</p>
     * <p>重置Timer时，只需要调用resetTimer即可</p>
     *
     * @param delayMs  延时的毫秒数
     * @param callback 实现的回调
     */
    void startTimer(long delayMs, @NonNull ITimerCallback callback);

    /**
     * 重置Timer，停止并按之前的设置重新启动
     */
    void resetTimer();

    /**
     * 停止Timer
     */
    void stopTimer();

    /**
     * 通用的定时任务接口回调
     */
    interface ITimerCallback {
        /**
         * 到达延时，回调
         */
        void onTimeout();
    }
}
