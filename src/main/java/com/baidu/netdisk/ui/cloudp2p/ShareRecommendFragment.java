/*
 * Shows the users recommended to the account in a `RecyclerView`, from the same provider URI and
 * order as the recommend screen. `onCreateView` builds the list and adapter. `onActivityCreated`
 * then starts loader 0 and asks the server for fresh recommendations. The loader callbacks hand
 * each cursor to `RecommendAdapter`, which binds the name, reason and avatar. Each row's click
 * passes that row's `uk` to `openProfile`. The adapter only holds the cursor; the loader closes
 * the cursors it produced.
 */
package com.baidu.netdisk.ui.cloudp2p;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;

/**
 * The users recommended to the account, under the "add friends" page's own header (which the page
 * adds to {@link #getRecyclerView()}); a row opens the user's profile. Opening the list asks the
 * server for fresh recommendations.
 */
public class ShareRecommendFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Null until `onCreateView` runs; `getRecyclerView` returns it as is.
     */
    private PullWidgetRecyclerView mRecyclerView;

    private RecommendAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_share_recommend, container, false);
        mRecyclerView = (PullWidgetRecyclerView) root.findViewById(R.id.share_recommend_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Pull-to-refresh and load-more are off: the whole list comes from one query.
        mRecyclerView.setRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mAdapter = new RecommendAdapter();
        mRecyclerView.setAdapter(mAdapter);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader starts only after the view and adapter exist, because `onLoadFinished` calls
        // `mAdapter`. An existing loader 0 is reused after recreation.
        getLoaderManager().initLoader(0, null, this);
        // A server refresh is requested each time the hosting activity is created. The context is
        // non-null here because the fragment is attached.
        CloudP2PGroupService.refreshRecommends(getContext().getApplicationContext(), null);
    }

    /**
     * The list; the page puts its own header into it.
     */
    public PullWidgetRecyclerView getRecyclerView() {
        // Returns null if called before `onCreateView`.
        return mRecyclerView;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // A null projection returns every column, including the `uk`, `uname`, `reason` and
        // `avatar_url` columns the adapter reads.
        return new SafeCursorLoader(getContext(), CloudP2PContract.ConversationMessagesContract
                .getUnreadRecommendUri(AccountUtils.getInstance().getBduss()), null, null, null, "ctime DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Handing over a cursor never closes the previous one.
        mAdapter.swap(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        mAdapter.swap(null);
    }

    void openProfile(long uk) {
        // After the fragment detaches, `getActivity` is null and the click is ignored.
        if (getActivity() != null) {
            UserInfoActivity.startUserInfoActivity(getActivity(), uk);
        }
    }

    private final class RecommendAdapter extends RecyclerView.Adapter<RecommendHolder> {

        private Cursor mCursor;

        /**
         * Every row is rebound, with no per-item change events.
         */
        void swap(Cursor cursor) {
            mCursor = cursor;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A closed cursor counts as 0 rows, so no bind reads from it. That also means binds
            // run only while `mCursor` is set.
            return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
        }

        @NonNull
        @Override
        public RecommendHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecommendHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cloudp2p_follow_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendHolder holder, int position) {
            // If the move fails, the holder keeps whatever it showed before.
            if (!mCursor.moveToPosition(position)) {
                return;
            }
            // The `uk` is captured so the click opens the user bound now, not wherever the shared
            // cursor has moved by then.
            final long uk = mCursor.getLong(mCursor.getColumnIndex("uk"));
            String name = mCursor.getString(mCursor.getColumnIndex("uname"));
            String reason = mCursor.getString(mCursor.getColumnIndex("reason"));
            // Example: "userA" with reason "same group" gives "userA\nsame group". An empty or
            // null reason gives just "userA".
            holder.name.setText(TextUtils.isEmpty(reason) ? name : name + "\n" + reason);
            String url = mCursor.getString(mCursor.getColumnIndex("avatar_url"));
            if (TextUtils.isEmpty(url)) {
                holder.avatar.setImageResource(R.drawable.cloudp2p_default_avatar);
            } else {
                ImageLoader.getInstance().displayImage(url, R.drawable.cloudp2p_default_avatar, holder.avatar, true);
            }
            // Holders are recycled, so each bind replaces the listener with one for this row's
            // `uk`.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(uk);
                }
            });
        }
    }

    static final class RecommendHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView avatar;

        RecommendHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.follow_name);
            avatar = (ImageView) view.findViewById(R.id.follow_avatar);
            // The check box is hidden once when the holder is created. This adapter never shows
            // it, so it stays hidden through recycling.
            view.findViewById(R.id.follow_check).setVisibility(View.GONE);
        }
    }
}
