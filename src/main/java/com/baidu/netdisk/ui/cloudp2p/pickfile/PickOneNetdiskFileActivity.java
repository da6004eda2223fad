package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.baidu.netdisk.ui.cloudfile.PickCloudFileActivity;

/**
 * Picks files of the drive for a mini program or another module: the drive's file picker, of the
 * caller's file category (type, 0 for all), without folders or files when the caller hides them,
 * with at most extra_select_max_count files (one when a single choice is asked); the chosen files
 * come back in extra_select_files.
 */
public class PickOneNetdiskFileActivity extends PickCloudFileActivity {

    static final String EXTRA_SELECT_MAX_COUNT = "extra_select_max_count";

    static final String EXTRA_SHOW_FOLDERS = "extra_show_folders";

    static final String EXTRA_SHOW_FILES = "extra_show_files";

    public static void startActivityForResult(Activity activity, int requestCode, int type, boolean showFolders,
                                              boolean showFiles, boolean isSingleChoose) {
        Intent intent = new Intent(activity, PickOneNetdiskFileActivity.class)
                .putExtra("category_extra", type)
                .putExtra(EXTRA_SHOW_FOLDERS, showFolders)
                .putExtra(EXTRA_SHOW_FILES, showFiles);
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

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = (CursorLoader) super.onCreateLoader(id, args);
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_FOLDERS, true)) {
            loader.setSelection("isdir=0");
        } else if (!getIntent().getBooleanExtra(EXTRA_SHOW_FILES, true)) {
            loader.setSelection("isdir=1");
        }
        return loader;
    }
}
