package com.baidu.netdisk.ui.cloudfile;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

/**
 * The file list of the Files tab: a folder of the drive (the root at first), with the bottom
 * picture under short lists unless the arguments hide it.
 */
public class NetdiskFileFragment extends MyNetdiskFragment {

    /** Argument: hide the picture under the list. */
    public static final String EXTRA_HIDE_BOTTOM_EMPTY_VIEW = "com.baidu.netdisk.EXTRA_HIDE_BOTTOM_EMPTY_VIEW";

    private boolean mHideBottomEmptyView;

    /** Where an audio list was opened from: its "category_extra" argument (-1 when absent). */
    protected int mCategoryFrom = -1;

    /** The audio list's "category_extra_from" argument. */
    protected int mCategoryExtraFrom;

    /** Edit bar entry of audio lists: plays the selected files. */
    protected View buttonAudioPlay;

    /** Edit bar entry of audio lists: adds the selected files to a playlist. */
    protected View buttonIntoPlaylist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mHideBottomEmptyView = arguments != null && arguments.getBoolean(EXTRA_HIDE_BOTTOM_EMPTY_VIEW, false);
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        buttonAudioPlay = parent.findViewById(R.id.btn_audio_play);
        buttonIntoPlaylist = parent.findViewById(R.id.btn_into_playlist);
        buttonAudioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.playAudioWithLimit();
            }
        });
        setupBottomBar();
    }

    /**
     * The picture under the list, shown unless hidden by the arguments.
     */
    protected void setupBottomBar() {
        if (mBottomEmptyView != null) {
            mBottomEmptyView.setVisibility(mHideBottomEmptyView || !isViewMode() ? View.GONE : View.VISIBLE);
        }
        if (buttonAudioPlay != null) {
            buttonAudioPlay.setVisibility(mCategory == CloudFileContract.CATEGORY_AUDIO ? View.VISIBLE : View.GONE);
            buttonIntoPlaylist.setVisibility(View.GONE);
        }
    }

    /**
     * The sort choices (by name, by time) under anchor; choosing the other order sorts the list again.
     */
    protected void showPopupMenu(View anchor) {
        final CloudFileCursorBuilder builder = new CloudFileCursorBuilder();
        PopupMenu menu = new PopupMenu(getContext(), anchor);
        menu.getMenu().add(0, CloudFileCursorBuilder.SORT_BY_NAME, 0, R.string.files_sort_by_name)
                .setCheckable(true).setChecked(builder.getSortType() == CloudFileCursorBuilder.SORT_BY_NAME);
        menu.getMenu().add(0, CloudFileCursorBuilder.SORT_BY_TIME, 1, R.string.files_sort_by_time)
                .setCheckable(true).setChecked(builder.getSortType() == CloudFileCursorBuilder.SORT_BY_TIME);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() != builder.getSortType()) {
                    refreshListBySort(item.getItemId());
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Whether the list shows the root's header (the entries above the root folder's files).
     */
    protected boolean showRootHeaderView() {
        return isRootDir() && mCategory == 0 && !isFromSearch && !mIsInSafeBox;
    }

    /** Whether the root's header offers the safe box. */
    public boolean isShowSafeBox() {
        return showRootHeaderView();
    }

    /** Whether the root's header offers the card package. */
    public boolean isShowCardPackage() {
        return showRootHeaderView();
    }

    /** Whether the root's header offers the purchased files. */
    public boolean isShowPurchased() {
        return showRootHeaderView();
    }

    /** Whether the root's header shows the folders shared to the user. */
    public boolean isShowShareHeadView() {
        return showRootHeaderView();
    }

    /** Whether the root's header offers the guide to start automatic backup. */
    public boolean isShowAutoStartGuide() {
        return false;
    }

    /** Whether the list offers playing all its audio files. */
    protected boolean showMorePlayBtnView() {
        return false;
    }

    @Override
    public void refreshListHeaderView() {
        if (mListView != null) {
            mListView.invalidateViews();
        }
    }

    @Override
    protected void refreshAdapter(Cursor data) {
        super.refreshAdapter(data);
        // an empty cursor is the local store before the server's list has filled it, no list yet
        if (data != null && data.getCount() > 0) {
            onDataLoadFinish();
        }
    }

    /**
     * Called each time the list's data arrived (a cursor with rows).
     */
    protected void onDataLoadFinish() {
        setupBottomBar();
    }

    public boolean isEmpty() {
        return mCursorAdapter == null || mCursorAdapter.isEmpty();
    }
}
