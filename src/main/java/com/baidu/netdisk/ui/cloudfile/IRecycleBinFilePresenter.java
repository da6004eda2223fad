package com.baidu.netdisk.ui.cloudfile;

import java.util.ArrayList;

/**
 * Loads the recycle bin and restores, deletes or empties it on the server.
 */
public interface IRecycleBinFilePresenter {

    void loadFiles(int start);

    /**
     * restore true puts the files back, false deletes them for good.
     */
    void operateFiles(ArrayList<Long> fileIds, boolean restore);

    void clearRecycleBin();

    boolean hasRunningTask();
}
