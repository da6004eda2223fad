/*
 * Turns novel requests carried by intents into jobs on the inherited scheduler. handleAction picks
 * the job by action string, reads that action's extras with a fallback for each missing one, and
 * hands the job the request's result receiver and the last session's credentials. Every action
 * except the TTS model request queues an ordinary job, and that request goes to the background
 * queue.
 */
package com.baidu.netdisk.bdreader.service

import android.content.Context
import android.content.Intent
import android.os.ResultReceiver
import com.baidu.netdisk.api.noveljob.GetPmallNovelDlinkJob
import com.baidu.netdisk.base.service.BaseScheduledService
import com.baidu.netdisk.bdreader.api.jobs.TTSInitJob
import com.baidu.netdisk.bdreader.api.progress.AddNovelToShelfJob
import com.baidu.netdisk.bdreader.api.progress.NovelListQueryJob
import com.baidu.netdisk.bdreader.api.progress.RemoveNovelFromShelfJob
import com.baidu.netdisk.bdreader.api.progress.UpdateNovelReadingProcessJob
import com.baidu.netdisk.bdreader.ui.model.ConfigNovel
import com.baidu.netdisk.kernel.architecture.job.JobScheduler2

/**
 * The service side of NovelService / NovelServiceImpl: the app's service hands it the intents
 * whose EXTRA_SERVICE_COMPONENT is [COMPONENT], and each action runs as a job that reports to the
 * request's receiver. Unknown actions, and a TTS request without its config, are dropped.
 */
class BDReaderService(scheduler: JobScheduler2?) : BaseScheduledService(scheduler) {

    override fun handleAction(intent: Intent, lastBduss: String?, lastUid: String?, actionStr: String?,
                              resultReceiver: ResultReceiver?, context: Context) {
        // Null credentials become empty strings, so every job is built with non-null values.
        val bduss = lastBduss ?: ""
        val uid = lastUid ?: ""
        // Missing extras fall back by action: need_meta and novel_type to 1, the file and book
        // lists to the empty JSON array "[]", and ids and progress to ""; only process_list may
        // reach its job as null.
        when (actionStr) {
            "query_novel_list" -> mScheduler.addJob(
                    NovelListQueryJob(resultReceiver, bduss, uid, intent.getIntExtra("need_meta", 1)))
            "add_novel_to_shelf" -> mScheduler.addJob(
                    AddNovelToShelfJob(resultReceiver, bduss, uid, intent.getStringExtra("file_list") ?: "[]",
                            intent.getStringExtra("process_list"), intent.getIntExtra("novel_type", 1)))
            "remove_novel_from_shelf" -> mScheduler.addJob(
                    RemoveNovelFromShelfJob(resultReceiver, bduss, uid, intent.getStringExtra("book_list") ?: "[]"))
            "update_reading_process" -> mScheduler.addJob(
                    UpdateNovelReadingProcessJob(resultReceiver, bduss, uid, intent.getStringExtra("book_id") ?: "",
                            intent.getStringExtra("reading_process") ?: ""))
            "action_get_pmall_novel_dlink" -> mScheduler.addJob(
                    GetPmallNovelDlinkJob(resultReceiver, bduss, uid, intent.getStringExtra("novel_content_id") ?: "",
                            intent.getStringExtra("novel_skuid") ?: ""))
            "action_get_tts_modle_dlink" -> {
                // Without a config, handleAction returns here, so no job is queued and the
                // receiver is never called.
                val configNovel = intent.getParcelableExtra<ConfigNovel>("config_novel") ?: return
                // Only this action uses addBackgroundJob; all the others go through addJob.
                mScheduler.addBackgroundJob(TTSInitJob(resultReceiver, bduss, uid, configNovel))
            }
        }
    }

    companion object {
        /** The EXTRA_SERVICE_COMPONENT of the novel requests. */
        const val COMPONENT = "BaiduNetDiskModules_BDReader"
    }
}
