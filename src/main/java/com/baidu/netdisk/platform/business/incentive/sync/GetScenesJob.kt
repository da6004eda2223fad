/*
 * Fetches the incentive scene configuration from the server and reports it to an optional
 * ResultReceiver. When fetching fails, it falls back to scenes cached in the content provider.
 * performExecute runs fetcher and then picks one of three paths: the cached fallback, the
 * receiver's wrong path for errno 100, or the fresh list. Fresh scenes get their ids copied down
 * to assignments and steps, are sent, and are then handed to resolver for storage.
 */
package com.baidu.netdisk.platform.business.incentive.sync

import android.content.Context
import android.os.Bundle
import android.os.ResultReceiver
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.asSequence
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.kotlin.extension.toArrayList
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.kotlin.job.BaseJob
import com.baidu.netdisk.platform.business.incentive.assignment.AssignmentContract
import com.baidu.netdisk.platform.business.incentive.scene.Scene
import com.baidu.netdisk.platform.business.incentive.scene.SceneContract
import com.baidu.netdisk.platform.business.incentive.scene.toScene
import com.baidu.netdisk.platform.business.incentive.step.StepContract
import com.baidu.netdisk.platform.business.incentive.sync.network.response.IncentiveConfig
import com.baidu.netdisk.platform.extension.getInt
import com.baidu.netdisk.platform.extension.wrong

@Tag("GetScenesJob")
class GetScenesJob(private val context: Context, private val receiver: ResultReceiver?) : BaseJob("GetScenesJob") {

    override fun performExecute() {
        d("performExecute")
        // Any exception from the network call is logged and becomes null, so the cached fallback
        // handles it; fetcher also yields null when UserInfo2.getUk() gives no uk.
        val config: IncentiveConfig? = try {
            d(fetcher())
        } catch (e: Exception) {
            w(e)
            null
        }

        if (config == null) {
            receiver?.sendResult(loadCachedScenes())
            return
        }

        // errno 100 is handled apart from the other nonzero codes, and no cached scenes are sent
        // for it.
        if (config.errno == 100) {
            receiver?.wrong()
            return
        }

        if (config.errno != 0) {
            receiver?.sendResult(loadCachedScenes())
            return
        }

        // Scene ids are copied onto every assignment and step before sending and storing, so the
        // parcelled results and the stored rows both carry their owning scene's id.
        config.scenes?.forEach { scene ->
            scene.assignments?.forEach { assignment ->
                assignment.sceneId = scene.id
                assignment.steps?.forEach { step -> step.sceneId = scene.id }
            }
        }

        receiver?.sendResult(config.scenes)

        // Storage runs only after the receiver has been notified.
        resolver(context, config)
    }

    private fun ResultReceiver?.sendResult(list: ArrayList<Scene>?) {
        val bundle = Bundle()
        bundle.putParcelableArrayList("com.baidu.netdisk.RESULT", list)
        // The result code is 1 in every case; a null list is sent as Bundle.EMPTY, so the receiver
        // finds no result key instead of a null entry.
        this?.send(1, if (list == null) Bundle.EMPTY else bundle)
    }

    private fun loadCachedScenes(): ArrayList<Scene>? {
        d("加载本地缓存")
        var list: ArrayList<Scene>? = null
        context.contentResolver { resolver ->
            list = resolver.query(SceneContract.SCENES, null, null, null, null).use { cursor ->
                if (cursor != null && cursor.count > 0) {
                    d("有场景数据${cursor.count}条")
                    // toArrayList forces this lazy sequence inside use, before the scene cursor is
                    // closed; each scene runs two further queries, one for its assignments and one
                    // for its steps.
                    cursor.asSequence().map { it ->
                        val sceneId = d(it.getInt(SceneContract.ID))
                        val assignmentCursor = resolver.query(d(AssignmentContract.SCENES_ASSIGNMENT("#")(sceneId)), null, null, null, null)
                        val stepCursor = resolver.query(d(StepContract.SCENES_ASSIGNMENT_STEPS("#")(sceneId)), null, null, null, AssignmentContract.ID.name)
                        it.toScene(assignmentCursor, stepCursor)
                    }.toArrayList()
                } else {
                    d("没有场景数据")
                    null
                }
            }
        }
        return d(list)
    }
}
