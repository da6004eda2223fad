/*
 * Reads rows awaiting upload from CloudImageDb and sends them through
 * SimilarityUtils.SimilarityApi in batches, each a JSON object mapping fs_id to fgid. Each batch's
 * result goes to a ClusterWorkerReceiver bound to the main looper.
 */
package com.baidu.netdisk.ai.cluster

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.cloudimage.storage.db.CloudImageDb
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.similarity.SimilarityUtils

import org.json.JSONObject

private const val TAG = "ClusterWorker"

/**
 * 查询数据库中待上报的数据，以fs_id为key、fgid为value打包后分批上报
 */
internal class UploadRunnable(private val context: Context) : Runnable {

    override fun run() {
        val db = CloudImageDb(AccountUtils.getInstance().getBduss())
        val cursor = db.queryUploadData(context)
        Logger2.d(TAG, "上报表查询到的数量：${cursor?.count ?: 0}")
        // A null cursor ends the run without uploading.
        cursor ?: return
        try {
            var page = 0
            var json = JSONObject()
            if (cursor.moveToFirst()) {
                val fsIdIndex = cursor.getColumnIndex("fs_id")
                val fgidIndex = cursor.getColumnIndex("fgid")
                do {
                    // Rows missing either column, or holding an empty fs_id or fgid, are skipped
                    // and not counted toward a batch.
                    if (fsIdIndex >= 0 && fgidIndex >= 0) {
                        val fsId = cursor.getString(fsIdIndex)
                        val fgid = cursor.getString(fgidIndex)
                        if (!TextUtils.isEmpty(fsId) && !TextUtils.isEmpty(fgid)) {
                            // page counts puts, not distinct keys. A repeated fs_id overwrites its
                            // JSON entry yet still counts, so a batch can hold fewer than 100
                            // entries.
                            page++
                            json.put(fsId, fgid)
                            // 每100条上报一次
                            if (page == 100) {
                                Logger2.d(TAG, "聚类上报数量：$page")
                                SimilarityUtils.SimilarityApi.uploadSimilarity(context, 1, json.toString(), ClusterWorker.Upload.ClusterWorkerReceiver(context, Handler(Looper.getMainLooper())))
                                page = 0
                                json = JSONObject()
                            }
                        }
                    }
                } while (cursor.moveToNext())
            }

            // 上报剩余的数据
            if (page > 0) {
                // Sends the last partial batch: for 250 valid rows the batches are 100, 100 and
                // 50.
                SimilarityUtils.SimilarityApi.uploadSimilarity(context, 1, json.toString(), ClusterWorker.Upload.ClusterWorkerReceiver(context, Handler(Looper.getMainLooper())))
            }

        } catch (e: Exception) {
            Logger2.e(TAG, e.localizedMessage)
        } finally {
            cursor.close()
        }
    }
}
