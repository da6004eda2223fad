package com.baidu.netdisk.uiframe.containerimpl;

import android.view.View;

import com.baidu.netdisk.uiframe.container.BaseContainer;

/**
 * A container that stands alone in its page, without a view; it only takes part in the page's
 * events.
 */
public class IndependentContainer extends BaseContainer {

    @Override
    public View onCreateView() {
        return null;
    }
}
