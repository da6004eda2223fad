package com.baidu.netdisk.ui.cloudp2p;

/**
 * A "pick from my netdisk" page inside a tabbed picker: the host hands it the back key and tells it
 * when its tab is left.
 */
public interface ICloudP2PNetdiskBackView {

    /**
     * Leaves the choose mode (the page's tab was left).
     */
    void cancelChooseMode();

    /**
     * Goes up one folder, or closes the picker at the top folder.
     */
    void goBack();
}
