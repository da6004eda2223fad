package com.baidu.netdisk.uiframe.containerimpl.titlebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.R;
import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * 二级标题栏: the strip the video pages lay under their title bar (below title_bar_general_root_view,
 * wrap-content height). It takes no data; inflated against its group so it gets that group's layout
 * params (RelativeLayout on these pages) for the decorator's rules.
 */
public class SecondaryTitleBarContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        ViewGroup group = getParent() == null ? null : (ViewGroup) getParent().getRootView();
        return LayoutInflater.from(getContext()).inflate(R.layout.common_secondary_titlebar_layout, group, false);
    }
}
