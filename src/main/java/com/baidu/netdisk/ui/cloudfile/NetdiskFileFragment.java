package com.baidu.netdisk.ui.cloudfile;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

/**
 * The file list of the Files tab: a folder of the drive (the root at first), with the bottom
 * picture under short lists unless the arguments hide it.
 */
public class NetdiskFileFragment extends MyNetdiskFragment {

    /** Argument: hide the picture under the list. */
    public static final String EXTRA_HIDE_BOTTOM_EMPTY_VIEW = "com.baidu.netdisk.EXTRA_HIDE_BOTTOM_EMPTY_VIEW";

    private boolean mHideBottomEmptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mHideBottomEmptyView = arguments != null && arguments.getBoolean(EXTRA_HIDE_BOTTOM_EMPTY_VIEW, false);
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        setupBottomBar();
    }

    /**
     * The picture under the list, shown unless hidden by the arguments.
     */
    protected void setupBottomBar() {
        if (mBottomEmptyView != null) {
            mBottomEmptyView.setVisibility(mHideBottomEmptyView || !isViewMode() ? View.GONE : View.VISIBLE);
        }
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
        onDataLoadFinish();
    }

    /**
     * Called each time the list's data arrived.
     */
    protected void onDataLoadFinish() {
        setupBottomBar();
    }

    public boolean isEmpty() {
        return mCursorAdapter == null || mCursorAdapter.isEmpty();
    }
}
