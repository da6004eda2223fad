package com.baidu.netdisk.task.taskscore

import android.app.Activity
import com.baidu.netdisk.operation.taskscore.io.TaskScore
import com.baidu.netdisk.ui.cloudp2p.search.FriendGroupLabelSearchPage

class OpenSearchTaskScoreAction : TaskScoreAction() {

    override fun performAction(activity: Activity?, taskScore: TaskScore?) {
        activity?.let {
            FriendGroupLabelSearchPage().showPage(activity, "from_task_socre_card")
        }
    }

    companion object

}
