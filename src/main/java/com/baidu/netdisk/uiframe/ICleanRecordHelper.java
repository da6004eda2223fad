package com.baidu.netdisk.uiframe;

import java.util.List;

/**
 * Removes records (by file id) from a list of the user's, such as the recently used files.
 */
public interface ICleanRecordHelper {

    /**
     * @param state      what the list shows (the operation state of the page)
     * @param fileIds    the files whose records go
     * @param cleanAll   true to clean every record of the state instead
     */
    void cleanRecords(int state, List<String> fileIds, boolean cleanAll);
}
