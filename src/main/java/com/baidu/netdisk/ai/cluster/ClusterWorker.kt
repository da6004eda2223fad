/*
 * Runs as a WorkManager job that reads media-store photos taken at or after the stored last
 * cluster time and checks whether the trigger source allows a run. It then cuts the photos into
 * groups bounded by time and count and clusters the groups one after another. doWork fills
 * pendingModels from the cursor and takes the first group. clusterModels compresses each group,
 * extracts features through Paddle, gives similar photos a shared gid and one optimal mark, stores
 * them in CloudImageDb, and recurses on the next group taken from pendingModels. Afterwards
 * SimilarityManager computes its results, the companion queues an upload, and a local broadcast
 * announces the finish.
 */
package com.baidu.netdisk.ai.cluster

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.support.v4.content.LocalBroadcastManager

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.baidu.netdisk.Paddle
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudimage.storage.db.CloudImageDb
import com.baidu.netdisk.kernel.android.util.FileUtils
import com.baidu.netdisk.kernel.android.util.ImageUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils
import com.baidu.netdisk.kernel.util.HashUtils
import com.baidu.netdisk.similarity.SimilarityManager
import com.baidu.netdisk.similarity.io.model.SimilarityModel
import com.baidu.netdisk.similarity.io.model.UploadSimilarityResponse
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.util.receiver.BaseResultReceiver

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.math.abs

private const val TAG = "ClusterWorker"

/**
 * job聚类执行
 */
