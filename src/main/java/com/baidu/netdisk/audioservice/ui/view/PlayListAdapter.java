/*
 * Shows a RecyclerView list of playlists that always starts with a fixed "create" cell. Position 0
 * is that create entry, and each later position p shows the item at index p - 1 of the adapter's
 * own copy of the list given to setPlayLists. getItemViewType and createItemViewHolder agree on
 * type 0 for the first cell and type 1 for the rest, which picks the layout. bindItemViewHolder
 * wires the clicks: the first cell opens the create-playlist dialog, and every other cell opens
 * the detail screen for its item. Both clicks also record a statistics operation.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.AudioCoverLoader;
import com.baidu.netdisk.audioservice.ui.model.PlayListItem;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter {

    // 数据列表
    private List<PlayListItem> mDataList;

    /**
     * Used as the context for the dialog and for the detail activity started from clicks.
     */
    private Activity mActivity;

    private LayoutInflater mLayoutInflater;

    public PlayListAdapter(Activity activity) {
        this.mLayoutInflater = LayoutInflater.from(activity);
        this.mActivity = activity;
        mDataList = new ArrayList<PlayListItem>();
    }

    public void setPlayLists(List<PlayListItem> playLists) {
        // A null list leaves the previous items in place. Nothing here notifies the
        // RecyclerView of the change.
        if (playLists != null) {
            mDataList.clear();
            mDataList.addAll(playLists);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((PlayListViewHolder) holder, position);
    }

    /**
     * Only position 0 gets viewType 0 and the create layout; every other type gets the horizontal
     * playlist layout. Both use the same holder, so the create layout must provide a cover view,
     * because position 0 attaches its click listener to it.
     */
    public PlayListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = mLayoutInflater.inflate(R.layout.item_playlist_create, parent, false);
            return new PlayListViewHolder(view);
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_playlist_horizontal, parent, false);
            return new PlayListViewHolder(view);
        }

    }

    public void bindItemViewHolder(PlayListViewHolder holder, final int position) {
        if (mDataList == null) {
            return;
        }
        // Positions run from 0 to size inclusive because of the extra leading cell, so position ==
        // size is valid and maps to the last item. For example, 3 playlists give positions 0..3,
        // and position 3 reads index 2.
        if (position < 0 || position > mDataList.size()) {
            return;
        }
        // The create cell only sets a listener; its name view is left as inflated.
        if (position == 0) {
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    AudioServiceDialogHelper.showDialog(
                            mActivity,
                            AudioServiceDialogHelper.TYPE_CREATE_PLAYLIST, null);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "audio_service_entry_create_playlist");
                    XrayTraceInstrument.exitViewOnClick();
                }
            });

        } else {
            // Offset by one for the create cell. The item is captured as final so the listener
            // opens the playlist this row was bound with.
            final PlayListItem playListItem = mDataList.get(position - 1);
            holder.name.setText(playListItem.name);
            // Both cover calls draw into the same cover view, keyed by the item's mb_id.
            AudioCoverLoader.setBigAlbumBackground(playListItem.mb_id, holder.cover);
            AudioCoverLoader.setAlbumLayerImage(playListItem.mb_id, holder.cover);
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    PlayListDetailActivity.startActivity(
                            mActivity, playListItem,
                            "from_find_play_lists");
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "audio_service_entry_playlist_detail_click");
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // One more than the data size because of the create cell, so an empty list still shows a
        // count of 1.
        return mDataList != null ? (mDataList.size() + 1) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Caches the cover and name views found once per inflated row.
     */
    class PlayListViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView name;

        public PlayListViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.cover);
            name = view.findViewById(R.id.name);
        }
    }
}
