package com.baidu.netdisk.cloudimage.ui.classification;

/**
 * An entry of the people / places / things lists.
 */
public interface IClassificationItem {
}
