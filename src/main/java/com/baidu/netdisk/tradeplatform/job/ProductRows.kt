/*
 * Holds the helpers shared by the paging jobs. writeRows maps JSON items onto a table's columns
 * and bulk-inserts them. pageStart and savePageStart keep each list's next offset in the account's
 * preferences. A paging job reads the start before sending, then saves start plus the rows
 * received after writing. A first page always begins at 0, whatever was stored.
 */
package com.baidu.netdisk.tradeplatform.job

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.baidu.netdisk.tradeplatform.library.Account
import com.baidu.netdisk.tradeplatform.library.persistence.sharePreferences
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** 商品接口每页的条数 */
internal const val PRODUCT_PAGE_SIZE = 20

/**
 * 把接口给出的一页商品写入 [uri] 的表：每项中键为表列名的值写入该列（对象、数组以 JSON 文本写入），
 * [extra] 加到每一行。[clear] 为 true 时先清空（第一页）。返回写入的行数。
 */
internal fun Context.writeRows(uri: Uri, items: List<JsonObject>?, clear: Boolean, extra: ContentValues? = null): Int {
    val resolver = contentResolver
    // Selection "0" is false in SQL, so the query returns no rows, only the table's column names.
    // A null cursor returns 0 before anything is cleared.
    val columns = resolver.query(uri, null, "0", null, null)?.use { it.columnNames.toSet() } ?: return 0
    if (clear) {
        // The clear happens only after the column lookup succeeded, and before any insert.
        resolver.delete(uri, null, null)
    }
    val rows = items.orEmpty().map { item ->
        ContentValues().apply {
            // JSON keys without a matching column are dropped. For example, with columns pid and
            // title, the item {"pid":"9","title":"a","x":1} keeps pid and title only.
            item.entrySet().forEach { (key, value) ->
                if (key in columns && key != "_id") {
                    put(key, value)
                }
            }
            // Extra values are added last, so they replace an item key of the same name.
            extra?.let { putAll(it) }
        }
    }
    // An empty page skips bulkInsert and reports 0.
    return if (rows.isEmpty()) 0 else resolver.bulkInsert(uri, rows.toTypedArray())
}

/**
 * Converts one JSON value to a ContentValues entry of a fitting SQL type.
 */
private fun ContentValues.put(key: String, value: JsonElement) {
    when {
        value.isJsonNull -> putNull(key)
        value.isJsonPrimitive -> {
            val primitive = value.asJsonPrimitive
            when {
                // Booleans are stored as 1 or 0.
                primitive.isBoolean -> put(key, if (primitive.asBoolean) 1 else 0)
                primitive.isNumber -> {
                    val number = primitive.asString
                    // The number's text decides its type. "3.5" and "1e3" are stored as Double,
                    // while "42" is stored as Long.
                    if (number.contains('.') || number.contains('e') || number.contains('E')) {
                        put(key, primitive.asDouble)
                    } else {
                        put(key, primitive.asLong)
                    }
                }
                else -> put(key, primitive.asString)
            }
        }
        else -> put(key, value.toString())
    }
}

/**
 * 分页请求的起始位置：第一页为 0，否则为上一页记下的下一页位置
 */
internal fun Context.pageStart(key: String, first: Boolean): Int {
    // A key never saved reads as 0, so a later page without a stored position also starts at the
    // beginning.
    return if (first) 0 else sharePreferences(Account).getInt(PAGE_KEY + key, 0)
}

/**
 * 记下 [key] 下一页的起始位置
 */
internal fun Context.savePageStart(key: String, next: Int) {
    // apply writes in memory at once and to disk in the background.
    sharePreferences(Account).edit().putInt(PAGE_KEY + key, next).apply()
}

/**
 * This prefix keeps the paging keys apart from other entries in the same preferences.
 */
private const val PAGE_KEY = "product_page_start_"
