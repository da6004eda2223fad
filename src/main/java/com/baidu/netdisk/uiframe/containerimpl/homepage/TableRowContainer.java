package com.baidu.netdisk.uiframe.containerimpl.homepage;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.netdisk.uiframe.container.GroupContainer;

/**
 * A row of a home page table: its children side by side.
 */
public class TableRowContainer extends GroupContainer {

    @Override
    protected ViewGroup createContainerView() {
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }
}
