package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisk.ui.cloudfile.PickCloudFileActivity;

/**
 * Picks files of the drive for a mini program or another module: the drive's file picker, with
 * at most extra_select_max_count files (one when a single choice is asked); the chosen files come
 * back in extra_select_files.
 */
public class PickOneNetdiskFileActivity extends PickCloudFileActivity {

    static final String EXTRA_SELECT_MAX_COUNT = "extra_select_max_count";

    public static void startActivityForResult(Activity activity, int requestCode, int type, boolean showFolders,
                                              boolean showFiles, boolean isSingleChoose) {
        Intent intent = new Intent(activity, PickOneNetdiskFileActivity.class);
        if (isSingleChoose) {
            intent.putExtra(EXTRA_SELECT_MAX_COUNT, 1);
        } else {
            intent.putExtra(EXTRA_SELECT_MAX_COUNT, Integer.MAX_VALUE);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getMaxCount(Intent intent) {
        return Math.max(1, intent.getIntExtra(EXTRA_SELECT_MAX_COUNT, 1));
    }
}