class ClusterWorker(context: Context,
                    params: WorkerParameters
) : Worker(context, params) {

    /** 待聚类的照片，按拍摄时间分组后依次聚类 */
    private val pendingModels = arrayListOf<SimilarityModel>()

    /**
     * Returns failure only when the trigger check rejects the run. Past that point, exceptions are
     * logged and success is still returned. A run that finds ClusterStatus.running already set
     * also returns success without clustering.
     */
    override fun doWork(): Result {
        var c: Cursor? = null
        try {
            Logger2.d(TAG, "媒体库过滤的聚类时间：${getLastClusterTime()}")
            // Rows come sorted by DATE_TAKEN ascending, and the grouping below depends on this:
            // each group is measured from its earliest photo, and the time stored after a group is
            // its latest photo's.
            c = applicationContext.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.DATE_TAKEN + " >= " + getLastClusterTime(),
                    null, "${MediaStore.Images.Media.DATE_TAKEN} asc ")
            // A null cursor from the resolver ends the job as success, not failure.
            c ?: run {
                CursorUtils.safeClose(c)
                return Result.success()
            }
            // 根据触发来源判断是否满足聚类条件
            val triggerSource = inputData.getString("cluster_trigger_source") ?: run {
                CursorUtils.safeClose(c)
                return Result.failure()
            }
            // diff_finish_trigger needs at least 2 matching photos, and media_change_trigger needs
            // at least pic_group_max_num (default 50). With the default, 49 new photos fail and 50
            // proceed. A missing or unknown source fails.
            when (triggerSource) {
                "diff_finish_trigger" -> {
                    if (c.count < 2) {
                        CursorUtils.safeClose(c)
                        return Result.failure()
                    }
                    Logger2.d(TAG, "Diff成功，触发聚类job")
                }
                "media_change_trigger" -> {
                    if (c.count < inputData.getInt("pic_group_max_num", 50)) {
                        CursorUtils.safeClose(c)
                        return Result.failure()
                    }
                    Logger2.d(TAG, "媒体库变化大于50张，触发聚类job")
                }
                else -> {
                    CursorUtils.safeClose(c)
                    return Result.failure()
                }
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("similarity_open")

            // compareAndSet lets only one worker at a time past this point. Every path that enters
            // must clear the flag again, which the end of this block and the catch both do.
            if (ClusterStatus.running.compareAndSet(false, true)) {
                Logger2.d(TAG, "媒体库变化数量：${c.count}")

                while (c.moveToNext()) {
                    val index = c.getColumnIndex(MediaStore.Images.Media.DATA)
                    var originPath: String? = null
                    if (index > 0) {
                        originPath = c.getString(index)
                    }
                    // Files over 4 * 1024 * 1024 = 4194304 bytes are skipped and never reach
                    // clustering.
                    val size = ImageUtils.BitmapUtils.getFileSize(File(originPath))
                    if (size > 4 * 1024 * 1024) {
                        Logger2.d(TAG, "大于4M不进行去重")
                        continue
                    }

                    // 计算md5
                    val md5 = HashUtils.FileDigest.getFileMd5(originPath)
                    // 构建聚类model
                    val model = SimilarityModel(md5).apply {
                        this.originPath = originPath
                    }

                    // 拍摄时间作为分组依据
                    val dateIndex = c.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                    // A photo whose DATE_TAKEN column is not read keeps createTime 0.
                    var createTime = 0L
                    if (dateIndex > 0) {
                        createTime = c.getLong(dateIndex)
                    }
                    model.createTime = createTime

                    pendingModels.add(model)
                }

                // With the defaults, a group spans less than 180000 ms (3 minutes) from its first
                // photo and holds at most 50 photos.
                val maxInternal = inputData.getLong("pic_group_max_internal", 180000)
                val maxNum = inputData.getInt("pic_group_max_num", 50)
                Logger2.d(TAG, "聚类分组最大间隔：$maxInternal, 每组最大数量：$maxNum")
                Logger2.d(TAG, "job间云控时间${inputData.getLong("job_internal", 0L)}")
                Logger2.d(TAG, "待聚类照片数量： ${pendingModels.size}")
                val clusterModels = arrayListOf<SimilarityModel>()
                // Photos join the group while their time is within maxInternal of the group's
                // first photo, up to maxNum photos. Example with the defaults and times 0, 60000,
                // 170000, 200000: the first three join, but 200000 is not under 180000 away, so
                // the loop stops and that photo starts the next group.
                if (pendingModels.size >= 2) {
                    val start = pendingModels[0]
                    val startTime = start.createTime
                    for (i in pendingModels.indices) {
                        if (pendingModels.size <= i || i >= maxNum) {
                            break
                        }
                        // max的差值过滤
                        val current = pendingModels[i]
                        val currentTime = current.createTime
                        if (abs(currentTime - startTime) < maxInternal) {
                            // 当处于最大间隔的data进行比较添加
                            clusterModels.add(pendingModels[i])
                        } else {
                            // 只要和第一个数据跨越了最大差值就结束本次循环
                            break
                        }
                    }
                    // 将聚类过的list删除
                    pendingModels.removeAll(clusterModels)
                } else {
                    // 不足两张，全部取出
                    clusterModels.addAll(pendingModels)
                    // With one or zero pending photos the whole list becomes the group. An empty
                    // group later ends the recursion.
                    pendingModels.clear()
                }

                // 聚类当前分组
                clusterModels(clusterModels)

                Logger2.d("similarity_tag", "【云图】merge fgid & 初始化待上报数据开始")
                // These SimilarityManager steps run after the recursive clusterModels call has
                // returned, that is, once pendingModels is empty.
                SimilarityManager.getInstance().mergeFgidAndInitUploadData(applicationContext)
                Logger2.d("similarity_tag", "【云图】merge fgid & 初始化待上报数据开始结束")

                Logger2.d("similarity_tag", "【云图】聚类调度 触发最优解计算开始")
                SimilarityManager.getInstance().calculateCloudOptimal(applicationContext)
                Logger2.d("similarity_tag", "【云图】聚类调度 触发最优解计算结束")

                Logger2.d("similarity_tag", "【本地local】聚类调度 触发最优解计算开始")
                SimilarityManager.getInstance().calculateLocalOptimal(applicationContext)
                Logger2.d("similarity_tag", "【本地local】聚类调度 触发最优解计算结束")

                // 上报聚类结果
                Upload.upload(applicationContext)
                // 发送聚类完成的广播
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                        Intent("action_cluster_finish"))
                // Clearing the flag lets the next run cluster again.
                ClusterStatus.running.set(false)
            }
        } catch (e: Exception) {
            Logger2.e(TAG, "doWork", e)
            // The flag is also cleared on any exception, so a failed run does not block later
            // ones.
            ClusterStatus.running.set(false)
        } finally {
            CursorUtils.safeClose(c)
        }

        return Result.success()
    }

    /**
     * Processes one group, then takes the next from pendingModels and recurses, until a group
     * comes out empty, which happens once pendingModels is empty. A group of exactly one photo is
     * not clustered but still moves on to the next group.
     */
    private tailrec fun clusterModels(clusterModels: ArrayList<SimilarityModel>) {
        if (clusterModels.size > 0) {
            // 只有一张图片就没必要聚类了
            if (clusterModels.size < 2) {
                Logger2.d(TAG, "单张图片不参与聚类")
            } else {
                try {
                    SimilarityManager.getInstance().compress(applicationContext, clusterModels, object : SimilarityManager.CompressListener {
                        override fun onCompressFinished(models: ArrayList<SimilarityModel>) {

                            val startTime = System.currentTimeMillis()
                            val paths = Array(models.size) { index ->
                                models[index].compressPath
                            }
                            // 提取图片特征
                            val bytesArray = Paddle.getCVFeatureWithImagePaths(paths)
                            bytesArray?.apply {
                                val unOptimalList = mutableListOf<SimilarityModel>()
                                // Each group is a list of indexes into models. A single-index
                                // group goes to unOptimalList and is not stored; larger groups get
                                // a shared gid.
                                val indexGroupList = Paddle.getClusterGroupWithCVFeature(bytesArray, models.size)
                                indexGroupList.forEach { group ->
                                    if (group != null && group.isNotEmpty()) {
                                        if (group.size == 1) {
                                            // 只有一张图，不算相似图
                                            unOptimalList.add(models[group[group.size - 1]])
                                        } else {
                                            //取第一个的md5作为fgid
                                            val fgid = models[group[0]].filemd5

                                            Logger2.d(TAG, "***********聚类SDK开始 识别的相似图数量：${group.size}")
                                            // 标记相似图
                                            for (index in group) {
                                                models[index].gid = fgid
                                                Logger2.d(TAG, "聚类SDK识别的相似图路劲：${models[index].originPath} 相似图md5: ${models[index].filemd5.let { md5 -> md5.substring(md5.length - 4) }}")
                                            }

                                            // 标记最优解
                                            models[group[(group.size / 2)]].isOptimal = 1
                                            // The photo at index group.size / 2 is marked optimal
                                            // just above: for a group of 5 that is the third
                                            // member, and for 4 it is also the third.
                                            Logger2.d(TAG, "聚类SDK识别最优路劲：${models[group[(group.size / 2)]].originPath} 相似图md5: ${models[group[(group.size / 2)]].filemd5.let { md5 -> md5.substring(md5.length - 4) }}")
                                            // 统计上报
                                            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("similarity_filter_images", (group.size - 1).toString())
                                            Logger2.d(TAG, "***********聚类SDK识别结束")
                                        }
                                    }
                                }
                                val endTime = System.currentTimeMillis()
                                Logger2.d(TAG, "${models.size}张图片聚类花费时间：${endTime - startTime}")

                                // 删除压缩图片
                                deleteExecutor.execute {
                                    // Deletion runs on the shared single-thread deleteExecutor, so
                                    // compressed files are removed off this thread, one group
                                    // after another.
                                    for (path in paths) {
                                        FileUtils.FileNameUtils.delete(path)
                                    }
                                }
                                // The stored time is the last model's createTime, which is the
                                // latest in the group given the ascending order. Because the next
                                // query uses >=, photos taken at exactly that time are read again
                                // on the next run.
                                storeLastClusterTime(models.last().createTime)
                                // 移除单张分组的图片，其余存入db
                                models.removeAll(unOptimalList)
                                // Single-photo entries are removed before the insert, so only
                                // photos in groups of two or more are written to CloudImageDb.
                                unOptimalList.clear()
                                // 入库

                                CloudImageDb(AccountUtils.getInstance().getBduss()).insertSimilarityModels(applicationContext, models)
                            }
                        }
                    })
                    // Pauses job_internal milliseconds (default 0) between groups. An interrupt is
                    // swallowed by sleepQuietly.
                    sleepQuietly(inputData.getLong("job_internal", 0L))
                } catch (e: Exception) {
                    Logger2.d(TAG, "clusterJob exception", e)
                }
            }

            // 取下一组图片继续聚类
            val maxNum = inputData.getInt("pic_group_max_num", 50)
            // The next group is cut exactly as in doWork, so both copies must stay in step when
            // the grouping rule changes.
            val maxInternal = inputData.getLong("pic_group_max_internal", 180000)
            val tempClusterModels = arrayListOf<SimilarityModel>()
            if (pendingModels.size >= 2) {
                val start = pendingModels[0]
                val startTime = start.createTime
                for (i in pendingModels.indices) {
                    if (pendingModels.size <= i || i >= maxNum) {
                        break
                    }
                    // max的差值过滤
                    val current = pendingModels[i]
                    val currentTime = current.createTime
                    if (abs(currentTime - startTime) < maxInternal) {
                        // 当处于最大间隔的data进行比较添加
                        tempClusterModels.add(pendingModels[i])
                    } else {
                        break
                    }
                }
                // 将聚类过的list删除
                pendingModels.removeAll(tempClusterModels)
            } else {
                // 不足两张，全部取出
                tempClusterModels.addAll(pendingModels)
                pendingModels.clear()
            }
            // A tail call: tailrec turns it into a loop, so many groups do not grow the stack.
            clusterModels(tempClusterModels)
        }
    }

    /**
     * Defaults to 0 before any time is stored, so the first run queries every photo with
     * DATE_TAKEN >= 0.
     */
    private fun getLastClusterTime(): Long {
        return ConfigPreferences.getInstance().getLong("last_cluster_time", 0L)
    }

    private fun storeLastClusterTime(time: Long) {
        Logger2.d(TAG, "更新ctime: $time")
        ConfigPreferences.getInstance().putLong("last_cluster_time", time)
        ConfigPreferences.getInstance().commit()
    }

    /**
     * Any exception, including an interrupt, is ignored, so the sleep may end early without
     * notice.
     */
    private fun sleepQuietly(time: Long) {
        try {
            Thread.sleep(time)
        } catch (e: Exception) {
        }
    }

    // Upload上报
    companion object Upload {

        /**
         * Single-thread executor, so upload runs queued by several workers execute one after
         * another.
         */
        private val executor: ExecutorService = Executors.newSingleThreadExecutor()

        /** 删除压缩图片共用的线程 */
        private val deleteExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        fun upload(context: Context) {
            executor.execute(UploadRunnable(context))
        }

        /**
         * Receives the result of one uploadSimilarity batch. On success it marks the fs_ids listed
         * in the response as uploaded in CloudImageDb.
         */
        class ClusterWorkerReceiver(reference: Context, handler: Handler) : BaseResultReceiver<Context>(reference, handler, null) {

            override fun onSuccess(context: Context, resultData: Bundle?) {
                super.onSuccess(context, resultData)
                resultData?.run {
                    // The bundle must hold an UploadSimilarityResponse under this key; a missing
                    // value or another type makes the cast throw.
                    val response = getParcelable<Parcelable>("com.baidu.netdisk.RESULT") as UploadSimilarityResponse
                    Logger2.d(TAG, "上报成功的数量:${response.succFsids.size}")
                    CloudImageDb(AccountUtils.getInstance().getBduss()).updateUploaded(context, response.succFsids)
                }
            }
        }
    }
}
