package com.baidu.netdisk.ui.localfile.baseui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.localfile.model.LocalFileItem;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.EmptyView;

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
