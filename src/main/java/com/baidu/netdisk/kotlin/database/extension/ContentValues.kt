/*
 * Builds an android ContentValues whose keys are Column names. The block runs on a
 * ContentValuesBuilder, and set or the Column minus operator route every value through one type
 * switch.
 */
package com.baidu.netdisk.kotlin.database.extension

import com.baidu.netdisk.kotlin.database.Column

/**
 * Builds android ContentValues keyed by [Column]: inside the block either `it[column] = value` or
 * `column - value` puts one value (null puts SQL NULL).
 */
fun ContentValues(block: ContentValuesBuilder.(ContentValuesBuilder) -> Unit): android.content.ContentValues {
    val builder = ContentValuesBuilder()
    // The builder is both receiver and argument, so the block can use either it[column] or the
    // bare form.
    builder.block(builder)
    return builder.values
}

class ContentValuesBuilder internal constructor() {

    internal val values = android.content.ContentValues()

    operator fun set(column: Column, value: Any?) {
        val key = column.name
        // Types the switch does not list are stored as their toString text.
        when (value) {
            null -> values.putNull(key)
            is String -> values.put(key, value)
            is Int -> values.put(key, value)
            is Long -> values.put(key, value)
            is Boolean -> values.put(key, value)
            is Short -> values.put(key, value)
            is Byte -> values.put(key, value)
            is Float -> values.put(key, value)
            is Double -> values.put(key, value)
            is ByteArray -> values.put(key, value)
            else -> values.put(key, value.toString())
        }
    }

    operator fun Column.minus(value: Any?) {
        set(this, value)
    }
}
