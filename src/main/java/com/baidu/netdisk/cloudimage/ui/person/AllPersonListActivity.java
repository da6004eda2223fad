/*
 * Shows every recognised person, or only those in the folder passed as "extra_file", as a
 * four-column grid of cover and name, ordered by photo count descending. The folder is read from
 * the intent, then initView builds the grid and starts loader 0. onCreateLoader picks the
 * all-persons or by-path URI from that folder. onLoadFinished hands the cursor to PersonAdapter
 * and switches between the grid and the empty view. PersonAdapter turns each row into an
 * ImagePerson through personOf, and a tap opens that person's timeline.
 */
package com.baidu.netdisk.cloudimage.ui.person;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.adapter.CursorRecyclerAdapter;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * Every person recognised in the album (or in the photos of one folder), with a cover and a name,
 * most photos first; a tap opens the person's photos.
 */
public class AllPersonListActivity extends BaseActivity implements ICommonTitleBarClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Same key that PersonTimelineActivity uses for the folder it forwards.
     */
    private static final String EXTRA_FILE = "extra_file";

    private static final int SPAN_COUNT = 4;

    private CloudFile mParentDirectory;

    private PersonAdapter mAdapter;

    private RecyclerView mListView;

    private EmptyView mEmptyView;

    /**
     * A null parentDirectory gives the unfiltered list of every person.
     */
    public static void startActivity(Activity activity, CloudFile parentDirectory) {
        activity.startActivity(new Intent(activity, AllPersonListActivity.class).putExtra(EXTRA_FILE, parentDirectory));
    }

    @Override
    protected void initParams() {
        // Must be set before initView runs, because initLoader there calls onCreateLoader, which
        // reads this field.
        mParentDirectory = getIntent().getParcelableExtra(EXTRA_FILE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_person_list;
    }

    @Override
    protected void initView() {
        CommonTitleBar titleBar = new CommonTitleBar(this);
        titleBar.setMiddleTitle(R.string.all_person_title);
        titleBar.setTopTitleBarClickListener(this);
        mTitleBar = titleBar;
        mListView = (RecyclerView) findViewById(R.id.person_list);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mListView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        mAdapter = new PersonAdapter();
        mListView.setAdapter(mAdapter);
        // Loader 0 is this screen's only loader; initLoader reconnects to an existing one after
        // recreation instead of querying again.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String bduss = AccountUtils.getInstance().getBduss();
        // A missing folder or an empty path both fall back to getAllPersonsUri; any other path
        // uses getPersonsByPathUri.
        String path = mParentDirectory == null ? null : mParentDirectory.getFilePath();
        return new CursorLoader(this, TextUtils.isEmpty(path) ? CloudImageContract.Persons.getAllPersonsUri(bduss)
                : CloudImageContract.Persons.getPersonsByPathUri(bduss, path),
                CloudImageContract.PersonQuery.PROJECTION, null, null, "count DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
        // A null cursor counts as empty, like one with zero rows, so the empty view replaces the
        // grid.
        boolean empty = cursor == null || cursor.getCount() == 0;
        mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            mEmptyView.setLoadNoData(R.string.all_person_empty);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader releases the cursor, so no row is bound
        // from a cursor that is gone.
        mAdapter.swapCursor(null);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked(View view) {
    }

    /**
     * Reads by position, so it depends on the order of PersonQuery.PROJECTION: column 1 id, 2
     * name, 3 cover URL, 4 relation, 5 uk. Column 0 is not read, and reordering the projection
     * would fill the wrong fields.
     */
    private ImagePerson personOf(Cursor cursor) {
        ImagePerson person = new ImagePerson();
        person.personId = cursor.getString(1);
        person.name = cursor.getString(2);
        person.coverUrl = cursor.getString(3);
        person.relation = cursor.getString(4);
        person.uk = cursor.getLong(5);
        return person;
    }

    private class PersonAdapter extends CursorRecyclerAdapter<PersonHolder> {

        PersonAdapter() {
            super(null);
        }

        @Override
        public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PersonHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_person, parent,
                    false));
        }

        @Override
        public void onBindViewHolder(PersonHolder holder, Cursor cursor) {
            final ImagePerson person = personOf(cursor);
            // An empty or null name shows the person_no_name placeholder instead of a blank label.
            holder.name.setText(TextUtils.isEmpty(person.name) ? getString(R.string.person_no_name) : person.name);
            if (!TextUtils.isEmpty(person.coverUrl)) {
                ImageLoader.getInstance().displayImage(person.coverUrl, holder.cover);
            } else {
                // Clearing the image matters because holders are recycled; otherwise a person with
                // no cover would show the previous occupant's picture.
                holder.cover.setImageDrawable(null);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The person was captured when the row was bound, so the tap opens that person
                    // even if the cursor has moved on. -1 is passed as the category origin.
                    PersonTimelineActivity.startActivity(AllPersonListActivity.this, person, mParentDirectory, -1);
                }
            });
        }
    }

    private static class PersonHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        PersonHolder(View v) {
            super(v);
            cover = (ImageView) v.findViewById(R.id.person_cover);
            name = (TextView) v.findViewById(R.id.person_name);
        }
    }
}
