package com.baidu.netdisk.uiframe.containerimpl.homepage;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisk.uiframe.container.GroupContainer;

/**
 * The story entries of the home page: its children one under the other.
 */
public class StoryEntryContainer extends GroupContainer {

    @Override
    protected ViewGroup createContainerView() {
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }
}
