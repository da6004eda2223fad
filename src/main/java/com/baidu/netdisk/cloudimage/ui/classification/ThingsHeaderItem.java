package com.baidu.netdisk.cloudimage.ui.classification;

/**
 * The title row of the things section of the classification list.
 */
public class ThingsHeaderItem implements IClassificationItem {
}
