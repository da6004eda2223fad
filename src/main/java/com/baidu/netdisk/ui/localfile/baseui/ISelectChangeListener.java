package com.baidu.netdisk.ui.localfile.baseui;

/**
 * Told when the selection of a local list changes: how many items are selected out of how many.
 */
public interface ISelectChangeListener {

    void onSelectedCountChanged(int selectedCount, int totalCount);
}
