/*
 * initView reads the target folder, sets up the album list that BucketCursorLoader feeds through
 * onLoadFinished, and adds the photo bottom bar. A tapped album opens LocalTimelineFragment on the
 * back stack under the tag "pictures". Its pick count reaches the bottom bar through
 * onSelectedCountChanged. The bar's button calls onUploadClick, which reads the picks from that
 * same fragment. Back first closes an open album, resetting title, container and count, and only
 * then leaves the screen.
 */
package com.baidu.netdisk.ui.localfile.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.localfile.basecursorloader.BucketCursorLoader;
import com.baidu.netdisk.localfile.model.FileItem;
import com.baidu.netdisk.ui.localfile.baseui.ISelectChangeListener;
import com.baidu.netdisk.ui.localfile.cloudp2p.LocalTimelineFragment;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks the phone's pictures to upload into a cloud folder: the picture albums (buckets) are
 * listed; tapping one shows its pictures by day (LocalTimelineFragment) to pick. The upload
 * button closes the page with RESULT_OK, the picked files (Intent.EXTRA_STREAM, file uris) and
 * the cloud folder (EXTRA_TO_UPLOAD_PATH); the screen that started it queues the upload.
 */
public class BucketActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<MatrixCursor>, ISelectChangeListener,
        BucketBottomFragment.OnUploadClickListener {

    /** The cloud folder the files go to (a CloudFile). */
    static final String EXTRA_FILE = "extra_file";

    /** The path of the cloud folder, in the result. */
    static final String EXTRA_TO_UPLOAD_PATH = "com.baidu.netdisk.TO_UPLOAD_PATH";

    /**
     * Tag under which the open album's fragment is found again in onUploadClick.
     */
    private static final String TAG_PICTURES = "pictures";

    private CursorAdapter mBucketAdapter;

    private BucketBottomFragment mBottomFragment;

    /**
     * Default target when the Intent has no folder or the folder's path is null.
     */
    private String mUploadPath = "/";

    public static Intent getActivityForUpload(Activity activity, CloudFile cloudFile) {
        return new Intent(activity, BucketActivity.class).putExtra(EXTRA_FILE, cloudFile);
    }

    public static void startActivityForUpload(Activity activity, CloudFile cloudFile, int requestCode) {
        activity.startActivityForResult(getActivityForUpload(activity, cloudFile), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_bucket;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.bucket_title);
        mTitleBar.setTopTitleBarClickListener(this);
        CloudFile folder = getIntent().getParcelableExtra(EXTRA_FILE);
        if (folder != null && folder.getFilePath() != null) {
            mUploadPath = folder.getFilePath();
        }
        ListView list = (ListView) findViewById(R.id.upload_bucket_list);
        // Shown while the adapter has no rows, including before the first load finishes.
        list.setEmptyView(findViewById(R.id.upload_bucket_empty));
        mBucketAdapter = new BucketAdapter(this);
        list.setAdapter(mBucketAdapter);
        list.setOnItemClickListener(this);
        mBottomFragment = BucketBottomFragment.newInstance(BucketBottomFragment.TYPE_PHOTO);
        getSupportFragmentManager().beginTransaction().add(R.id.upload_bucket_bottom, mBottomFragment).commit();
        // Called before the fragment's view exists: refresh returns early then, and the refresh in
        // onCreateView shows the stored path.
        mBottomFragment.setUploadPath(mUploadPath);
        // initLoader keeps an existing loader and its cursor across a configuration change instead
        // of querying again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<MatrixCursor> onCreateLoader(int id, Bundle args) {
        return new BucketCursorLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<MatrixCursor> loader, MatrixCursor data) {
        // swapCursor, unlike changeCursor, does not close the old cursor; the loader owns it.
        mBucketAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<MatrixCursor> loader) {
        mBucketAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // CursorAdapter.getItem returns the shared cursor moved to this row, so its columns are
        // read right away.
        Cursor bucket = (Cursor) mBucketAdapter.getItem(position);
        LocalTimelineFragment pictures = LocalTimelineFragment.newInstance(
                bucket.getString(bucket.getColumnIndex("BUCKET_ID")));
        pictures.setSelectChangeListener(this);
        // replace plus addToBackStack lets onBackPressed pop back to the album list; the tag is
        // what onUploadClick looks up.
        getSupportFragmentManager().beginTransaction().replace(R.id.upload_bucket_pictures, pictures, TAG_PICTURES)
                .addToBackStack(null).commit();
        // The pictures container is hidden again only in onBackPressed.
        findViewById(R.id.upload_bucket_pictures).setVisibility(View.VISIBLE);
        mTitleBar.setMiddleTitle(bucket.getString(bucket.getColumnIndex("NAME")));
    }

    @Override
    public void onSelectedCountChanged(int selectedCount, int totalCount) {
        // Only the picked count is passed on; totalCount is not used here.
        mBottomFragment.setSelectedCount(selectedCount);
    }

    @Override
    public void onUploadClick() {
        Fragment pictures = getSupportFragmentManager().findFragmentByTag(TAG_PICTURES);
        // With no album open (nothing under the tag) the button does nothing and the screen stays
        // open.
        if (!(pictures instanceof LocalTimelineFragment)) {
            return;
        }
        ArrayList<Uri> files = new ArrayList<Uri>();
        for (FileItem item : ((LocalTimelineFragment) pictures).getSelectedFiles()) {
            if (item != null) {
                files.add(Uri.fromFile(new File(item.getFilePath())));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                .putExtra(EXTRA_TO_UPLOAD_PATH, mUploadPath));
        finish();
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Any back stack entry means an album is open. Popping returns to the album list, and the
        // container, title and picked count are reset here by hand.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            findViewById(R.id.upload_bucket_pictures).setVisibility(View.GONE);
            mTitleBar.setMiddleTitle(R.string.bucket_title);
            mBottomFragment.setSelectedCount(0);
            return;
        }
        // With no album open, back leaves with no result set here, so the caller gets
        // RESULT_CANCELED.
        super.onBackPressed();
    }

    /**
     * The title bar's right button does nothing on this screen.
     */
    @Override
    public void onRightButtonClicked(View view) {
    }

    /** One row per album: "name (count)". */
    private static final class BucketAdapter extends CursorAdapter {

        /**
         * Starts with no cursor; rows appear once onLoadFinished swaps one in.
         */
        BucketAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Each row is a single TextView, which bindView casts to.
            return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view).setText(context.getString(R.string.local_file_category_row,
                    cursor.getString(cursor.getColumnIndex("NAME")), cursor.getInt(cursor.getColumnIndex("_count"))));
        }
    }
}
