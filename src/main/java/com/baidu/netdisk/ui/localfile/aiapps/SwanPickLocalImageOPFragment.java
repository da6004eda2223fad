/*
 * Shows the pictures of one bucket in a grid and keeps the ones tapped as positions in mPicked, in
 * the order tapped. A CursorLoader started in onActivityCreated queries the media library for that
 * bucket. Each load result replaces the adapter's cursor and clears the picks, since positions
 * refer to the cursor they came from. The host reads the result through getPickedPaths, which
 * turns each position into its file path via the current cursor.
 */
package com.baidu.netdisk.ui.localfile.aiapps;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;

/**
 * The local pictures of one album of the device (bucket id) for a mini program's pick: tapping a
 * picture picks it or drops it again, up to the most that may be picked (0: no limit); the page
 * tells how many are picked.
 */
public class SwanPickLocalImageOPFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    private static final String ARG_BUCKET_ID = "bucket_id";

    private static final String ARG_MAX_COUNT = "max_count";

    private SimpleCursorAdapter mAdapter;

    private TextView mCountView;

    /**
     * Cursor positions of the picked pictures; a list rather than a set so the order picked is
     * kept.
     */
    private final ArrayList<Integer> mPicked = new ArrayList<Integer>();

    /**
     * @param maxCount the most pictures that may be picked; 0 for no limit
     */
    public static SwanPickLocalImageOPFragment newInstance(int bucketId, int maxCount) {
        SwanPickLocalImageOPFragment fragment = new SwanPickLocalImageOPFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_BUCKET_ID, bucketId);
        args.putInt(ARG_MAX_COUNT, maxCount);
        fragment.setArguments(args);
        return fragment;
    }

    private int getMaxCount() {
        // Missing arguments give 0, the same as no limit.
        return getArguments() == null ? 0 : getArguments().getInt(ARG_MAX_COUNT);
    }

    /**
     * The paths of the pictures picked, in the order picked.
     */
    public ArrayList<String> getPickedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        // A missing cursor or a position it cannot reach is skipped, so the list can be shorter
        // than mPicked, or empty.
        Cursor cursor = mAdapter == null ? null : mAdapter.getCursor();
        for (int position : mPicked) {
            if (cursor != null && cursor.moveToPosition(position)) {
                paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
            }
        }
        return paths;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_swan_pick_local_image, container, false);
        mCountView = (TextView) mLayoutView.findViewById(R.id.swan_pick_count);
        GridView grid = (GridView) mLayoutView.findViewById(R.id.swan_pick_grid);
        mAdapter = new SimpleCursorAdapter(getContext(), R.layout.item_swan_pick_local_image, null,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, new int[]{R.id.swan_pick_name}, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Recycled item views take their picked look from mPicked, not from whatever row
                // they showed before.
                view.setActivated(mPicked.contains(position));
                return view;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        // Shows the count, zero at first, as soon as the view exists.
        updateCount();
        return mLayoutView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader runs the query off the main thread and calls back onLoadFinished with the
        // cursor.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a picked picture drops it; otherwise it is added only while under the limit.
        // With a limit of 3 and three picked, a fourth tap shows the limit toast and picks
        // nothing.
        if (mPicked.contains(position)) {
            // Boxed so the value is removed, not the element at that index.
            mPicked.remove(Integer.valueOf(position));
        } else if (getMaxCount() <= 0 || mPicked.size() < getMaxCount()) {
            mPicked.add(position);
        } else {
            ToastUtil2.showToast(getString(R.string.swan_pick_local_max, getMaxCount()));
        }
        // The tapped view is updated directly because the adapter is not told of the change.
        view.setActivated(mPicked.contains(position));
        updateCount();
    }

    private void updateCount() {
        // Guards calls made before the view is created.
        if (mCountView != null) {
            mCountView.setText(getString(R.string.swan_pick_local_count, mPicked.size()));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The bucket id is bound as a selection argument, in text form.
        int bucketId = getArguments() == null ? 0 : getArguments().getInt(ARG_BUCKET_ID);
        return new CursorLoader(getContext(), uri, new String[]{MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA},
                MediaStore.Images.ImageColumns.BUCKET_ID + " = ?", new String[]{String.valueOf(bucketId)},
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Old positions may point at other pictures in the new cursor, so the picks start over.
        mPicked.clear();
        // swapCursor leaves closing the old cursor to the loader, which owns it.
        mAdapter.swapCursor(data);
        updateCount();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor before the loader closes it.
        mAdapter.swapCursor(null);
    }
}
