/*
 * Maps the two novel_service URI paths to their tables and runs query, insert, bulk insert, update
 * and delete on the database the caller passes in. addUris registers novel_shelf_list as code 1
 * and local_novel as code 2. Each operation receives the already-matched code, branches on it, and
 * returns null or 0 for a code it does not handle. After a write, the notify hook calls
 * notifyChange on the request URI, and query cursors watch that same URI. insert serves only the
 * shelf table and bulkInsert serves only local_novel; openable and threadInTransaction are stored
 * but not read here.
 */
package com.baidu.netdisk.bdreader.db

import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import com.baidu.netdisk.component.annotation.router.RouterDBProvider
import com.baidu.netdisk.kernel.architecture.db.IContentProvider
import com.baidu.netdisk.kernel.architecture.db.IOpenable
import com.baidu.netdisk.kernel.architecture.db.SchemaInfo
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XraySqliteInstrument

/**
 * 小说ContentProvider，主要根据URI生成SQL语句
 *
 */
@RouterDBProvider
@Instrumented
class NovelServiceProvider(private var openable: IOpenable, private var threadInTransaction: ThreadLocal<Boolean>) : IContentProvider {

    /**
     * These must match the codes passed to UriMatcher in registerUris and must stay distinct.
     */
    private val codeNovelShelfList = 1
    private val codeLocalNovel = 2

    @JvmField val TAG = "NovelServiceProviderInfo"


    /**
     * Paths are relative to the authority. UriMatcher matches path segments only, so a query
     * parameter such as bduss does not change which code is returned.
     */
    private fun registerUris(authority: String?, matcher: UriMatcher?) {
        matcher?.addURI(authority, "novel_service/novel_shelf_list", codeNovelShelfList)
        matcher?.addURI(authority, "novel_service/local_novel", codeLocalNovel)
    }

    override fun query(code: Int, resolver: ContentResolver?, database: SQLiteDatabase?, uri: Uri?,
                       projection: Array<String>?, selection: String?,
                       selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // Stays null when the code is unknown or database is null, so callers can get null instead
        // of an empty cursor.
        var cursor: Cursor? = null
        if (code == codeNovelShelfList) {
            if (database != null) {
                cursor = XraySqliteInstrument.query(database, "novel_shelf_list",
                        projection, selection, selectionArgs, "", "", sortOrder)
            }
            // Registers the cursor on the request URI, the same URI that the write methods pass to
            // notifyChange.
            cursor?.setNotificationUri(resolver, uri)
        } else if (code == codeLocalNovel) {
            if (database != null) {
                cursor = XraySqliteInstrument.query(database, "local_novel",
                        projection, selection, selectionArgs, "", "", sortOrder)
            }
            cursor?.setNotificationUri(resolver, uri)
        }
        return cursor
    }

