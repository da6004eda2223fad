package com.baidu.netdisk.uiframe.containerimpl;

import android.view.View;

import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * A page-level container without a view of its own; it only takes part in the page's events. It
 * loads the page: when the page opens and when it is pulled (event 1032) the local file table,
 * which the page's lists read, is brought up to the server's (a quick diff).
 */
public class FriendRoomContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public void onInitData() {
        CloudFileService.startQuickDiff(getContext(), null);
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        if (event.what == 1032) {
            CloudFileService.startQuickDiff(getContext(), null);
        }
        return super.onCommonEvent(event);
    }
}
