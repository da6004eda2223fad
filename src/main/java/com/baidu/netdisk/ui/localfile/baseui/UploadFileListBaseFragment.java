package com.baidu.netdisk.ui.localfile.baseui;

import android.os.Bundle;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;

/**
 * A list of local files to pick for upload, with two tabs (all files, those not uploaded yet)
 * whose counts it reports, and a selection whose size it reports. Subclasses load their files
 * (initLoader, restartLoader) into mUploadAdapter and switch tabs (changeTabState).
 */
public abstract class UploadFileListBaseFragment<A> extends BaseFragment {

    /** The loader of the files. */
    protected static final int LOADER_ID_FILES = 0;

    /** Told how many selectable files each tab has. */
    public interface OnTabChangeListener {
        void onTabCountChanged(int tab, int count);
    }

    /** Told how many files are selected, of how many selectable. */
    public interface OnSelectChangeListener {
        void onSelectedCountChanged(int selectedCount, int selectableCount);
    }

    protected A mUploadAdapter;

    protected OnTabChangeListener mTabChangeListener;

    protected OnSelectChangeListener mSelectChangeListener;

    protected EmptyView mEmptyView;

    /** The adapter of the files shown (with their selection); null before the view is made. */
    public A getUploadAdapter() {
        return mUploadAdapter;
    }

    public void setTabChangeListener(OnTabChangeListener listener) {
        mTabChangeListener = listener;
    }

    public void setSelectChangeListener(OnSelectChangeListener listener) {
        mSelectChangeListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutView = view;
        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoader(LOADER_ID_FILES, null);
    }

    /** Loads the files the first time. */
    protected abstract void initLoader(int loaderId, Bundle bundle);

    /** Loads the files again. */
    protected abstract void restartLoader(int loaderId, Bundle bundle);

    /** Selects every file of the tab shown, or none. */
    public abstract void selectAll(boolean selectedAll);

    /** Shows the tab (all files or those not uploaded). */
    public abstract void changeTabState(int state);

    protected void showEmptyView() {
        showEmptyView(R.string.upload_file_list_empty);
    }

    /** Shows the empty view with this text. */
    protected void showEmptyView(int type) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadNoData(type);
        }
    }

    protected void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
