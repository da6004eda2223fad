/*
 * Runs inside the delegate activity to show the file share dialog for a single file and record
 * whether sharing succeeded. It builds one JSON entry from the arguments bundle (fsid, path, name
 * and category) and passes it to HelperFacade.showSwanFileShareDialog. The outcome is written as
 * share_result into resultBundle, followed by finish(). That happens in one of three places: the
 * dialog's IShareResult callback, right away when the dialog cannot be shown, or after any
 * exception.
 */
package com.baidu.swan.impl.scheme.extend.netdisk;

import android.os.Bundle;

import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.component.external.api.IShareResult;
import com.baidu.netdisk.component.external.api.HelperFacade;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.searchbox.process.ipc.delegate.activity.ActivityDelegation;
import com.baidu.swan.apps.util.SwanAppUiUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分享到网盘delegate
 */
public class ShareFileDelegation extends ActivityDelegation {

    @Override
    protected boolean onExecute() {
        try {
            SwanAppUiUtils.prepareActivity(getActivity());
            JSONObject file = new JSONObject();
            Bundle config = this.arguments;
            // Falls back to "unknown" when no appId is present; the value is used only for the
            // statistics record below.
            String appId = config.getString("appId", "unknown");

            String path = config.getString("path");
            // fileId becomes 0 if the key is absent.
            long fileId = config.getLong("fileId", 0);

            file.put("fsid", fileId);
            file.put("path", path);
            String fileName = FileNameUtils.getFileName(path);
            file.put("name", fileName);
            int cat = getCategory(fileName);
            file.put("category", cat);

            ArrayList<JSONObject> array = new ArrayList<JSONObject>(1);
            array.add(file);
            // The return value tells whether the dialog was shown. When it was, the IShareResult
            // callback later stores the outcome and finishes the delegation.
            boolean success = HelperFacade.showSwanFileShareDialog(getActivity(), array, new boolean[]{false}, null, new IShareResult() {
                @Override
                public void shareResult(boolean success) {
                    resultBundle.putBoolean("share_result", success);
                    finish();
                }
            });

            if (!success) {
                resultBundle.putBoolean("share_result", false);
                finish();
            }

            // The show event is recorded even when the dialog failed to open, because this line
            // runs after the failure branch.
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_file_share_show", appId);
            // Returns false on both paths; the result travels only through resultBundle and
            // finish().
            return false;
        } catch (Exception e) {
            Logger2.e("ShareFileDelegation", e.getMessage(), e);
            resultBundle.putBoolean("share_result", false);
            finish();
            return false;
        }
    }

    /**
     * Checks video, image, music, document and torrent in that order and takes the first match. A
     * name matching several types gets the earlier code, and a name matching none of the five
     * gives 6.
     */
    private int getCategory(String fileName) {
        int cat = 6; // 其他
        if (FileType.isVideo(fileName)) { // 视频
            cat = 3;
        } else if (FileType.isImage(fileName)) { // 图片
            cat = 1;
        } else if (FileType.isMusic(fileName)) { // 音乐
            cat = 2;
        } else if (FileType.isDocument(fileName)) { // 文档
            cat = 4;
        } else if (FileType.isTorrent(fileName)) { // 种子
            cat = 5;
        }
        return cat;
    }
}
