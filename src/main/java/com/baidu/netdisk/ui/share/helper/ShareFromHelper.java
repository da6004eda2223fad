package com.baidu.netdisk.ui.share.helper;

import com.baidu.netdisk.ui.share.constant.ShareConstants;

/**
 * The trigger code a share reports (ShareEventTrigger): the module the share started in, then the
 * page and the place on it (ShareConstants.buildShareFrom), e.g. module 3, page 10, place 11
 * gives 31011.
 */
public final class ShareFromHelper {

    private static final int PAGES_PER_MODULE = 10000;

    private ShareFromHelper() {
    }

    public static int getShareFrom(int module, int page, int place) {
        return module * PAGES_PER_MODULE + ShareConstants.buildShareFrom(page, place);
    }
}
