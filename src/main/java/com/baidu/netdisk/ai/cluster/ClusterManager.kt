/*
 * Queues one-time ClusterWorker jobs through WorkManager when pictures are added or when a diff
 * finishes. Both schedule methods build the same input Data from one shared config and differ only
 * in the "cluster_trigger_source" value. While running is true, both return without queuing
 * anything. The id of the last queued request is kept in clusterWorkId. register only constructs a
 * ClusterObserver with the given context.
 */
package com.baidu.netdisk.ai.cluster

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.baidu.netdisk.base.storage.config.FreePrivilegeConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

object ClusterManager {

    private val TAG: String = ClusterManager::class.java.simpleName

    /**
     * Read before each enqueue; this object never sets it, so it stays false unless other code
     * changes it.
     */
    val running = AtomicBoolean(false)

    /**
     * Evaluated once, when the object is first used, so later changes to the server config string
     * do not reach later requests.
     */
    private val config = FreePrivilegeConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SAME_IMAGE_CONFIG))

    /**
     * Holds the id of the most recent request; reading it before either schedule method has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var clusterWorkId: UUID

    fun register(context: Context) {
        ClusterObserver(context)
    }

    /**
     * 如果有新增图片触发
     */
    fun scheduleMediaChangeCluster() {
        if (running.get()) return
        val data = Data.Builder()
                .putString("cluster_trigger_source", "media_change_trigger")
                .putLong("job_internal", config.jobInterval)
                .putLong("pic_group_max_internal", config.groupInterval)
                .putInt("pic_group_max_num", config.triggerCount)
                .build()
        val work = OneTimeWorkRequest.Builder(ClusterWorker::class.java)
                .setInputData(data)
                .build()
        clusterWorkId = work.id
        WorkManager.getInstance().enqueue(work)
    }

    //cbir diff 全部命中分组
    fun scheduleDiffFinishCluster() {
        if (running.get()) return
        val data = Data.Builder()
                .putString("cluster_trigger_source", "diff_finish_trigger")
                .putLong("job_internal", config.jobInterval)
                .putLong("pic_group_max_internal", config.groupInterval)
                .putInt("pic_group_max_num", config.triggerCount)
                .build()
        val work = OneTimeWorkRequest.Builder(ClusterWorker::class.java)
                .setInputData(data)
                .build()
        clusterWorkId = work.id
        WorkManager.getInstance().enqueue(work)
    }

}
