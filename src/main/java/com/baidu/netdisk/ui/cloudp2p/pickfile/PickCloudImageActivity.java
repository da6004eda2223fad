package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.ui.cloudfile.PickCloudFileActivity;

import java.util.ArrayList;

/**
 * Picks photos of the drive to send: the drive's file picker showing the image category, up to
 * the caller's limit (none when it gives none). The chosen photos come back as files
 * (extra_select_files) and as their ids (extra_files), which the senders of a conversation read.
 */
public class PickCloudImageActivity extends PickCloudFileActivity {

    static final String EXTRA_FILES = "extra_files";

    /**
     * @param tab        the page the picker opens on (it has one: the image category)
     * @param text       the caller's text of the OK button, autoUpload and csHintTxt its upload
     *                   options; the drive's photos need no upload
     */
    public static void startActivityForResult(Activity activity, int requestCode, int tab, int limitCount,
                                              String text, boolean autoUpload, String csHintTxt) {
        activity.startActivityForResult(intent(activity, limitCount), requestCode);
    }

    /**
     * @param fromSource the page the pick comes from (no limit on the count)
     */
    public static void startActivityForResult(Activity activity, int requestCode, int fromSource) {
        activity.startActivityForResult(intent(activity, Integer.MAX_VALUE), requestCode);
    }

    private static Intent intent(Activity activity, int limitCount) {
        return new Intent(activity, PickCloudImageActivity.class)
                .putExtra("category_extra", CloudFileContract.CATEGORY_IMAGE)
                .putExtra("select_max_count_extra", limitCount);
    }

    /**
     * The chosen files also go back as their ids.
     */
    @Override
    protected Intent buildResult(ArrayList<CloudFile> selected) {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (CloudFile file : selected) {
            ids.add(file.getFileId());
        }
        return super.buildResult(selected).putExtra(EXTRA_FILES, ids);
    }
}
