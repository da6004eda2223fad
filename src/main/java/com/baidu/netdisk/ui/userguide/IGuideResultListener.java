package com.baidu.netdisk.ui.userguide;

/**
 * Told how a guide of a chain went.
 */
public interface IGuideResultListener {

    /**
     * The guide named guideName (of that priority) showed (result) or not; stopChain ends the
     * chain.
     */
    void onGuideResult(String guideName, int priority, boolean result, boolean stopChain);
}
