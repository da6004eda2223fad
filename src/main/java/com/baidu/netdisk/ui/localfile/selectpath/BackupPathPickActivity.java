package com.baidu.netdisk.ui.localfile.selectpath;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adds phone folders to a backup: the folders of the storage are browsed from its root (a tap
 * opens one, back goes up), the title bar's button adds the folder shown, and the bottom button
 * closes the page with RESULT_OK and the folders added ("added_paths", a string list).
 */
public class BackupPathPickActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener {

    /** The folders added, in the result. */
    static final String EXTRA_ADDED_PATHS = "added_paths";

    private static final FileFilter FOLDERS = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() && !file.isHidden();
        }
    };

    private File mRoot;

    private File mCurrent;

    private final List<File> mFolders = new ArrayList<File>();

    private final ArrayList<String> mAdded = new ArrayList<String>();

    private ArrayAdapter<String> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_path_pick;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.local_path_pick_title);
        mTitleBar.setRightLabel(R.string.local_path_pick_add);
        mTitleBar.setTopTitleBarClickListener(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.local_path_pick_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.local_path_pick_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_ADDED_PATHS, mAdded));
                finish();
            }
        });
        mRoot = Environment.getExternalStorageDirectory();
        show(mRoot);
    }

    private void show(File folder) {
        mCurrent = folder;
        mFolders.clear();
        File[] children = folder.listFiles(FOLDERS);
        if (children != null) {
            Arrays.sort(children);
            mFolders.addAll(Arrays.asList(children));
        }
        mAdapter.clear();
        for (File child : mFolders) {
            mAdapter.add(child.getName());
        }
        refreshCurrent();
    }

    private void refreshCurrent() {
        String path = mCurrent.getAbsolutePath();
        ((TextView) findViewById(R.id.local_path_pick_current)).setText(mAdded.contains(path)
                ? getString(R.string.local_path_pick_added, path) : path);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        show(mFolders.get(position));
    }

    /** Adds the folder shown (once). */
    @Override
    public void onRightButtonClicked(View view) {
        String path = mCurrent.getAbsolutePath();
        if (!mAdded.contains(path)) {
            mAdded.add(path);
        }
        refreshCurrent();
    }

    @Override
    public void onBackPressed() {
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            show(mCurrent.getParentFile());
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }
}
