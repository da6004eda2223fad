/*
 * Sends copy, move, rename and delete requests to the file server's filemanager endpoint, and
 * queries the state of background tasks. The public file methods build a JSON array of entries.
 * manage posts that array with the operation name and the duplicate-name policy mapped by ondup.
 * When the reply carried per-file info, manage turns a RemoteException into a normal result, so
 * callers check that info as well as catching exceptions. queryTaskStatus sends a GET and adds
 * only the filters that are non-null.
 */
package com.baidu.netdisk.cloudfile.io;

import com.baidu.netdisk.base.network.BaseNetworkRequest;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.base.network.NetworkConfig;
import com.baidu.netdisk.base.network.parser.SingleResponseParser;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.exception.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

/**
 * The server's file operations ("filemanager"): copy, move, rename and delete, and the state of a
 * file task that runs in the background.
 */
public class FileManagerApi extends BaseNetworkRequest {

    /** What to do when a name exists at the destination: fail, keep both, overwrite. */
    public static final int ONDUP_FAIL = 0;
    public static final int ONDUP_NEWCOPY = 1;
    public static final int ONDUP_OVERWRITE = 2;

    public FileManagerApi(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * Maps the policy to the text the server takes; any other number, such as 5 or -1, falls back
     * to "fail".
     */
    static String ondup(int onDup) {
        switch (onDup) {
            case ONDUP_NEWCOPY:
                return "newcopy";
            case ONDUP_OVERWRITE:
                return "overwrite";
            default:
                return "fail";
        }
    }

    public FileManagerResult copyFiles(List<MoveCopyFile> files, String targetPath, int onDup)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // Every file goes to the same targetPath, and a file's own newName, when set, renames it
        // there.
        return manage("copy", moveCopyList(files, targetPath), onDup);
    }

    public FileManagerResult moveFiles(List<MoveCopyFile> files, String targetPath, int onDup)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        return manage("move", moveCopyList(files, targetPath), onDup);
    }

    public FileManagerResult renameFile(String path, String newName, int onDup)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // Builds a one-entry list, such as [{"path":"/a.txt","newname":"b.txt"}]; onDup decides
        // what happens when the new name exists.
        JSONArray list = new JSONArray();
        list.put(new JSONObject().put("path", path).put("newname", newName));
        return manage("rename", list, onDup);
    }

    public FileManagerResult deleteFiles(List<String> paths)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // Entries are plain path strings, not objects, and the policy is always sent as "fail".
        JSONArray list = new JSONArray();
        for (String path : paths) {
            list.put(path);
        }
        return manage("delete", list, ONDUP_FAIL);
    }

    /**
     * The state of a background file task. The other parameters narrow the query to one operation
     * and may be null.
     */
    public FileManagerTaskResponse queryTaskStatus(long taskId, String opera, String path, String dest,
                                                   String newName, String ondup)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        // The task id is always sent, and each other filter only when non-null, so passing null
        // for all of them queries the task alone. Here ondup is the text form, such as "newcopy",
        // not one of the ONDUP numbers.
        RequestParams params = new RequestParams();
        params.add("taskid", String.valueOf(taskId));
        if (opera != null) {
            params.add("opera", opera);
        }
        if (path != null) {
            params.add("path", path);
        }
        if (dest != null) {
            params.add("dest", dest);
        }
        if (newName != null) {
            params.add("newname", newName);
        }
        if (ondup != null) {
            params.add("ondup", ondup);
        }
        return new NetworkClient<FileManagerTaskResponse>().execute(
                buildGetRequest(NetworkConfig.getBaseUrl() + "taskquery", params),
                new SingleResponseParser<FileManagerTaskResponse>(new FileManagerTaskResponse()));
    }

    private static JSONArray moveCopyList(List<MoveCopyFile> files, String targetPath) throws JSONException {
        JSONArray list = new JSONArray();
        for (MoveCopyFile file : files) {
            // Each entry carries path and dest, such as {"path":"/a","dest":"/b"}; newname is
            // added only when the file has one.
            JSONObject item = new JSONObject().put("path", file.path).put("dest", targetPath);
            if (file.newName != null) {
                item.put("newname", file.newName);
            }
            list.put(item);
        }
        return list;
    }

    /**
     * A failure of single files is not an error of the call: their errno is in the result's info.
     */
    private FileManagerResult manage(String opera, JSONArray list, int onDup)
            throws RemoteException, IOException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        RequestParams params = new RequestParams();
        params.add("opera", opera);
        params.add("filelist", list.toString());
        params.add("ondup", ondup(onDup));
        // The result is created before the call, so whatever the parser stored in it can still be
        // read after a RemoteException.
        FileManagerResult result = new FileManagerResult();
        try {
            return new NetworkClient<FileManagerResult>().execute(
                    buildPostRequest(NetworkConfig.getBaseUrl() + "filemanager", params),
                    new SingleResponseParser<FileManagerResult>(result));
        } catch (RemoteException e) {
            // When per-file info is present, the failure is returned as a result for the caller to
            // inspect; when there is none, it is thrown as a failure of the whole call.
            if (result.info != null && !result.info.isEmpty()) {
                return result;
            }
            throw e;
        }
    }
}
