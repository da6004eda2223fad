package com.baidu.netdisk.videoservice;

/**
 * A recently watched video as the server lists it (its JSON fields fileId and record): the
 * file's id and where playing stopped.
 */
public class VideoRecentFileInfo {

    private long fileId;

    private long record;

    public long getFileId() {
        return fileId;
    }

    public long getRecord() {
        return record;
    }
}
