/*
 * Binds a SectionedCursor-backed timeline of backed-up chat content into a RecyclerView grid with
 * three row kinds: section headers (type 1), square media cells for pictures and videos (type 0),
 * and full-width file rows (type 2). getItemViewType picks the kind from SectionedCursor.isSection
 * or column 3 and caches it per position. onCreateViewHolder then inflates the matching layout,
 * and onBindViewHolder wires clicks and selection according to whether the ITimelineView is in
 * view mode or selection mode. The constructor computes a square cell size once; cell layout, the
 * foreground overlay and getItemOffsetRect all reuse it. Tapping a picture opens a preview of all
 * pictures sharing its show time, tapping a video plays it through a plugin helper, and tapping a
 * file row in view mode opens the local file.
 */
package com.baidu.netdisk.wechatbackup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.adapter.CursorRecyclerAdapter;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudimage.ui.timeline.ITimelineView;
import com.baidu.netdisk.cloudimage.ui.timeline.SectionedCursor;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineSection;
import com.baidu.netdisk.kernel.android.util.DisplayUtils;
import com.baidu.netdisk.kernel.util.FileSizeUtils;
import com.baidu.netdisk.kernel.util.TimeFormatUtils;
import com.baidu.netdisk.main.caller.NovelOpenCaller;
import com.baidu.netdisk.preview.apprecommend.AppRecommendHelper;
import com.baidu.netdisk.preview.apprecommend.listener.IAppRecommendOpenFileListener;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;
import com.baidu.netdisk.ui.preview.apprecommend.ui.AppRecommendDialog;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract;
import com.baidu.netdisk.wechatbackup.provider.WechatBackupContract.WechatBackupUriBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信备份 Timeline adapter
 * 视图类型：0 媒体（图片、视频），1 分组标题，2 备份文件
 */
