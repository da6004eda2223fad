package com.baidu.netdisk.ui.xpan.classification;

import java.util.List;

/**
 * A page that loads a device's classification list page by page.
 *
 * @param <T> the list's item
 */
public interface IClassificationLoadView<T> {

    /**
     * @param list       the page loaded (may be empty)
     * @param actionType the device's current sync type for the category, as the server tells it
     * @param hasMore    whether another page can be loaded
     */
    void onLoadSuccess(List<T> list, int actionType, boolean hasMore);

    void onLoadFail();
}
