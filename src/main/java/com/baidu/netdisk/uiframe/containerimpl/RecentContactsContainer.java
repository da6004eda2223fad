package com.baidu.netdisk.uiframe.containerimpl;

import android.view.View;

import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.event.UiEvent;

/**
 * Keeps the page's last list state (no view): the item count the lists report (event 1007, arg1
 * 2) goes into the running data "ListItemCount" of the parent, for the page's other containers.
 */
public class RecentContactsContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public boolean onCommonEvent(UiEvent event) {
        if (event.what == 1007 && event.arg1 == 2) {
            if (getParent() != null) {
                getParent().setRunningData("ListItemCount", event.arg2);
            }
        }
        return false;
    }
}
