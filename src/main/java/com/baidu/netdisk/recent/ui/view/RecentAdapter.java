/*
 * Drives the home screen's recycler list, which holds banner, story, title, recent-file-group and
 * placeholder rows in one list of HomeListItem objects. Rows are kept in priority blocks: text
 * banner, story, image banner and title, then a zero-priority block. That block holds the recent
 * groups or an empty or loading row. updateItem inserts a row by priority, while setItems swaps
 * only the zero-priority block and keeps the rows above it. Delete, rename, hide and restore
 * events edit that list and then refresh the whole view. The adapter also holds the multi-select
 * state (a choice mode plus a set of record ids) and sends file clicks to image, video, audio,
 * archive or generic openers through the IRecentView it was given.
 */
package com.baidu.netdisk.recent.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker;
import com.baidu.netdisk.recent.storage.db.RecentContract;
import com.baidu.netdisk.recent.ui.MyResourceStatistics;
import com.baidu.netdisk.recent.ui.adapter.BannerViewHolder;
import com.baidu.netdisk.recent.ui.adapter.BaseRecentViewHolder;
import com.baidu.netdisk.recent.ui.adapter.CommonEmptyHolder;
import com.baidu.netdisk.recent.ui.adapter.EmptyHolder;
import com.baidu.netdisk.recent.ui.adapter.FileListHolder;
import com.baidu.netdisk.recent.ui.adapter.FileListItemHolder;
import com.baidu.netdisk.recent.ui.adapter.HideViewHolder;
import com.baidu.netdisk.recent.ui.adapter.MediaLayoutHolder;
import com.baidu.netdisk.recent.ui.adapter.MultiFilesFixationHolder;
import com.baidu.netdisk.recent.ui.adapter.PhotoMallHolder;
import com.baidu.netdisk.recent.ui.adapter.SmartDeviceViewHolder;
import com.baidu.netdisk.recent.ui.adapter.StoryViewHolder;
import com.baidu.netdisk.recent.ui.adapter.TextBannerViewHolder;
import com.baidu.netdisk.recent.ui.adapter.VideoFileListHolder;
import com.baidu.netdisk.recent.ui.adapter.VideoFileListHolderTwo;
import com.baidu.netdisk.recent.ui.model.HomeTextBannerData;
import com.baidu.netdisk.recent.ui.model.HomeTextBannerDataList;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.model.StoryCluster;
import com.baidu.netdisk.home.model.HomeListItem;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.RecentDetailActivity;
import com.baidu.netdisk.ui.preview.AudioPlaybackHelper;
import com.baidu.netdisk.ui.preview.OpenFileHelper;
import com.baidu.netdisk.ui.preview.OpenImageHelper;
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.preview.video.BaseVideoPlayHelper;
import com.baidu.netdisk.ui.widget.CheckableItemLayout;
import com.baidu.netdisk.widget.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecentAdapter extends BaseRecyclerAdapter<HomeListItem> {

    /**
     * Choice mode: 0 outside selection and 2 while multi-selecting. selectAll and
     * toggleItemSelection set 2, and cancelSelect sets 0.
     */
    private int mChoiceMode = 0;
    /**
     * Holds the recordId values of selected recent groups. Being a HashSet, selecting the same
     * group twice keeps one entry, and ids outlive list refreshes until a toggle or cancelSelect
     * removes them.
     */
    private HashSet<String> selectedItems = new HashSet<>();  // 多选模式: 选中的条目
    /**
     * Public flag that the main constructor and removeStoryEntry set to false; nothing in this
     * class sets it to true.
     */
    public boolean mHasStoryEntry;

    /**
     * Recomputed by updateHeaderPosition after inserts, removals and setItems; it is -1 when the
     * first row already has priority zero.
     */
    private int headerPosition = -1;

    /**
     * Record ids, matched against RecentFileGroupItem.recordId, gathered from every
     * onRecordsDeleted call. They are only appended, so every later setItems keeps filtering those
     * records out.
     */
    private List<String> deletedRecordPaths = new ArrayList<>();

    /**
     * Recent groups stashed while the recent section is collapsed; restoreRecentItems feeds this
     * same list back into setItems.
     */
    private List<HomeListItem> hiddenRecentItems = new ArrayList<>();

    /**
     * Host view for edit-mode callbacks and file opening. showMoreRecent, setImageLayout and
     * openImagePreview check it for null; the other callers use it directly.
     */
    private IRecentView recentView;

    /**
     * False while the recent section is collapsed, and setItems then stashes incoming recent
     * groups instead of showing them. It starts true and is reloaded from the stored flag each
     * time a title holder is created.
     */
    private boolean recentVisible = true;

    /**
     * Computes the header index for the initial list and records one statistics op saying whether
     * the stored show/hide flag shows the recent section. recentVisible is not read from that flag
     * here, only when a title holder is inflated.
     */
    public RecentAdapter(Activity activity, IRecentView view){
        super(activity);
        mHasStoryEntry = false;
        recentView = view;
        updateHeaderPosition();
        if (ConfigPreferences.getInstance().getBoolean(
                "home_recent_show_hide_flag", true)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_status_display");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_status_hide");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built by createRecentViewHolder is a BaseRecentViewHolder, so the cast
        // holds for holders this adapter created.
        bindViewHolder((BaseRecentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecentViewHolder(parent, viewType);
    }

    /**
     * The boolean argument is never read. Unlike the main constructor, this one neither updates
     * headerPosition nor records the display statistic.
     */
    public RecentAdapter(Context context, IRecentView view, boolean unUse) {
        super(context);
        recentView = view;
    }

    /**
     * If a type-6 row exists, its banner list grows in place and the view refreshes. A new list
     * row is created only when no such row exists.
     */
    public void addTextBanner(HomeTextBannerData bannerData) {
        for (HomeListItem item : mItems) {
            if (item.getListType() == 6) {
                HomeTextBannerDataList dataList = (HomeTextBannerDataList)item;
                dataList.getBannerList().add(bannerData);
                notifyDataSetChanged();
                return;
            }
        }

        // Priority 11 is above every other type's priority, so updateItem places this new row at
        // index 0.
        HomeTextBannerDataList dataList = new HomeTextBannerDataList();
        dataList.getBannerList().add(bannerData);
        updateItem(dataList, true);
    }

    /**
     * 移除故事入口
     */
    public void removeStoryEntry() {
        mHasStoryEntry = false;
        // Removes only the first story row (type 2) found; see removeItemsOfType.
        removeItemsOfType(2);
    }

    public void removeTextBanner() {
        removeItemsOfType(6);
    }

    public void removeImageBanner() {
        removeItemsOfType(5);
    }

    /**
     * Walks the list until it meets a row of the same type or the first row of lower priority. A
     * same-type row is replaced, or the item goes before it when replaceIfExist is false; a
     * lower-priority row gets the item inserted before it; otherwise the item is appended.
     * Example: with [story(10), title(8), recent(0)], an image banner (9) passes story, finds 9 >
     * 8 at index 1 and lands between story and title.
     */
    public void updateItem(HomeListItem item, boolean replaceIfExist) {
        int priority = getItemPriority(item.getListType());
        int count = mItems.size();
        if (count == 0) {
            addItemAt(0, item);
        } else {
            int position = 0;
            for (HomeListItem existItem : mItems) {
                // 发现有重复的，替换
                if (existItem.getListType() == item.getListType()) {
                    if (replaceIfExist) {
                        replaceItemAt(position, item);
                    } else {
                        addItemAt(position, item);
                    }
                    return;
                }
                // 找到优先级更低的，插入到它前面
                else if (priority > getItemPriority(existItem.getListType())) {
                    addItemAt(position, item);
                    return;
                }
                position++;
            }
            // 优先级都不低于此项，添加到最后
            addItemAt(position, item);
        }
    }

    /**
     * 增加条目
     */
    private void addItemAt(int position, HomeListItem item) {
        mItems.add(position, item);
        // Inserting shifts later rows, so headerPosition is recomputed before the full refresh.
        updateHeaderPosition();
        notifyDataSetChanged();
    }

    /**
     * 替换条目
     */
    private void replaceItemAt(int position, HomeListItem item) {
        // Two story clusters with equal id, cover, title, subtitle and date leave the list
        // untouched and skip the refresh. Any other replacement overwrites the row in place, and
        // headerPosition stays valid because the row count is unchanged.
        if (item.getListType() == 2
                && mItems.get(position).getListType() == 2) {
            StoryCluster newItem = (StoryCluster)item;
            StoryCluster oldItem = (StoryCluster)mItems.get(position);
            // 数据相同的情况下跳过，不刷新
            if (oldItem.getStoryId().equals(newItem.getStoryId())
                    && oldItem.getCoverUrl().equals(newItem.getCoverUrl())
                    && oldItem.getStoryTitle().equals(newItem.getStoryTitle())
                    && oldItem.getStorySubtitle().equals(newItem.getStorySubtitle())
                    && oldItem.getStoryDate().equals(newItem.getStoryDate())) {
                return;
            }
        }
        mItems.set(position, item);
        notifyDataSetChanged();
    }

    /**
     * 删除指定类型的条目
     */
    private void removeItemsOfType(int listType) {
        // Removes at most one row of the given type. Relying on rows being in descending priority,
        // the scan stops at the first match or at the first lower-priority row. For priority-0
        // types nothing ranks lower, so the whole list is scanned.
        int priority = getItemPriority(listType);
        int position = 0;
        for (HomeListItem existItem : mItems) {
            // 找到该类型，删除
            if (existItem.getListType() == listType) {
                removeItemAt(position);
                // The loop must end right after removing, because the foreach iterator cannot
                // continue over a modified list.
                break;
            }
            // 找到优先级更低的，跳出
            else if (priority > getItemPriority(existItem.getListType())) {
                break;
            }
            position++;
        }
    }

    /**
     * 删除条目
     */
    private void removeItemAt(int position) {
        // Locks the same mItems monitor as the delete and rename handlers, then recomputes
        // headerPosition before refreshing.
        synchronized (mItems) {
            mItems.remove(position);
            updateHeaderPosition();
            notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the recent block from current groups whose recordId is not in delRecords, so
     * removeItems actually collects the survivors. Example: groups r1, r2, r3 with delRecords [r2]
     * pass [r1, r3] to setItems. If every group is deleted, the empty list makes setItems insert
     * the empty row.
     */
    public void onRecordsDeleted(List<String> delRecords) {
        if (delRecords == null) return;

        // Stored before rebuilding, so the filter in setItems also drops these ids from any later
        // reload.
        deletedRecordPaths.addAll(delRecords);

        synchronized (mItems) {
            // 删除
            List<HomeListItem> removeItems = new ArrayList<>();
            for (HomeListItem item : mItems) {
                if (item.getListType() == 0
                        && !delRecords.contains(((RecentFileGroupItem) item).recordId)) {
                    removeItems.add(item);
                }
            }
            // setItems runs while mItems is locked; the monitor is reentrant, so its own changes
            // to mItems go ahead. While the section is hidden, surviving groups are stashed and
            // the empty row is shown instead.
            setItems(removeItems);
        }
    }

    /**
     * Files are matched by their numeric id written as text. Groups stay in the list even when
     * left with no files; null or empty input does nothing.
     */
    public void onFilesDeleted(List<String> delFids) {

        if (delFids == null || delFids.size() <= 0) return;

        synchronized (mItems) {
            for (HomeListItem item : mItems) {
                if (item.getListType() == 0) {
                    removeDeletedFiles((RecentFileGroupItem)item, delFids);
                }
            }
            notifyDataSetChanged();
        }
    }

    private void removeDeletedFiles(RecentFileGroupItem item, List<String> deletedIds) {
        List<CloudFile> files;
        if (item != null && item.files != null) {
            files = item.files;
            List<CloudFile> newFiles = new ArrayList<>();
            for (CloudFile file : files) {
                if (!deletedIds.contains(String.valueOf(file.id))) {
                    newFiles.add(file);
                }
            }

            // Assigns a new filtered list rather than removing from item.files while iterating it.
            item.files = newFiles;
        }
    }

    /**
     * All three arguments must be non-null; otherwise nothing changes and no refresh happens.
     */
    public void onFileRenamed(String srcPath, String newPath, String newFileName) {
        if (srcPath != null && newPath != null && newFileName != null) {
            synchronized (mItems) {

                for (HomeListItem item : mItems) {
                    if (item.getListType() == 0) {
                        updateFileInfo((RecentFileGroupItem)item, srcPath, newPath, newFileName);
                    }
                }
                notifyDataSetChanged();
            }

        }
    }

    private void updateFileInfo(RecentFileGroupItem item, String srcPath, String newPath, String newFileName) {
        List<CloudFile> files;
        if (item != null && item.files != null && srcPath != null && newPath != null && newFileName != null) {
            files = item.files;
            for (CloudFile file : files) {
                if (file != null && srcPath.equals(file.path)) {
                    file.filename = newFileName;
                    file.path = newPath;
                    // Only the first file with a matching path in each group is updated; the
                    // caller's loop still visits the other groups.
                    return;
                }
            }
        }
    }

    public int getChoiceMode() {
        return mChoiceMode;
    }

    /**
     * Returns the live set, so callers' changes alter the adapter's selection directly.
     */
    public HashSet<String> getSelectedItems() {
        return selectedItems;
    }

    /**
     * 从内存中取出非RecentFile的条目，和新的RecentFile合并。
     * @param items
     */
    public void setItems(List<? extends HomeListItem> items) {
        // Replaces the priority-0 block (recent groups, empty or loading row) with items and keeps
        // every positive-priority row ahead of it in order. A null list is ignored.
        if (items == null) return;

        // 收起状态下只保存最新数据，显示空界面
        if (!recentVisible && items.size() > 0 && items.get(0).getListType() == 0) {
            // Only a non-empty list that starts with a recent group is stashed. Placeholders and
            // empty lists fall through, so showEmpty's type-3 row re-enters setItems without
            // looping back here.
            hiddenRecentItems.clear();
            hiddenRecentItems.addAll(items);
            showEmpty();
            return;
        }

        int recentPriority = getItemPriority(0);

        List<HomeListItem> allItems = new ArrayList<HomeListItem>();
        int position = 0;
        // position counts the rows with priority above zero, which is where the new block starts.
        // Example: [text banner, story, title, recent, recent] keeps three rows, drops both groups
        // and inserts at 3.
        for (HomeListItem itemTmp : mItems) {
            int priority = getItemPriority(itemTmp.getListType());
            if (priority > recentPriority) {
                allItems.add(itemTmp);
                position++;
            }
            else if (priority < recentPriority) {
                allItems.add(itemTmp);
            }
        }

        // An empty input shows the empty row rather than leaving the block blank.
        if (items.size() == 0) {
            HomeListItem emptyItem = createPlaceholderItem(3);
            allItems.add(position, emptyItem);
        } else {
            // Ids from onRecordsDeleted are removed here, so a database reload cannot bring
            // deleted records back.
            allItems.addAll(position, filterDeletedRecords(items, deletedRecordPaths));
        }

        // Clears and refills the same list object, so holders of the list from getItems see the
        // new rows.
        mItems.clear();
        mItems.addAll(allItems);
        updateHeaderPosition();
        notifyDataSetChanged();
    }

    /**
     * 过滤已经删除的条目，避免从数据库接口中读出已经删除的条目
     * @param recos 数据库数据
     * @param delPaths 已删除路径
     */
    private List<? extends HomeListItem> filterDeletedRecords(List<? extends HomeListItem> recos, List<String> delPaths) {
        // With no deleted ids, the input list itself is returned, not a copy.
        if (delPaths == null || delPaths.size() == 0) {
            return recos;
        }

        Logger2.i("RecentlyUsed", "开始 >> 过滤已经删除的记录 >> " + "源数据大小：" + recos.size() + " >> del 大小：" + delPaths.size());
        int delCount = delPaths.size();
        int hitCount = 0;
        // 过滤掉已经删除的
        List<HomeListItem> resultItems = new ArrayList<>();
        for (int i = 0, len = recos.size(); i < len; i++) {
            // Once as many hits as deleted ids are found, the rest is copied unchecked. Example:
            // two ids both matched by index 4 of ten items end the scan at i = 5 and append items
            // 5 to 9. If an id was recorded twice or is absent, the count is never reached and
            // every item is checked.
            if (hitCount == delCount) {
                Logger2.i("RecentlyUsed", "优化 >> 过滤已经删除的记录 >> " + "脏数据已全部找到，无需继续找");
                resultItems.addAll(recos.subList(i, len));
                break;
            }
            HomeListItem item = recos.get(i);
            // Only recent groups can be filtered out; all other row types are kept.
            if (item instanceof RecentFileGroupItem) {
                RecentFileGroupItem recent = (RecentFileGroupItem) item;
                if (delPaths.contains(recent.recordId)) {
                    hitCount++;
                    Logger2.w("RecentlyUsed", "命中 >> 过滤已经删除的记录 >> " + recent.title);
                } else {
                    resultItems.add(item);
                }
            } else {
                resultItems.add(item);  // 添加其它项
            }
        }

        Logger2.i("RecentlyUsed", "完成 >> 过滤已经删除的记录 >> " + resultItems.size());
        return resultItems;
    }

    /**
     * Builds a row carrying only a list type, used for the title (1), empty (3) and loading (4)
     * rows.
     */
    private HomeListItem createPlaceholderItem(final int placeholder) {
        return new HomeListItem() {
            @Override
            public int getListType() {
                return placeholder;
            }
        };
    }

    /**
     * Replaces the recent block with a single loading row, placed after the title and banners.
     */
    public void showLoading() {
        List<HomeListItem> items = new ArrayList<HomeListItem>();
        HomeListItem loadingItem = createPlaceholderItem(4);
        items.add(loadingItem);
        setItems(items);
    }

    /**
     * Replaces the recent block with one empty row; hideRecentItems and the hidden branch of
     * setItems both end here.
     */
    public void showEmpty() {
        List<HomeListItem> items = new ArrayList<HomeListItem>();
        HomeListItem emptyItem = createPlaceholderItem(3);
        items.add(emptyItem);
        setItems(items);
    }

    private void updateHeaderPosition() {
        headerPosition = -1;
        // getItemPriority(1) is 8, and the outer call maps 8 through the default branch to 0. The
        // loop therefore counts positive-priority rows from -1 and stops at the first priority-0
        // row. [story, title, recent] gives 1.
        int recentPriority = getItemPriority(getItemPriority(1));
        for (HomeListItem itemTmp : mItems) {
            int priority = getItemPriority(itemTmp.getListType());
            if (priority > recentPriority) {
                headerPosition++;
            }
            else if (priority == recentPriority) {
                return;
            }
        }
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // The cursor's contents are not read. A non-null cursor only resets the list to a lone
        // title row, with no refresh or headerPosition update.
        if (cursor != null){
            mItems.clear();
            HomeListItem titleItem = createPlaceholderItem(1);
            mItems.add(titleItem);
        }
    }

    /**
     * Exposes the live backing list, not a copy.
     */
    public List<HomeListItem> getItems(){
        return mItems;
    }

    /**
     * Enters mode 2 and adds or removes the recordId of every recent group with a non-empty id.
     * Passing false clears those ids but stays in mode 2.
     */
    public void selectAll(boolean is_checked) {
        mChoiceMode = 2;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getListType() == 0) {
                RecentFileGroupItem file = (RecentFileGroupItem) mItems.get(i);
                if (!TextUtils.isEmpty(file.recordId)) {
                    if (is_checked) {
                        if (!selectedItems.contains(file.recordId)) {
                            // not contains
                            selectedItems.add(file.recordId);
                        }
                    } else {
                        if (selectedItems.contains(file.recordId)) {
                            selectedItems.remove(file.recordId);
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves multi-select and unselects only the groups currently listed; ids of groups no longer
     * in the list stay in selectedItems.
     */
    public void cancelSelect() {
        mChoiceMode = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getListType() == 0) {
                RecentFileGroupItem file = (RecentFileGroupItem) mItems.get(i);
                if (!TextUtils.isEmpty(file.recordId)) {
                    if (selectedItems.contains(file.recordId)) {
                        selectedItems.remove(file.recordId);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // Stays -1 when position is past the end of the list.
        int type = -1;
        if (mItems != null && mItems.size() > position) {
            switch (mItems.get(position).getListType()) {
                case 0:
                    RecentFileGroupItem file = (RecentFileGroupItem)mItems.get(position);
                    // A recent group's view type is normally its own type field. Type 1 holding
                    // exactly one video file becomes 104 so that it gets the single-video holder;
                    // with two files it stays 1.
                    if (file.type == 1
                            && file.files != null && file.files.size() == 1
                            && FileType.isVideo(file.files.get(0).filename)) {   // 单个视频文件 104
                        type = 104;
                    } else if (file.type == 107){     // 智能设备 107
                        type = 107;
                    } else {
                        type = file.type;
                    }
                    break;
                case 1:   // 标题 100
                    type = 100;
                    break;
                case 2: // 故事 101
                    type = 101;
                    break;
                case 3: // 空界面 102
                    type = 102;
                    break;
                case 4:   // 加载中 103
                    type = 103;
                    break;
                case 5:  // 轮播图 105
                    type = 105;
                    break;
                case 6:   // 文本轮播图 106
                    type = 106;
                    break;
            }
        }
        return type;
    }

    /**
     * Handles list types 100 to 106 from getItemViewType plus group types 0, 1, 2, 107, 108, 109
     * and 110. Any other value, including -1, returns null.
     */
    public BaseRecentViewHolder createRecentViewHolder(ViewGroup v, int viewType) {
        BaseRecentViewHolder holder = null;
        View view;
        switch (viewType) {
            case 100: // 标题
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_home_recent_title, v, false);
                // Each new title holder reloads the stored show/hide flag into recentVisible and
                // passes it to HideViewHolder.
                recentVisible = ConfigPreferences.getInstance().getBoolean("home_recent_show_hide_flag", true);
                holder = new HideViewHolder(view, recentVisible, this);
                break;
            case 101: // 故事入口
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_lastest_story_enter, v, false);
                holder = new StoryViewHolder(view, this);
                break;
            case 102: // 空界面
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.common_empty, v, false);
                holder = new EmptyHolder(view, this);
                break;
            case 103: // 加载中
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.common_empty, v, false);
                holder = new CommonEmptyHolder(view, this);
                break;
            case 2:
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_media_layout, v, false);
                holder = new MediaLayoutHolder(view, this);
                break;
            case 1:    // 文件项
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_filelist, v, false);
                holder = new FileListItemHolder(view, this);
                break;
            case 109:
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_filelist, v, false);
                holder = new FileListHolder(view, this);
                break;
            case 107:    // 智能设备
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_device_info, v, false);
                holder = new SmartDeviceViewHolder(view, this);
                break;
            case 0: // 多文件
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_multifiles_fixation_layout, v, false);
                holder = new MultiFilesFixationHolder(view, this);
                break;
            case 104:   // 单个视频文件
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_video_filelist, v, false);
                holder = new VideoFileListHolder(view, this);
                break;
            case 108:
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_video_filelist, v, false);
                holder = new VideoFileListHolderTwo(view, this);
                break;
            case 105:
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_image_banner, v, false);
                holder = new BannerViewHolder(view, this);
                break;
            case 106:
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_text_banner, v, false);
                holder = new TextBannerViewHolder(view, this);
                break;
            case 110:
                view = LayoutInflater.from(v.getContext()).inflate(R.layout.recent_item_photo_mall_layout, v, false);
                holder = new PhotoMallHolder(view, this);
                break;
        }

        return holder;
    }

    public void bindViewHolder(BaseRecentViewHolder holder, int position) {
        // Holders are null for unknown view types, and those rows are left unbound.
        if (holder != null) {
            holder.bind(mItems.get(position),position);
        }
    }

    public static void setImageThumbnial(ImageView imageView, CloudFile cloudFile) {
        // Picks a static icon resource from the resolved name, directory flag, path, directory
        // type and the two shared-directory checks; no image is loaded here.
        boolean isDir = CloudFileContract.isDirectory(cloudFile.isDir);

        imageView.setImageResource(CloudFileUtils.getFileIconResId(
                CloudFileUtils.resolveFileName(cloudFile.path, cloudFile.filename),
                isDir,
                cloudFile.getFilePath(),
                cloudFile.getDirectoryType(),
                cloudFile.isSharedToMeDirectory() || cloudFile.isMySharedDirectory()
        ));
    }

    // 切换多选
    public void toggleItemSelection(CheckableItemLayout convertView, RecentFileGroupItem file) {
        // The first toggle outside mode 2 enters multi-select, selects this group, asks the view
        // to show its edit view and refreshes all rows. Later toggles flip only the tapped layout
        // and the set, then ask the view to refresh its edit view.
        if (mChoiceMode != 2) {
            mChoiceMode = 2;
            selectedItems.add(file.recordId);
            recentView.showEditView();
            notifyDataSetChanged();
        } else {
            if (!convertView.isChecked()) {
                convertView.setChecked(true);
                if (!selectedItems.contains(file.recordId)) {
                    selectedItems.add(file.recordId);
                }
                recentView.refreshEditView();
            } else {
                convertView.setChecked(false);
                if (selectedItems.contains(file.recordId)) {
                    selectedItems.remove(file.recordId);
                }
                recentView.refreshEditView();
            }
        }
    }

    /**
     * 上报点击更多
     * @param file
     */
    public void reportMoreClick(RecentFileGroupItem file) {
        // Action 4 sends only the action. Action 3 adds the first file's category, sending 6 for
        // any category other than 1, 2 or 3; other actions add the group type. Example: action 3
        // with a first file of category 5 reports "3", "6". Action 3 needs a non-empty file list.
        if (file.actionType == 4){
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "recent_click_more", String.valueOf(file.actionType));
        } else if (file.actionType == 3){
            int childCategory = file.files.get(0).category;
            if (childCategory != 3 && childCategory != 2 && childCategory != 1) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "recent_click_more", String.valueOf(file.actionType),String.valueOf(6));
            } else {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "recent_click_more", String.valueOf(file.actionType),String.valueOf(childCategory));
            }
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "recent_click_more", String.valueOf(file.actionType),String.valueOf(file.type));
        }
    }

    public void openFile(CloudFile file, RecentFileGroupItem item) {
        // Tests run in order: image, video, archive, audio, then any other file, while directories
        // go to the host view. A null file is ignored; every other case ends by reporting the
        // open.
        if (file == null) {
            return;
        }

        if (!file.isDir()) {
            if (FileType.isImage(file.filename)) {  // 1.图片
                Logger2.d("recent_report", "点击图片");
                int imageIndex = 0;
                // Yields the index of the first file with the same path, or the group size if none
                // matches.
                for (int i = 0; i < item.files.size() && !item.files.get(i).path.equals(file.path); i++) {
                    imageIndex++;
                }
                recentView.setImageLayout(null);
                // With no file list or thumbnail view, openImagePreview takes its query-only path
                // with fromPage 4.
                openImagePreview(item.recordId, imageIndex, null, null);
            } else if (FileType.isVideo(file.filename)) { // 2.视频
                Logger2.d("recent_report", "点击视频");
                Uri uri = RecentContract.RecentUris2.getVideoUri();
                // Passes only the group's video files to the plugin helper, along with the video
                // query uri.
                openVideoPreview(new PluginVideoPlayHelper(), uri, item.recordId, file, getVideoFiles(item));
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("visit_video_from_recent_list_count");
            } else if (FileType.isArchive(file.filename)) { // 3.压缩包
                Logger2.d("recent_report", "点击压缩包");
                openZip(file, file.path, file);
            } else if (FileType.isAudio(file.filename)) { // 4.音频
                Logger2.d("recent_report", "点击音频");
                Uri uri = RecentContract.RecentUris2.getAudioUri();
                // Audio reuses the video preview routine with the audio helper and only the
                // group's audio files.
                openVideoPreview(new AudioPlaybackHelper(), uri, item.recordId, file, getAudioFiles(item));
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("visit_audio_from_recent_list_count");
            } else { // 5.剩下的文件
                if (FileType.isNovel(file.filename)) {
                    NetdiskStatisticsLog.updateCount("recent_list_open_novel");
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_file_in_recent");
                OpenFileHelper helper = new OpenFileHelper();
                helper.openFileWithList(file, recentView.getActivity(), null);
            }
        } else {
            recentView.toOpenNetDisk(file);
        }

        MyResourceStatistics.reportOpenFile(item, file);
    }

    private List<CloudFile> getVideoFiles(RecentFileGroupItem item) {
        // Returns null when the item or its files are null; otherwise returns a new list of video
        // files in group order.
        if (item != null && item.files != null) {
            List<CloudFile> videoFiles = new ArrayList<>();
            for (int i = 0; i < item.files.size(); i++) {
                CloudFile cloudFile = item.files.get(i);
                if (FileType.isVideo(cloudFile.filename)) {
                    videoFiles.add(cloudFile);
                }
            }
            return videoFiles;
        }
        return null;
    }

    private List<CloudFile> getAudioFiles(RecentFileGroupItem item) {
        // Same as getVideoFiles but keeps audio files.
        if (item != null && item.files != null) {
            List<CloudFile> videoFiles = new ArrayList<>();
            for (int i = 0; i < item.files.size(); i++) {
                CloudFile cloudFile = item.files.get(i);
                if (FileType.isAudio(cloudFile.filename)) {
                    videoFiles.add(cloudFile);
                }
            }
            return videoFiles;
        }
        return null;
    }

    protected void openZip(CloudFile cloudFile, String zippedPath, @NonNull final CloudFile curFile) {
        // openFile passes the same file as cloudFile and curFile. Its server MD5 goes in as the
        // start file id, alongside the path connector as default path and a fixed business id.
        long fileSize = cloudFile.getSize();
        String startFileFsId = cloudFile.getServerMD5();
        String defaultPath = FileNameUtils.PATH_CONNECTOR;
        String businessId = "netdisk";

        OpenFileHelper openFileHelper = new OpenFileHelper();
        Intent intent = openFileHelper.createUnzipIntent(recentView.getActivity(), 1, zippedPath, defaultPath,
                fileSize, businessId, null,
                0L, 0L, null, startFileFsId, curFile);
        // Uses recentView and its activity without null checks, so a live host is required.
        recentView.getActivity().startActivity(intent);
        Logger2.d("recent_report", "不上报解压 压缩包的行为到最近使用服务");
    }

    protected void openVideoPreview(final BaseVideoPlayHelper helper, final Uri uri,
                                    final String fsid, final CloudFile videoFile, final List<CloudFile> videos) {
        // These locals are final so the anonymous callback can capture them. The selection matches
        // rows whose record id equals fsid, which openFile fills with the group's recordId.
        final String[] PROJECTION = RecentContract.QueryFsid.PROJECTION;
        final String SELECTION = RecentContract.RecentUris2.RECORD_ID + " =? ";
        final String[] SELECTION_ARGS = { fsid };

        // If the plugin is ignored or its install is cancelled, the file goes to the generic
        // opener. When the install finishes, the helper plays the file from uri and receives this
        // same callback again.
        helper.openVideo(mContext, videos, videoFile, new IVideoPluginInstallCallbacker() {
            @Override
            public void onVideoPluginIgnore() {
                new OpenFileHelper().openFile(videoFile, mContext);
            }

            @Override
            public void onVideoPluginInstallFinish() {
                helper.playVideo(mContext, uri, PROJECTION, SELECTION,
                        SELECTION_ARGS, null, videoFile.path, false, false, this);
            }

            @Override
            public void onVideoPluginInstallCancel() {
                new OpenFileHelper().openFile(videoFile, mContext);
            }
        });
    }

    public void openImagePreview(String categoryUri, int position, List<CloudFile> files, View imageLayout) {
        // With both a file list and a thumbnail view, fromPage becomes 1, the files go directly to
        // the viewer and the thumbnail's on-screen rect is recorded. Otherwise only the query for
        // record id categoryUri and the start position are passed, with fromPage 4.
        int fromPage = 4;
        if (files != null && imageLayout != null) {
            fromPage = 1;
        }

        // Recorded even when no host activity exists and nothing opens.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("visit_image_from_recent_count");
        Uri uri = RecentContract.RecentUris2.getImageUri();
        String fsid = categoryUri;
        String[] PROJECTION = RecentContract.QueryFsid.PROJECTION;
        String SELECTION = RecentContract.RecentUris2.RECORD_ID + " =? ";
        String[] SELECTION_ARGS = { fsid };

        PreviewBeanLoaderParams params = new PreviewBeanLoaderParams(uri, PROJECTION, SELECTION, SELECTION_ARGS, null,
                position, fromPage);

        ImagePreviewExtras albumExtras = new ImagePreviewExtras();
        albumExtras.reportAction = 2;

        if(files!=null && imageLayout!=null) {
            Rect rect = new Rect();
            imageLayout.getGlobalVisibleRect(rect);
            albumExtras.viewRect = rect;    // 缩略图位置

            params.setForAndBackwardPos(0, 3);
            if (recentView != null && recentView.getActivity() != null) {
                params.fromPage = "recent";
                OpenImageHelper openImageHelper = new OpenImageHelper();
                openImageHelper.openImagePreviewActivity(recentView.getActivity(), params, (ArrayList)files, albumExtras);
            }
        } else {
            if (recentView != null && recentView.getActivity() != null) {
                params.fromPage = "recent";
                OpenImageHelper openImageHelper = new OpenImageHelper();
                openImageHelper.openImagePreviewActivity(recentView.getActivity(), params, albumExtras);
            }
        }
    }

    public void setImageLayout(RecentMultiMediaLayout imageLayout) {
        if (recentView != null) {
            recentView.setImageLayout(imageLayout);
        }
    }

    public void showMoreRecent(RecentFileGroupItem file) {
        // Without a host view, RecentDetailActivity is started from the adapter context.
        if (recentView != null) {
            recentView.toMoreRecentData(file);
        } else {
            RecentDetailActivity.startSecondActivity(mContext, file);
        }
    }

    public void toStoryCluster(StoryCluster cluster, boolean fromAlbum) {
        // toStoryCluster and startCategoryFragment call the host view without a null check.
        recentView.toStoryCluster(cluster, fromAlbum);
    }

    public void startCategoryFragment(int category, Bundle args) {
        recentView.startCategoryFragment(category, args);
    }

    public Context getContext() {
        return mContext;
    }

    public int getSelectableCount() {
        // Rows before the first recent group count as hidden and are subtracted from
        // getItemCount(). Example: [story, title, r1, r2] gives getItemCount() minus 2. With no
        // recent group, every row counts as hidden.
        int hideCount = 0;
        for (HomeListItem listItem : mItems) {
            if(listItem.getListType() == 0)break;
            else hideCount ++;
        }
        return getItemCount() - hideCount;
    }

    public boolean hasSelectedRemovable() {
        // Returns true if any group whose recordId is selected reports isRemovable.
        if (selectedItems == null || mItems == null) {
            return false;
        }
        for (HomeListItem item : mItems) {
            if (item instanceof RecentFileGroupItem) {
                RecentFileGroupItem groupItem = (RecentFileGroupItem) item;
                if (groupItem.isRemovable()) {
                    for (String uri : selectedItems) {
                        if (groupItem.recordId.equals(uri)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean hasSelectedSharable() {
        // Same scan as hasSelectedRemovable, testing isSharable instead.
        if (selectedItems == null || mItems == null) {
            return false;
        }
        for (HomeListItem item : mItems) {
            if (item instanceof RecentFileGroupItem) {
                RecentFileGroupItem groupItem = (RecentFileGroupItem) item;
                if (groupItem.isSharable()) {
                    for (String uri : selectedItems) {
                        if (groupItem.recordId.equals(uri)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 是否选中了其他文件
     */
    public boolean hasSelectedOtherFiles() {
        // Returns true if a selected group has no files, or holds a directory or a file whose
        // category is neither 3 nor 4. Returns false when nothing is selected or the list is
        // empty.
        if (CollectionUtils.isNotEmpty(selectedItems) && CollectionUtils.isNotEmpty(mItems)) {
            for (HomeListItem item : mItems) {
                if (item instanceof RecentFileGroupItem) {
                    RecentFileGroupItem groupItem = (RecentFileGroupItem) item;
                    if (selectedItems.contains(groupItem.recordId)) {
                        if (CollectionUtils.isEmpty(groupItem.files)) {
                            return true;
                        } else {        // 有文件夹或其他类别的文件就return true
                            for (CloudFile file : groupItem.files) {
                                if (file.isDir() || (file.category != 4 && file.category != 3)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isRecentHidden() {
        return !recentVisible;
    }

    private void hideRecentItems() {
        // Stashes the current recent groups, then puts the empty row in their place; banners,
        // story and title stay.
        hiddenRecentItems.clear();
        for (HomeListItem item : mItems) {
            if (item.getListType() == 0) {
                hiddenRecentItems.add(item);
            }
        }
        showEmpty();
    }

    private void restoreRecentItems() {
        // Passes the stash list itself; an empty stash yields the empty row.
        setItems(hiddenRecentItems);
    }

    public void setRecentVisible(boolean visible) {
        if (visible) {
            // The flag must be true before restoring. Otherwise setItems would take its hidden
            // branch and clear hiddenRecentItems, which is the very list passed in, losing the
            // stash.
            recentVisible = true;
            restoreRecentItems();
        } else {
            recentVisible = false;
            hideRecentItems();
        }
    }

    public StoryCluster getStoryEntry() {
        int count = mItems.size();
        if (count == 0) {
            return null;
        }
        // Returns the first StoryCluster row, or null when there is none.
        for (HomeListItem item : mItems) {
            if (item instanceof StoryCluster) {
                return (StoryCluster)item;
            }
        }
        return null;
    }

    /**
     * 获取优先级
     */
    private int getItemPriority(int type) {
        // Rows sort by descending priority: text banner 6 (11), story 2 (10), image banner 5 (9),
        // title 1 (8). Recent groups, empty, loading and any other type share 0, which lets
        // setItems treat them as one replaceable block.
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 8;
            case 5:
                return 9;
            case 2:
                return 10;
            case 6:
                return 11;
            case 4:
                return 0;
            case 3:
                return 0;
            default:
                return 0;
        }
    }
}