public class WechatBackupTimelineAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    /**
     * Side length in pixels of each media cell, fixed in the constructor from the screen width and
     * span count.
     */
    private final int thumbnailSize;
    /**
     * Host that answers view-mode and selection queries and supplies the Activity used as this
     * adapter's context.
     */
    public ITimelineView timelineView;
    private int mSpanCount;
    /**
     * Maps adapter position to the view type computed by getItemViewType. Entries are keyed only
     * by position and this class never removes them, so they stay until the map returned by
     * getViewTypeCache is cleared.
     */
    private HashMap viewTypeCache = new HashMap<Integer, Integer>();

    public Map getViewTypeCache(){
        return viewTypeCache;
    }

    /**
     * Non-static so it can read the adapter's thumbnailSize and mContext while binding a grid
     * cell.
     */
    protected class MediaViewHolder extends RecyclerView.ViewHolder  {
        public ImageView thumb;
        View selectView;
        View selectViewLayout;
        View foregroundView;

        // check backup status
        public ImageView backupIcon;
        public TextView videoTimeView;
        public FrameLayout categoryIconWithMask;
        TextView unbackText;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.thumbnail);
            selectView = itemView.findViewById(R.id.select_view);
            selectViewLayout = itemView.findViewById(R.id.select_view_layout);
            foregroundView = itemView.findViewById(R.id.forgound);
            categoryIconWithMask = (FrameLayout) itemView.findViewById(R.id.category_icon_with_mask);
            backupIcon = (ImageView) itemView.findViewById(R.id.icon_backup);
            videoTimeView = (TextView)itemView.findViewById(R.id.icon_video_time);
            unbackText = (TextView) itemView.findViewById(R.id.unback_text);
        }

        /**
         * Reads column 10 as backup status, column 3 as media type, column 2 as local path and
         * column 7 as duration from the row the cursor currently points at. The caller must
         * already have moved the cursor to this holder's row.
         */
        public void refreshView(Cursor cursor){
            // 备份状态
            int backupStatus = cursor.getInt(10);
            int mediaType = cursor.getInt(3);
            String localPath = cursor.getString(2);

            // Forces the thumbnail to a thumbnailSize square so every cell in a row is the same
            // size whatever the image's own ratio.
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            params.height = thumbnailSize;
            params.width = thumbnailSize;
            thumb.setLayoutParams(params);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // 展示备份icon
            if (backupStatus == 0) {
                unbackText.setVisibility(View.VISIBLE);
                backupIcon.setVisibility(View.GONE);
            } else if (backupStatus == 1) {
                unbackText.setVisibility(View.GONE);
                backupIcon.setVisibility(View.VISIBLE);
                backupIcon.setBackground(mContext.getResources().getDrawable(R.drawable.wechat_backing_media));
                Animation rotateAnimation = AnimationUtils.loadAnimation(mContext,
                        R.anim.wechat_backing_rotate_media);
                backupIcon.startAnimation(rotateAnimation);
            } else {
                unbackText.setVisibility(View.GONE);
                backupIcon.setVisibility(View.VISIBLE);
                // Stop animation.
                backupIcon.clearAnimation();
                backupIcon.setBackground(mContext.getResources().getDrawable(R.drawable.wechat_backup_complete));
            }

            // Formatted for every row, but the text is only shown for videos; other media types
            // blank the label below.
            String duration = TimeFormatUtils.formatDuration(cursor.getLong(7));
            // 视频
            if (mediaType == 1) {
                videoTimeView.setText(duration);

                if (!TextUtils.isEmpty(localPath)){
                    // Looks for a companion ".jpg" frame beside the video, matching ".mp4"
                    // case-insensitively. For example "/d/a.MP4" gives "/d/a.jpg", which is used
                    // only if that file exists; otherwise the video path itself goes to the image
                    // loader.
                    int dotPosition = localPath.toLowerCase().lastIndexOf(".mp4");
                    String unixThumbPath = "";
                    if (dotPosition != -1) {
                        unixThumbPath = localPath.substring(0, dotPosition) + ".jpg";
                    }
                    if (!TextUtils.isEmpty(unixThumbPath) && new File(unixThumbPath).exists()) {
                        ImageLoader.getInstance().displayImage(unixThumbPath, R.drawable.icon_list_large_image_no_shadow, true, thumb, null);
                    } else {
                        ImageLoader.getInstance().displayImage(localPath, R.drawable.icon_list_large_image_no_shadow, true, thumb, null);
                    }
                }
            } else {
                // 不展示video time TextView
                videoTimeView.setText("");
                // 缩略图
                ImageLoader.getInstance().displayImage(localPath, R.drawable.icon_list_large_image_no_shadow, true, thumb, null);
            }
        }
    }

    /**
     * Static because it touches no adapter state; the timeline view and section are passed in to
     * selectSection.
     */
    protected static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public TextView backupView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text1);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            backupView = (TextView) itemView.findViewById(R.id.wechat_backup);
        }

        /**
         * Expects the checkbox to have already been toggled to its new state. A now-checked box
         * calls sectionSelect over the section's range with false and, on success, marks every
         * item selected. An unchecked box calls it with true and, on success, resets the selected
         * count to 0. A false return leaves mSelectedCount unchanged.
         */
        public void selectSection(ITimelineView timelineView, TimelineSection section) {
            if (checkBox.isChecked()) {
                if (timelineView.sectionSelect(section.mStartPosition, section.mCount, false)) {
                    section.mSelectedCount = section.mCount;
                }
            } else {
                if (timelineView.sectionSelect(section.mStartPosition, section.mCount, true)) {
                    section.mSelectedCount = 0;
                }
            }
        }

    }
    /**
     * Non-static so its click handlers can reach the adapter's timelineView, mContext and item
     * listeners.
     */
    protected class FileViewHolder extends RecyclerView.ViewHolder {
        CheckableItemLayout itemLayout;
        TextView titleView;
        TextView fileSizeView;
        TextView serverMTimeView;
        ImageView thumbnailView;
        ImageButton actionButton;

        // check backup status
        ImageView newChangeView;
        ImageView backStatusView;
        TextView unbackStatusView;

        public FileViewHolder(View itemView) {
            super(itemView);
            itemLayout = (CheckableItemLayout) itemView.findViewById(R.id.checkable_layout);
            titleView = (TextView) itemView.findViewById(R.id.text1);
            fileSizeView = (TextView) itemView.findViewById(R.id.filesize);
            serverMTimeView = (TextView) itemView.findViewById(R.id.server_mtime);
            thumbnailView = (ImageView) itemView.findViewById(R.id.image1);
            actionButton = (ImageButton) itemView.findViewById(android.R.id.button1);
            newChangeView = (ImageView) itemView.findViewById(R.id.new_change);
            backStatusView = (ImageView) itemView.findViewById(R.id.backstatus);
            unbackStatusView = (TextView) itemView.findViewById(R.id.unbackstatus);
        }

        /**
         * Uses column 1 as file name, 2 as path, 6 as size, 8 as server mtime, 10 as backup status
         * and 3 as media type. timelineIndex and position are captured by the click handlers and
         * passed on to the listeners.
         */
        public void bindFileItem(final Cursor cursor, final int timelineIndex, final int position) {
            String filename = cursor.getString(1);
            final String path = cursor.getString(2);
            long mtime = cursor.getLong(8);
            String fileSize = FileSizeUtils.formatFileSize(cursor.getLong(6));
            titleView.setText(filename);
            // The icon chosen from the file name's type is the fallback the loader shows when no
            // thumbnail is available for the path.
            int iconType = FileType.getFileType(filename, false).iconResId;
            ImageLoader.getInstance().displayThumbnail(path, iconType, -1, -1, false, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, thumbnailView, null);
            fileSizeView.setText(fileSize);
            // A non-positive mtime is treated as absent, so no date text is set for it.
            if (mtime > 0) {
                serverMTimeView.setText(TimeFormatUtils.formatDate(mtime));
            }

            // 备份状态
            int backupStatus = cursor.getInt(10);
            // Status 0 shows the not-backed-up text with compound drawables removed, because a
            // recycled row may still hold the completed icon.
            if (backupStatus == 0) {
                unbackStatusView.setVisibility(View.VISIBLE);
                unbackStatusView.setText(mContext.getText(R.string.wechat_unbackup_text));
                unbackStatusView.setCompoundDrawables(null, null, null, null);
                backStatusView.setVisibility(View.GONE);
            } else if (backupStatus == 1) {
                unbackStatusView.setVisibility(View.GONE);
                backStatusView.setVisibility(View.VISIBLE);
                Animation rotateAnimation = AnimationUtils.loadAnimation(
                        itemView.getContext(), R.anim.wechat_backing_rotate_doc);
                backStatusView.startAnimation(rotateAnimation);
            } else {
                // Any status other than 0 or 1 counts as completed: the completed drawable goes on
                // the right of the status text. Bounds are set first because setCompoundDrawables
                // draws a drawable at the bounds it already has.
                Resources res = mContext.getResources();
                Drawable drawable = res.getDrawable(R.drawable.wechat_backuped_file);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                unbackStatusView.setCompoundDrawables(null, null, drawable, null);
                unbackStatusView.setText("");
                unbackStatusView.setVisibility(View.VISIBLE);
                backStatusView.setVisibility(View.GONE);
            }
            // Read once at bind time so the click handler uses this row's type even after the
            // shared cursor has moved elsewhere.
            final int mediaType = cursor.getInt(3);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In view mode a tap opens the file directly. In selection mode the tap goes
                    // to the adapter's item click listener, if one is set.
                    if (timelineView.isViewMode()) {
                        // Media types 4 and 6 are logged with different preview-click values;
                        // other types record nothing here.
                        if (mediaType == 4) {
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                    "wechat_backup_file_preview_click", String.valueOf(3));
                        } else if (mediaType == 6) {
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                    "wechat_backup_file_preview_click", String.valueOf(4));
                        }

                        // Book and novel files go straight to the reader with an empty file id.
                        // Everything else is opened as a local file through AppRecommendHelper.
                        if (FileType.isBookFile(path) || FileType.isNovelFile(path)) {
                            NovelOpenCaller.openNovel(path, "");
                        }else{
                            final File file = new File(path);
                            AppRecommendHelper helper = new AppRecommendHelper();
                            helper.openLocalFile(
                                    NetDiskApplication.getInstance(),
                                    file,
                                    new IAppRecommendOpenFileListener() {
                                        @Override
                                        public void onOpenFileError(AppRecommendHelper.OpenFileError error) {
                                            // Local file errors end here with nothing further. Any
                                            // other failure offers the app recommendation page,
                                            // but only while the host still has an Activity.
                                            if (error != AppRecommendHelper.OpenFileError.LOCAL_FILE_ERROR && null != timelineView.getActivity()){
                                                AppRecommendDialog.startActivityByFilePath(timelineView.getActivity(), file.getAbsolutePath(), 0);
                                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("preview_recommend_software_page");
                                            }
                                        }

                                        @Override
                                        public void onOpenNovel(String name, String localPath) {
                                            NovelOpenCaller.openNovel(localPath, getFsid());
                                        }

                                        @Override
                                        public void onOpenFileFinish() {
                                        }

                                        public String getFsid() {
                                            return null;
                                        }
                                    }
                            );
                        }
                    } else if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, timelineIndex, position);
                    }
                }
            });
            // The action button always forwards to the item click listener, whatever the view
            // mode.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, timelineIndex, position);
                    }
                }
            });
            // Consumes the long press only when a listener is set; otherwise it returns false so
            // the view's default handling still runs.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, timelineIndex, position);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    protected final Context mContext;
    protected final Drawable placeholderDrawable;
    protected int sectionHeight;
    /**
     * Set by openPreview just before a picture preview opens, so the host can read it back through
     * getPreviewPosition.
     */
    private int previewPosition;//点击图片时记录的预览位置

    public int getPreviewPosition(){
        return previewPosition;
    }

    public WechatBackupTimelineAdapter(ITimelineView timelineView, int spanCount) {
        // Starts with no cursor; the sectioned cursor is supplied later through the base adapter.
        super(null);
        this.timelineView = timelineView;
        mContext = timelineView.getActivity();
        placeholderDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_list_large_image_no_shadow);
        mSpanCount = spanCount;
        sectionHeight = mContext.getResources().getDimensionPixelSize(R.dimen.section_height);
        // Usable width is the screen width minus four 4dp dividers and the common margin on both
        // sides, split evenly across the spans. For example, with a 1080px screen, a 12px divider
        // and a 15px margin, 1080 - 48 - 30 = 1002, and with 4 spans each cell is 250px; integer
        // division drops any remainder.
        int screenWidth = DisplayUtils.getScreenWidth();
        int allDividerPadding = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_4dp) * 4;
        int paddingLeftAndRight = mContext.getResources().getDimensionPixelSize(R.dimen.wechat_backup_view_common_margin) * 2;
        int realWidth = screenWidth - allDividerPadding - paddingLeftAndRight;
        thumbnailSize = realWidth / mSpanCount;
    }

    /**
     * Returns the base cursor cast to SectionedCursor, so callers get section-aware access through
     * the plain Cursor API.
     */
    @Override
    public Cursor getCursor() {
        return getTimelineCursor();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final Cursor cursor) {
        int position = cursor.getPosition();
        int viewType = getItemViewType(position);

        int timelinePosition = ((SectionedCursor) cursor).getTimelineIndex(position);

        boolean isSelected = timelineView.isSelected(timelinePosition);
        switch (viewType) {
            // Header row: shows the title and, in view mode, swaps the checkbox for a backup
            // button. All three click targets end in selectSection.
            case 1: {
                final SectionViewHolder sectionHolder = (SectionViewHolder) holder;
                final TimelineSection section = getSectionAt(position);
                if (section == null) {
                    return;
                }
                sectionHolder.title.setText(section.getTitle());
                sectionHolder.itemView.setTag(position);
                // The backup button is visible only in view mode. It toggles the checkbox itself,
                // selects the whole section and logs the choose click.
                sectionHolder.backupView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sectionHolder.checkBox.setChecked(!sectionHolder.checkBox.isChecked());
                        sectionHolder.selectSection(timelineView, section);
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "wechat_backup_choose_click");
                    }
                });

                if (timelineView.isViewMode()) {
                    sectionHolder.checkBox.setVisibility(View.GONE);
                    sectionHolder.backupView.setVisibility(View.VISIBLE);
                } else {
                    sectionHolder.checkBox.setVisibility(View.VISIBLE);
                    sectionHolder.backupView.setVisibility(View.GONE);
                }
                // The box shows checked only when every item in the section is selected; a partial
                // selection shows unchecked.
                sectionHolder.checkBox.setChecked(section.mCount == section.mSelectedCount);
                ((View) sectionHolder.checkBox.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!timelineView.isViewMode()) {
                            sectionHolder.checkBox.setChecked(!sectionHolder.checkBox.isChecked());
                            sectionHolder.selectSection(timelineView, section);
                        }
                    }
                });
                // A CheckBox toggles itself before its click listener runs, so here the section is
                // selected without toggling again.
                sectionHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sectionHolder.selectSection(timelineView, section);
                    }
                });
            }
            break;
            case 2: {
                FileViewHolder fileViewHolder = (FileViewHolder) holder;
                // In view mode the row loses its checkable behaviour; otherwise it reflects
                // whether this timeline index is selected.
                if (timelineView.isViewMode()) {
                    fileViewHolder.itemLayout.setChoiceMode(ListView.CHOICE_MODE_NONE);
                } else {
                    fileViewHolder.itemLayout.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }
                fileViewHolder.itemLayout.setChecked(isSelected);
                final int timelineIdx = timelinePosition;
                fileViewHolder.itemView.setTag(position);// 加入holder的position
                fileViewHolder.bindFileItem(cursor, timelineIdx, position);
                break;
            }
            case 0: {

                final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                final int timelineIdx = timelinePosition;

                // The selection overlay and its tap target exist only outside view mode, with the
                // overlay sized to match the thumbnail.
                if (timelineView.isViewMode()) {
                    mediaHolder.foregroundView.setVisibility(View.GONE);
                } else {
                    mediaHolder.foregroundView.setVisibility(View.VISIBLE);
                    setThumbnailLayoutParams(mediaHolder.foregroundView.getLayoutParams());
                    mediaHolder.foregroundView.setSelected(true);
                    mediaHolder.selectView.setSelected(isSelected);

                    mediaHolder.selectViewLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            timelineView.selectItem(timelineIdx, position);
                        }
                    });
                }
                mediaHolder.itemView.setTag(position);// 加入holder的position
                // Tapping the cell body opens a preview in both modes. Selecting in selection mode
                // goes only through selectViewLayout.
                mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPreview(timelineIdx, position, mediaHolder.thumb);
                    }
                });
                setThumbnailLayoutParams(mediaHolder.thumb.getLayoutParams());
                mediaHolder.selectViewLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemLongClickListener != null) {
                            itemLongClickListener.onItemLongClick(v, timelineIdx, position);
                            return true;
                        }
                        return false;
                    }
                });

                mediaHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (itemLongClickListener != null) {
                            itemLongClickListener.onItemLongClick(v, timelineIdx, position);
                            return true;
                        }
                        return false;
                    }
                });
                // Runs last so backup status and thumbnail come from the row the cursor is on for
                // this bind.
                mediaHolder.refreshView(cursor);
            }
            break;
        }
    }

    /**
     * 创建媒体 ViewHolder
     *
     * @param view itemView
     * @return ViewHolder
     */
    @NonNull
    protected RecyclerView.ViewHolder createMediaViewHolder(View view) {
        return new MediaViewHolder(view);
    }

    /**
     * Only changes the fields of the given params. The thumb view gets setLayoutParams later
     * inside refreshView.
     */
    private void setThumbnailLayoutParams(ViewGroup.LayoutParams lp) {
        lp.height = thumbnailSize;
        lp.width = thumbnailSize;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public ImageView getThumbnailView(RecyclerView.ViewHolder holder) {
        if (holder instanceof MediaViewHolder) {
            return ((MediaViewHolder) holder).thumb;
        }
        return null;
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wechat_timeline_section, parent, false);
                return new SectionViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wechat_timeline_filelist_without_checkbox, parent, false);
                return new FileViewHolder(view);
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wechat_timeline_media, parent, false);
                return createMediaViewHolder(view);
            default:
                return null;
        }
    }


    /**
     * Headers and file rows span the whole row and media fill one column. Any other type, such as
     * -1 when there is no cursor, gets 0.
     */
    public int getSpanSize(int position) {
        int type = getItemViewType(position);

        if (type == 2 || type == 1) {
            return mSpanCount;
        } else if (type == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Nullable
    public TimelineSection getSectionAt(int position) {
        if (position < 0) {
            position = 0;
        }

        int count = getItemCount();
        if (position >= count) {
            position = count - 1;
        }
        return getTimelineCursor().getSection(position);
    }

    public int getSectionIndex(int position) {
        if (getTimelineCursor() == null) {
            return -1;
        }
        return getTimelineCursor().getSectionIndex(position);
    }

    /**
     * Returns null when no cursor is set; otherwise the sectioned cursor's own map is returned
     * directly.
     */
    public TreeMap<Integer, TimelineSection> getSectionMap() {
        SectionedCursor<TimelineSection> cursor = getTimelineCursor();
        if (cursor == null) {
            return null;
        }
        return cursor.getSectionMap();
    }

    public SectionedCursor<TimelineSection> getTimelineCursor() {
        return (SectionedCursor<TimelineSection>) super.getCursor();
    }

    /**
     * The unsectioned cursor underneath, or null when no cursor is set.
     */
    public Cursor getRawCursor() {
        if (getTimelineCursor() == null) {
            return null;
        }
        return getTimelineCursor().getWrappedCursor();
    }

    @Override
    public int getItemViewType(int position) {
        SectionedCursor<TimelineSection> cursor = getTimelineCursor();
        if (cursor == null) {
            return -1;
        }
        if (viewTypeCache.containsKey(position)){
            return (Integer) viewTypeCache.get(position);
        }

        int type;
        if (cursor.isSection(position)) {
            type = 1;
        } else {
            // Media item
            int oldPosition = cursor.getPosition();
            if (!cursor.moveToPosition(position)) {
                return -1;
            }
            int mediaType = cursor.getInt(3);
            cursor.moveToPosition(oldPosition);

            if (isMediaType(mediaType)) {
                // 图库图片，视频
                type = 0;
            } else {
                // 备份文件
                type = 2;
            }
        }
        viewTypeCache.put(position, type);
        return type;
    }

    /**
     * Estimates where a media cell sits inside a section's on-screen rect. sectionCount is passed
     * to getSectionAt as a position to find the section, and the column comes from the offset from
     * that section's start. For example, start 10, position 15 and 4 spans give column 1; with a
     * 1000px section rect and 240px cells, left = 1*250 + (250-240)/2 = 255 and right = 495.
     */
    public Rect getItemOffsetRect(int position, int sectionCount, Rect sectionRect, boolean isGroupHeader) {
        TimelineSection section = getSectionAt(sectionCount);
        int index = 0;
        if (section != null) {
            index = (position - section.mStartPosition) % mSpanCount;
        }
        int size = thumbnailSize;
        Rect rect = new Rect();
        // For a group header the cell is anchored to the rect's top; otherwise it is anchored to
        // the rect's bottom.
        if (isGroupHeader) {
            rect.top = sectionRect.top;
            rect.bottom = rect.top + size;
        } else {
            rect.bottom = sectionRect.bottom;
            rect.top = rect.bottom - size;
        }
        int width = sectionRect.width() / mSpanCount;
        rect.left = index * width + (width - size) / 2;
        rect.right = rect.left + size;
        return rect;
    }

    /**
     * Dispatches a tap on a media cell by the media type in column 3. Exceptions are caught and
     * printed, so a failed preview leaves the list as it was.
     */
    private void openPreview(final int timelinePosition, final int position, ImageView thumb) {
        try {
            SectionedCursor<TimelineSection> cursor = getTimelineCursor();

            // Stops on a missing or closed cursor or a position past its end.
            if (cursor == null || cursor.isClosed() || cursor.getCount() <= position) {
                return;
            }

            cursor.moveToPosition(position);
            int mediaType = cursor.getInt(3);
            switch (mediaType) {
                // 图片
                case 3: {
                    String showTime = cursor.getString(9);
                    // The tapped row must lie after its section's start position; a negative start
                    // or a tap on the header itself stops here.
                    int section = cursor.getSectionStartPosition(position);
                    if (section < 0 || section >= position) {
                        return;
                    }
                    int sectionPositoin = 0;
                    // Counts the pictures (type 3) between the section start and the tapped row,
                    // skipping header rows, which gives the picture's index within its section.
                    // For example, start 20 with rows 21 to 23 of types 3, 1 and 3 gives 2, and a
                    // timeline index of 30 then gives a previewPosition of 28. The loop leaves the
                    // cursor on the row before the tap.
                    for (int i = section; i < position; i++) {
                        cursor.moveToPosition(i);
                        if (!cursor.isSection(i)) {
                            int type = cursor.getInt(3);
                            if (type == 3) {
                                sectionPositoin++;
                            }
                        }
                    }
                    int tempIndex = timelinePosition - sectionPositoin;
                    previewPosition = tempIndex;
                    ImagePreviewExtras extras = createImagePreviewExtra(getCurrentViewPictureRect(thumb));
                    String bduss = AccountUtils.getInstance().getBduss();
                    Uri uri = WechatBackupUriBuilder.buildUri(bduss);
                    // The preview query selects the pictures whose show_time equals the tapped
                    // row's column 9, and the in-section index is passed as the starting item.
                    String selection = "file_category = 3 and show_time = '" + showTime + "'";
                    PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(uri,
                            WechatBackupContract.Query.PROJECTION, selection, null, null, sectionPositoin,
                            17);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "wechat_backup_file_preview_click", String.valueOf(1));
                    openImagePreview(timelineView.getActivity(), params, extras);
                    break;
                }
                // 视频
                case 1: {
                    final String videoPath = cursor.getString(2);
                    final PluginVideoPlayHelper playHelper = new PluginVideoPlayHelper();
                    // If the plugin install finishes, play is retried with this same callback, so
                    // a later install outcome is handled the same way. Ignoring the install shows
                    // a hint toast.
                    playHelper.playVideo(mContext, videoPath, new IVideoPluginInstallCallbacker() {
                        @Override
                        public void onVideoPluginInstallFinish() {
                            playHelper.playVideo(mContext, videoPath, this);
                        }

                        @Override
                        public void onVideoPluginInstallCancel() {
                        }

                        @Override
                        public void onVideoPluginIgnore() {
                            ToastUtil2.showToast(mContext, R.string.p2pshare_video_install_tips);
                        }
                    });
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "wechat_backup_file_preview_click", String.valueOf(2));
                    break;
                }
                // Types 4 and 6 do nothing on a cell tap.
                case 6:
                case 4: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ImagePreviewExtras createImagePreviewExtra(Rect viewRect) {
        ImagePreviewExtras extras = new ImagePreviewExtras();
        extras.viewRect = viewRect;
        return extras;
    }
    /**
     * Records the thumbnail's on-screen rect so the preview can start from where the picture is
     * shown.
     */
    protected Rect getCurrentViewPictureRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    public void openImagePreview(Activity activity, PreviewBeanLoaderParams loaderParams, ImagePreviewExtras extras) {
        new ArrayList<>();

        OpenImageHelper openImageHelper = new OpenImageHelper();
        openImageHelper.openImagePreviewActivity(activity, loaderParams, false, null,
                -1, -1, extras);
    }

    /**
     * Only types 1 (video) and 3 (picture) become grid cells; every other type is bound as a file
     * row.
     */
    public boolean isMediaType(int type) {
        return type == 1 || type == 3;
    }
}
