/*
 * Base for the sections of the folder info page. onCreate reads the folder from the host
 * activity's intent under DirectorInfoActivity.EXTRA_KEY_FILE and then calls initData.
 * onCreateView inflates the getLayoutId layout into mLayoutView before calling initView, so a
 * subclass can use findViewById in initView.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.widget.BaseFragment;

/**
 * A part of a folder's info page: the folder (from the page's intent) and the views of its layout.
 */
public abstract class DirInfoFragment extends BaseFragment {

    /** The folder the page is about. */
    protected CloudFile mFileWrapper;

    protected abstract void initData();

    protected abstract int getLayoutId();

    protected abstract void initView(LayoutInflater inflater, ViewGroup container);

    protected View findViewById(int id) {
        // Returns null while no layout has been inflated.
        return mLayoutView == null ? null : mLayoutView.findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no attached activity mFileWrapper stays null, and initData still runs.
        if (getActivity() != null) {
            mFileWrapper = getActivity().getIntent().getParcelableExtra(DirectorInfoActivity.EXTRA_KEY_FILE);
        }
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mLayoutView = inflater.inflate(getLayoutId(), container, false);
        initView(inflater, container);
        return mLayoutView;
    }
}
