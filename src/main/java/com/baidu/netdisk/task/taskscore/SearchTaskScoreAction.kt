/*
 * Opens the search screen from a task score card, passing a fixed source tag to the launcher; a
 * null activity makes the call do nothing.
 */
package com.baidu.netdisk.task.taskscore

import android.app.Activity
import com.baidu.netdisk.operation.taskscore.io.TaskScore
import com.baidu.netdisk.ui.cloudp2p.search.SearchActivityLauncher

class SearchTaskScoreAction : TaskScoreAction() {

    override fun performAction(activity: Activity?, taskScore: TaskScore?) {
        if (activity != null) {
            SearchActivityLauncher().launch(activity, "from_task_socre_card")
        }
    }

    companion object
}
