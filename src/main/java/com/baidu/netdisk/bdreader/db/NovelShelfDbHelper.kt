/*
 * Wraps ContentResolver calls for a novel bookshelf table and a per-account local-novel table. It
 * turns shelf queries, progress updates, renames and deletions into provider queries or
 * ContentProviderOperation batches. Every shelf call targets the URI from
 * NovelShelfUriBuilder.buildShelfListUri(), while local-novel calls use a URI built from the
 * current account's bduss. Inserting onto the shelf first runs resolveDuplicateNovels, which reads
 * the whole shelf, matches local and cloud entries by a path derived from the file name under
 * /我的资源, queues deletes ahead of the inserts and immediately updates the local table's EXIST_SHELF
 * flag. Most batch methods catch the provider exceptions, log them and report false, and the query
 * methods hand open cursors to the caller, who must close them.
 */
package com.baidu.netdisk.bdreader.db

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.Context
import android.content.OperationApplicationException
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.RemoteException
import android.text.TextUtils
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.storage.db.BaseContract
import com.baidu.netdisk.bdreader.service.NovelService
import com.baidu.netdisk.bdreader.ui.model.LocalNovelModel
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract
import com.baidu.netdisk.kernel.android.util.FileUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils
import com.baidu.netdisk.kernel.util.digest.FileDigest
import com.baidu.netdisk.transfer.storage.db.TransferContract
import com.google.gson.JsonArray
import java.io.File

/**
 * @description: Db操作类
 */
class NovelShelfDbHelper {

    companion object

    /**
     * 查询所有的书架数据
     */
    fun queryNovelShelfList(): Cursor {
        // Rows come back newest first by MODIFY_TIME; the caller owns the returned cursor and must
        // close it.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        return BaseApplication.getContext().contentResolver
            .query(uri, NovelServiceContract.NovelShelfListQuery.PROJECTION, null, null,
                "MODIFY_TIME Desc")
    }

    /**
     * 获取最近的一条阅读记录
     */
    fun queryNovelProgress(): Cursor {
        // The LIMIT clause rides inside the sort-order string, so only the single most recently
        // modified row is returned, and only its _id and percent columns.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        //只需要id 与进度
        val sortOrder = "MODIFY_TIME Desc Limit 1"
        return BaseApplication.mContext.contentResolver.query(uri, arrayOf("_id", "percent"),
            null, null, sortOrder)
    }

    /**
     * 查询所有的书架数据
     * @param novelType
     * @param selectionParams
     */
    fun queryNovelShelfList(novelType: Int, selectionParams: String): Cursor {
        // selectionParams is appended raw after an AND and gets no arguments of its own, so it
        // must not contain ? placeholders. For novelType 1 and "size>0" the selection becomes
        // "novel_type=? AND size>0" with arguments ["1"], and an empty string leaves just
        // "novel_type=?". No sort order is given, so row order is up to the provider.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        var finalSelection: String
        if (!TextUtils.isEmpty(selectionParams)) {
            finalSelection = "novel_type=? AND $selectionParams"
        } else {
            finalSelection = "novel_type=?"
        }
        val selectionArgs: Array<String> = arrayOf(novelType.toString())
        return BaseApplication.getContext().contentResolver.query(uri,
            NovelServiceContract.NovelShelfListQuery.PROJECTION, finalSelection, selectionArgs, null)
    }

    /**
     * 查询网盘小说
     * @param id
     */
    fun queryNovelById(id: String): Cursor {
        // Matches on content_id, not on novel_id, which updateNovelPercent and
        // deleteCloudNovelFromShelf use as their key.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        var finalSelection: String = "content_id=?"
        var selectionArgs: Array<String> = arrayOf(id)
        return BaseApplication.getContext().contentResolver.query(uri,
            NovelServiceContract.NovelShelfListQuery.PROJECTION, finalSelection, selectionArgs, null)
    }

