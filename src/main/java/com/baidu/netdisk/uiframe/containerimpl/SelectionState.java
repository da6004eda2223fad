package com.baidu.netdisk.uiframe.containerimpl;

import java.util.HashSet;
import java.util.Set;

/**
 * A page's selection: its state (PageState) and the selected item positions. Kept in the
 * containers' running data as "SelectedDataInfo".
 */
public class SelectionState {

    private int mState = PageState.NORMAL_STATE;

    private final Set<Integer> mSelectedPositions = new HashSet<Integer>();

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public Set<Integer> getSelectedPositions() {
        return mSelectedPositions;
    }
}
