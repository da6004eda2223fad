package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import java.io.Serializable;

/**
 * A bottom bar of a uiframe page: its actions, the actions under "more", the file source type of
 * its list (for statistics), and the id of the list container whose selection it acts on.
 */
public class CommonBottomBarInfo implements Serializable {

    public final BottomBarOption option;
    public final BottomBarOption moreOption;
    public final int sourceType;
    public final int listContainerId;

    public CommonBottomBarInfo(BottomBarOption option, BottomBarOption moreOption, int sourceType,
            int listContainerId) {
        this.option = option;
        this.moreOption = moreOption;
        this.sourceType = sourceType;
        this.listContainerId = listContainerId;
    }
}
