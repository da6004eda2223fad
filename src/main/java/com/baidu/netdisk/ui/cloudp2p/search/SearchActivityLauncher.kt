package com.baidu.netdisk.ui.cloudp2p.search

import android.app.Activity
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils

/**
 * Opens the user search page from an entry outside the chat tab (e.g. a task-centre card); from
 * names that entry.
 */
class SearchActivityLauncher {

    fun launch(activity: Activity, from: String) {
        ArchitectureUtils.Logger2.d(TAG, "open user search from $from")
        SearchPageLauncher().show2(activity)
    }

    companion object {
        private const val TAG = "SearchActivityLauncher"
    }
}
