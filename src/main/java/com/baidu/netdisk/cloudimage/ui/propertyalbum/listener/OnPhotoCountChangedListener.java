package com.baidu.netdisk.cloudimage.ui.propertyalbum.listener;

/**
 * Told by a tab of a property album how many photos it now lists; currentItem is the index of the
 * reporting tab.
 */
public interface OnPhotoCountChangedListener {

    void onPhotoCountChanged(int photoCount, int currentItem);
}
