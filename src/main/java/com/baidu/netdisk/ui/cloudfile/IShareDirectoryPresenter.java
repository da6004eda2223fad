package com.baidu.netdisk.ui.cloudfile;

/**
 * Copies files of a list (shared folders' files included) into a folder of the user's own drive.
 */
public interface IShareDirectoryPresenter {

    /**
     * Lets the user pick the folder to copy the selected files to.
     */
    void onButtonCopy();

    /**
     * Copies the selected files into the picked folder (of this album type).
     */
    void copyFile(String path, int directoryType);
}
