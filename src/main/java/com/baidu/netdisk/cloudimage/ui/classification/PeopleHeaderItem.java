package com.baidu.netdisk.cloudimage.ui.classification;

/**
 * The title row of the people section of the classification list.
 */
public class PeopleHeaderItem implements IClassificationItem {
}
