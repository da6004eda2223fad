/*
 * Opens a locally cached product file in another app through an ACTION_VIEW intent. It shows a
 * toast instead when the file is missing or no app can take it.
 */
package com.baidu.netdisk.tradeplatform.launch.preview.ui.viewmodel

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.tradeplatform.R
import com.baidu.netdisk.tradeplatform.library.view.toast
import java.io.File

/**
 * 预览已缓存到本地的商品文件
 */
@Tag("PreviewViewModel")
class PreviewViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * 用能打开该类文件的应用预览 [path]；打开后回调 [onDisplay]。文件不在或没有能打开的应用时提示
     */
    fun previewFile(activity: Activity, path: String, onDisplay: () -> Unit) {
        // The File is built before the checks, but nothing on disk is touched until isFile.
        val file = File(path)
        // An empty path, a directory or a missing file all end here without trying to launch.
        if (path.isEmpty() || !file.isFile) {
            activity.toast(R.string.tradeplatform_other_product_file_missing)
            return
        }
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            // onDisplay runs only when startActivity returned without throwing.
            onDisplay()
        } catch (e: RuntimeException) {
            activity.toast(R.string.tradeplatform_other_product_no_app)
        }
    }
}
