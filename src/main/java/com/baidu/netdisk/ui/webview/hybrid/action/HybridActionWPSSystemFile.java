/*
 * Tracks which cloud file the document page has open and tells a listener about it. "openFile"
 * takes a path from the JSON, stores it, and hands the listener a new CloudFile holding only that
 * path. "closeFile" clears the path and hands null. "getFilePath" returns the stored path, which
 * setFilePath may also set from outside. Malformed JSON answers "params error".
 */
package com.baidu.netdisk.ui.webview.hybrid.action;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.view.IBaseView;
import com.baidu.netdisk.ui.webview.hybrid.action2.ActionParam;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WPJS_system_file: the document page tells which cloud file it has open ("openFile" {path},
 * "closeFile") and asks for it ("getFilePath").
 */
public class HybridActionWPSSystemFile extends HybridAction {

    /**
     * Told which file the page shows; null when it shows none.
     */
    public interface OpenFileListener {
        void onOpenFile(@Nullable CloudFile file);
    }

    private final OpenFileListener mOpenFileListener;

    /**
     * The path last opened or set; it is null before any open and after closeFile.
     */
    private String mFilePath;

    public HybridActionWPSSystemFile(IBaseView baseView, OpenFileListener openFileListener) {
        super(baseView);
        mOpenFileListener = openFileListener;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public void onAction(ActionParam param) {
        if (isDestroy()) {
            return;
        }
        actionParam = param;
        try {
            if ("getFilePath".equals(param.action)) {
                // A null path is answered as "" so the page always gets a string.
                sendResult(param, 1, "", new JSONObject().put("path", mFilePath == null ? "" : mFilePath));
            } else if ("openFile".equals(param.action)) {
                // Null params give a null path and a missing key gives "", and both fail the check
                // below.
                String path = param.mParams == null ? null : new JSONObject(param.mParams).optString("path");
                if (TextUtils.isEmpty(path)) {
                    sendResult(param, 0, "params error", new JSONObject());
                    return;
                }
                // Only the path of this CloudFile is filled here.
                CloudFile file = new CloudFile();
                file.path = path;
                mFilePath = path;
                mOpenFileListener.onOpenFile(file);
                sendResult(param, 1, "", new JSONObject());
            } else if ("closeFile".equals(param.action)) {
                mFilePath = null;
                mOpenFileListener.onOpenFile(null);
                sendResult(param, 1, "", new JSONObject());
            } else {
                handleOtherAction(param);
            }
        } catch (JSONException e) {
            sendResult(param, 0, "params error", new JSONObject());
        }
    }
}
