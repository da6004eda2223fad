/*
 * Rethrows an IllegalStateException with debugging context appended to its message: for a
 * fragment, its activity and fragment class names and its view; for a cursor, its column count and
 * each column name followed by two spaces.
 */
package com.baidu.netdisk.ui.cloudfile

import android.database.Cursor
import android.view.View

class CursorStateReporter(private val fragment: BaseNetdiskFragment?, private val view: View?, private val cursor: Cursor?) {
    fun rethrowWithDetails(ex: IllegalStateException) {
        var details = ""
        if (fragment != null) {
            details += "" +
                    "\nactivity=${fragment.activity?.javaClass?.name}" +
                    "\nfragment=${fragment.javaClass.name}" +
                    "\nview=${fragment.view} "
        }
        if (cursor != null) {
            details += "\ncount=${cursor.columnCount}\n"
            for (i in 0 until cursor.columnCount) {
                details += cursor.getColumnName(i) + "  "
            }
        }
        throw IllegalStateException(ex.message + details)
    }
}
