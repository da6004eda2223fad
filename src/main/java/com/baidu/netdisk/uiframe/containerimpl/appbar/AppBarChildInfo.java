package com.baidu.netdisk.uiframe.containerimpl.appbar;

import com.baidu.netdisk.uiframe.container.GroupContainerInfo;

/**
 * A group inside an app bar: its scroll flags (AppBarLayout.LayoutParams) and the height it keeps
 * when scrolled away.
 */
public class AppBarChildInfo extends GroupContainerInfo {

    private int mMinHeight;
    private int mFlags;

    public int getMinHeight() {
        return mMinHeight;
    }

    public void setMinHeight(int minHeight) {
        mMinHeight = minHeight;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }
}
