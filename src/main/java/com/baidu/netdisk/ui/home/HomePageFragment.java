package com.baidu.netdisk.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.homepage.container.HomePageContainerFactory;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.SupportAudioPlayerActivity;
import com.baidu.netdisk.ui.search.SearchPageBuilder;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.RecentTitleBar;
import com.baidu.netdisk.uiframe.container.CommonFragment;
import com.baidu.netdisk.uiframe.container.ContainerInfo;

/**
 * The page of the Home tab: its title bar (the user's name, search, transfer list) over the home
 * containers (banners, service entries) that HomePageContainerFactory lays out in a child page.
 */
public class HomePageFragment extends BaseFragment {

    private static final String TAG_HOME_CONTAINERS = "HomeContainers";

    private RecentTitleBar mTitleBar;

    private int mVipLevel;

    /**
     * 0 while the page shows its list, 2 while files of it are being picked.
     */
    private int mEditMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(R.layout.fragment_home_page, container, false);
        return mLayoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleBar = new RecentTitleBar(getActivity());
        mTitleBar.setRootViewVisible(true);
        setTopBarListener();
        updateTitle();
        // The child page survives a restore; only a fresh page builds the containers.
        if (getChildFragmentManager().findFragmentByTag(TAG_HOME_CONTAINERS) == null) {
            Activity activity = getActivity();
            ContainerInfo info = new HomePageContainerFactory(activity).createContainer(activity);
            Fragment page = CommonFragment.getFragment(info, null);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.home_page_containers, page, TAG_HOME_CONTAINERS)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The page's title bar; null before the page's view is made.
     */
    public BaseTitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Points the title bar's buttons at this page again, after another page of the tab used the
     * bar.
     */
    public void setTopBarListener() {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("home_page_search_click");
                new SearchPageBuilder().show4(getActivity());
            }
        });
        mTitleBar.setTransferIcon(R.drawable.bg_dn_common_titlebar_btn_transfer_small, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_transfer_click");
                TransferListTabActivity.startProcessingTabActivity(getActivity());
            }
        });
    }

    /**
     * Opens the files of a category over the tab's pages, with the intent's extras.
     */
    public void startCategoryFragment(int category, Intent intent) {
        Activity activity = getActivity();
        if (activity instanceof SupportAudioPlayerActivity) {
            ((SupportAudioPlayerActivity) activity).startCategoryFragment(category,
                    intent == null ? null : intent.getExtras());
        }
    }

    public void onSelfInfoUpdate() {
        updateTitle();
    }

    public void onSetNickNameFinished() {
        updateTitle();
    }

    /**
     * The user's VIP level changed; the page keeps the new one.
     */
    public void setVipLevel(int vipLevel) {
        mVipLevel = vipLevel;
    }

    public int getEditMode() {
        return mEditMode;
    }

    /**
     * The title is the signed-in user's name, or the tab's name without one.
     */
    private void updateTitle() {
        if (mTitleBar == null) {
            return;
        }
        String name = AccountUtils.getInstance().getDisplayName();
        if (TextUtils.isEmpty(name)) {
            mTitleBar.setMiddleTitle(R.string.home_page_title);
        } else {
            mTitleBar.setMiddleTitle(name);
        }
    }
}
