package com.baidu.netdisk.transfer.probationary;

/**
 * Registered on the speed-up trial (IProbationary.setConditionListener) to follow whether its
 * conditions hold; removed again with removeConditionListener.
 */
public interface OnProbationaryConditionListener {
}
