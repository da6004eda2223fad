package com.baidu.netdisk.uiframe.containerimpl;

import android.view.View;

import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * A page-level container without a view of its own; it only takes part in the page's events.
 */
public class FriendRoomContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        return null;
    }
}
