/*
 * Drives a list of customized videos for a selected smart device: it loads pages through
 * deviceManager, checks a per-device membership flag, and runs delete and copy actions on the
 * items selected in netDiskFileView. Page loads come back through CustomizeResultReceiver, which
 * calls this presenter's own IClassificationLoadView methods, and those relay to resultView.
 * Delete goes through checkSelectionLimit, a confirmation dialog, then
 * CloudFileService.deleteFiles. Copy goes through the membership check, checkSelectionLimit, a
 * folder picker whose result must be passed back into onActivityResult, then
 * CloudFileService.copyFiles. Both requests show one shared loading dialog, which the matching
 * error handler closes when a result arrives, and onDestroy drops resultView and closes that
 * dialog.
 */
package com.baidu.netdisk.ui.xpan.classification

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.base.storage.config.ServerConfigValue
import com.baidu.netdisk.cloudfile.io.model.CloudFile
import com.baidu.netdisk.cloudfile.io.model.MoveCopyFile
import com.baidu.netdisk.cloudfile.service.CloudFileConstants
import com.baidu.netdisk.cloudfile.service.CloudFileService
import com.baidu.netdisk.cloudfile.storage.action.FileManagerDialogAction
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.config.ConfigStore
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.main.caller.FSConstantFacade
import com.baidu.netdisk.main.caller.FileCommonCaller
import com.baidu.netdisk.main.caller.LocalFileCaller
import com.baidu.netdisk.main.caller.SecondPwdCaller
import com.baidu.netdisk.preview.video.controller.IVideoPluginInstallCallbacker
import com.baidu.netdisk.ui.account.AccountErrorHandler
import com.baidu.netdisk.ui.cloudfile.view.INetdiskFileView
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.ui.preview.OpenFileHelper
import com.baidu.netdisk.ui.preview.PluginVideoPlayHelper
import com.baidu.netdisk.ui.widget.LoadingDialog
import com.baidu.netdisk.ui.widget.NewVersionDialog
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.FailedViewManager
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.xpan.ISmartDevice
import com.baidu.netdisk.xpan.io.parser.model.SmartCustomizeVideo
import com.baidu.netdisk.xpan.io.parser.model.SmartCustomizeVideoResponse
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice

/**
 * Implements IClassificationLoadView itself so the load receiver can report to the presenter. The
 * presenter relays to resultView only while it is non-null, and resultView is a var so onDestroy
 * can clear it.
 */
