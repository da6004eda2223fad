/*
 * Reads the personal tag config text from ConfigStore, using "[]" when it is unset, checks that it
 * parses as a JSON array and opens CharacterLabelEditActivity with the re-serialized text.
 */
package com.baidu.netdisk.task.taskscore

import android.app.Activity
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.kernel.architecture.config.ConfigStore
import com.baidu.netdisk.operation.taskscore.io.TaskScore
import com.baidu.netdisk.ui.CharacterLabelEditActivity
import org.json.JSONArray

class EditTagTaskScoreAction : TaskScoreAction() {
    override fun performAction(activity: Activity, taskScore: TaskScore?) {
        val config =
            ConfigStore.getInstance()
                .getString(
                    "key_personal_tag_config",
                    "[]"
                )

        // Malformed stored text throws JSONException here, before any screen opens.
        val configJson = JSONArray(config)
        CharacterLabelEditActivity.startActivity(
            activity as BaseActivity,
            configJson.toString(),
            4, 102
        )
    }

    companion object
}
