/*
 * A callback interface that receives a single boolean through onIgnoreConditionChanged.
 */
package com.baidu.netdisk.transfer.probationary;

public interface OnIgnoreConditionListener {
    void onIgnoreConditionChanged(boolean condition);
}
