/*
 * Runs ContentResolver queries and updates, either on AsyncTask's thread pool or inline, and hands
 * results to callbacks. A query's arguments are packed into a QueryResource whose lambda runs the
 * query, logs it and maps the cursor to T. The async path runs that lambda in doInBackground and
 * passes the value to the caller's response on the main thread. syncQueryCursorData runs the same
 * lambda on the calling thread. Updates follow the same task pattern through UpdateResource and
 * UpdateAsyncTask.
 */
package com.baidu.netdisk.tradeplatform.library.persistence

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.kotlin.extension.d
import com.baidu.netdisk.kotlin.extension.invoke

/**
 * This is a helper class helps query ContentResolver
 *
 */
@Tag("CursorDataHandler")
open class CursorDataHandler<T>(val context : Context) {

    /**
     * Carries one query's arguments so they can travel as a single AsyncTask parameter.
     */
    private class QueryResource<out T>(
            val contentResolver: ContentResolver,
            val uri : Uri,
            val projection:Array<String>?,
            val selection:String?,
            val selectionArgs: Array <String>?,
            val orderBy: String?,
            val parse: ((Cursor) -> T)?) {

        /**
         * This is a lambda, so the query runs only when it is invoked, on whichever thread invokes
         * it. A null cursor yields null.
         */
        val queryResult = {
            val cursor = contentResolver.query(uri, projection, selection, selectionArgs, orderBy)
            d(" DBG QUERY_CUR uri:" + uri + " project:" + projection?.let {
                // Joins the projection as "index: value" pairs, so ["a","b"] logs as "0: a,1: b".
                val sb = StringBuilder()
                it.forEachIndexed { index, s ->
                    sb.append("$index: $s")
                    if (index != it.size - 1) {
                        sb.append(",")
                    }
                }
                sb.toString()
            } + " selection " + selection + " " + "selectionArgs " + selectionArgs?.let {
                val sb = StringBuilder()
                it.forEachIndexed { index, s ->
                    sb.append("$index: $s")
                    if (index != it.size - 1) {
                        sb.append(",")
                    }
                }
                sb.toString()
            } + ") result " + cursor?.count)
            cursor?.let {
                // without a parser the cursor itself is handed back
                if (parse != null) parse.invoke(it) else it as? T
            }
        }

    }

    /**
     * The result comes back through onPostExecute, so response runs on the main thread.
     */
    private class QueryAsyncTask<T>(val response: (T) -> Unit) : AsyncTask<QueryResource<T>, Void?, T?>() {
        override fun doInBackground(vararg resources: QueryResource<T>?): T? {
            // Only the first resource is used, and any further arguments are ignored.
            return resources[0]?.queryResult?.invoke()
        }

        override fun onPostExecute(data: T?) {
            super.onPostExecute(data)
            // A null query result is passed to response as it is.
            response(data as T)
        }
    }

    fun queryCursorData(
            uri : Uri,
            projection: Array<String>?,
            selection:String?,
            selectionArgs:Array<String>?,
            orderBy:String?,
            response: (T) -> Unit,
            parse: ((Cursor) -> T)? = null
    ) {
        // THREAD_POOL_EXECUTOR lets several queries run side by side instead of one after another
        // on the serial executor.
        val queryAsyncTask = QueryAsyncTask(response)
        queryAsyncTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                QueryResource(context.contentResolver,uri,projection,selection,selectionArgs,orderBy,parse))
    }

    fun syncQueryCursorData(
            uri: Uri,
            projection: Array<String>?,
            selection: String ?,
            selectionArgs: Array<String>? ,
            orderBy: String?,
            parse: ((Cursor) -> T)? = null
    ): T? {
        // The query runs on the calling thread and blocks until the lambda returns.
        return QueryResource(context.contentResolver,uri,projection,selection,selectionArgs,orderBy,parse).queryResult.invoke()
    }


    internal class UpdateResource(
            val context: Context,
            val uri : Uri,
            val contentValues: ContentValues){

    }
    internal class UpdateAsyncTask(val response: (Boolean) -> Unit) : AsyncTask<UpdateResource, Void?, Boolean>() {
        override fun doInBackground(vararg resources: UpdateResource?): Boolean {
            resources[0]?.let { resource ->
                d("update uri: ${resource.uri} contentValues: ${resource.contentValues}")
                resource.context.contentResolver {
                    it.update(resource.uri, resource.contentValues, null, null)
                }
            }
            // The result is true whenever the task finishes, however many rows the update changed.
            return true
        }

        override fun onPostExecute(data: Boolean) {
            super.onPostExecute(data)
            response(data)
        }
    }
    fun updateUri(
            uri : Uri,
            contentValues: ContentValues,
            response: (Boolean) -> Unit) {
        val updateAsyncTask = UpdateAsyncTask(response)
        updateAsyncTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                UpdateResource(context, uri,contentValues))

    }

}
