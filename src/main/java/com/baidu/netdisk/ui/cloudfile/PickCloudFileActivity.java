/*
 * Lets the user browse the drive and pick files. enter() records the current folder, asks
 * CloudFileService to list that folder or the category, and restarts the single cursor loader.
 * onLoadFinished then copies the cursor's rows into mFiles, which holds the models, and into
 * mAdapter, which holds the names shown, and reapplies the check marks from mSelected. Taps change
 * mSelected by file path, and showChecks mirrors it onto the ListView, so a choice made in one
 * folder survives moving to another. OK first broadcasts the choice to a target page when one was
 * named, then returns it as the activity result.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.plugins.PluginCloudFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks files of the drive for another screen: the list starts at the root (or shows one file
 * category, category_extra), a tap on a folder enters it, a tap on a file selects it or lets it go
 * (up to select_max_count_extra files; with one allowed, the choice moves to the tapped file), back
 * goes up a folder, OK ends with the chosen files in extra_select_files.
 */
public class PickCloudFileActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    static final String EXTRA_CATEGORY = "category_extra";

    static final String EXTRA_SELECT_MAX_COUNT = "select_max_count_extra";

    static final String EXTRA_SELECT_FILES = "extra_select_files";

    private static final int LOADER_FILES = 1;

    /**
     * Read from EXTRA_CATEGORY with a default of 0. Every branch tests mCategory > 0, so zero or a
     * negative value means folder browsing and anything above 0 means a flat category list.
     */
    private int mCategory;

    /**
     * The cap on mSelected, taken from getMaxCount, so it is at least 1.
     */
    private int mMaxCount;

    /**
     * The folder on screen; the loader's directory URI and onBackPressed's parent computation both
     * read it.
     */
    private String mCurrentPath = "/";

    /**
     * The models of the last loaded cursor, in list order. ListView positions index straight into
     * this list, so it must be refilled in step with mAdapter.
     */
    private final List<CloudFile> mFiles = new ArrayList<CloudFile>();

    /**
     * The files chosen so far, kept across folder changes. Entries are matched by file path, not
     * by identity, because each reload builds new CloudFile objects. It is an ArrayList because
     * putParcelableArrayListExtra takes one.
     */
    private final ArrayList<CloudFile> mSelected = new ArrayList<CloudFile>();

    /**
     * Holds only display names; the CloudFile for a row sits at the same index of mFiles.
     */
    private ArrayAdapter<String> mAdapter;

    private ListView mListView;

    private TextView mPathView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_cloud_file;
    }

    @Override
    protected void initParams() {
        mCategory = getIntent().getIntExtra(EXTRA_CATEGORY, 0);
        mMaxCount = getMaxCount(getIntent());
    }

    /**
     * How many files may be chosen at most (at least one).
     */
    protected int getMaxCount(Intent intent) {
        // A missing extra gives 1, 0 or -3 gives 1, and 5 gives 5.
        return Math.max(1, intent.getIntExtra(EXTRA_SELECT_MAX_COUNT, 1));
    }

    @Override
    protected void initView() {
        mPathView = (TextView) findViewById(R.id.pick_file_path);
        mListView = (ListView) findViewById(R.id.pick_file_list);
        // The ListView may toggle a row on its own when tapped, but showChecks resets every row
        // from mSelected after each tap, so mSelected is what counts.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onFileClick(position);
            }
        });
        findViewById(R.id.pick_file_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broadcast and the result intent both carry the same mSelected.
                sendToTargetFragment();
                setResult(RESULT_OK, buildResult(mSelected));
                finish();
            }
        });
        // The first load goes to the root, or to the category when one is set.
        enter(mCurrentPath);
    }

    /**
     * The result of OK: the chosen files in extra_select_files.
     */
    protected Intent buildResult(ArrayList<CloudFile> selected) {
        return new Intent().putParcelableArrayListExtra(EXTRA_SELECT_FILES, selected);
    }

    /**
     * A page that named the play list's file picker as the target (extra_target_fragment_tag)
     * hears the chosen files as a local broadcast (ACTION_PICK_FILES with their ids in
     * EXTRA_FILE_BEAN).
     */
    private void sendToTargetFragment() {
        // Any other tag, or no extra at all, returns here without broadcasting.
        if (!TextUtils.equals(FSConstantFacade.getPlayListFilePickFragment2Tag(),
                getIntent().getStringExtra(FSConstantFacade.getPickCloudFileActivity2ExtraTargetFragmentTag()))) {
            return;
        }
        ArrayList<PluginCloudFile> files = new ArrayList<PluginCloudFile>();
        for (CloudFile file : mSelected) {
            PluginCloudFile picked = new PluginCloudFile();
            // Only the file id is copied, so receivers of the broadcast get ids, not paths or
            // names.
            picked.fid = file.getFileId();
            files.add(picked);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(FSConstantFacade.getPlayListFilePickFragment2ActionPickFiles())
                        .putParcelableArrayListExtra("com.baidu.netdisk.EXTRA_FILE_BEAN", files));
    }

    private void onFileClick(int position) {
        CloudFile file = mFiles.get(position);
        // A folder can never be selected; tapping it always navigates into it.
        if (file.isDir()) {
            enter(file.getFilePath());
            return;
        }
        // With a cap of 3 and a, b, c chosen, tapping d removes nothing and 3 < 3 fails, so d is
        // ignored, while tapping b removes b. With a cap of 1 and a chosen, tapping d clears the
        // list and then adds d.
        if (!removeSelected(file)) {
            if (mMaxCount == 1) {
                // a single choice moves to the tapped file
                mSelected.clear();
            }
            if (mSelected.size() < mMaxCount) {
                mSelected.add(file);
            }
        }
        showChecks();
    }

    private boolean removeSelected(CloudFile file) {
        for (int i = 0; i < mSelected.size(); i++) {
            // Only the first path match is removed. Duplicates cannot build up, because adding
            // happens only after this search fails.
            if (mSelected.get(i).getFilePath().equals(file.getFilePath())) {
                mSelected.remove(i);
                return true;
            }
        }
        return false;
    }

    private void showChecks() {
        for (int i = 0; i < mFiles.size(); i++) {
            boolean checked = false;
            for (CloudFile selected : mSelected) {
                // The OR checks the row if any selected file has the same path; the cost is rows
                // times selections per call.
                checked |= selected.getFilePath().equals(mFiles.get(i).getFilePath());
            }
            mListView.setItemChecked(i, checked);
        }
    }

    private void enter(String path) {
        mCurrentPath = path;
        // In category mode the path label is left blank.
        mPathView.setText(mCategory > 0 ? "" : path);
        if (mCategory > 0) {
            // No result receiver is passed (null), so nothing calls back here; the loader restart
            // below rebuilds the cursor.
            CloudFileService.listCategory(this, null, mCategory);
        } else {
            CloudFileService.listDirectory(this, null, path, false);
        }
        // The same loader id is reused while its URI depends on mCurrentPath, so it is restarted
        // rather than merely initialised.
        getSupportLoaderManager().restartLoader(LOADER_FILES, null, this);
    }

    @Override
    public void onBackPressed() {
        // A category list has no parent folder, so back leaves the screen.
        if (mCategory > 0 || "/".equals(mCurrentPath)) {
            super.onBackPressed();
            return;
        }
        // Worked examples: "/a/b" has its last slash at 2, giving "/a"; "/a" has it at 0, giving
        // "/".
        int index = mCurrentPath.lastIndexOf('/');
        enter(index <= 0 ? "/" : mCurrentPath.substring(0, index));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The value of getBduss becomes part of both URIs.
        String bduss = AccountUtils.getInstance().getBduss();
        Uri uri = mCategory > 0 ? CloudFileContract.CloudFileUris2.buildCategoryUri(mCategory, bduss)
                : CloudFileContract.CloudFileUris2.buildDirectoryUri(mCurrentPath, bduss);
        return new CursorLoader(this, uri, CloudFileContract.Query.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Both lists are cleared and refilled together, so their indexes stay aligned.
        mFiles.clear();
        mAdapter.clear();
        if (data != null && data.moveToFirst()) {
            do {
                CloudFile file = CloudFile.FACTORY.createFormCursor(data);
                mFiles.add(file);
                mAdapter.add(file.getFileName());
            } while (data.moveToNext());
        }
        mAdapter.notifyDataSetChanged();
        // Rebuilt rows start unchecked, so checks are reapplied. Files chosen in other folders
        // simply match no row here.
        showChecks();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The rows are dropped when the cursor goes away, but mSelected is kept.
        mFiles.clear();
        mAdapter.clear();
    }
}
