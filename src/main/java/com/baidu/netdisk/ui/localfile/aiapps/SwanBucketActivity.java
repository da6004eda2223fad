/*
 * Lists the device's picture albums and lets a mini program pick pictures from them. The albums
 * are read once from the media library when the view is built. Tapping a row looks up its bucket
 * id in mBucketIds by row position and shows a SwanPickLocalImageOPFragment for that bucket in the
 * pictures container, on the back stack. Back pops that page and hides the container again. The
 * title bar's right button reads the picked paths from that fragment, found by TAG_PICTURES, and
 * returns them with RESULT_OK.
 */
package com.baidu.netdisk.ui.localfile.aiapps;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.debug.Logger;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A mini program picks local pictures: the device's picture albums (buckets) are listed; tapping
 * one shows its pictures to pick (SwanPickLocalImageOPFragment). "Done" closes the page with the
 * paths picked (RESULT_OK, EXTRA_SELECTED_PATHS).
 */
public class SwanBucketActivity extends BaseActivity implements ICommonTitleBarClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "SwanBucketActivity";

    /**
     * Read with a default of 0 when the caller sets none, which the pictures page takes as no
     * limit.
     */
    private static final String EXTRA_SELECT_MAX_COUNT = "extra_select_max_count";

    public static final String EXTRA_SELECTED_PATHS = "extra_selected_paths";

    private static final String TAG_PICTURES = "pictures";

    /**
     * Bucket ids in the same order as the list rows, so a row position indexes straight into it;
     * rebuilt by loadBuckets.
     */
    private final ArrayList<Integer> mBucketIds = new ArrayList<Integer>();

    /**
     * @param count the most pictures that may be picked
     */
    public static Intent getSelectImagesPageIntent(Context context, int count) {
        return new Intent(context, SwanBucketActivity.class).putExtra(EXTRA_SELECT_MAX_COUNT, count);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swan_bucket;
    }

    @Override
    protected void initView() {
        mTitleBar = new CommonTitleBar(this);
        mTitleBar.setMiddleTitle(R.string.swan_bucket_title);
        mTitleBar.setRightLabel(R.string.swan_bucket_done);
        mTitleBar.setTopTitleBarClickListener(this);
        ListView list = (ListView) findViewById(R.id.swan_bucket_list);
        list.setEmptyView(findViewById(R.id.swan_bucket_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, loadBuckets()));
        list.setOnItemClickListener(this);
    }

    /**
     * The rows "album name (count)", one per bucket holding pictures; the bucket ids in the same order.
     */
    private ArrayList<String> loadBuckets() {
        // Linked maps keep each bucket at the place of its first row. Since rows come newest
        // first, albums are ordered by their newest picture. For rows A, B, A this gives names {A,
        // B} and counts {A: 2, B: 1}.
        LinkedHashMap<Integer, String> names = new LinkedHashMap<Integer, String>();
        LinkedHashMap<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME},
                    null, null, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                names.put(id, cursor.getString(1));
                Integer count = counts.get(id);
                counts.put(id, count == null ? 1 : count + 1);
            }
        } catch (RuntimeException e) {
            Logger.w(TAG, "pictures not readable", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ArrayList<String> rows = new ArrayList<String>();
        // Cleared first so the ids stay aligned with the rows returned here.
        mBucketIds.clear();
        for (Map.Entry<Integer, String> bucket : names.entrySet()) {
            mBucketIds.add(bucket.getKey());
            rows.add(getString(R.string.local_file_category_row, bucket.getValue(), counts.get(bucket.getKey())));
        }
        return rows;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment pictures = SwanPickLocalImageOPFragment.newInstance(mBucketIds.get(position),
                getIntent().getIntExtra(EXTRA_SELECT_MAX_COUNT, 0));
        // Added to the back stack so back returns to the album list instead of closing the page.
        getSupportFragmentManager().beginTransaction().replace(R.id.swan_bucket_pictures, pictures, TAG_PICTURES)
                .addToBackStack(null).commit();
        findViewById(R.id.swan_bucket_pictures).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While a pictures page is shown, back removes it, with its picks, and hides its
        // container; only with an empty back stack does the page close.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            findViewById(R.id.swan_bucket_pictures).setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRightButtonClicked(View v) {
        Fragment pictures = getSupportFragmentManager().findFragmentByTag(TAG_PICTURES);
        // With no pictures page open, Done still returns RESULT_OK, with an empty list.
        ArrayList<String> paths = pictures instanceof SwanPickLocalImageOPFragment
                ? ((SwanPickLocalImageOPFragment) pictures).getPickedPaths() : new ArrayList<String>();
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PATHS, paths));
        finish();
    }
}
