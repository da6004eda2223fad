package com.baidu.netdisk.task.taskscore

import android.app.Activity
import android.content.Context
import com.baidu.netdisk.operation.taskscore.io.TaskScore
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity

class MemberPageTaskScoreAction : TaskScoreAction() {

    override fun performAction(activity: Activity?, taskScore: TaskScore?) {
        activity?.let {
            activity.startActivity(RichMediaActivity.getStartIntent(activity as Context, "https://storage.example/mall/wap/home/member"))
        }
    }

    companion object

}
