package com.baidu.netdisk.uiframe.containerimpl.list;

import android.view.View;
import android.widget.Space;

import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * An empty place after a list, keeping the list clear of what lies over its end (its height comes
 * from the layout decorator).
 */
public class LabelListContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        return new Space(getActivity());
    }
}