    /**
     * 查询网盘小说
     * @param md5
     */
    fun queryNovelByMd5(md5: String): Cursor {
        // Exact md5 match; isNovelExistByMd5 relies on this query to test presence.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        var finalSelection: String = "md5=?"
        var selectionArgs: Array<String> = arrayOf(md5)
        return BaseApplication.getContext().contentResolver.query(uri,
            NovelServiceContract.NovelShelfListQuery.PROJECTION, finalSelection, selectionArgs, null)
    }

    /**
     * 查询本地小说
     * @param md5 md5
     * @param localPath
     */
    fun queryNovel(md5: String, localPath: String): Cursor {
        // A row matches if its md5 equals md5 or its remote_path equals the /我的资源 path derived
        // from localPath's file name, so a cloud entry for a file of the same name also counts as
        // a hit.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        var finalSelection: String = "md5=? or " +
                "remote_path=?"
        var selectionArgs: Array<String> = arrayOf(md5, getRemoteUrlByLocalUri(localPath))
        return BaseApplication.getContext().contentResolver.query(uri,
            NovelServiceContract.NovelShelfListQuery.PROJECTION, finalSelection, selectionArgs, null)
    }

    /**
     * 查询本地小说
     * @param localpath
     */
    fun queryNovelByLocalPath(localpath: String): Cursor {
        // Exact string match on local_path; unlike queryNovel, no md5 or derived cloud path is
        // considered.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        var finalSelection: String = "local_path=?"
        var selectionArgs: Array<String> = arrayOf(localpath)
        return BaseApplication.getContext().contentResolver.query(uri, NovelServiceContract
            .NovelShelfListQuery.PROJECTION,
            finalSelection, selectionArgs, null)
    }

    /**
     * 查询书架列表
     * @param md5
     * @return true 已存在， false 不存在
     */
    fun isNovelExistByMd5(md5: String): Boolean {
        // The cursor is only counted and then closed here, so none is handed to the caller; true
        // means at least one shelf row has this md5.
        val cursor = queryNovelByMd5(md5)
        val count = cursor.count
        CursorUtils.safeClose(cursor)
        return count > 0
    }

    /**
     * 查询书架列表
     * @param contentId
     * @return true 已存在， false 不存在
     */
    fun isNovelExistById(contentId: String): Boolean {
        // Same pattern as isNovelExistByMd5, but through the content_id query.
        val cursor = queryNovelById(contentId)
        val count = cursor.count
        CursorUtils.safeClose(cursor)
        return count > 0
    }

