package com.baidu.netdisk.ui.localfile.selectpath;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.R;

import java.util.ArrayList;

/**
 * Adds phone folders to a backup: the folders of the storage are browsed from its root (a tap
 * opens one, back goes up), the title bar's button adds the folder shown, and the bottom button
 * closes the page with RESULT_OK and the folders added ("added_paths", a string list).
 */
public class BackupPathPickActivity extends DownloadPathPickActivity {

    /** The folders added, in the result. */
    static final String EXTRA_ADDED_PATHS = "added_paths";

    private final ArrayList<String> mAdded = new ArrayList<String>();

    @Override
    protected void initView() {
        super.initView();
        mTitleBar.setRightLabel(R.string.local_path_pick_add);
    }

    @Override
    protected void showCurrent() {
        String path = mCurrent.getAbsolutePath();
        ((TextView) findViewById(R.id.local_path_pick_current)).setText(mAdded.contains(path)
                ? getString(R.string.local_path_pick_added, path) : path);
    }

    @Override
    protected Intent result() {
        return new Intent().putStringArrayListExtra(EXTRA_ADDED_PATHS, mAdded);
    }

    /** Adds the folder shown (once). */
    @Override
    public void onRightButtonClicked(View view) {
        String path = mCurrent.getAbsolutePath();
        if (!mAdded.contains(path)) {
            mAdded.add(path);
        }
        showCurrent();
    }
}
