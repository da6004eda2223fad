/*
 * Loads the user's cloud files in the background and turns them into a cursor of novels for the
 * add-novel screen. It queries the loader's uri, newest server_mtime first, collects the content
 * ids already on the shelf, and copies each row that is a novel and is neither in a
 * second-password directory nor a share directory into a MatrixCursor. Each row is flagged as
 * added when its fid is on the shelf. The result registers a notification URI so the loader can
 * reload when the watched data changes; null is returned when the cloud query yields no rows.
 */
package com.baidu.netdisk.bdreader.ui.view.addnovel

import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.support.v4.content.ContentResolverCompat
import android.support.v4.content.CursorLoader

import com.baidu.netdisk.base.utils.FileType
import com.baidu.netdisk.bdreader.db.NovelServiceContract
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.main.caller.SecondPwdCheckCaller
import com.baidu.netdisk.bdreader.ui.model.NovelType
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract

import kotlin.jvm.JvmField

/**
 * Desc 云端小说数据查询
 */
class NetdiskNovelLoader(context: Context, uri: Uri, projection: String?,
                         selection: String?, selectionArgs: String?,
                         sort: String?) :
        CursorLoader(context, uri, arrayOf(projection), selection, arrayOf(selectionArgs), sort) {
    @JvmField
    val TAG = "NetdiskNovelLoader"

    override fun loadInBackground(): Cursor? {
        Logger2.d(TAG, "【云端小说】开始查询")
        var result: MatrixCursor? = null

        // 获取云盘数据
        var novelCursor = loadNetdiskNovelData()

        // No result cursor is built when the cloud query fails or is empty; the caller receives
        // null.
        if (novelCursor == null || novelCursor.count == 0) {
            novelCursor?.close()
            return null
        }

        var shelfCursor: Cursor? = null

        try {
            // 获取书架数据
            shelfCursor = loadShelfNovelData()

            //收集书架中的文件 id
            val novelIdList = ArrayList<Long>()
            // Only non-negative content ids are collected; with a missing column nothing is
            // collected, so no cloud row is flagged as added.
            if (shelfCursor != null && shelfCursor.moveToFirst()) {
                var columnIndex = shelfCursor.getColumnIndex("content_id")
                do {
                    if (columnIndex >= 0) {
                        val fid = shelfCursor.getLong(columnIndex)
                        if (fid >= 0) {
                            novelIdList.add(fid)
                        }
                    }
                } while (shelfCursor.moveToNext())
            }

            // 生成结果 cursor
            result = MatrixCursor(NovelServiceContract.NetdiskNovelQuery.PROJECTION)
            // From KitKat on, the result watches the shelf cursor's notification URI, which
            // Cursor.getNotificationUri provides only from that API level, so shelf changes
            // trigger a reload; older versions watch the cloud uri instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Logger2.d(TAG, "【云端小说】loadInBackground 监听 uri ${shelfCursor?.notificationUri}")
                result.setNotificationUri(context.contentResolver, shelfCursor?.notificationUri)
            } else {
                Logger2.d(TAG, "【云端小说】loadInBackground 监听 uri ${uri}")
                result.setNotificationUri(context.contentResolver, uri)
            }

            if (novelCursor.moveToFirst()) {
                // Row ids count only emitted rows, so with rows 1 and 3 skipped the kept rows get
                // ids 0, 1, 2 in order.
                var id = 0

                do {
                    val serverPathIdx = novelCursor.getColumnIndex("server_path")
                    val serverPath = if (serverPathIdx > 0) novelCursor.getString(serverPathIdx) else ""

                    // 过滤小说
                    if (!FileType.isNovel(serverPath)
                            || SecondPwdCheckCaller.createSecondPwdCheckHelper(context).isInSecondPwdDirectory(serverPath)
                            || ShareDirectoryContract.Directories.isShareDirectory(serverPath)) {
                        // In a do-while, continue jumps to the moveToNext condition, so the row is
                        // skipped and the loop goes on.
                        continue
                    }

                    //过滤 fid 无效的情况
                    var idx = novelCursor.getColumnIndex("fid")
                    // Rows whose fid column is missing or whose fid is negative are left out.
                    if (idx < 0) {
                        continue
                    }
                    val fid = novelCursor.getLong(idx)
                    if (fid < 0) {
                        continue
                    }

                    idx = novelCursor.getColumnIndex("file_name")
                    val fileName = if (idx > 0) novelCursor.getString(idx) else ""

                    idx = novelCursor.getColumnIndex("file_size")
                    val fileSize = if (serverPathIdx > 0) novelCursor.getLong(idx) else 0L

                    idx = novelCursor.getColumnIndex("server_mtime")
                    val svrMTime = if (idx > 0) novelCursor.getLong(idx) else 0L

                    idx = novelCursor.getColumnIndex("file_md5")
                    val fileMd5 = if (idx > 0) novelCursor.getString(idx) else ""

                    val novelTyle = if (FileType.isTxtFile(serverPath)) NovelType.TYPE_TXT else NovelType.TYPE_EPUB

                    var isNovelAdded = 0
                    //书架中已有此文件的记录
                    if (novelIdList.contains(fid)) {
                        isNovelAdded = 1
                    }
                    // MatrixCursor.addRow takes values by position, so this order has to match the
                    // columns of NetdiskNovelQuery.PROJECTION.
                    result.addRow(arrayOf<Any>(id++, fid, fileName ?: "", serverPath!!, fileSize, svrMTime,
                            novelTyle.ordinal, isNovelAdded, fileMd5 ?: ""))
                } while (novelCursor.moveToNext())
            }
        } catch (e: Exception) {
            // After an exception the result is returned as built so far, which is null if the
            // failure came before it was created.
            Logger2.d(TAG, e.localizedMessage)
        } finally {
            // Both cursors are closed here; the cloud cursor was closed separately on the early
            // return above.
            novelCursor?.close()
            shelfCursor?.close()
        }

        Logger2.d(TAG, "【云端小说】扫描云端小说数量 ${result?.count}")

        return result
    }

    /**
     * Queries the whole uri with no projection or selection, ignoring those given to the
     * constructor, and returns null if the query throws.
     */
    private fun loadNetdiskNovelData(): Cursor? {
        var result: Cursor? = null
        try {
            result = ContentResolverCompat.query(context.contentResolver, uri, null, null, null,
                    "server_mtime DESC", null)
        } catch (e: Exception) {
            Logger2.d(TAG, e.localizedMessage)
        }
        return result
    }

    private fun loadShelfNovelData(): Cursor? {
        return NovelShelfDbHelper().queryNovelShelfList(1, "")
    }
}
