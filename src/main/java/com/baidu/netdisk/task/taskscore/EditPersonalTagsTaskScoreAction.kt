package com.baidu.netdisk.task.taskscore

import android.app.Activity
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.operation.taskscore.io.TaskScore
import com.baidu.netdisk.ui.CharacterLabelEditActivity
import org.json.JSONArray

class EditPersonalTagsTaskScoreAction : TaskScoreAction() {

    override fun performAction(activity: Activity, taskScore: TaskScore?) {
        val tagsConfigJson = ConfigPreferences.getInstance().getString("key_personal_tag_config", "[]")
        val jsonArray = JSONArray(tagsConfigJson)
        CharacterLabelEditActivity.startActivity(activity as BaseActivity, jsonArray.toString(), 4, 102)
    }

    companion object

}
