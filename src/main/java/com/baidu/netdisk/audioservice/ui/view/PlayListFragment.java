/*
 * onViewCreated sets up a horizontal RecyclerView, starts a loader over the play list table and
 * then asks the server for the lists. Each load turns every row into a PlayListItem and hands the
 * whole list to the adapter, which keeps those items rather than the cursor.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.baidu.netdisk.audioservice.playlist.PlayListRemoteHelper;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.ui.widget.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of the audio service page: the user's play lists in one row behind a "create" tile
 * (newest first, from the local table, which a fetch from the server refreshes when the page
 * opens), and a link to the page of all play lists.
 */
public class PlayListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The id counts only within this fragment's own LoaderManager, so it does not clash with
     * loaders of the hosting activity.
     */
    private static final int LOADER_ID_PLAY_LISTS = 1;

    private PlayListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_play_list_header, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.play_list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new PlayListAdapter(getActivity());
        list.setAdapter(mAdapter);
        view.findViewById(R.id.play_list_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayListsActivity.startPlayListsActivity(getActivity());
            }
        });
        getLoaderManager().initLoader(LOADER_ID_PLAY_LISTS, null, this);
        // No receiver is passed, so the result can reach this screen only through the table the
        // loader reads.
        PlayListRemoteHelper.getPlaylists(null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = new SafeCursorLoader(getContext(), AudioServiceContract.PlayListUris.buildPlayListsUri(),
                AudioServiceContract.PlayListQuery.PROJECTION, null, null,
                AudioServiceContract.PlayListColumns.MODIFY_TIME + " DESC");
        // A burst of changes to the table, such as a refresh writing many rows, leads to at most
        // one reload per second.
        loader.setUpdateThrottle(1000);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor keeps the lists already shown.
        if (cursor == null) {
            return;
        }
        List<PlayListItem> items = new ArrayList<PlayListItem>();
        // An empty table makes moveToFirst return false and gives an empty list, which still
        // replaces the adapter's old items.
        if (cursor.moveToFirst()) {
            do {
                items.add(PlayListItem.parseFromCursor(cursor));
            } while (cursor.moveToNext());
        }
        mAdapter.setPlayLists(items);
        // A full refresh, since the list is replaced whole rather than row by row.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Nothing to release: the adapter keeps its copied items, not the cursor the loader closes.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
