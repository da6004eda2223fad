/*
 * Handles the netdisk_selectFile scheme by launching a file picker and returning the chosen files
 * to the caller. The request needs params with a non-empty cb and a data object. PickFileFacade
 * builds the picker intent from maxSelectedNum, which defaults to 1. The picker runs through the
 * host activity's result dispatcher, and the status callback only says whether it was launched.
 * The registered consumer later sends cb either a user-cancel code of 10000 or a files array
 * describing each picked CloudFile.
 */
package com.baidu.swan.impl.scheme.extend.selectfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeBuilder;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.external.api.PickFileFacade;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultConsumer;
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcherHolder;
import com.baidu.searchbox.unitedscheme.CallbackHandler;
import com.baidu.searchbox.unitedscheme.SchemeRequest;
import com.baidu.searchbox.unitedscheme.util.SchemeUtils;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.scheme.SchemeDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择网盘文件的action
 */
public class SelectFileAction extends SwanAppAction {
    public SelectFileAction(SchemeDispatcher scheme) {
        super(scheme, "/swanAPI/netdisk_selectFile");
    }

    @Override
    public boolean handle(Context context, SchemeRequest schemeRequest, final CallbackHandler callbackHandler, SwanApp swanApp) {
        // Validation failures set schemeRequest.result and return false without any callback. A
        // missing app or a non-activity context uses 1001; missing fields use 201.
        if (swanApp == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(1001, "swanApp is null");
            return false;
        }
        final JSONObject joParams = SchemeUtils.getParamsJson(schemeRequest);
        if (joParams == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(201, "empty joParams");
            return false;
        }
        final String callbackId = joParams.optString("cb");
        if (TextUtils.isEmpty(callbackId)) {
            schemeRequest.result = SchemeUtils.buildJsonResult(201, "empty cb");
            return false;
        }
        JSONObject dataParams = joParams.optJSONObject("data");
        if (dataParams == null) {
            schemeRequest.result = SchemeUtils.buildJsonResult(201, "empty dataParams");
            return false;
        }

        // No range check is made here. An absent or non-numeric value becomes 1, and the value is
        // passed as-is to the picker intent.
        int maxSelectedNum = dataParams.optInt("maxSelectedNum", 1);
        if (!(context instanceof Activity)) {
            schemeRequest.result = SchemeUtils.buildJsonResult(1001, "the context is not an activity");
            return false;
        }

        // A null intent means no picker is available, so the request is marked unsupported through
        // SchemeResultHelper rather than given an error code.
        final Intent intent = PickFileFacade.getPickOneNetdiskFileActivityIntent(context, maxSelectedNum);
        if (intent == null) {
            com.baidu.swan.impl.scheme.SchemeResultHelper.setUnsupportedResult(schemeRequest);
            return false;
        }

        // 拉起网盘的选择文件页面
        boolean dispatchResult = dispatchIntentForResult(context, intent, new ActivityResultConsumer() {
            @Override
            public boolean onActivityResult(com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher resultDispatcher, int resultCode, Intent data) {
                // A canceled picker sends the same 10000 user-cancel result as an empty selection
                // does below.
                if (resultCode == Activity.RESULT_CANCELED) { //操作失败
                    callbackHandler.handleCallback(callbackId, SchemeUtils.buildResultWithMessage(null, 10000, "用户取消操作").toString());
                    return true;
                }
                // The extra key comes from PickFileFacade, with extra_select_files as the fallback
                // when it returns null.
                String ACTIVITY_EXTRA_SELECT_FILES = PickFileFacade.getPickOneNetdiskFileActivity2ExtraSelectFiles();
                if (ACTIVITY_EXTRA_SELECT_FILES == null) {
                    ACTIVITY_EXTRA_SELECT_FILES = "extra_select_files";
                }
                ArrayList<CloudFile> selectFiles = data.getParcelableArrayListExtra(ACTIVITY_EXTRA_SELECT_FILES);
                // A non-canceled result whose list is null or empty is also reported as a user
                // cancel with 10000.
                if (CollectionUtils.isEmpty(selectFiles)) { // 选择的文件为空代表用户取消
                    callbackHandler.handleCallback(callbackId, SchemeUtils.buildResultWithMessage(null, 10000, "用户取消操作").toString());
                    return true;
                }
                // One builder, made from the handle context, serves every file's thumbnail URL.
                ThumbnailSizeBuilder thumbnailSizeBuilder = new ThumbnailSizeBuilder(context);
                try {
                    JSONArray files = new JSONArray();
                    // Each CloudFile becomes one entry holding fsid, filesize in bytes, a
                    // list-size thumbnail URL built from its path and md5, and filename. Entries
                    // keep the order the picker returned.
                    for (CloudFile cloudFile : selectFiles) {
                        JSONObject file = new JSONObject();
                        file.put("fsid", cloudFile.id); // 文件或目录的唯一标识
                        file.put("filesize", cloudFile.size); // 文件大小，单位字节
                        file.put("fileicon", thumbnailSizeBuilder.getThumbnailUrl(new ImageRequest(cloudFile.path, cloudFile.md5), ThumbnailSizeType.LIST_THUMBNAIL_SIZE)); //获取文件缩略图的url
                        file.put("filename", cloudFile.getFileName()); //文件名或目录名
                        files.put(file);
                    }

                    JSONObject dataJo = new JSONObject();
                    dataJo.put("files", files);
                    // Success sends code 0 with data {files: [...]}. For two picked files the
                    // array holds two entries.
                    callbackHandler.handleCallback(callbackId, SchemeUtils.buildResult(dataJo, 0).toString());
                } catch (JSONException e) {
                    Logger2.e("SwanAppAction", e.getMessage(), e);
                }
                return true;
            }
        });
        // Status 0 only confirms that the picker was launched; 1001 means no result dispatcher was
        // found.
        if (dispatchResult) {
            SchemeUtils.sendStatusCallback(callbackHandler, schemeRequest, 0);
        } else {
            SchemeUtils.sendStatusCallback(callbackHandler, schemeRequest, 1001);
        }

        // Returns true in both cases, since the dispatch outcome was already sent as a status
        // callback.
        return true;
    }

    /**
     * Casts context to ActivityResultDispatcherHolder, so the host activity must implement it. The
     * consumer is added before the picker starts so it is registered when the result is delivered.
     * A missing dispatcher returns false without launching.
     */
    private boolean dispatchIntentForResult(Context context, Intent intent, ActivityResultConsumer consumer) {
        com.baidu.searchbox.process.ipc.delegate.activity.ActivityResultDispatcher dispatcher = ((ActivityResultDispatcherHolder) context).getResultDispatcher();
        if (dispatcher == null) {
            Logger2.w("SwanAppAction", "dispatcher is null");
            return false;
        }
        dispatcher.addConsumer(consumer);
        dispatcher.startActivityForResult(intent);
        return true;
    }

}
