package com.baidu.netdisk.ui.userguide;

/**
 * Hears how a guide of a guide chain ended.
 */
public interface IGuideResultListener {

    /**
     * @param guideName the guide's name
     * @param priority  the guide's place in the chain
     * @param shown     whether the guide showed something
     * @param stopChain whether the guides after it should not run
     */
    void onGuideResult(String guideName, int priority, boolean shown, boolean stopChain);
}
