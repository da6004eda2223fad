/*
 * Names the content URI, table and columns under which the open service records files that outside
 * apps request, one row per file holding its remote path, local path, session and state.
 */
package com.baidu.netdisk.open.storage;

import android.net.Uri;

/**
 * 开放服务记录的外部应用请求的文件：网盘路径、下载到的本机路径、所属会话和状态
 */
public final class OpenStorageContract {

    public static final String AUTHORITY = "com.baidu.netdisk.open";

    private OpenStorageContract() {
    }

    public interface Files {

        Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/files");

        String TABLE = "open_files";

        String ID = "_id";
        String REMOTE_URL = "remote_url";
        String LOCAL_URL = "local_url";
        String SESSION_ID = "session_id";
        /**
         * 0下载中，1已下载，2已移除
         */
        String STATE = "state";

        /**
         * Values stored in STATE; OpenStorageProvider's table gives a new row STATE_DOWNLOADING
         * (0) when the insert omits the state.
         */
        int STATE_DOWNLOADING = 0;
        int STATE_FINISHED = 1;
        int STATE_REMOVED = 2;
    }
}
