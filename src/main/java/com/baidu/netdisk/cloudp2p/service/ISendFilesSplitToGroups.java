package com.baidu.netdisk.cloudp2p.service;

import java.util.ArrayList;

/**
 * A screen that sends picked files to its conversation, after SendFilesFromUIHelper has split
 * them into batches.
 */
public interface ISendFilesSplitToGroups {

    /**
     * @param files         one batch of the picked files
     * @param localFileType where they come from: 0 and 2 the cloud drive, 1 this device
     */
    void sendFiles(ArrayList<?> files, int localFileType);
}
