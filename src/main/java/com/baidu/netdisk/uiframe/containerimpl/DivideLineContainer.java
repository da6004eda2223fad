package com.baidu.netdisk.uiframe.containerimpl;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.component.base.R;
import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * A thin divider line across its parent; none inside a list (a list cannot hold views of its own).
 */
public class DivideLineContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        if (getParent() != null && getParent().getRootView() instanceof RecyclerView) {
            return null;
        }
        View line = new View(getActivity());
        line.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.home_dialog_line));
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }
}
