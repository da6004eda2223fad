/*
 * Keeps mCurrent as the folder listed and mFolders as its subfolders, with mFolders matching the
 * adapter's names index for index; show rebuilds both. Tapping a row descends into it, and back
 * climbs until mRoot, after which the page closes normally. The confirm button returns result(),
 * which BackupPathPickActivity overrides together with showCurrent and onRightButtonClicked.
 */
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
 * Picks the phone folder downloads are saved in: the folders of the storage are browsed from its
 * root (a tap opens one, back goes up), and the button closes the page with RESULT_OK and the
 * folder shown (EXTRA_PATH).
 */
public class DownloadPathPickActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener {

    /** The folder picked, in the result. */
    static final String EXTRA_PATH = "com.baidu.netdisk.extra.DOWNLOAD_PATH";

    /**
     * Only visible folders are listed; files are never shown in this picker.
     */
    private static final FileFilter FOLDERS = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return file.isDirectory() && !file.isHidden();
        }
    };

    /**
     * The external storage directory; back stops climbing here.
     */
    private File mRoot;

    /** The folder shown. */
    protected File mCurrent;

    /**
     * Kept in the same order as the adapter's names, so a tapped position indexes the folder
     * directly.
     */
    private final List<File> mFolders = new ArrayList<File>();

    private ArrayAdapter<String> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_path_pick;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.local_path_pick_title);
        mTitleBar.setTopTitleBarClickListener(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.local_path_pick_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.local_path_pick_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // result() is built at the moment of the tap, so it carries whichever folder is
                // shown then.
                setResult(RESULT_OK, result());
                finish();
            }
        });
        // Browsing both starts and stops at the external storage directory.
        mRoot = Environment.getExternalStorageDirectory();
        show(mRoot);
    }

    private void show(File folder) {
        mCurrent = folder;
        mFolders.clear();
        // Returns null when the folder cannot be read; the list is then empty, but the folder can
        // still be confirmed.
        File[] children = folder.listFiles(FOLDERS);
        if (children != null) {
            // File's natural order is by path, so sibling folders sort by name.
            Arrays.sort(children);
            mFolders.addAll(Arrays.asList(children));
        }
        mAdapter.clear();
        for (File child : mFolders) {
            mAdapter.add(child.getName());
        }
        showCurrent();
    }

    /** Shows the path of the folder shown. */
    protected void showCurrent() {
        ((TextView) findViewById(R.id.local_path_pick_current)).setText(mCurrent.getAbsolutePath());
    }

    /** What the button closes the page with. */
    protected Intent result() {
        return new Intent().putExtra(EXTRA_PATH, mCurrent.getAbsolutePath());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Descends into the tapped folder; mFolders matches the list rows by position.
        show(mFolders.get(position));
    }

    @Override
    public void onBackPressed() {
        // At the root, or at a folder with no parent, back falls through to the default behaviour
        // and closes the page.
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            show(mCurrent.getParentFile());
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onBackButtonClicked() {
        // The title bar's back button follows the same climb-then-close path as the back key.
        onBackPressed();
    }

    /**
     * Left empty, so the right button does nothing here unless a subclass overrides it.
     */
    @Override
    public void onRightButtonClicked(View view) {
    }
}
