package com.baidu.netdisk.audioservice.ui;

import java.util.HashSet;

/**
 * The selection of "my play lists" in edit mode: the ids of the chosen lists out of all shown, or
 * the selection emptied.
 */
public interface IPlayListsSelectedItemListener {

    void onSelectedItemChanged(HashSet<Long> items, int totalCount);

    void onSelectedItemClear();
}
