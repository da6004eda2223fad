package com.baidu.netdisk.ui.cloudfile.view;

/**
 * A screen that can open a folder of the cloud drive by its path.
 */
public interface INetdiskFile {

    void entryFolder(String path);
}
