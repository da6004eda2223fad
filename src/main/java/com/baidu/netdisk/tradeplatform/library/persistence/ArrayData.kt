package com.baidu.netdisk.tradeplatform.library.persistence

import android.database.Cursor
import java.io.Closeable

/**
 * The rows of a query's cursor read as items: [get] moves the cursor to the row and [parse] turns
 * it into an item (each row read once, then kept). Closing it closes the cursor, which
 * CursorLiveData does once a newer value replaces this one.
 */
class ArrayData<T>(private val cursor: Cursor, private val parse: (Cursor) -> T) : Closeable {

    private val items = HashMap<Int, T>()

    fun count(): Int = if (cursor.isClosed) 0 else cursor.count

    fun get(index: Int): T? {
        items[index]?.let { return it }
        if (cursor.isClosed || !cursor.moveToPosition(index)) {
            return null
        }
        return parse(cursor).also { items[index] = it }
    }

    override fun close() {
        cursor.close()
    }
}
