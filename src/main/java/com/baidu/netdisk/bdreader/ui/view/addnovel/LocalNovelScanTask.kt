/*
 * Scans the device's internal and external storage roots for novel files and records them in the
 * shelf database as local novels, reporting progress and a final TXT/EPUB tally by local
 * broadcast. doInBackground reads the existing shelf records first, then walks the directory tree
 * depth-first through scanDirectory, which appends qualifying files to one shared result list.
 * Each time the list grows by mSaveInterval unwritten files, insertNovels writes that tail, and
 * the remainder is written after the walk. The field insertedCount marks how far the list has been
 * written and ties those calls together.
 */
package com.baidu.netdisk.bdreader.ui.view.addnovel

import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.ui.model.ConfigNovel
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.base.utils.FileType
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.ui.model.LocalNovelModel
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.bdreader.ui.model.NovelType
import com.baidu.netdisk.bdreader.ui.presenter.NovelPresenter
import com.baidu.netdisk.kernel.android.util.storage.StorageHelper
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask

import java.io.File
import java.io.FileFilter

import kotlin.jvm.JvmField

/**
 * Desc 扫描本地小说
 */
class LocalNovelScanTask(private val mFileFilter: FileFilter?, private val mSaveInterval: Int) : NetAsyncTask<Void, Void, Unit>() {
    @JvmField
    val TAG = "LocalNovelScanTask"

    /**
     * Count of leading entries in the result list already written to the database; insertNovels
     * writes only result[insertedCount..] and then moves it to the list size.
     */
    private var insertedCount = 0

    protected override fun doInBackground(vararg params: Void?) {
        if (isCancelled) return

        // A root stays null when it is absent or unavailable, or when File.listFiles returns null
        // because the path is not a readable directory.
        var ssdFiles: Array<File>? = null
        var sdcardFiles: Array<File>? = null
        val sm = StorageHelper.getInstance(BaseApplication.mContext)

        if (sm.hasInternalStorage()) {
            if (sm.isInternalStorageAvailable()) {
                ssdFiles = sm.getInternalStorageDir().listFiles(mFileFilter)
            }
        }
        if (sm.hasExternalStorage()) {
            if (sm.isExternalStorageAvailable()) {
                sdcardFiles = sm.getExternalStorageDir().listFiles(mFileFilter)
            }
        }

        // With no readable storage root, the task ends without clearing records; the done
        // broadcast still tells the add screen that the scan is over.
        if (ssdFiles == null && sdcardFiles == null) {
            sendScanDone(0, 0)
            return
        }

        // 获取书架中的小说数据
        val novelsInCloud = ArrayList<NovelListItem>()

        var novelCursor: Cursor? = null
        try {
            // Shelf records are loaded once, before scanning, so that insertNovels can compare
            // each found file with them without querying the shelf list again.
            novelCursor = NovelShelfDbHelper().queryNovelShelfList()
            if (novelCursor != null && novelCursor.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 for a missing column and the getter then throws;
                    // the catch below keeps only the rows read before that point.
                    val remotePathIndex = novelCursor.getColumnIndex("remote_path")
                    val localPathIndex = novelCursor.getColumnIndex("local_path")
                    val novelTypeIndex = novelCursor.getColumnIndex("novel_type")
                    val readPercentIndex = novelCursor.getColumnIndex("percent")

                    val remotePath = novelCursor.getString(remotePathIndex)
                    val localPath = novelCursor.getString(localPathIndex)
                    val novelType = novelCursor.getInt(novelTypeIndex)
                    val percent = novelCursor.getString(readPercentIndex)

                    // 将远程路径、本地路径、阅读百分比等信息封装到NovelListItem里
                    val novelListItem = NovelListItem()
                    novelListItem.remotePath = remotePath
                    novelListItem.localPath = localPath
                    novelListItem.novelType = novelType
                    novelListItem.percent = percent

                    novelsInCloud.add(novelListItem)
                } while (novelCursor.moveToNext())
            }
        } catch (e: Exception) {
            Logger2.d(TAG, e.localizedMessage)
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            novelCursor?.close()
        }

        val root = when {
            // The two roots are joined with the internal entries first; for example, 3 internal
            // and 2 external entries give one 5-entry array scanned in that order.
            ssdFiles != null && sdcardFiles != null -> ssdFiles + sdcardFiles
            ssdFiles != null -> ssdFiles
            else -> sdcardFiles
        }

        val result = ArrayList<File>()
        // scanDirectory fills result and already flushes full batches to the database while it
        // walks.
        scanDirectory(root, result, novelsInCloud, mSaveInterval)

        Logger2.d(TAG, "【本地小说】扫描出文件数量 ${result.size}")

        val isEmpty = result.isEmpty()

        // Any found file that is not TXT is counted as EPUB.
        var txtCount = 0
        var epubCount = 0
        result.forEach {
            if (FileType.isTxtFile(it.path)) {
                txtCount++
            } else {
                epubCount++
            }
        }

