/*
 * initParams fixes the start folder before initView runs, and initView then enters it. Every later
 * move, by a tap or by back, goes through enter, which sets mCurrent, shows its path, asks
 * CloudFileService to list it and restarts the loader. onCreateLoader reads mCurrent, so the rows
 * follow the last folder entered. onLoadFinished fills mFolders and the adapter together, so a
 * tapped row's position picks the matching CloudFile.
 */
package com.baidu.netdisk.ui.localfile.selectpath;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a folder of the drive as the target of a move, copy or upload: starts in the given folder,
 * lists its sub folders (refreshed from the server on entering), a tap enters one, back goes up
 * to the start folder, OK ends with the shown folder in SELECT_PATH.
 */
public class SelectFolderActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    static final String EXTRA_STYLE_TYPE = "STYLE_TYPE";

    static final String EXTRA_SELECT_PATH = "SELECT_PATH";

    static final String EXTRA_IS_MOVING = "IS_MOVING";

    /**
     * The only loader id used here; restarting it on each enter drops the previous folder's query.
     */
    private static final int LOADER_FOLDERS = 1;

    public static void startActivityForResult(Activity activity, CloudFile rootFile, int styleType, int requestCode) {
        startActivityForResult(activity, rootFile, styleType, requestCode, false);
    }

    public static void startActivityForResult(Activity activity, CloudFile rootFile, int styleType, int requestCode,
                                              boolean isMoving) {
        Intent intent = new Intent(activity, SelectFolderActivity.class);
        intent.putExtra(EXTRA_STYLE_TYPE, styleType);
        intent.putExtra(EXTRA_SELECT_PATH, rootFile);
        intent.putExtra(EXTRA_IS_MOVING, isMoving);
        activity.startActivityForResult(intent, requestCode);
    }

    private CloudFile mRoot;

    private CloudFile mCurrent;

    /**
     * The folders shown, in the adapter's row order; a row's position indexes this list.
     */
    private final List<CloudFile> mFolders = new ArrayList<CloudFile>();

    private ArrayAdapter<String> mAdapter;

    private TextView mPathView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_folder;
    }

    @Override
    protected void initParams() {
        mRoot = getIntent().getParcelableExtra(EXTRA_SELECT_PATH);
        // Without a start folder in the Intent the drive's root "/" is used, and back then leaves
        // the screen once "/" is shown again.
        if (mRoot == null) {
            mRoot = new CloudFile("/");
        }
        mCurrent = mRoot;
    }

    @Override
    protected void initView() {
        mPathView = (TextView) findViewById(R.id.select_folder_path);
        ListView list = (ListView) findViewById(R.id.select_folder_list);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                enter(mFolders.get(position));
            }
        });
        findViewById(R.id.select_folder_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the folder shown now, which is the start folder itself if none was
                // entered.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECT_PATH, mCurrent));
                finish();
            }
        });
        // The first enter happens here, after mPathView is found, since enter writes to it.
        enter(mCurrent);
    }

    private void enter(CloudFile folder) {
        mCurrent = folder;
        mPathView.setText(folder.getFilePath());
        // Asks CloudFileService to list this folder from the server; the rows themselves come from
        // the local database through the loader.
        CloudFileService.listDirectory(this, null, folder.getFilePath(), false);
        // restartLoader, not initLoader, so onCreateLoader runs again and builds its query from
        // the new mCurrent.
        getSupportLoaderManager().restartLoader(LOADER_FOLDERS, null, this);
    }

    @Override
    public void onBackPressed() {
        String path = mCurrent.getFilePath();
        // Back leaves the screen when the shown path is null or equals the start folder's path;
        // anywhere else it goes up one level.
        if (path == null || path.equals(mRoot.getFilePath())) {
            super.onBackPressed();
            return;
        }
        // Example: "/a/b" has its last '/' at 2 and goes to "/a"; "/a" has it at 0 and goes to
        // "/".
        int index = path.lastIndexOf('/');
        enter(new CloudFile(index <= 0 ? "/" : path.substring(0, index)));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only rows with isdir = 1 under mCurrent for the signed-in account (its bduss in the
        // uri), ordered by file_name ignoring case.
        return new CursorLoader(this,
                CloudFileContract.CloudFileUris2.buildDirectoryUri(mCurrent.getFilePath(),
                        AccountUtils.getInstance().getBduss()),
                CloudFileContract.Query.PROJECTION, "isdir=?", new String[]{"1"}, "file_name COLLATE NOCASE");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Both lists are cleared and refilled together so mFolders stays index-aligned with the
        // adapter rows; a null or empty cursor leaves the list empty.
        mFolders.clear();
        mAdapter.clear();
        if (data != null && data.moveToFirst()) {
            do {
                CloudFile folder = CloudFile.FACTORY.createFormCursor(data);
                mFolders.add(folder);
                mAdapter.add(folder.getFileName());
            } while (data.moveToNext());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the rows when the cursor goes away, so no stale folder can be tapped through
        // mFolders.
        mFolders.clear();
        mAdapter.clear();
    }
}
