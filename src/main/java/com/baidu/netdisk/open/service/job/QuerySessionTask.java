/*
 * Base job that lists the files of one session for the requesting app. performExecute queries the
 * open-storage provider for rows of the queried session whose state is not removed. It builds one
 * FileInfo per row and sends the list back with the requesting session id and action. The queried
 * session id is separate from the request's own session id, so an app can ask about an earlier
 * session.
 */
package com.baidu.netdisk.open.service.job;

import android.database.Cursor;

import com.baidu.netdisk.open.FileInfo;
import com.baidu.netdisk.open.service.OpenService;
import com.baidu.netdisk.open.storage.OpenStorageContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询一个会话里外部应用请求的文件：已下载的带本机路径，其余本机路径为null；已移除的不报
 */
abstract class QuerySessionTask extends CallbackTask {

    private final ActionRequest mRequest;

    private final String mQuerySessionId;

    QuerySessionTask(String name, OpenService service, ActionRequest request, String querySessionId) {
        super(name, service);
        mRequest = request;
        mQuerySessionId = querySessionId;
    }

    @Override
    protected void performExecute() {
        List<FileInfo> files = new ArrayList<FileInfo>();
        // The projection order fixes the column indices read below: 0 is the remote URL, 1 the
        // local URL, 2 the state.
        Cursor cursor = mService.getContentResolver().query(OpenStorageContract.Files.CONTENT_URI,
                new String[]{OpenStorageContract.Files.REMOTE_URL, OpenStorageContract.Files.LOCAL_URL,
                        OpenStorageContract.Files.STATE},
                OpenStorageContract.Files.SESSION_ID + "=? AND " + OpenStorageContract.Files.STATE + "<>?",
                new String[]{mQuerySessionId, String.valueOf(OpenStorageContract.Files.STATE_REMOVED)}, null);
        // A null cursor counts as no rows, so the app still gets a result with an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Only finished rows expose a local path, e.g. a row still downloading reports
                    // null and size 0 even if a local URL was stored.
                    boolean finished = cursor.getInt(2) == OpenStorageContract.Files.STATE_FINISHED;
                    String local = finished ? cursor.getString(1) : null;
                    files.add(new FileInfo(cursor.getString(0), local, null,
                            local == null ? 0 : new File(local).length()));
                }
            } finally {
                // Closed in finally so the cursor is released also when a read throws.
                cursor.close();
            }
        }
        sendResult(mRequest.params, mRequest.sessionId, mRequest.action, files);
    }
}
