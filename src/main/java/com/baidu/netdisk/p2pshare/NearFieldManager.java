/*
 * Holds the process-wide near-field module in use and gives screens that module's action mapper.
 * init sets the instance and getInstance reads it. init replaces the instance only when none
 * exists or the module type differs. release clears it later on the main thread.
 */
package com.baidu.netdisk.p2pshare;

/**
 * 近场管理：记录当前所用的模块，界面由它取得本模块的广播动作
 */
public class NearFieldManager {

    private static volatile NearFieldManager sInstance;

    private final NearFieldModuleType mModuleType;

    private NearFieldManager(NearFieldModuleType moduleType) {
        mModuleType = moduleType;
    }

    /**
     * 未初始化时返回null
     */
    public static NearFieldManager getInstance() {
        return sInstance;
    }

    public static synchronized void init(NearFieldModuleType moduleType) {
        // Calling init again with the same type keeps the current instance.
        if (sInstance == null || sInstance.mModuleType != moduleType) {
            sInstance = new NearFieldManager(moduleType);
        }
    }

    /**
     * 退出近场功能时清除；停止时发出的断开广播在主线程稍后送达，页面的接收器仍要用本管理映射动作，故在其后清除
     */
    static synchronized void release() {
        // Captures the instance now, so the posted clear is skipped if init installed a different
        // one before the post runs.
        final NearFieldManager released = sInstance;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            synchronized (NearFieldManager.class) {
                if (sInstance == released) {
                    sInstance = null;
                }
            }
        });
    }

    public NearFieldModuleType getModuleType() {
        return mModuleType;
    }

    public NearFieldModuleType.ActionMapper getActionMapper() {
        return mModuleType.getActionMapper();
    }
}
