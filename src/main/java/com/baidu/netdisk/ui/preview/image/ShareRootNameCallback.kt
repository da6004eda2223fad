package com.baidu.netdisk.ui.preview.image

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract

/**
 * Reads the name of the shared folder a picture is in (its root's row in the list of shared
 * folders) and, once known, shows the picture's folder under that name in the path panel:
 * "/<share>/uk/dir/photos" becomes "/name/photos".
 */
internal class ShareRootNameCallback(private val context: Context,
                                     private val panel: View,
                                     private val parentPath: String) : LoaderManager.LoaderCallbacks<Cursor> {

    private val sharePath: String? = ShareDirectoryContract.Directories.getShareRootPath(parentPath)

    /** The shared folder's name; empty until loaded. */
    var rootName: String = ""
        private set

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val bduss = AccountUtils.getInstance().bduss
        return CursorLoader(context, ShareDirectoryContract.Directories.buildRootListUri(bduss),
                ShareDirectoryContract.Query.PROJECTION, "server_path=?", arrayOf(sharePath ?: ""), null)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (data == null || !data.moveToFirst()) {
            return
        }
        val name = data.getString(data.getColumnIndex("file_name"))
        if (name.isNullOrEmpty() || sharePath == null) {
            return
        }
        rootName = name
        panel.findViewById<TextView>(R.id.image_path).text = parentPath.replace(sharePath, "/$name")
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }
}
