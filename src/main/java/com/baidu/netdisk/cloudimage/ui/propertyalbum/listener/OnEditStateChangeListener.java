package com.baidu.netdisk.cloudimage.ui.propertyalbum.listener;

/**
 * Told by a tab of a property album when it enters or leaves its edit (select) mode, so the host
 * can hide the controls that must not be used meanwhile.
 */
public interface OnEditStateChangeListener {

    void changeToEditState();

    void changeToNormalState();
}
