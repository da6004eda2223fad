/*
 * Turns a broadcast about a finished garbage-file task into a notification, unless a scan or
 * result screen is already on top. onReceive reads the task extras, falling back to empty strings
 * and zeros when they are absent, then picks a title builder and notification call by task type.
 * Both types share getIntent to choose the screen opened from the notification. Titles and screens
 * differ on whether the status is exactly "success".
 */
package com.baidu.netdisk.ui.gc.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.splitFileSize
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.invoke
import com.baidu.netdisk.ui.gc.GarbageMainActivity
import com.baidu.netdisk.ui.gc.ScanGarbageFileActivity
import com.baidu.netdisk.ui.gc.ScanGarbageResultActivity
import com.baidu.netdisk.util.FileManagerNotifications

@Tag("GarbageFileQueryReceiver")
class GarbageFileQueryReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // The top activity is looked up twice, once per check; when either scan screen is showing,
        // the user already sees the task, so nothing is posted.
        if (BaseActivity.getTopAvailableActivity() is ScanGarbageFileActivity
            || BaseActivity.getTopAvailableActivity() is ScanGarbageResultActivity
        ) {
            return
        }
        // A null intent or missing extra becomes "" here, so the type matches no branch below and
        // no notification is shown.
        val garbageFileTaskId = intent?.getStringExtra("extra_garbage_file_task_id") ?: ""
        val garbageFileTaskStatus = intent?.getStringExtra("extra_garbage_file_task_status") ?: ""
        val garbageFileTaskType = intent?.getStringExtra("extra_garbage_file_task_type") ?: ""
        // Missing size or count defaults to 0, which later selects the "less" titles.
        val garbageFileTaskFileSize = intent?.getLongExtra("extra_garbage_file_task_file_size", 0L) ?: 0L
        val garbageFileTaskFileCount = intent?.getIntExtra("extra_garbage_file_task_file_count", 0) ?: 0
        // A null context skips everything, since both notification calls and string lookups need
        // it.
        context?.let {
            // Only "dup" and "empty" post a notification; any other type is silently ignored.
            when (garbageFileTaskType) {
                "dup" ->
                    FileManagerNotifications.showDupNotification(
                        it, buildDupNotificationTitle(it, garbageFileTaskStatus, garbageFileTaskFileSize, garbageFileTaskFileCount),
                        getIntent(it, garbageFileTaskId, garbageFileTaskStatus, garbageFileTaskType, garbageFileTaskFileSize, garbageFileTaskFileCount)
                    )
                "empty" ->
                    FileManagerNotifications.showEmptyNotification(
                        it, buildEmptyNotificationTitle(it, garbageFileTaskStatus, garbageFileTaskFileSize, garbageFileTaskFileCount),
                        getIntent(it, garbageFileTaskId, garbageFileTaskStatus, garbageFileTaskType, garbageFileTaskFileSize, garbageFileTaskFileCount)
                    )
            }
        }
    }

    /**
     * The count is passed in but this title depends only on status and size.
     */
    private fun buildDupNotificationTitle(context: Context, status: String, spaceSize: Long, fileCount: Int): String {
        return when (status) {
            "success" -> when {
                // The bound is 1024³ = 1073741824; a size of 2147483648 takes the "more" title
                // with the formatted size, while exactly 1073741824 is not greater and takes the
                // "less" title.
                spaceSize > 1024 * 1024 * 1024 -> context.getString(R.string.garbage_dup_notification_title_more, spaceSize.splitFileSize())
                else -> context.getString(R.string.garbage_dup_notification_title_less)
            }
            else -> context.getString(R.string.garbage_dup_file_notification_failed)
        }
    }

    /**
     * Unlike the dup title, this one is chosen by file count and ignores the size.
     */
    private fun buildEmptyNotificationTitle(context: Context, status: String, spaceSize: Long, fileCount: Int): String {
        return when (status) {
            "success" -> when {
                // fileCount above 10 selects the title that carries fileCount.
                fileCount > 10 -> context.getString(R.string.garbage_empty_notification_title_more, fileCount)
                else -> context.getString(R.string.garbage_empty_notification_title_less)
            }
            else -> context.getString(R.string.garbage_empty_notification_failed)
        }
    }

    /**
     * The type, size and count are only used on the success path.
     */
    private fun getIntent(
        context: Context, taskId: String, status: String,
        type: String, spaceSize: Long, fileCount: Int
    ): Intent {
        // Success opens the result screen with the task id, count, size and type keyed by these
        // strings; any other status opens the main garbage screen instead.
        return when (status) {
            "success" -> Intent(context, ScanGarbageResultActivity::class.java).invoke {
                "task_id" - taskId
                "garbage_file_count" - fileCount
                "garbage_file_space" - spaceSize
                "com.baidu.netdisk.gc.GARBAGE_TYPE" - type
            }
            else -> GarbageMainActivity.getStartIntent(context, 4)
        }
    }
}
