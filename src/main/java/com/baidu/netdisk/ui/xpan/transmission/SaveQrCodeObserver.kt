/*
 * Handles the outcome of saving a QR code image. When the result carries a file path, it asks the
 * media scanner to index that file and then shows a success toast.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri

import com.baidu.netdisk.R
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.transmission.share.TransShareViewModel
import com.baidu.netdisk.util.ToastUtil2

import java.io.File

internal class SaveQrCodeObserver(private val model: TransShareViewModel, private val fragment: TransAssistantCollectFragment) :
    Observer<CustomResult<String>> {
    override fun onChanged(it: CustomResult<String>?) {
        scanSavedFile(it)
    }

    fun scanSavedFile(it: CustomResult<String>?) {
        // A null or failed result leaves path null, so path!! throws inside runCatching. The
        // exception is swallowed, and neither the broadcast nor the toast happens.
        kotlin.runCatching {
            // 文件保存成功
            val path = if (it == null || it.isFailure()) null else it.value as String?
            val uri = Uri.fromFile(File(path!!))
            Logger2.i("TransAssistantCollectFragment", "file uri \uff1a$uri")
            // If the fragment has no activity, this safe call is skipped without throwing, so
            // onSuccess still shows the toast.
            fragment.activity?.applicationContext?.sendBroadcast(
                Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    uri
                )
            )
        }.onSuccess {
            ToastUtil2.showToast(R.string.trans_assistant_save_code_success)
        }
    }
}
