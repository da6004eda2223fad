package com.baidu.netdisk.task.taskscore

import android.app.Activity
import android.content.Context
import com.baidu.netdisk.operation.taskscore.io.TaskScore
import com.baidu.netdisk.ui.PersonalInfoActivity

class PersonalInfoTaskScoreAction : TaskScoreAction() {

    override fun performAction(activity: Activity, taskScore: TaskScore?) {
        PersonalInfoActivity.startActivityFromTask(activity as Context, "from_task_list")
    }

    companion object

}
