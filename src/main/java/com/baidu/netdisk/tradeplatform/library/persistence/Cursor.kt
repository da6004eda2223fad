package com.baidu.netdisk.tradeplatform.library.persistence

import android.database.Cursor
import com.baidu.netdisk.kotlin.database.Column

/**
 * The value of [column] in the cursor's current row (the column must be in the projection).
 */
fun Cursor.getString(column: Column) = getString(getColumnIndexOrThrow(column.name))

fun Cursor.getInt(column: Column) = getInt(getColumnIndexOrThrow(column.name))

fun Cursor.getLong(column: Column) = getLong(getColumnIndexOrThrow(column.name))

/** Stored as an integer: anything but 0 is true. */
fun Cursor.getBoolean(column: Column) = getInt(getColumnIndexOrThrow(column.name)) != 0

@JvmName("getStringOf")
fun getString(cursor: Cursor, column: Column) = cursor.getString(column)

@JvmName("getIntOf")
fun getInt(cursor: Cursor, column: Column) = cursor.getInt(column)

@JvmName("getLongOf")
fun getLong(cursor: Cursor, column: Column) = cursor.getLong(column)

@JvmName("getBooleanOf")
fun getBoolean(cursor: Cursor, column: Column) = cursor.getBoolean(column)