class SmartXCustomizeVideoPresenter(
    private val deviceManager: ISmartDevice?,
    private var resultView: IClassificationLoadView<SmartCustomizeVideo>?,
    private val netDiskFileView: INetdiskFileView
) : IClassificationLoadView<SmartCustomizeVideo> {

    /**
     * Built with a null ReceiverCallback, unlike the delete and copy receivers, which each get an
     * error handler.
     */
    private val customizeResultReceiver = CustomizeResultReceiver(this, Handler(), null)
    private var selectedDevice: SmartDevice? = null
    /**
     * Set to true when a membership request succeeds and to false when one fails. While it is
     * true, queryDuVipStatus sends no new request unless forced.
     */
    private var duVipFetched = false

    /**
     * Single loading dialog shared by delete and copy requests. showLoadingView sets it and
     * dismissLoadingView closes it.
     */
    private var mLoadingDialog: Dialog? = null

    /**
     * Refreshed from the view by checkSelectionLimit only in edit mode, so in view mode it keeps
     * its last value. It is cleared when the limit dialog or the delete dialog is cancelled.
     */
    private var mSelectedItemPositions: MutableList<Int>? = null

    /**
     * Positions chosen for a copy, held across the folder picker so that onActivityResult can hand
     * them to onDestinationSelected.
     */
    private var pendingPositions: List<Int>? = null

    /**
     * Reports delete results to netDiskFileView and skips the view call whenever the activity is
     * null or finishing.
     */
    private inner class DeleteFileResultReceiver(reference: SmartXCustomizeVideoPresenter,
                                                 handler: Handler,
                                                 receiverCallback: ReceiverCallback?)
        : BaseResultReceiver<SmartXCustomizeVideoPresenter>(reference, handler, receiverCallback) {
        override fun onFailed(reference: SmartXCustomizeVideoPresenter, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            Logger2.d(TAG, "DeleteFileResultReceiver onFailed")

            reference.netDiskFileView.activity?.takeIf {
                !it.isFinishing
            }?.let {
                reference.netDiskFileView.onDeleteFailed(2)
            }
            // Returns true when either the account error handler or the second password handler
            // takes the errno. The account handler runs first, and the second handler runs only if
            // the first returns false.
            return AccountErrorHandler().handleError(reference.netDiskFileView.activity, errno, 351) || SecondPwdCaller.handleSecondPwdErrorHandlerError(reference.netDiskFileView.activity, errno)
        }

        override fun onSuccess(reference: SmartXCustomizeVideoPresenter, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            Logger2.d(TAG, "DeleteFileResultReceiver onSuccess")
            val activity = reference.netDiskFileView.activity
            if (activity != null && !activity.isFinishing) {
                reference.netDiskFileView.onDeleteSuccess(1)
            }
        }

        override fun onOperating(reference: SmartXCustomizeVideoPresenter, resultData: Bundle?) {
            super.onOperating(reference, resultData)
            Logger2.d(TAG, "DeleteFileResultReceiver onOperating")
            val activity = reference.netDiskFileView.activity?.takeIf {
                !it.isFinishing
            } ?: return
            // The expression is true for both a null bundle and an empty one. In either case the
            // view gets code 3 and the progress screen opens with task type 1.
            if (resultData?.isEmpty != false) {
                reference.netDiskFileView.onDeleteSuccess(3)
                val intent = Intent(activity,
                    FSConstantFacade.getFileManagerProgressActivity())
                intent.putExtra("extra_file_manager_task_type", 1)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Both error handlers take the activity held by netDiskFileView when the presenter is built,
     * not when a request runs.
     */
    private val deleteErrorHandler = DeleteErrorHandler(netDiskFileView.activity)
    private val deleteFileResultReceiver = DeleteFileResultReceiver(this, Handler(), deleteErrorHandler)

    private val copyErrorHandler = CopyErrorHandler(netDiskFileView.activity)
    private val copyResultReceiver = CopyResultReceiver(this, Handler(), copyErrorHandler)

    /**
     * Records only whether the last membership request succeeded. isDuVip reads the membership
     * value itself from ConfigPreferences, not from this receiver.
     */
    private val duVipResultReceiver = object : BaseResultReceiver<SmartXCustomizeVideoPresenter>(this@SmartXCustomizeVideoPresenter, Handler(), null) {
        override fun onSuccess(reference: SmartXCustomizeVideoPresenter, resultData: Bundle?) {
            duVipFetched = true
        }

        override fun onFailed(reference: SmartXCustomizeVideoPresenter, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            duVipFetched = false
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    /**
     * Read once per presenter from the SMART_DEVICE server config and sent as the page size of
     * every loadCustomizeVideos request.
     */
    private val pageSize: Int = ServerConfigValue(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SMART_DEVICE)).pageSize

    fun setSmartDevice(smartDevice: SmartDevice?) {
        selectedDevice = smartDevice
    }

    override fun onLoadSuccess(tags: MutableList<SmartCustomizeVideo>?, actionType: Int, hasMore: Boolean) {
        resultView?.onLoadSuccess(tags, actionType, hasMore)
    }

    override fun onLoadFail() {
        resultView?.onLoadFail()
    }

    /**
     * Requests one page for deviceId and does nothing when deviceManager is null. Results arrive
     * later through customizeResultReceiver.
     */
    fun loadCustomizeVideos(context: Context, page: Int, deviceId: String) {
        deviceManager?.getCustomizeVideos(context.applicationContext, customizeResultReceiver,
                AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid,
                deviceId, page, pageSize)
    }

    /**
     * Sends at most one membership request unless force is true. It also returns without a request
     * when no device is selected or the device id is empty, and in that case duVipFetched stays
     * unchanged.
     */
    fun queryDuVipStatus(context: Context, force: Boolean = false) {
        if (duVipFetched && !force) {
            // 已请求过直接读缓存
            return
        }
        val deviceId = selectedDevice?.id?.takeIf { it.isNotEmpty() } ?: return
        deviceManager?.getSmartDuVip(context, duVipResultReceiver, AccountUtils.getInstance().bduss, AccountUtils.getInstance().uid, deviceId)
    }

    /**
     * Starts the query but does not wait for its receiver, and reads the stored value under
     * SMART_DEVICE_DU_VIP_KEY plus the device id. For device id d1 the key is smart_device_du_vip
     * followed by d1. A missing entry defaults to -1, and only the value 1 counts as true.
     */
    fun isDuVip(context: Context): Boolean {
        queryDuVipStatus(context)
        val deviceId = selectedDevice?.id?.takeIf { it.isNotEmpty() } ?: return false
        return ConfigPreferences.getInstance().getInt(SMART_DEVICE_DU_VIP_KEY + deviceId, -1) == 1
    }

    /**
     * 播放视频, 插件安装被取消或忽略时直接打开文件.
     *
     * @param activity 当前的Activity
     * @param file     CloudFile
     */
    fun previewVideoWithInstall(activity: Activity?, file: CloudFile?) {
        // Uses the application context for both playback and the fallback, and does nothing when
        // the activity or the file is null. When the plugin install finishes, the same callback
        // object is passed to playVideo again, so a later cancel or ignore still falls back to
        // OpenFileHelper.
        activity?.applicationContext?.let {
            if (file != null) {
                val files = arrayListOf(file)
                PluginVideoPlayHelper().apply {
                    playVideo(it, files, object : IVideoPluginInstallCallbacker {
                        override fun onVideoPluginInstallCancel() {
                            OpenFileHelper().openFile(file, it)
                        }

                        override fun onVideoPluginIgnore() {
                            OpenFileHelper().openFile(file, it)
                        }

                        override fun onVideoPluginInstallFinish() {
                            playVideo(it, files, this)
                        }
                    })
                }
            }
        }
    }

    /**
     * Runs action on the current selection, trimmed to the file manager limit if the user accepts.
     * A limit below 1 means no cap. Example: with 250 positions selected and a limit of 200, OK in
     * the dialog runs action on the first 200 positions, and cancel clears the stored selection.
     * maxOps is passed only to the limit dialog.
     */
    private fun checkSelectionLimit(maxOps: Int, action: (List<Int>) -> Unit) {
        if (!netDiskFileView.isViewMode) {
            mSelectedItemPositions = netDiskFileView.selectedItemsPosition
            Logger2.d(TAG, "check In Edit Mode:${mSelectedItemPositions?.size}")
        }

        // takeIf tests the selection first, so hasRunningTask and its toast run only when
        // something is selected. An empty or null selection, or a running task, ends the call
        // here.
        val positions = mSelectedItemPositions?.takeIf { it.isNotEmpty() && !hasRunningTask() } ?: return

        val max = FileCommonCaller.getFileManagerHelperLimit()
        if (max < 1 || positions.size <= max) {
            action(positions)
        } else {
            val listener = object : DialogCtrListener {
                override fun onOkBtnClick() {
                    action(positions.take(max))
                }

                override fun onCancelBtnClick() {
                    mSelectedItemPositions?.clear()
                }
            }
            FileCommonCaller.showFileManagerHelperLimitDialog(netDiskFileView.activity, maxOps, max, listener)
        }
    }

    fun onButtonDelete() {
        Logger2.d(TAG, "Delete button clicked")
        checkSelectionLimit(FSConstantFacade.getFileManagerHelper2OpDelete()) {
            confirmDeleteFiles(it)
        }
    }

    /**
     * Turns positions into full paths and drops items whose id is 0. If no path remains, no dialog
     * is shown. The paths are fixed before the dialog opens, so later changes to the selection do
     * not change what OK deletes.
     */
    private fun confirmDeleteFiles(positions: List<Int>?) {
        val paths = positions?.map { pos ->
            netDiskFileView.getItem(pos).let {
                if (it.id == 0L) "" else getCurrentPath(it)
            }
        }?.filter { it.isNotEmpty() }?.takeIf { it.isNotEmpty() } ?: return

        val builder = DialogBuilder()
        val dialog = builder.createDialog(netDiskFileView.activity,
            R.string.classification_customize_delete_title,
            R.string.classification_customize_delete_content,
            R.string.classification_customize_delete_ok,
            R.string.cancel)
        val listener = object : DialogCtrListener {
            override fun onOkBtnClick() {
                dialog.dismiss()
                sendDeleteRequest(paths)
            }

            override fun onCancelBtnClick() {
                dialog.dismiss()
                mSelectedItemPositions?.clear()
            }
        }
        builder.setDialogListener(listener)
        dialog.show()
    }

    /**
     * The loading dialog is shown after the request is sent, and only when the activity is present
     * and not finishing.
     */
    private fun sendDeleteRequest(paths: List<String>) {
        Logger2.d(TAG, "start call delete")
        val fileList: ArrayList<String> = ArrayList(paths)
        CloudFileService.deleteFiles(netDiskFileView.activity.applicationContext, deleteFileResultReceiver,
            fileList, null,
            CloudFileConstants.DELETE_FROM, CloudFileConstants.DELETE_TYPE)
        // The loading view is closed by DeleteErrorHandler.dismissLoading when the result
        // arrives.
        showLoadingView()
    }

    /**
     * Joins the item's directory and name through CloudFileUtils.buildFilePath. Delete and copy
     * both use the result as the source path.
     */
    private fun getCurrentPath(item: CloudFile): String {
        val path = CloudFileUtils.buildFilePath(item.filePath, item.fileName)
        return path
    }

    /**
     * A non-member gets a single-button dialog and the selection is left untouched. A member goes
     * through the selection limit and then the folder picker, with the chosen positions kept in
     * pendingPositions.
     */
    fun onButtonCopy() {
        Logger2.d(TAG, "Copy button clicked")

        if (!isDuVip(netDiskFileView.activity)) {
            DialogBuilder().createSingleButtonDialog(
                netDiskFileView.activity,
                R.string.classification_no_permission,
                R.string.classification_not_du_vip_content,
                R.string.classification_not_du_vip_ok
            ).show()
            Logger2.d(TAG, "Copy button clicked no permission")
            return
        }


        checkSelectionLimit(FSConstantFacade.getFileManagerHelper2OpCopy()) {
            pendingPositions = it
            startSelectFolder()
        }
    }


    /**
     * Opens the picker at the root path with REQUEST_COPY_SELECT_FOLDER. The host activity must
     * forward its result to onActivityResult for the copy to go on.
     */
    private fun startSelectFolder() {
        LocalFileCaller.startSelectFolderActivityForResult(netDiskFileView.activity,
            CloudFile("/"),
            LocalFileCaller.getSelectFolderActivity2CopyByUserStyle(), REQUEST_COPY_SELECT_FOLDER,
            false)
    }

    /**
     * A cancelled result returns early and leaves pendingPositions as they were. Other request
     * codes, a null intent or a missing folder extra are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        if (requestCode == REQUEST_COPY_SELECT_FOLDER && data != null) {
            val localPath = data.getParcelableExtra<CloudFile>(
                LocalFileCaller.getSelectFolderActivity2SelectPath())
            if (localPath != null) {
                onDestinationSelected(localPath.filePath, localPath.directoryType, pendingPositions)
            }
        }
    }

    /**
     * Edit mode ends before the null path check, so even a missing path cancels edit mode. For a
     * property album destination, the copy runs only if the user confirms the album dialog.
     */
    private fun onDestinationSelected(path: String?, destProperty: Int, positions: List<Int>?) {
        Logger2.d(TAG, "dest:$path destProperty:$destProperty")

        netDiskFileView.cancelEditMode()

        if (path == null) return

        if (CloudFileContract.CloudFileUris2.isPropertyAlbum(destProperty)) {
            confirmAlbumCopy {
                if (it) copyFilesToDirectory(path, positions)
            }
        } else {
            copyFilesToDirectory(path, positions)
        }
    }

    /**
     * A path ending in PATH_CONNECTOR loses that final character, except the root path, which is
     * kept as it is. Directories and items with fileId 0 are skipped; note that this filter uses
     * fileId while delete filters on id. If no files remain, no request is sent and no loading
     * dialog is shown.
     */
    private fun copyFilesToDirectory(dirPath: String, positions: List<Int>?) {
        val path = if (dirPath == "/" || !dirPath.endsWith(FileNameUtils.PATH_CONNECTOR)) {
            dirPath
        } else {
            dirPath.substring(0, dirPath.length - 1)
        }
        val files = positions?.map { pos ->
            netDiskFileView.getItem(pos)
        }?.filter {
            it.fileId != 0L && !it.isDir()
        }?.map {
            MoveCopyFile(getCurrentPath(it), it.fileName, null, false)
        } ?: return

        if (files.isEmpty()) return

        CloudFileService.copyFiles(netDiskFileView.activity.applicationContext, copyResultReceiver,
            ArrayList(files), path, null,
            CloudFileConstants.COPY_FROM)
        showLoadingView()


    }

    /**
     * Compares the file manager task state with the string running. When they match, it also shows
     * a toast, so calling it only to query the state still shows that toast.
     */
    private fun hasRunningTask(): Boolean {
        if ("running" == FileManagerDialogAction().getTaskState()) {
            ToastUtil2.showToast(R.string.filemanager_has_task_running)
            return true
        }
        return false
    }

    /**
     * Shows the album warning and passes the user's choice to action: true for OK and false for
     * cancel. The message text depends on the album_video_diff_open preference.
     */
    private fun confirmAlbumCopy(action: (Boolean) -> Unit) {
        val content = if (ConfigPreferences.getInstance().getBoolean(
                "album_video_diff_open")) {
            R.string.copy_property_album_only_show_media
        } else {
            R.string.copy_property_album_only_show_image
        }
        val builder = DialogBuilder()
        val dialog = builder.createDialog(netDiskFileView.activity,
            R.string.dest_dir_is_property_album,
            content,
            R.string.quick_action_copy,
            R.string.cancel)

        val dpl = object : DialogCtrListener {
            override fun onOkBtnClick() {
                dialog.dismiss()
                action(true)
            }

            override fun onCancelBtnClick() {
                dialog.dismiss()
                action(false)
            }
        }

        builder.setDialogListener(dpl)
        dialog.show()
    }

    /**
     * Does for copies what the delete receiver does for deletes. It calls onMoveFinished with 2 on
     * failure, 1 on success and 3 while operating, and opens the progress screen with task type 5
     * when the operating bundle is null or empty.
     */
    private inner class CopyResultReceiver(reference: SmartXCustomizeVideoPresenter,
                                           handler: Handler,
                                           receiverCallback: ReceiverCallback?)
        : BaseResultReceiver<SmartXCustomizeVideoPresenter>(reference, handler, receiverCallback) {
        override fun onFailed(reference: SmartXCustomizeVideoPresenter, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            reference.netDiskFileView.activity?.takeIf {
                !it.isFinishing
            }?.let {
                reference.netDiskFileView.onMoveFinished(2)
            }
            // Failures go to the base class here, not to the account and second password handlers
            // that the delete receiver uses.
            return super.onFailed(reference, errType, errno, resultData)
        }

        override fun onSuccess(reference: SmartXCustomizeVideoPresenter, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            val activity = reference.netDiskFileView.activity
            if (activity != null && !activity.isFinishing) {
                reference.netDiskFileView.onMoveFinished(1)
            }
        }

        override fun onOperating(reference: SmartXCustomizeVideoPresenter, resultData: Bundle?) {
            super.onOperating(reference, resultData)
            val activity = reference.netDiskFileView.activity?.takeIf {
                !it.isFinishing
            } ?: return
            if (resultData == null || resultData.isEmpty) {
                reference.netDiskFileView.onMoveFinished(3)
                val intent = Intent(activity,
                    FSConstantFacade.getFileManagerProgressActivity())
                intent.putExtra("extra_file_manager_task_type", 5)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Supplies the dialogs and messages for copy failures, and closes the shared loading dialog
     * once a result arrives.
     */
    private inner class CopyErrorHandler(activity: Activity) : ReceiverCallback(activity) {

        override fun setupFailedViews(activity: Activity, failedViewManager: FailedViewManager) {
            // Errors not listed here use the default action. Errno 31075 gets a dialog that sets
            // only its button, and errno -2 gets a dialog with a fixed message and button.
            failedViewManager.setDefaultAction(FailedViewManager.FailedViewAction())
            //文件管理助手异常弹出框
            var builder = NewVersionDialog.NewVersionDialogBuilder(activity)
            builder.setPositiveButtonText(R.string.filemanager_i_know)
            failedViewManager.addAction(31075, FailedViewManager.FailedViewAction(builder))

            builder = NewVersionDialog.NewVersionDialogBuilder(activity)
            builder.setMessage(R.string.copy_link_failed).setButtonText(R.string.know_it)
            failedViewManager.addAction(-2, FailedViewManager.FailedViewAction(builder))
        }

        override fun dismissLoading() {
            dismissLoadingView()
        }

        /**
         * A network error is reported before any errno is checked. Errno 3 inserts the max count
         * from RESULT_FAILED, which is 2000 when absent. Errno -2 inserts
         * album_config_max_dir_number, which defaults to 500. Errno 0 and every unlisted code
         * share the generic copy failed text.
         */
        override fun getErrorMessage(type: ErrorType, errNo: Int, resultData: Bundle, activity: Activity): String? {
            if (type == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message)
            }

            when (errNo) {
                0 -> return activity.getString(R.string.copy_failed)
                111 -> {
                    return activity.getString(R.string.filemanager_has_task_running)
                }
                31075 -> {
                    return FileCommonCaller.showFileManagerHelperFailedMsg(activity,
                        FSConstantFacade.getFileManagerHelper2OpCopy())
                }
                3 -> {
                    val maxCount = resultData.getInt("com.baidu.netdisk.RESULT_FAILED", 2000)
                    return activity.getString(R.string.filemanager_copy_failed_exceed_maxnum, maxCount)
                }
                -2 -> {
                    // 相册超限提示
                    val number = ConfigStore.getInstance().getInt("album_config_max_dir_number", 500)
                    return activity.getString(R.string.album_number_is_over_flow, number)
                }
                else -> return activity.getString(R.string.copy_failed)
            }
        }

        override fun onSuccessCallback(bundle: Bundle?) {
            super.onSuccessCallback(bundle)
            dismissLoading()
            ToastUtil2.showToast(R.string.copy_success)
        }

        /**
         * After the loading dialog closes, a refreshing result adds a try-later toast. That check
         * is skipped when the bundle is empty.
         */
        override fun onFailureCallback(bundle: Bundle) {
            super.onFailureCallback(bundle)
            dismissLoading()
            if (bundle != null && !bundle.isEmpty) {
                val result = bundle.getString("com.baidu.netdisk.RESULT")
                if (CloudFileService.isRefreshing(result)) {
                    ToastUtil2.showToast(R.string.is_refreshing_try_later)
                }
            }
        }
    }

    /**
     * Stores the new dialog in mLoadingDialog and replaces any earlier reference without
     * dismissing it. Nothing is shown when the activity is null or finishing.
     */
    private fun showLoadingView() {
        netDiskFileView.activity?.takeIf {
            !it.isFinishing
        }?.let {
            mLoadingDialog = LoadingDialog.show(it, R.string.xpan_loading_text)
        }
    }

    /**
     * Dismisses only a dialog that is still showing, so later calls from onDestroy or from the
     * error handlers do nothing once it is closed.
     */
    private fun dismissLoadingView() {
        mLoadingDialog?.takeIf { it.isShowing }?.dismiss()
    }


    /**
     * Clearing resultView stops later load results from reaching the view. Receivers that are
     * still pending keep calling the presenter itself.
     */
    fun onDestroy() {
        resultView = null
        dismissLoadingView()
    }

    /**
     * Reads the page response from the RESULT key and passes actionType -1 for every result.
     * hasMore is true for any nonzero value. A missing response is reported as a success with a
     * null list and no further pages, not as a failure.
     */
    private inner class CustomizeResultReceiver(reference: SmartXCustomizeVideoPresenter,
                                                handler: Handler,
                                                receiverCallback: ReceiverCallback?)
        : BaseResultReceiver<SmartXCustomizeVideoPresenter>(reference, handler, receiverCallback) {

        override fun onFailed(reference: SmartXCustomizeVideoPresenter, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            reference.onLoadFail()
            return true
        }

        override fun onSuccess(reference: SmartXCustomizeVideoPresenter, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            val data = resultData?.getParcelable<SmartCustomizeVideoResponse>("com.baidu.netdisk.RESULT")
            if (data != null) {
                reference.onLoadSuccess(data.smartCustomizeVideos, -1, data.hasMore != 0)
            } else {
                reference.onLoadSuccess(null, -1, false)
            }
        }
    }

    /**
     * Supplies the dialogs and messages for delete failures. Only errno 31075 gets its own dialog,
     * and every other error uses the default action.
     */
    private inner class DeleteErrorHandler(activity: Activity) : ReceiverCallback(activity) {

        override fun setupFailedViews(activity: Activity, failedViewManager: FailedViewManager) {
            failedViewManager.setDefaultAction(FailedViewManager.FailedViewAction())
            val builder = NewVersionDialog.NewVersionDialogBuilder(activity)
            builder.setPositiveButtonText(R.string.filemanager_i_know)
            failedViewManager.addAction(31075, FailedViewManager.FailedViewAction(builder))
        }

        override fun dismissLoading() {
            dismissLoadingView()
        }

        /**
         * The errno is checked only for server errors. Any type other than network or server gets
         * the plain delete failed text. For errno 3, the max count from RESULT_FAILED, 2000 when
         * absent, is inserted with String.format.
         */
        override fun getErrorMessage(type: ErrorType, errno: Int, resultBundle: Bundle, activity: Activity): String? {
            if (type == ErrorType.NETWORK_ERROR) {
                return activity.getString(R.string.network_exception_message)
            } else if (type == ErrorType.SERVER_ERROR) {
                when (errno) {
                    31075 -> {
                        return FileCommonCaller.showFileManagerHelperFailedMsg(activity,
                            FSConstantFacade.getFileManagerHelper2OpDelete())
                    }
                    142 -> return activity.getString(R.string.filemanager_delete_no_operation_permission)
                    3 -> {
                        val maxCount = resultBundle.getInt("com.baidu.netdisk.RESULT_FAILED", 2000)
                        return String.format(
                            activity.getString(R.string.filemanager_delete_failed_exceed_maxnum), maxCount)
                    }
                    111 -> return activity.getString(R.string.filemanager_has_task_running)
                    else -> return activity.getString(R.string.classification_customize_delete_error)
                }
            } else {
                return activity.getString(R.string.file_delete_failed)
            }
        }

        override fun onSuccessCallback(bundle: Bundle?) {
            super.onSuccessCallback(bundle)
            dismissLoading()
            ToastUtil2.showToast(R.string.file_delete_success)
        }

        /**
         * The refreshing check runs even for an empty bundle, whereas the copy handler also
         * requires the bundle to be non-empty.
         */
        override fun onFailureCallback(bundle: Bundle) {
            super.onFailureCallback(bundle)
            dismissLoading()
            if (bundle != null) {
                val result = bundle.getString("com.baidu.netdisk.RESULT")
                if (CloudFileService.isRefreshing(result)) {
                    ToastUtil2.showToast(R.string.is_refreshing_try_later)
                }
            }
        }
    }

    /**
     * REQUEST_COPY_SELECT_FOLDER ties startSelectFolder to onActivityResult.
     * SMART_DEVICE_DU_VIP_KEY is the prefix placed before the device id to form the membership
     * preference key.
     */
    companion object {
        private const val TAG = "SmartXCustomizeVideoPresenter"

        private const val SMART_DEVICE_DU_VIP_KEY = "smart_device_du_vip"

        private const val REQUEST_COPY_SELECT_FOLDER = 110
    }

}
