package com.baidu.netdisk.task.taskscore

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.baidu.netdisk.operation.taskscore.io.TaskScore
import com.baidu.netdisk.ui.cloudfile.MyCategoryActivity

class MyCategoryTaskScoreAction : TaskScoreAction() {

    override fun performAction(activity: Activity?, taskScore: TaskScore) {
        val intent = Intent(activity as Context?, MyCategoryActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("com.baidu.netdisk.ui.cloudfile.MyCategoryActivity.EXTRA_CATEGORY", 3)
        intent.putExtra("CLOUD_IMAGE_EXTRA_TAB_INDEX_KEY", 2)
        activity?.startActivity(intent)
    }

    companion object

}
