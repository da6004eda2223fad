/*
 * Adapts the shared timeline list for album screens: item rows get backup badges, video duration
 * labels and video click handling, section headers an optional subtitle, and MyAlbumFragment in
 * editing mode gets select-on-click. Whether the host is AlbumAllFragment is fixed at construction
 * and picks which statistics event names are recorded. Picture clicks are reported by collecting
 * row and tag data and recording it as JSON once a background task returns it; video clicks record
 * a map built at bind time and go to an OnAlbumItemClickListener if one is set.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.CloudImageFileWrapper;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageDb;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.SectionedCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineAdapter;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.util.TimeFormatUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.StatisticsType;
import com.google.gson.Gson;

import java.util.HashMap;

public class AlbumTimelineListAdapter extends TimelineAdapter{

    /**
     * Fixed at construction from the fragment type; chooses between the all-fragment and
     * featured-fragment event names in every stats record.
     */
    private boolean isAllFragment;
    /**
     * Built once at construction from the value of AccountUtils' getBduss and reused for every tag
     * lookup.
     */
    private CloudImageDb tagDatabase;

    public AlbumTimelineListAdapter(@NonNull ITimelineView fragment) {
        super(fragment);
        isAllFragment = this.fragment instanceof AlbumAllFragment;
        tagDatabase = new CloudImageDb(AccountUtils.getInstance().getBduss());
    }

    private void notifyAlbumItemClick(int fileType, CloudFile cloudFile) {
        // Video clicks reach the listener only when it implements OnAlbumItemClickListener; any
        // other listener is not notified.
        if (itemClickListener != null) {
            if (itemClickListener instanceof OnAlbumItemClickListener) {
                ((OnAlbumItemClickListener)itemClickListener).onAlbumItemClick(fileType, cloudFile);
            }

        }

    }

    /**
     * 收集时间线图片或视频被点击项的相关信息
     *
     * @param index 项索引position
     */
    @Override
    protected void reportItemStats(final int index) {
        // The row and tag data are gathered here, on the main thread that binds the list with the
        // same cursor; onPostExecute records them as JSON.
        final HashMap<String, String> info = collectItemInfo(index);
        // doInBackground only hands back the map already collected, so the task just delivers it
        // to onPostExecute, where the record is made.
        new NetAsyncTask<Integer, String, HashMap<String, String>>() {
            @Override
            protected HashMap<String, String> doInBackground(Integer... params) {
                return info;
            }

            @Override
            protected void onPostExecute(HashMap<String, String> result) {
                super.onPostExecute(result);
                if (isAllFragment) {
                    AppStatsManager.getInstance().getStatistics(StatisticsType.JSON)
                        .record("album_all_fragment_show_picture", new Gson().toJson(result));
                } else {
                    AppStatsManager.getInstance().getStatistics(StatisticsType.JSON)
                        .record("album_featured_fragment_show_picture", new Gson().toJson(result));
                }
            }
        }.execute(index);
    }

    /**
     * 收集时间线点击项的信息
     * @param index position
     * @return 时间线点击项信息
     */
    private HashMap<String, String> collectItemInfo(int index) {
        Cursor data = getData();
        HashMap<String, String> infoMap = new HashMap<>();
        // Any exception, such as a null cursor or a non-numeric tag ID, is swallowed and the
        // entries gathered so far are returned.
        try {
            if (data.moveToPosition(index)) {
                // 文件大小
                infoMap.put("size", String.valueOf(data.getLong(16)));
                // 上传时间
                infoMap.put("uptime", data.getString(13));
                // 图片、视频分辨率
                infoMap.put("dimensions", data.getInt(18) + "*" + data.getInt(19));
                // 文件名称
                String fileName = data.getString(12);
                // The suffix is everything after the last dot, so "photo.jpg" gives "jpg"; a name
                // with no dot gives the whole name, since lastIndexOf returns -1.
                infoMap.put("file_name_suffix", fileName.substring(fileName.lastIndexOf(".") + 1));
                // 根据该id查询标签名
                String tagId = data.getString(1);
                // Empty and "0" tag IDs skip the database query and add no tagName.
                if (!TextUtils.isEmpty(tagId) && !tagId.equals("0")) {
                    Cursor tagCursor = tagDatabase.queryTag(BaseApplication.getContext(), Long.parseLong(tagId));
                    if (tagCursor != null && tagCursor.moveToFirst()) {
                        String tagName
                            = tagCursor.getString(tagCursor.getColumnIndex("tag_name"));
                        infoMap.put("tagName", tagName);
                    }
                    // The tag cursor is closed whether or not it had a row.
                    if (tagCursor != null) {
                        tagCursor.close();
                    }
                }
            }
        } catch (Exception e) {

        }
        return infoMap;
    }

    @Override
    protected void bindDataItem(final TimelineItemHolder holder, Cursor data, final int section, final int position) {
        // Rows that are not local-only take their badge from the backup_state column when present:
        // 104 shows the spinner, 204 nothing, anything else the not-backed-up icon; local-only
        // rows show no badge.
        if (!isLocalOnly(data)) {
            int columnIndex = data.getColumnIndex("backup_state");
            if (columnIndex >= 0) {
                int backupState = data.getInt(columnIndex);
                ArchitectureUtils.Logger2.d("AlbumTimelineListAdapter", "backupState:" + backupState);
                if (backupState == 104) {
                    setBackupState(0, holder);
                } else if (backupState == 204) {
                    setBackupState(2, holder);
                } else {
                    setBackupState(1, holder);
                }
            }

        } else {
            setBackupState(2, holder);
        }

        int cateColIndex = data.getColumnIndex("file_category");

        // 判断是否有category字段
        if (cateColIndex < 0) {
            // Without a category column, and for any category other than 1, binding falls back
            // entirely to the base timeline item.
            super.bindDataItem(holder, data, section, position);
            return;
        }

        int category = data.getInt(cateColIndex);
        if (category == 1) {
            // Category 1 rows get the video layout, a duration label and video-specific click
            // handling.
            showVideoLayout(holder);

            // 设置视频时长
            int durationIndex = data.getColumnIndex("duration");
            if (durationIndex > 0) {
                int duration = data.getInt(durationIndex);
                String formattedDuration = TimeFormatUtils.formatDuration(duration);
                holder.describeText.setVisibility(View.VISIBLE);
                holder.describeText.setText(formattedDuration);
                holder.describeText.setPadding(DisplayUtils.dip2px(mContext, 6), 0,
                        DisplayUtils.dip2px(mContext, 6), 0);

                // The rounded background is applied only behind a non-empty duration, so an empty
                // label shows no bubble.
                if (!TextUtils.isEmpty(formattedDuration)) {
                    holder.describeText.setBackgroundResource(R.drawable.timeline_date_bg);
                } else {
                    holder.describeText.setBackground(null);
                }
            }

            // In view mode the row is wrapped as a CloudFile and its stats taken now, because the
            // shared cursor will sit on other rows by the time of the click.
            if (fragment.isViewMode()) {
                final CloudFile cloudImageFileWrapper = CloudImageFileWrapper.FACTORY.createFormCursor(data);
                // With a file ID of 0 the wrapper's localUrl is filled from column 22.
                if (cloudImageFileWrapper.getFileId() == 0) {
                    cloudImageFileWrapper.localUrl
                            = data.getString(22);
                }
                // Stats are fixed at bind: "fisd" from column 1, size from column 16 and duration
                // from column 21.
                final HashMap<String, String> statsParam = new HashMap<>();
                statsParam.put("fisd",
                    data.getString(1));
                statsParam.put("size",
                    String.valueOf(data.getLong(16)));
                statsParam.put("duration",
                    String.valueOf(data.getInt(21)));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isAllFragment) {
                            AppStatsManager.getInstance().getStatistics(StatisticsType.JSON)
                                .record("album_all_fragment_show_video", new Gson().toJson(statsParam));
                        } else {
                            AppStatsManager.getInstance().getStatistics(StatisticsType.JSON)
                                .record("album_featured_fragment_show_video", new Gson().toJson(statsParam));
                        }
                        notifyAlbumItemClick(1, cloudImageFileWrapper);
                        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("album_fragment_video_click");
                    }
                });
            } else {
                // Outside view mode a click is forwarded only when a listener exists, after
                // reporting picture stats with section as the index.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            reportItemStats(section);
                            itemClickListener.onItemClick(view, section, position);
                        }
                    }
                });
            }
        } else {
            super.bindDataItem(holder, data, section, position);
        }

    }

    /**
     * 根据备份状态设置相应显示
     *
     * @param bakcupState 备份状态，0：备份中，1：未备份，2：不显示备份图标
     */
    private void setBackupState(int bakcupState, TimelineItemHolder holder) {
        if (bakcupState == 1) {
            holder.backupProgress.setVisibility(View.GONE);
            holder.noBackupIcon.setVisibility(View.VISIBLE);
            ArchitectureUtils.Logger2.d("AlbumTimelineListAdapter", "本地图片");
        } else if (bakcupState == 0) {
            holder.backupProgress.setVisibility(View.VISIBLE);
            holder.noBackupIcon.setVisibility(View.GONE);
            ArchitectureUtils.Logger2.d("AlbumTimelineListAdapter", "备份中");
        } else if (bakcupState == 2) {
            holder.backupProgress.setVisibility(View.GONE);
            holder.noBackupIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createSectionHolder(ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.album_item_timeline_section, parent, false);
        return new AlbumSectionHolder(view);
    }

    @Override
    protected void bindSectionHolder(TimelineHeaderHolder holder, TimelineSection section) {
        holder.title.setText(section.getTitle());

        // Headers here come from createSectionHolder as AlbumSectionHolder; an empty subtitle is
        // hidden so a recycled header does not keep an earlier one.
        if (holder instanceof AlbumSectionHolder && !TextUtils.isEmpty(section.getSubtitle())) {
            AlbumSectionHolder albumHolder = (AlbumSectionHolder) holder;
            albumHolder.subtitle.setVisibility(View.VISIBLE);
            albumHolder.subtitle.setText(section.getSubtitle());

        } else {
            ((AlbumSectionHolder) holder).subtitle.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor data) {
        super.bindViewHolder(holder, data);
        // 处理编辑模式下的点击事件
        if (!(fragment instanceof MyAlbumFragment)) {
            return;
        }
        int index = data.getPosition();
        // data must be a SectionedCursor; this row's section position is captured for the click.
        final int groupPos = ((SectionedCursor) data).getSectionPosition(index);

        // Rows of view type 0 outside view mode get a click that selects the item, replacing the
        // listener set earlier in this bind.
        if (getItemViewType(index) == 0 && !fragment.isViewMode()) {
            ((TimelineItemHolder)holder).itemView.setOnClickListener(view ->
                selectItemAt(groupPos, index, view));
        }
    }

    private void selectItemAt(int groupPos, int index, View v) {
        // The fragment keeps selection state and receives both the section position and the
        // adapter index.
        fragment.selectItem(groupPos, index);

    }

    /**
     * Header holder that adds the text2 subtitle view to the base header views.
     */
    protected static class AlbumSectionHolder extends TimelineHeaderHolder {
        public TextView subtitle;
        public AlbumSectionHolder(final View view) {
            super(view);
            subtitle = (TextView) view.findViewById(R.id.text2);
        }
    }

}
