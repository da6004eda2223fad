/*
 * Shows the files of one synced folder of a device in a pull-to-refresh list. validParam checks
 * the arguments that newInstance set, initView builds the list with its refresh and load-more
 * hooks, and initData shows a loading state and asks for the first page. Each fetch goes through
 * SmartXDirectoryPresenter, whose answer comes back to onLoadSuccess or onLoadFail. The mLoadMore
 * flag that fetch sets tells onLoadSuccess whether to replace the rows or append to them.
 */
package com.baidu.netdisk.ui.xpan.classification;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.ui.xpan.classification.adapter.SmartXDirectoryDetailAdapter;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.widget.customrecyclerview.OnLoadMoreListener;
import com.baidu.netdisk.widget.customrecyclerview.OnRefreshListener;
import com.baidu.netdisk.widget.customrecyclerview.PullWidgetRecyclerView;
import com.baidu.netdisk.xpan.constants.SmartDeviceCategory;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.baidu.netdisk.xpan.io.parser.model.SmartDirectoryDetail;

import java.util.List;

/**
 * The files of one folder a device syncs, page by page.
 */
public class SmartXDirectoryDetailFragment extends BaseDirectoryFragment
        implements IClassificationView<SmartDirectoryDetail> {

    private SmartDevice mSmartDevice;
    private String mPath;
    private String mName;
    private SmartXDirectoryDetailAdapter mAdapter;
    private PullWidgetRecyclerView mRecyclerView;
    /**
     * True while the latest request is a load-more; each fetch overwrites it.
     */
    private boolean mLoadMore;

    public static SmartXDirectoryDetailFragment newInstance(SmartDevice smartDevice, int category, String path,
                                                            String name) {
        SmartXDirectoryDetailFragment fragment = new SmartXDirectoryDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(SmartXClassificationActivity.EXTRA_DEVICE, smartDevice);
        args.putInt(SmartXClassificationActivity.EXTRA_CATEGORY, category);
        args.putString(SmartXClassificationActivity.EXTRA_PATH, path);
        args.putString(SmartXClassificationActivity.EXTRA_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The presenter is made before the base view is built; fetch casts this field to the
        // detail type and calls it.
        mSmartXDirectoryPresenter = new SmartXDirectoryPresenter<SmartDirectoryDetail>(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    boolean validParam() {
        Bundle args = getArguments();
        // The instanceof test also fails on a missing device, so a null device never reaches
        // mSmartDevice.
        if (args == null || !(args.getParcelable(SmartXClassificationActivity.EXTRA_DEVICE) instanceof SmartDevice)) {
            return false;
        }
        mSmartDevice = args.getParcelable(SmartXClassificationActivity.EXTRA_DEVICE);
        mSmartCategory = SmartDeviceCategory.fromCode(args.getInt(SmartXClassificationActivity.EXTRA_CATEGORY));
        mPath = args.getString(SmartXClassificationActivity.EXTRA_PATH);
        mName = args.getString(SmartXClassificationActivity.EXTRA_NAME);
        // The page needs a supported category and a folder path; the name may be null and is used
        // only as the title label.
        return mSmartCategory != SmartDeviceCategory.UN_SUPPORT && mPath != null;
    }

    @Override
    void initView(View view) {
        mBaseTitleBar = new TitleBar(getActivity());
        mBaseTitleBar.setTopTitleBarClickListener(this);
        mBaseTitleBar.setLeftLabel(mName);
        // This page only reads the folder, so the remove bar is hidden.
        view.findViewById(R.id.rl_bottom_remove).setVisibility(View.GONE);
        mRecyclerView = (PullWidgetRecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new SmartXDirectoryDetailAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetch(false);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetch(true);
            }
        });
    }

    @Override
    void initData() {
        showEmptyLoading(R.string.loading);
        fetch(false);
    }

    @SuppressWarnings("unchecked")
    private void fetch(boolean more) {
        mLoadMore = more;
        ((SmartXDirectoryPresenter<SmartDirectoryDetail>) mSmartXDirectoryPresenter).loadDirectoryDetail(getActivity(),
                mSmartDevice.id, mSmartCategory.getCategory(), mPath, more ? mAdapter.getItemCount() : 0);
    }

    @Override
    public void onLoadSuccess(List<SmartDirectoryDetail> list, int actionType, boolean hasMore) {
        mRecyclerView.setRefreshing(false);
        // Load-more stays on only while the server reports more rows, which stops further requests
        // at the last page.
        mRecyclerView.setLoadMoreEnabled(hasMore);
        if (mLoadMore) {
            mAdapter.appendDirectories(list);
        } else {
            mAdapter.setDirectories(list);
        }
        // actionType is not used here; the empty layout shows whenever the list ends up with no
        // rows.
        showEmptyLayout(mAdapter.getItemCount() <= 0, mSmartCategory, false, null);
    }

    @Override
    public void onLoadFail() {
        mRecyclerView.setRefreshing(false);
        // Rows already shown are kept after a failed refresh or load-more. The error layout
        // appears only over an empty list, and its click reruns initData from the loading state.
        if (mAdapter.getItemCount() > 0) {
            showEmptyLayout(false, mSmartCategory, false, null);
        } else {
            showErrorLayout(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
    }

    /**
     * The page does not add or remove folders, so operation results need no handling.
     */
    @Override
    public void onOperateSuccess() {
    }

    @Override
    public void onOperateFail(@NonNull ErrorType errorType, int errCode) {
    }
}
