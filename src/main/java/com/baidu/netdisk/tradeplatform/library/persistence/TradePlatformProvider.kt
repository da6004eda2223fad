package com.baidu.netdisk.tradeplatform.library.persistence

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import com.baidu.netdisk.kotlin.database.Table
import com.baidu.netdisk.kotlin.extension.w
import com.baidu.netdisk.tradeplatform.library.Account

/**
 * 交易平台各数据库的 provider：每个账号一个数据库文件（以 Account.uid 区分，未登录时用不带前缀的文件）。
 * uri 经 [matcher] 得到的编号由 [routes] 对应到表；uri 路径里的 * 段（第二段）是该表
 * [Route.segmentColumn] 列的值，查询、修改、删除只涉及这一列等于它的行。改动后通知该 uri 的观察者。
 * [shutdownCodes] 的 uri 关闭当前打开的数据库（如退出登录时）。
 */
abstract class TradePlatformProvider : ContentProvider() {

    /**
     * 一个 uri 编号对应的表
     */
    class Route(val table: String, val segmentColumn: String? = null)

    /**
     * A code in shutdownCodes is handled before routes are looked up, so it needs no route; any
     * other code without a route makes the operation throw.
     */
    protected abstract val matcher: UriMatcher

    protected abstract val routes: Map<Int, Route>

    protected open val shutdownCodes: Set<Int> = emptySet()

    /**
     * 账号的数据库，uid 为 null 时为不带账号的数据库
     */
    protected abstract fun openHelper(context: Context, uid: String?): SQLiteOpenHelper

    /**
     * Keyed by uid, with the empty string when there is no account; it is read and changed only
     * inside the synchronized database() and closeDatabases().
     */
    private val helpers = HashMap<String, SQLiteOpenHelper>()

    override fun onCreate(): Boolean = true

    @Synchronized
    private fun database(): SQLiteDatabase {
        // An empty uid counts as signed out, so null and "" share the key "". A helper stays open
        // after the account changes, until closeDatabases runs.
        val uid = Account.uid?.takeIf { it.isNotEmpty() }
        val helper = helpers.getOrPut(uid ?: "") { openHelper(context!!, uid) }
        return helper.writableDatabase
    }

    @Synchronized
    private fun closeDatabases() {
        helpers.values.forEach { it.close() }
        helpers.clear()
    }

    /**
     * The uri's table and the selection narrowed to its path segment; null for a shutdown uri.
     */
    private fun target(uri: Uri, selection: String?, selectionArgs: Array<String>?): Triple<String, String?, Array<String>?>? {
        val code = matcher.match(uri)
        if (code in shutdownCodes) {
            closeDatabases()
            return null
        }
        val route = routes[code] ?: throw IllegalArgumentException("unknown uri $uri")
        val column = route.segmentColumn ?: return Triple(route.table, selection, selectionArgs)
        // Without a segment column or a second path segment, the caller's selection goes through
        // unchanged.
        val segment = uri.pathSegments.getOrNull(1) ?: return Triple(route.table, selection, selectionArgs)
        // Example: segmentColumn pid, uri path products/42, selection "type = ?" with ["3"] gives
        // "(type = ?) AND (pid = ?)" with ["3", "42"]. The segment is bound as an argument and
        // never written into the SQL.
        val where = DatabaseUtils.concatenateWhere(selection, "$column = ?")
        return Triple(route.table, where, DatabaseUtils.appendSelectionArgs(selectionArgs, arrayOf(segment)))
    }

    private fun notifyChange(uri: Uri) {
        context?.contentResolver?.notifyChange(uri, null)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
                       sortOrder: String?): Cursor? {
        val (table, where, args) = target(uri, selection, selectionArgs) ?: return null
        return database().query(table, projection, where, args, null, null, sortOrder)?.apply {
            // The cursor watches this uri, so the notifyChange of a later write on it reaches the
            // cursor's observers.
            setNotificationUri(context?.contentResolver, uri)
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Only the table is used, so the segment does not narrow an insert and the segment column
        // must come in values.
        val (table) = target(uri, null, null) ?: return null
        val id = database().insert(table, null, values ?: ContentValues())
        if (id < 0) {
            return null
        }
        notifyChange(uri)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        val (table) = target(uri, null, null) ?: return 0
        val db = database()
        var count = 0
        // Uses one transaction for all rows. A row whose insert fails is only left out of the
        // count, and observers get one notification.
        db.beginTransaction()
        try {
            values.forEach {
                if (db.insert(table, null, it) >= 0) {
                    count++
                }
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
        if (count > 0) {
            notifyChange(uri)
        }
        return count
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val (table, where, args) = target(uri, selection, selectionArgs) ?: return 0
        val count = database().update(table, values ?: ContentValues(), where, args)
        if (count > 0) {
            notifyChange(uri)
        }
        return count
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val (table, where, args) = target(uri, selection, selectionArgs) ?: return 0
        val count = database().delete(table, where, args)
        if (count > 0) {
            notifyChange(uri)
        }
        return count
    }

    override fun getType(uri: Uri): String? = null
}

/**
 * One step of a database upgrade: each table is brought to its current columns. Missing tables are
 * created and missing columns added; a table whose new columns cannot be added (a required column
 * without a default) is rebuilt empty, its rows being a copy of the server's data that is fetched
 * again.
 */
fun upgradeTables(db: SQLiteDatabase, vararg tables: Table) {
    tables.forEach { table ->
        val existing = HashSet<String>()
        db.rawQuery("PRAGMA table_info(${table.name})", null).use {
            while (it.moveToNext()) {
                existing.add(it.getString(it.getColumnIndexOrThrow("name")))
            }
        }
        if (existing.isEmpty()) {
            table.create(db)
            return@forEach
        }
        try {
            // The column name is the definition up to its first space, e.g. "title TEXT NOT NULL"
            // gives title. Columns are only ever added, never dropped.
            columnDefinitions(table).filter { it.substringBefore(' ') !in existing }.forEach {
                db.execSQL("ALTER TABLE ${table.name} ADD COLUMN $it")
            }
        } catch (e: SQLiteException) {
            e.w("rebuild ${table.name}")
            db.execSQL("DROP TABLE IF EXISTS ${table.name}")
            table.create(db)
        }
    }
}

private val TABLE_CLAUSES = listOf("PRIMARY", "UNIQUE", "CHECK", "FOREIGN", "CONSTRAINT")

/**
 * The column definitions of the table's CREATE TABLE, without its table constraints.
 */
private fun columnDefinitions(table: Table): List<String> {
    val sql = table.createSql()
    // Example: "CREATE TABLE t (_id INTEGER PRIMARY KEY, name TEXT, UNIQUE (name))" gives "_id
    // INTEGER PRIMARY KEY" and "name TEXT". A part with a parenthesis is dropped, so such a column
    // is never added by an upgrade.
    return sql.substring(sql.indexOf('(') + 1, sql.lastIndexOf(')'))
            .split(", ")
            .filter { part -> TABLE_CLAUSES.none { part.startsWith(it) } && !part.contains('(') && !part.contains(')') }
}
