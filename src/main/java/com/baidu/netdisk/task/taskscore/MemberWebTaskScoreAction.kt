/*
 * Opens a fixed member web page inside RichMediaActivity when a task score card is acted on; a
 * null activity makes the call do nothing.
 */
package com.baidu.netdisk.task.taskscore

import android.app.Activity
import android.content.Context
import com.baidu.netdisk.operation.taskscore.io.TaskScore
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity

class MemberWebTaskScoreAction : TaskScoreAction() {

    override fun performAction(activity: Activity?, taskScore: TaskScore?) {
        if (activity != null) {
            activity.startActivity(RichMediaActivity.getStartIntent(activity as Context, "https://member.example/mall/wap/home/member"))
        }
    }

    companion object
}