        // 扫描不到本地小说, 清除以前的本地小说数据
        if (isEmpty) {
            clearLocalNovelRecords()
        } else {
            //插入剩余未写入的数据
            if (result.size < mSaveInterval || insertedCount < result.size) {
                insertNovels(result, novelsInCloud, false, mSaveInterval)
            }
        }
        sendScanDone(txtCount, epubCount)
        // Reset so the counter does not carry over past this scan.
        insertedCount = 0
    }

    /**
     * 扫描目录
     */
    private fun scanDirectory(root: Array<File>?, result: MutableList<File>, novelsInCloud: ArrayList<NovelListItem>, saveInterval: Int) {
        // 判断是否取消
        if (isCancelled || root == null) return
        // 空目录返回
        if (root.isEmpty()) return

        // The server config is read and parsed again on every call, including every recursive call
        // for a subdirectory.
        val novelConfig = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.NOVEL_CONFIG).let {
            ConfigNovel(it)
        }
        root.forEach { file ->

            if (file == null) return@forEach
            // 过滤"."隐藏目录
            if (file.isHidden) return@forEach

            // Subdirectories are scanned before later siblings, so result holds files in
            // depth-first order.
            if (file.isDirectory) {
                // 如果是子文件夹，则继续获取其子文件, 递归获取
                val leafs = file.listFiles(mFileFilter)
                scanDirectory(leafs, result, novelsInCloud, saveInterval)
            } else if (file.length() > 0) {
                // 过滤过小的TXT
                if (FileType.isTxtFile(file.path)) {
                    // A TXT file is kept only when strictly larger than the limit; with a limit of
                    // 1024, a 1024-byte file is dropped and a 1025-byte file kept. Other files are
                    // kept at any nonzero size.
                    if (file.length() > novelConfig.txtSizeLimit) {
                        result.add(file)
                        // 将扫描到的文件数量通过广播通知
                        sendScanProgress(result.size)
                        // 批量写入数据库, 每满saveInterval写入一批
                        insertNovels(result, novelsInCloud, true, saveInterval)
                    }
                } else {
                    // Each kept file sends one progress broadcast with the running total and gets
                    // one batch check.
                    result.add(file)
                    // 将扫描到的文件数量通过广播通知
                    sendScanProgress(result.size)
                    // 批量写入数据库, 每满saveInterval写入一批
                    insertNovels(result, novelsInCloud, true, saveInterval)
                }
            }
        }
    }

    /**
     * 清空本地小说
     */
    private fun clearLocalNovelRecords() {
        NovelShelfDbHelper().clearLocalNovels(BaseApplication.mContext)
    }

    /**
     * 插入本地小说
     */
    private fun insertNovels(result: MutableList<File>, novelsInCloud: ArrayList<NovelListItem>, isSaveAuthorized: Boolean, saveInterval: Int) {
        // 批量写入数据库
        if (result.isNotEmpty() && (!isSaveAuthorized || ((result.size - insertedCount) >= saveInterval))) {
            // On a batch call this writes exactly the unwritten tail: with interval 10,
            // insertedCount 10 and 20 files, 20 - 10 >= 10, so indices 10 to 19 are written.
            val listToInsert = result.slice(insertedCount..(result.size - 1)) as MutableList<File>
            Logger2.d(TAG, "【本地小说】实际插入文件数量 ${listToInsert.size}")

            // 准备写入本地数据库的数据
            val localNovelList = ArrayList<LocalNovelModel>()
            listToInsert.forEach { file ->
                val novelTyle = if (FileType.isTxtFile(file.path)) NovelType.TYPE_TXT else NovelType.TYPE_EPUB
                // Set to 1 when some shelf record of type 1 has the same remote path as the one
                // stored for this file's local path.
                var isNovelBinded = 0
                novelsInCloud.forEach loop@ { netdiskNovel ->
                    if (netdiskNovel.novelType == 1) {
                        // getRemoteUrlByLocalUri is called anew for each type-1 shelf record;
                        // return@loop only skips to the next record, so the loop keeps going after
                        // a match but the flag stays 1.
                        if (netdiskNovel.remotePath == NovelShelfDbHelper().getRemoteUrlByLocalUri(file.path)) {
                            Logger2.d(TAG, "当前遍历的云端数据remotePath是 ${netdiskNovel.remotePath}")
                            Logger2.d(TAG, "当前遍历的本地数据remotePath是 ${NovelShelfDbHelper().getRemoteUrlByLocalUri(file.path)}")
                            isNovelBinded = 1

                            return@loop
                        }
                    }
                }

                // lastModified is in milliseconds and is stored in whole seconds: 5500 ms becomes
                // 5.
                localNovelList.add(LocalNovelModel(file.name, file.absolutePath, file.length(), file.lastModified() / 1000,
                        novelTyle.ordinal, isNovelBinded))
            }

            // The counter moves before the database write, so if refreshLocalNovels throws, these
            // files are still counted as written.
            insertedCount = result.size

            // 批量写入本地数据库
            NovelShelfDbHelper().refreshLocalNovels(BaseApplication.mContext, localNovelList)
        }
    }

    /**
     * 发送扫描进度
     *
     * @param total 扫描的总个数
     */
    private fun sendScanProgress(total: Int) {
        // LocalBroadcastManager delivers only inside this process; receivers match on
        // scanLocalAction and read the RUNNING state and total under the presenter's keys.
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt(NovelPresenter.instance.scanStateExtraKey,
                NovelScanState.RUNNING.ordinal)
        bundle.putInt(NovelPresenter.instance.scanTotalNumExtraKey,
                total)
        intent.action = NovelPresenter.instance.scanLocalAction
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent)
    }

    /**
     * 发送扫描完成
     *
     * @param txtNum TXT 文件数量
     * @param epubNum EPUB 文件数量
     */
    private fun sendScanDone(txtNum: Int, epubNum: Int) {
        // Sent once at the end of each scan, or with zero counts when no root is readable, so the
        // receiver can leave the running state.
        val intent = Intent()
        val bundle = Bundle()
        bundle.putInt(NovelPresenter.instance.scanStateExtraKey,
                NovelScanState.DONE.ordinal)
        bundle.putInt(NovelPresenter.instance.scanTxtNumExtraKey,
                txtNum)
        bundle.putInt(NovelPresenter.instance.scanEpubNumExtraKey,
                epubNum)
        intent.action = NovelPresenter.instance.scanLocalAction
        intent.putExtras(bundle)
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(intent)
    }
}
