/*
 * Drives copying of transfer-receiver entries and the handling of share-save errors, on top of the
 * base view model. A copy request first goes through doLimitCheck, which may trim the list through
 * a limit dialog. It then opens a folder picker and stores the list in pendingFiles. Later,
 * onActivityResult passes the chosen folder to onFolderSelected, which calls the subclass hook
 * onCopyFiles, so the hosting activity must forward its onActivityResult calls for a copy to
 * finish. Separately, saveShareFile chooses between saving directly and showing a storage dialog,
 * whose clicks StorageDialogListener handles.
 */
package com.baidu.netdisk.ui.xpan.transmission.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.network.NetworkConfig
import com.baidu.netdisk.cloudfile.io.model.CloudFile
import com.baidu.netdisk.kernel.android.util.FileUtils
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.main.caller.FSConstantFacade
import com.baidu.netdisk.main.caller.FileCommonCaller
import com.baidu.netdisk.main.caller.LocalFileCaller
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.task.OnlineTaskManager
import com.baidu.netdisk.ui.SaveFileManager
import com.baidu.netdisk.ui.dialog.configdialog.ConfigDialogBuilder
import com.baidu.netdisk.ui.dialog.configdialog.ConfigDialogCtrListener
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.ui.vip.VipActivity
import com.baidu.netdisk.ui.webview.CommonWebViewActivity
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListDetailBean

abstract class BaseFileOperateViewModel(application: Application) : BaseXPanViewModel(application) {

    companion object {
        private const val TAG = "BaseFileOperateViewModel"


        private const val REQUEST_CODE_COPY = 110
    }

    /**
     * Holds the files waiting for a destination folder: it is set when the picker opens, read when
     * the picker's result arrives, and replaced by each new copy request.
     */
    private var pendingFiles: List<TransReceiverListDetailBean>? = null

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code of 0 (Activity.RESULT_CANCELED) means the picker was dismissed, so nothing
        // is copied and pendingFiles keeps its value.
        if (resultCode == 0) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_COPY -> {
                if (data != null) {
                    // The picked folder comes back as a CloudFile parcelable under the key
                    // LocalFileCaller supplies; if the extra is missing, the flow ends without any
                    // copy.
                    val selectPath = data.getParcelableExtra<CloudFile>(LocalFileCaller.getSelectFolderActivity2SelectPath())
                    if (selectPath != null) {
                        onFolderSelected(selectPath)
                    }
                }
            }
        }
    }

    private fun startSelectFolder(activity: Activity) {
        val copyActivityStyleStr = LocalFileCaller.getSelectFolderActivity2CopyByUserStyle()
        // The picker starts at the root folder and reports back under REQUEST_CODE_COPY, which
        // onActivityResult matches.
        LocalFileCaller.startSelectFolderActivityForResult(activity, CloudFile("/"), copyActivityStyleStr, REQUEST_CODE_COPY, false)
    }

    private fun onFolderSelected(file: CloudFile) {
        var path = file.filePath
        // The root stays "/", while any other path loses one trailing PATH_CONNECTOR, so the
        // target handed to onCopyFiles never ends with a separator unless it is the root.
        if ("/" != path) {
            if (path.endsWith(FileUtils.PATH_CONNECTOR)) {
                path = path.substring(0, path.length - 1)
            }
        }
        val files = pendingFiles
        if (files?.isNotEmpty() == true) {
            onCopyFiles(path, files)
        }
    }

    fun copyTransReceivers(activity: Activity, fsIds: List<TransReceiverListDetailBean>) {
        rememberActivity(activity)
        // A list of more than 500 entries goes through the limit dialog, so the callback receives
        // either the whole list or only its first 500 entries.
        doLimitCheck(activity, FSConstantFacade.getFileManagerHelper2OpCopy(), 500, fsIds) {
            startSelectFolder(activity)
            pendingFiles = it
        }
    }

    fun saveShareFile(activity: BaseActivity, errno: Int): Boolean {
        val saveFileManager = SaveFileManager()
        // For errno -32 or -10, VIP accounts go straight to saveFile, while other accounts get a
        // storage dialog on the top activity plus a statistics record; in both cases true is
        // returned.
        if (isNotEnoughStorage(errno)) {
            val accountUtils = AccountUtils.getInstance()
            if (accountUtils.isVip) {
                saveFileManager.saveFile(errno, activity)
            } else {
                ConfigDialogBuilder.create(BaseActivity.getTopAvailableActivity(), 1,
                        1, "save",
                        StorageDialogListener()).show()
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_url_not_enough_storage_dialog_display")
            }
            return true
        } else if (saveFileManager.checkSave(false, errno)) {
            saveFileManager.saveFile(errno, activity)
            return true
        }
        return false
    }

    private fun isNotEnoughStorage(errno: Int) = errno == -32 || errno == -10

    // Subclasses copy the pending files into the selected folder.
    protected open fun onCopyFiles(targetPath: String, files: List<TransReceiverListDetailBean>) {

    }

    protected fun <E>doLimitCheck(activity: Activity, opCode: Int,
                                  limit: Int, files: List<E>?,
                                  function: ((List<E>) -> Unit)?) {
        if (files == null) {
            return
        }
        Logger2.d(TAG, "doLimitCheck data is empty")
        // An empty list is treated like null, so the callback never runs with zero files.
        val targetFiles = if (files.isEmpty()) null else files
        targetFiles ?: return
        val count = targetFiles.size
        // A limit below 1 turns the check off. With a limit of 500, 300 files reach the callback
        // at once, while 600 files open the limit dialog instead.
        if ((1 > limit || count <= limit)) {
            function?.invoke(targetFiles)
        } else {
            FileCommonCaller.showFileManagerHelperLimitDialog(activity, opCode, limit, LimitDialogListener(targetFiles, limit, activity, opCode, function))
        }
    }

    /**
     * Continues a limited operation once the user confirms: OK passes on only the first count
     * entries (600 files with count 500 give 500), and cancel drops the operation.
     */
    class LimitDialogListener<E>(
            private val files: List<E>,
            private val count: Int,
            private val activity: Activity,private val opCode: Int,
            private val function: ((List<E>) -> Unit)?
    ) : DialogCtrListener {
        override fun onOkBtnClick() {
            val targetFiles = files.take(count)
            function?.invoke(targetFiles)
        }

        override fun onCancelBtnClick() {
        }
    }

    /**
     * Handles clicks in the storage dialog that saveShareFile shows.
     */
    class StorageDialogListener : ConfigDialogCtrListener {
        override fun onLinkClick(link: String) {
            // An empty link opens the VIP web page, a link containing that page's URL opens
            // VipActivity, and any other link opens in a web view; every click is recorded for
            // statistics.
            if (TextUtils.isEmpty(link)) {
                CommonWebViewActivity.startActivity(BaseActivity.getTopAvailableActivity(),
                        NetworkConfig.getVipWap())
            } else {
                if (link.contains(NetworkConfig.getVipWap())) {
                    VipActivity.startActivity(BaseActivity.getTopAvailableActivity(),
                            84,
                            132)
                } else {
                    CommonWebViewActivity.startActivity(BaseActivity.getTopAvailableActivity(), link)
                }
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_url_not_enough_storage_dialog_btn_clicked")
        }

        override fun onCancelBtnClick() {
            OnlineTaskManager.getInstance().handleActivity(BaseApplication.getInstance().applicationContext,
                    6,
                    1)
        }

    }
}