    /**
     * 更新网盘小说列表阅读进度
     * @param novelId 小说id
     * @param percent 阅读百分比
     *
     */
    fun updateNovelPercent(novelId: String, percent: String): Int {
        // Progress is stored as a string, and modify_time is refreshed so the book moves to the
        // top of the MODIFY_TIME-descending list. The return value is the number of rows whose
        // novel_id matched, or 0 if none did.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        val cv = ContentValues().apply {
            put("percent", percent)
            // Dividing milliseconds by 1000 truncates: 12,345 ms becomes 12 seconds, the same unit
            // insertNovelsToShelf writes.
            put("modify_time", System.currentTimeMillis() / 1000)
        }
        var selectionArgs: Array<String> = arrayOf(novelId)
        return BaseApplication.getContext().contentResolver.update(uri,
            cv, "novel_id=?", selectionArgs)
    }

    /**
     * 更新本地小说阅读进度
     * @param md5
     * @param percent
     */
    fun updateLocalNovelPercent(md5: String, percent: String): Int {
        // Same update as updateNovelPercent but keyed by md5, the key used for local books; it
        // returns the matched row count.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()

        val cv = ContentValues().apply {
            put("percent", percent)
            put("modify_time", System.currentTimeMillis() / 1000)
        }
        var selectionArgs: Array<String> = arrayOf(md5)
        return BaseApplication.getContext().contentResolver.update(uri,
            cv, "md5=?", selectionArgs)
    }

    /**
     * 更新云端小说名称
     * @param serverPath
     * @param newServerPath
     * @param newName
     */
    fun updateCloudNovelName(serverPath: String, newServerPath: String,
                             newName: String): Int {
        // Both novel_name and remote_path are replaced on every row whose remote_path equals the
        // old serverPath, so later remote_path lookups such as queryNovel find the renamed file.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        val cv = ContentValues().apply {
            put("novel_name", newName)
            put("remote_path", newServerPath)
        }
        var selectionArgs = arrayOf(serverPath)
        return BaseApplication.getContext().contentResolver.update(uri,
            cv, "remote_path=?", selectionArgs)
    }

    /**
     * 从书架上移除小说
     * @param novelIdList
     */
    fun deleteCloudNovelFromShelf(novelIdList: List<String>): Boolean {
        // One delete operation per novel_id goes into a single batch sent to
        // NovelServiceContract.authority.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        val ops: MutableList<ContentProviderOperation> = ArrayList()
        for (novelId: String in novelIdList) {
            val builder = ContentProviderOperation.newDelete(uri)
            builder.withSelection("novel_id=?", arrayOf(novelId))
            ops.add(builder.build())
        }
        try {
            val cpr = BaseApplication.getContext().contentResolver.applyBatch(NovelServiceContract.authority, ops as java.util.ArrayList<ContentProviderOperation>)
            ops.clear()
            // applyBatch returns one result per operation even when a delete matches no row, so
            // this is true whenever the list was non-empty and nothing threw; an empty list yields
            // an empty result and false.
            if (cpr != null && cpr.isNotEmpty()) {
                return true
            }
        } catch (e: RemoteException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        } catch (e: SQLiteException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        } catch (e: OperationApplicationException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        }
        // Reached after any of the three caught exceptions or an empty result; other exception
        // types are not caught here and reach the caller.
        return false
    }

    /**
     * 从书架上移除本地小说 通过md5
     * @param md5List
     */
    fun deleteLocalNovelFromShelf(md5List: List<String>): Boolean {
        // Same batch shape as deleteCloudNovelFromShelf, with one delete per md5, so every shelf
        // row sharing an md5 is removed.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        val ops: MutableList<ContentProviderOperation> = ArrayList()
        for (md5: String in md5List) {

            val builder = ContentProviderOperation.newDelete(uri)
            builder.withSelection("md5=?", arrayOf(md5))

            ops.add(builder.build())
        }
        try {
            val cpr = BaseApplication.getContext().contentResolver.applyBatch(NovelServiceContract.authority, ops as java.util.ArrayList<ContentProviderOperation>)
            ops.clear()

            if (cpr != null && cpr.isNotEmpty()) {
                return true
            }
        } catch (e: RemoteException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        } catch (e: SQLiteException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        } catch (e: OperationApplicationException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        }

        return false
    }

    /**
     * 从书架上移除本地小说 通过local_path
     * @param localPathList
     */
    fun deleteLocalNovelFromShelfByPath(localPathList: List<String>): Boolean {
        // Same batch shape again, keyed by exact local_path.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        val ops: MutableList<ContentProviderOperation> = ArrayList()
        for (localPath: String in localPathList) {

            val builder = ContentProviderOperation.newDelete(uri)
            builder.withSelection("local_path=?", arrayOf(localPath))

            ops.add(builder.build())
        }
        try {
            val cpr = BaseApplication.getContext().contentResolver.applyBatch(NovelServiceContract.authority, ops as java.util.ArrayList<ContentProviderOperation>)
            ops.clear()

            if (cpr != null && cpr.isNotEmpty()) {
                return true
            }
        } catch (e: RemoteException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        } catch (e: SQLiteException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        } catch (e: OperationApplicationException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        }

        return false
    }

    /* 本地小说相关 */

    /**
     * 刷新本地小说列表
     * @param context
     * @param novelList 本地小说列表
     */
    fun refreshLocalNovels(context: Context, novelList: List<LocalNovelModel>) {
        // An empty input returns before anything is read, so the missing-file cleanup only runs
        // when there is at least one model to save.
        if (novelList.isEmpty()) return
        val bduss: String = AccountUtils.getInstance().bduss
        var cursor: Cursor? = null
        val map = HashMap<String, Int>()
        // The local-novel URI is built from the current account's bduss; the read, the insert and
        // the deletes all use a URI built from that same bduss.
        val uri = NovelServiceContract.LocalNovelUriBuilder.buildLocalNovelUri(bduss)
        val ops = ArrayList<ContentProviderOperation>()
        try {
            //remove non-existent local files from local db
            val uri = NovelServiceContract.LocalNovelUriBuilder.buildLocalNovelUri(bduss)
            cursor = context.contentResolver
                .query(uri,
                    NovelServiceContract.LocalNovelQuery.PROJECTION, null, null, null)
            // Walks every stored row. A row whose file is gone gets a delete queued, and every
            // non-empty path, present or missing, records its stored EXIST_SHELF value in map for
            // the merge below.
            if (cursor?.moveToFirst() == true) {
                val locPathIndex = cursor.getColumnIndex("local_path")
                val existShelfIndex = cursor.getColumnIndex("EXIST_SHELF")
                do {
                    if (locPathIndex >= 0) {
                        val locPat = cursor.getString(locPathIndex)
                        if (!TextUtils.isEmpty(locPat)) {
                            val localNovelFile = File(locPat)
                            if (!localNovelFile.exists()) {
                                ArchitectureUtils.Logger2.d("NovelServiceProviderHelper", "【本地小说】已删除本地文件 $locPat")
                                val builder = ContentProviderOperation.newDelete(uri)
                                builder.withSelection("local_path=?", arrayOf(locPat))

                                ops.add(builder.build())
                            }
                            // A missing EXIST_SHELF column reads as 0.
                            val existShelf = if (existShelfIndex >= 0) cursor.getInt(existShelfIndex) else 0
                            map[locPat] = existShelf
                        }
                    }

                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // Any failure during the scan is only logged, so the method goes on with whatever ops
            // and map entries were gathered before it; the finally closes the cursor either way.
            ArchitectureUtils.Logger2.d("NovelServiceProviderHelper", e.localizedMessage)
        } finally {
            cursor?.close()
        }

        val list = ArrayList<LocalNovelModel>()
        for (localNovelModel: LocalNovelModel in novelList) {
            // Models with an empty fileName or localPath are dropped and never inserted.
            if (!TextUtils.isEmpty(localNovelModel.fileName) && !TextUtils.isEmpty(localNovelModel.localPath)) {
                // Only models not already flagged take the stored flag: a model with existShelf 0
                // whose path maps to 1 becomes 1, while a model already at 1 keeps 1.
                if (localNovelModel.existShelf <= 0) {
                    if (map.containsKey(localNovelModel.localPath)) {
                        localNovelModel.existShelf = map[localNovelModel.localPath] ?: throw NullPointerException()
                    }
                }
                list.add(localNovelModel)
            }
        }

        //非空判断
        if (list.size <= 0) return

        // One ContentValues per kept model, in list order.
        val valuess = arrayOfNulls<ContentValues>(list.size)

        val builtUri =
            NovelServiceContract.LocalNovelUriBuilder.buildLocalNovelUri(bduss)

        for (index in 0..list.size - 1) {
            val l = list[index]
            val cv = ContentValues()
            cv.put("file_name", l.fileName)
            cv.put("local_path", l.localPath)
            cv.put("size", l.size)
            cv.put("mtime", l.mTime)
            cv.put("file_type", l.fileType)
            cv.put("EXIST_SHELF", l.existShelf)
            // The MD5 is computed from the file at localPath for every kept model on every
            // refresh.
            cv.put("MD5", FileDigest.getMd5(l.localPath))
            valuess[index] = cv
        }

        // The bulk insert and the batch below sit outside any try, so their exceptions go to the
        // caller.
        context.contentResolver.bulkInsert(builtUri, valuess)

        // The deletes for missing files run after the insert, so a model whose file no longer
        // exists is removed again by its local_path. This batch goes to BaseContract.packageName.
        if (!ops.isEmpty()) {
            context.contentResolver.applyBatch(BaseContract.packageName, ops)
            ops.clear()
        }
    }

    /**
     * 批量插入小说到书架
     */
    fun insertNovelsToShelf(novelLit: Collection<NovelListItem>, shouldResetList: Boolean = false): Boolean {
        // Operations run in one batch in this order: the optional reset delete, the
        // duplicate-local deletes queued by resolveDuplicateNovels, then one insert per remaining
        // item.
        val uri = NovelServiceContract.NovelShelfUriBuilder.buildShelfListUri()
        val ops: MutableList<ContentProviderOperation> = ArrayList()
        // 需要重置时先删除 novel_type>0 的书架数据
        if (shouldResetList) {
            val builder1 = ContentProviderOperation.newDelete(uri)
            // Only rows with novel_type above 0 are deleted, so local entries with novel_type -1
            // stay on the shelf.
            builder1.withSelection("novel_type>?", arrayOf("0"))
            ops.add(builder1.build())
        }
        // This can shrink novelLit and copy reading progress into its items before the insert loop
        // reads them, so it must run first. It reads the shelf before the reset delete has been
        // applied.
        resolveDuplicateNovels(novelLit, ops, uri)
        for (novelListItem: NovelListItem in novelLit) {
            val builder = ContentProviderOperation.newInsert(uri)
            val cv = ContentValues().apply {
                put("content_id", novelListItem.contentId)
                put("novel_name", novelListItem.novelName)
                put("local_path", novelListItem.localPath)
                put("remote_path", novelListItem.remotePath)
                put("percent", novelListItem.percent)
                // A modifyTime of 0 or less is replaced by the current time in seconds.
                put("modify_time", if (novelListItem.modifyTime > 0) novelListItem.modifyTime else System.currentTimeMillis() / 1000)
                put("novel_type", novelListItem.novelType)
                put("size", novelListItem.size)
                put("novel_id", novelListItem.novelId)
                put("md5", novelListItem.md5)
                put("sku_id", novelListItem.skuId)
                put("novel_thumb", novelListItem.novelThumb)
            }
            builder.withValues(cv)
            ops.add(builder.build())
        }
        try {
            // Unlike the delete methods, this batch goes to BaseContract.packageName; true means
            // at least one operation result came back.
            val cpr = BaseApplication.getContext().contentResolver.applyBatch(BaseContract.packageName, ops as java.util.ArrayList<ContentProviderOperation>)
            ops.clear()
            if (cpr != null && cpr.isNotEmpty()) {
                return true
            }

        } catch (e: RemoteException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        } catch (e: SQLiteException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        } catch (e: OperationApplicationException) {
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                "批量操作异常 msg : ", e)
        }
        return false
    }

    /**
     * Reads the whole shelf into lightweight items and compares each incoming novel against it by
     * the /我的资源 path derived from a file name. A cloud item (novelType 1) that matches a local
     * shelf row (type -1) takes that row's percent and has the row's local_path queued for
     * deletion. A local item (type -1) that matches a shelf row of any other type is removed from
     * collection, so it is never inserted. The caller's collection must be mutable, because it is
     * cast and edited in place.
     */
    private fun resolveDuplicateNovels(collection: Collection<NovelListItem>,
                                       ops: MutableList<ContentProviderOperation>,
                                       uri: Uri) {
        var cloudFileList: MutableList<NovelListItem> = mutableListOf()
        //1.当本地数据重复的时候，清空本地数据，记录本地阅读进度
        //2. 当云端数据重复的时候，不执行之前的数据库插入
        queryNovelShelfList().apply {
            if (this.moveToFirst()) {
                do {
                    // Column indexes are looked up again for each row; a missing column gives -1.
                    val remotePathIndex = this.getColumnIndex("remote_path")
                    val localPathIndex = this.getColumnIndex("local_path")
                    val novelTypeIndex = this.getColumnIndex("novel_type")
                    val percentIndex =
                        this.getColumnIndex("percent")
                    // A missing remote_path, local_path or percent is read as an empty string.
                    val cloudRemotePath: String = this.getString(remotePathIndex) ?: ""
                    val cloudLocalPath: String = this.getString(localPathIndex) ?: ""
                    // novel_type is read as an int and compared below against 1 for cloud items
                    // and -1 for local ones.
                    val cloudNovelType: Int = this.getInt(novelTypeIndex)
                    val cloudPercent: String = this.getString(percentIndex) ?: ""
                    NovelListItem().apply {
                        remotePath = cloudRemotePath
                        localPath = cloudLocalPath
                        novelType = cloudNovelType
                        percent = cloudPercent
                        cloudFileList.add(this)
                    }

                } while (this.moveToNext())
            }
            // The cursor is closed here once every row has been copied.
            this.close()
        }
        var localPathList = ArrayList<String>()
        var tempCollection: MutableList<NovelListItem> = mutableListOf()
        //遍历查找数据库中重复的数据
        for (novelItem in collection) {
            if (novelItem.novelType == 1) {
                ArchitectureUtils.Logger2.d("NovelServiceProviderHelper", "当前添加的云端数据是 " + novelItem.novelName)
                for (cloudFileItem in cloudFileList) {
                    // For a cloud item, its own remotePath is compared with a path derived from
                    // each row's localPath. For example, a local row at .../book.txt matches a
                    // cloud item whose remotePath is the /我的资源 path for book.txt.
                    if (novelItem.remotePath == getRemoteUrlByLocalUri(cloudFileItem.localPath)) {
                        //加入数据重复
                        if (cloudFileItem.novelType == -1) {
                            //记录本地数据进度，将云端数据同步进度添加到书架 删除本地数据
                            ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                                "加入云端数据时本地数据重复, " +
                                        "记录本地数据进度，将云端数据同步进度添加到书架，" +
                                        "并删除本地数据")
                            // The cloud entry inherits the local reading progress before it is
                            // inserted.
                            novelItem.percent = cloudFileItem.percent
                            localPathList.add(cloudFileItem.localPath)
                        } else {
                            //直接忽略
                            ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                                "加入云端数据时云端数据重复，不存在这种case，不处理")
                        }

                    } else {
                        ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                            "未命中当前云端数据path的书架数据是 ${cloudFileItem.localPath}")
                    }
                }

            } else if (novelItem.novelType == -1) {
                ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                    "当前添加的本地数据是 ${novelItem.novelName}")
                for (cloudFileItem in cloudFileList) {
                    // For a local item the derivation is reversed: its localPath is mapped and
                    // compared with each shelf row's stored remotePath.
                    if (cloudFileItem.remotePath == getRemoteUrlByLocalUri(novelItem.localPath)) {
                        //加入数据重复
                        if (cloudFileItem.novelType == -1) {
                            ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                                "加入本地数据时本地数据重复，不存在这种case，不处理")

                        } else {
                            //命中云端数据，忽略该加入过程
                            ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                                "加入本地数据时云端数据重复，不执行该加入过程," +
                                        "直接弹出已加入书架的提示")
                            // A local item is added once for each cloud row it matches; removeAll
                            // drops it from collection either way.
                            tempCollection.add(novelItem)
                        }

                    } else {
                        ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                            "未命中当前本地数据path的书架数据是 ${cloudFileItem.remotePath}")
                    }
                }
            }
        }
        ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
            "移除待加入数据中相同的本地数据数量是 ${tempCollection.size}")
        (collection as MutableCollection<NovelListItem>).removeAll(tempCollection)
        //删除数据库重复的本地数据
        for (localPath in localPathList) {
            // Each duplicate local row is deleted by local_path inside the caller's batch. The
            // EXIST_SHELF update for the same paths, just below, runs its own batch right away,
            // before the caller applies this one.
            val builder = ContentProviderOperation.newDelete(uri)
            builder.withSelection("local_path=?", arrayOf(localPath))
            ops.add(builder.build())
        }
        //更新本地表中的书架状态
        bulkUpdateLocalNovels(BaseApplication.getContext(), localPathList, null, true)
    }

    /**
     * For each local path, derives the /我的资源 path and checks for a finished upload task with that
     * remote_url and a cloud-file row with that server_path, both compared case-insensitively.
     * When both exist, it collects the file's fid. All collected fids are then sent in one
     * NovelService().addNovelToShelf call. Paths whose derived remote URL is empty are skipped.
     */
    fun findNeedAddCloudData(needAddPathList: ArrayList<String>) {
        val ops = ArrayList<NovelListItem>()
        for (localpath: String in needAddPathList) {
            val remoteUrlByLocalUri = getRemoteUrlByLocalUri(localpath)
            if (!TextUtils.isEmpty(remoteUrlByLocalUri)) {
                val cursor = BaseApplication.getContext().contentResolver
                    .query(getFinishedTaskUri(AccountUtils.getInstance().bduss),
                        getFinishedTaskProjection(),
                        "remote_url=? COLLATE NOCASE", arrayOf(remoteUrlByLocalUri), null)

                // A path with no finished upload is only logged, and the cloud-file table is not
                // queried for it.
                if (cursor != null && cursor.count > 0) {
                    val cloudFileCursor = BaseApplication.getContext().contentResolver
                        .query(getCloudFilesUri(AccountUtils.getInstance().bduss),
                            getCloudFileProjection(),
                            "server_path=? COLLATE NOCASE",
                            arrayOf(remoteUrlByLocalUri), null)
                    //云文件表存在该文件
                    if (cloudFileCursor != null &&
                        cloudFileCursor.count > 0 && cloudFileCursor.moveToFirst()) {

                        val cloudFileFidIndex =
                            cloudFileCursor.getColumnIndex("fid")
                        val cloudFileRemotePathIndex =
                            cloudFileCursor.getColumnIndex("server_path")
                        // Only the first matching cloud-file row is used; its fid becomes
                        // contentId, the column queryNovelById matches on.
                        val cloudFileFid: Long = cloudFileCursor.getLong(cloudFileFidIndex)
                        val cloudFileRemotePath: String =
                            cloudFileCursor.getString(cloudFileRemotePathIndex)
                        val novelListItem = NovelListItem().apply {
                            contentId = cloudFileFid
                            remotePath = cloudFileRemotePath
                        }
                        ops.add(novelListItem)
                        ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                            "本地数据localpath路径是 $localpath " +
                                    "云文件里remotePath是 $cloudFileRemotePath")
                    } else {
                        ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                            "传输列表中找到对应的文件,但云文件里没有，不存在这种场景")
                    }
                    closeCursorIfOpen(cloudFileCursor)
                } else {
                    ArchitectureUtils.Logger2.d("NovelServiceProviderHelper",
                        "传输列表中未找到对应的文件")
                }
                closeCursorIfOpen(cursor)
            }

        }
        // The fids go out as a JSON array of strings, so fids 11 and 22 give ["11","22"]; nothing
        // is sent when none matched.
        if (ops.size > 0) {
            val array = JsonArray()
            for (item in ops) {
                array.add(item.contentId.toString())
            }
            NovelService().addNovelToShelf(BaseApplication.getContext(),
                null, array.toString(), null)
        }
    }

    private fun getFinishedTaskUri(bduss: String): Uri {
        return TransferContract.UploadTasks.buildFinishedUri(bduss, true)
    }

    private fun getFinishedTaskProjection(): Array<String> {
        return TransferContract.UploadTasks.FinishedQuery.PROJECTION
    }

    private fun getCloudFileProjection(): Array<String> {
        return CloudFileContract.Query.PROJECTION
    }

    private fun getCloudFilesUri(bduss: String?): Uri {
        return CloudFileContract.CloudFileUris2.buildFilesUri(bduss)
    }

    /**
     * 如果Cursor未关闭，则关闭Cursor.
     * @param cursor
     */
    private fun closeCursorIfOpen(cursor: Cursor?) {
        // Accepts null and already-closed cursors, so findNeedAddCloudData can pass either of its
        // cursors without checks.
        if (null != cursor && !cursor.isClosed) {
            cursor.close()
        }
    }

    /**
     * 根据本地路径的文件名拼出 /我的资源 下的云端路径
     */
    fun getRemoteUrlByLocalUri(localPath: String): String {
        // An empty path maps to an empty string, which findNeedAddCloudData treats as having no
        // remote URL.
        if (TextUtils.isEmpty(localPath)) return ""
        return FileUtils.getFilePath("/我的资源", FileUtils.getFileName(localPath))
    }

    /**
     * 批量更新书架中的本地数据到本地表中
     */
    fun bulkUpdateLocalNovels(context: Context,
                              novelPathList: List<String>?,
                              novelMD5List: List<String>?,
                              existShelf: Boolean): Boolean {
        // Both lists null counts as success with no work. Empty lists instead build no operations,
        // and applyBatch's empty result makes the method return false.
        if (novelPathList == null && novelMD5List == null) return true
        val bduss = AccountUtils.getInstance().bduss
        val uri = NovelServiceContract.LocalNovelUriBuilder.buildLocalNovelUri(bduss)
        val ops = ArrayList<ContentProviderOperation>()
        val cv = ContentValues()
        // Path updates come first, then md5 updates, all in one batch, and every operation sets
        // EXIST_SHELF to the same existShelf value.
        if (novelPathList != null && novelPathList.isNotEmpty()) {
            for (path in novelPathList) {
                cv.put("EXIST_SHELF", existShelf)
                ops.add(
                    ContentProviderOperation.newUpdate(uri)
                        .withValues(cv)
                        .withSelection("local_path=?", arrayOf(path))
                        .build()
                )
            }
        }
        if (novelMD5List != null && novelMD5List.isNotEmpty()) {
            for (md5 in novelMD5List) {
                cv.put("EXIST_SHELF", existShelf)
                ops.add(
                    ContentProviderOperation.newUpdate(uri)
                        .withValues(cv)
                        .withSelection("MD5=?", arrayOf(md5))
                        .build()
                )
            }
        }
        var result: Boolean
        try {

            val cpr = context.contentResolver.applyBatch(BaseContract.packageName, ops)
            ops.clear()
            // True when at least one operation result came back, which holds for any non-empty
            // batch that did not throw.
            result = cpr != null && cpr.isNotEmpty()
        } catch (e: RemoteException) {
            result = false
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                e.localizedMessage)
        } catch (e: SQLiteException) {
            result = false
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                e.localizedMessage)
        } catch (e: OperationApplicationException) {
            result = false
            ArchitectureUtils.Logger2.e("NovelServiceProviderHelper",
                e.localizedMessage)
        }
        return result
    }

    /**
     * 清空本地小说表
     * @param context
     */
    fun clearLocalNovels(context: Context) {
        // The selection is null, so every row under the local-novel URI for the current bduss is
        // deleted.
        val bduss: String = AccountUtils.getInstance().bduss
        context.contentResolver.delete(NovelServiceContract
            .LocalNovelUriBuilder
            .buildLocalNovelUri(bduss), null, null)
    }
}