    override fun insert(code: Int, resolver: ContentResolver?, database: SQLiteDatabase?, uri: Uri?,
                        values: ContentValues?): Uri? {
        if (code == codeNovelShelfList) {
            if (database != null) {
                // The only unique key on novel_shelf_list is _id, so REPLACE takes effect only
                // when values carries an existing _id. The new row id is discarded, and the
                // request URI is returned unchanged.
                XraySqliteInstrument.insertWithOnConflict(database, "novel_shelf_list", null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            notifyInsert(code, resolver, uri, values)
            Logger2.d(TAG, "【云端小说】insert 通知 uri $uri")
            return uri
        }
        return null
    }

    override fun bulkInsert(code: Int, resolver: ContentResolver, db: SQLiteDatabase, url: Uri, initialValues: Array<ContentValues>): Int {
        if (code == codeLocalNovel) {
            // Returning early here keeps buildInsertSql from producing a statement that ends in
            // "VALUES " with no rows.
            if (initialValues.isEmpty()) {
                return 0
            }
            // Writes every row in one statement. Because of local_novel's REPLACE on local_path,
            // an existing path is overwritten, and for duplicates within one batch the last row
            // wins. The returned count is the input size, not the number of rows actually changed.
            XraySqliteInstrument.execSQL(db, buildInsertSql(initialValues))
            notifyInsert(code, resolver, url, null)
            return initialValues.size
        } else {
            Logger2.d(TAG, "【本地小说】bulkInsert 无匹配的 uri " + url)
        }
        // Returns 0 when no row was written.
        return 0
    }

    override fun delete(code: Int, resolver: ContentResolver?, db: SQLiteDatabase, uri: Uri?, selection: String?, selectionArgs: Array<String>?): Int {
        if (code == codeNovelShelfList) {
            // selection is passed through unchanged. A null selection deletes every row in the
            // table. Observers are notified even when no row was deleted.
            val where = selection
            val args = selectionArgs
            val deletedRowCount = XraySqliteInstrument.delete(db, "novel_shelf_list", where, args)
            notifyDelete(code, resolver, uri)
            return deletedRowCount
        } else if (code == codeLocalNovel) {
            val where = selection
            val args = selectionArgs
            val deletedRowCount = XraySqliteInstrument.delete(db, "local_novel", where, args)
            notifyDelete(code, resolver, uri)
            return deletedRowCount
        }
        return 0
    }

    override fun update(code: Int, resolver: ContentResolver?, db: SQLiteDatabase, uri: Uri?,
                        values: ContentValues?, selection: String?,
                        selectionArgs: Array<String>?): Int {
        if (code == codeNovelShelfList) {
            // As with delete, a null selection updates every row, and notification happens
            // regardless of rowsAffected.
            val rowsAffected = XraySqliteInstrument.update(db,
                    "novel_shelf_list", values, selection, selectionArgs)
            notifyUpdate(code, resolver, uri, values)
            return rowsAffected
        } else if (code == codeLocalNovel) {
            val rowsAffected = XraySqliteInstrument.update(db, "local_novel", values, selection, selectionArgs)
            notifyUpdate(code, resolver, uri, values)
            return rowsAffected
        }
        return 0
    }

    override fun notifyInsert(code: Int, resolver: ContentResolver?, uri: Uri?, values: ContentValues?) {
        notifyChange(resolver, uri)
    }

    override fun notifyUpdate(code: Int, resolver: ContentResolver?, uri: Uri?, values: ContentValues?) {
        notifyChange(resolver, uri)

    }

    override fun notifyDelete(code: Int, resolver: ContentResolver?, uri: Uri?) {
        notifyChange(resolver, uri)
    }

    private fun notifyChange(resolver: ContentResolver?, uri: Uri?) {
        // Passing a null observer excludes no observer, and false means no sync is requested.
        resolver?.notifyChange(uri, null, false)
    }

    override fun addUris(authority: String?, matcher: UriMatcher?) {
        registerUris(authority, matcher)
    }

    override fun getSchemaInfo(): SchemaInfo? {
        return null
    }

    // SQL 字符串字面量中的单引号需要转义
    private fun escapeSql(value: Any?): String = value.toString().replace("'", "''")

    /**
     * Builds one multi-row INSERT; the array must not be empty. For example, two rows give ...
     * VALUES ('a.txt','/sd/a.txt',10,100,1,0,'m1'),('b.txt',...). The three text columns are
     * quoted and escaped; size, mtime, file_type and EXIST_SHELF are appended unquoted.
     */
    private fun buildInsertSql(values: Array<ContentValues>): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("INSERT INTO ")
        stringBuilder.append("local_novel")
        stringBuilder.append(" (")
        stringBuilder.append("file_name")
        stringBuilder.append(",")
        stringBuilder.append("local_path")
        stringBuilder.append(",")
        stringBuilder.append("size")
        stringBuilder.append(",")
        stringBuilder.append("mtime")
        stringBuilder.append(",")
        stringBuilder.append("file_type")
        stringBuilder.append(",")
        stringBuilder.append("EXIST_SHELF")
        stringBuilder.append(",")
        stringBuilder.append("MD5")
        stringBuilder.append(") VALUES ")
        val size = values.size
        // Each row adds one group, with the comma written only before the last index, so n rows
        // give n-1 separators.
        for (i in 0..size - 1) {
            stringBuilder.append("(")
            stringBuilder.append("'")
            stringBuilder.append(escapeSql(values[i].get("file_name")))
            stringBuilder.append("'")
            stringBuilder.append(",")
            stringBuilder.append("'")
            stringBuilder.append(escapeSql(values[i].get("local_path")))
            stringBuilder.append("'")
            stringBuilder.append(",")
            // StringBuilder.append writes "null" for a missing value, and SQL reads the unquoted
            // word null as NULL.
            stringBuilder.append(values[i].get("size"))
            stringBuilder.append(",")
            stringBuilder.append(values[i].get("mtime"))
            stringBuilder.append(",")
            stringBuilder.append(values[i].get("file_type"))
            stringBuilder.append(",")
            stringBuilder.append(values[i].get("EXIST_SHELF"))
            stringBuilder.append(",")
            stringBuilder.append("'")
            stringBuilder.append(escapeSql(values[i].get("MD5")))
            stringBuilder.append("'")
            stringBuilder.append(")")
            if (i != values.size - 1) {
                stringBuilder.append(",")
            }
        }
        return stringBuilder.toString()
    }

}
