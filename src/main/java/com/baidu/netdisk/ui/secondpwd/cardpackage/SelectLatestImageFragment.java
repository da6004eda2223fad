/*
 * Loads image ids and display names from the MediaStore through a CursorLoader. It copies up to
 * MAX_IMAGES rows into mIds and into a name-only ArrayAdapter, in step, so a list position maps to
 * its id. A tap turns that id into a content uri and finishes the host activity with it. A reload
 * or a reset clears both lists before they are refilled.
 */
package com.baidu.netdisk.ui.secondpwd.cardpackage;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.netdisk.ui.secondpwd.cardpackage.presenter.ChooseImagePresenter;
import com.baidu.netdisk.ui.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's newest photos, newest first, for a card of the card package: a tap ends the screen
 * with the photo, as a pick from the gallery (ChooseImagePresenter reads its uri).
 */
public class SelectLatestImageFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    /** At most this many of the newest photos are listed. */
    private static final int MAX_IMAGES = 100;

    /**
     * The MediaStore ids, one for each adapter entry at the same index.
     */
    private final List<Long> mIds = new ArrayList<Long>();

    private ArrayAdapter<String> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        mAdapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader starts once the activity exists. initLoader reuses an existing loader with id
        // 0 and delivers its last result.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only _ID and DISPLAY_NAME are read, as columns 0 and 1. Sorting by DATE_ADDED descending
        // puts the newest images first.
        return new CursorLoader(getContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mIds.clear();
        mAdapter.clear();
        if (data != null && data.moveToFirst()) {
            do {
                mIds.add(data.getLong(0));
                mAdapter.add(data.getString(1));
            } while (mIds.size() < MAX_IMAGES && data.moveToNext());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The copied rows are dropped along with the cursor.
        mIds.clear();
        mAdapter.clear();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        // This skips a tap after the fragment is detached, or a position past the copied ids.
        if (activity == null || position >= mIds.size()) {
            return;
        }
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mIds.get(position));
        // PICK_GALLERY is set as the request code, so the presenter handles this like a pick from
        // the gallery.
        activity.setResult(Activity.RESULT_OK, new Intent()
                .putExtra(ChooseImagePresenter.EXTRA_REQUEST_CODE, ChooseImagePresenter.PICK_GALLERY).setData(image));
        activity.finish();
    }
}
