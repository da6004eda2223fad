package com.baidu.netdisk.uiframe.containerimpl.appbar;

import android.support.design.widget.AppBarLayout;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisk.uiframe.container.GroupContainer;

/**
 * The scrolling part of an app bar: a vertical group that scrolls with the page by its
 * AppBarChildInfo's flags and keeps its minimum height.
 */
public class AppBarContainer extends GroupContainer {

    @Override
    protected ViewGroup createContainerView() {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        AppBarChildInfo info = (AppBarChildInfo) mInfo.getData();
        layout.setMinimumHeight(info.getMinHeight());
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setScrollFlags(info.getFlags());
        layout.setLayoutParams(params);
        return layout;
    }
}
