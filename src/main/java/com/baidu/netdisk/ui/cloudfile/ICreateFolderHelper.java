package com.baidu.netdisk.ui.cloudfile;

/**
 * Renames a file of the cloud drive after the user has edited its name.
 */
public interface ICreateFolderHelper {

    /**
     * Offers the file's name for editing and renames it; currentPath is the folder shown (null in a
     * category list).
     */
    void rename(String currentPath, boolean isDir, int category);
}
