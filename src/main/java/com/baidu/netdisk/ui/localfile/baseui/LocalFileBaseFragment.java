package com.baidu.netdisk.ui.localfile.baseui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.localfile.model.FileItem;
import com.baidu.netdisk.localfile.model.LocalFileItem;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;

import java.util.ArrayList;

/**
 * A page that lists local files to select: its loader starts once the page is attached
 * ({@link #initLoader}), its empty view (id empty_view) tells when there is nothing, and the host
 * hears of selection changes through its ISelectChangeListener.
 */
public abstract class LocalFileBaseFragment extends BaseFragment {

    /** The id of the page's loader. */
    protected static final int LOADER_ID = 0;

    @Nullable
    protected ISelectChangeListener mSelectChangeListener;

    @Nullable
    protected EmptyView mEmptyView;

    public void setSelectChangeListener(ISelectChangeListener selectChangeListener) {
        mSelectChangeListener = selectChangeListener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLayoutView = view;
        View empty = view.findViewById(R.id.empty_view);
        if (empty instanceof EmptyView) {
            mEmptyView = (EmptyView) empty;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLoader(LOADER_ID, getArguments());
    }

    /**
     * Starts the page's loader.
     */
    protected abstract void initLoader(int id, Bundle args);

    /**
     * Selects every item, or none.
     */
    public abstract void selectAll(boolean select);

    /**
     * The items selected, by position; none by default.
     */
    public SparseArray<LocalFileItem> getSelectedItems() {
        return new SparseArray<LocalFileItem>();
    }

    /**
     * The items selected as files, in no set order.
     */
    public ArrayList<FileItem> getSelectedFiles() {
        SparseArray<LocalFileItem> items = getSelectedItems();
        ArrayList<FileItem> files = new ArrayList<FileItem>(items.size());
        for (int i = 0; i < items.size(); i++) {
            files.add(items.valueAt(i));
        }
        return files;
    }

    /** The screen the page is on. */
    public BaseActivity getOwnActivity() {
        return (BaseActivity) getActivity();
    }

    /** Shows the empty view with the page's text for an empty folder. */
    protected void showEmptyView() {
        showEmptyView(R.string.this_folder_is_empty);
    }

    protected void showEmptyView(int textResId) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadNoData(textResId);
        }
    }

    protected void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
    }
}
