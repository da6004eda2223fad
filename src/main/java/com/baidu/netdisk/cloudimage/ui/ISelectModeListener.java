package com.baidu.netdisk.cloudimage.ui;

/**
 * Told by a photo list when it enters select mode and when it goes back to browsing, so that its
 * host can hold still meanwhile (no tab switching, no paging).
 */
public interface ISelectModeListener {

    void onSelectMode();

    void onViewMode();
}
