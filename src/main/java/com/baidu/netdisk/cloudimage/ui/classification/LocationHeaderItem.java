package com.baidu.netdisk.cloudimage.ui.classification;

/**
 * The title row of the places section of the classification list.
 */
public class LocationHeaderItem implements IClassificationItem {
}
