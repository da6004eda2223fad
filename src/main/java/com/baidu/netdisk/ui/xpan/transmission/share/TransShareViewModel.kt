/*
 * Drives sharing of a transfer task. It checks the title and whether the target app is installed,
 * then asks transAssistant to create a task, generate a share code or save a QR image, and hands
 * the reply to the matching share path. Each request has its own result receiver, which posts to a
 * LiveData for the screen and then closes the loading dialog. The create-task receiver also keeps
 * any returned task in taskResponse, so a later reusable request skips the server and goes
 * straight to processSameNameTask. The last request bean is held so that a same-name conflict can
 * be resent with ondup set to 1.
 */
package com.baidu.netdisk.ui.xpan.transmission.share

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.NetdiskCommonConfig
import com.baidu.netdisk.base.storage.config.StorageConfigUtil
import com.baidu.netdisk.cloudp2p.network.model.MsgRichTextBean
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.kernel.util.TimeFormatUtils
import com.baidu.netdisk.main.caller.ShareCaller
import com.baidu.netdisk.permission.IPermission
import com.baidu.netdisk.ui.cloudp2p.PickShareListActivity
import com.baidu.netdisk.ui.manager.DialogBuilder
import com.baidu.netdisk.ui.manager.DialogCtrListener
import com.baidu.netdisk.ui.permission.presenter.PermissionPresenter
import com.baidu.netdisk.ui.xpan.extension.bduss
import com.baidu.netdisk.ui.xpan.extension.clouName
import com.baidu.netdisk.ui.xpan.extension.uid
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult
import com.baidu.netdisk.ui.xpan.extension.model.CustomResultFactory
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.receiver.ReceiverCallback
import com.baidu.netdisk.util.share.wechat.ShareManager2
import com.baidu.netdisk.util.share.qq.QqShareHelper
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper
import com.baidu.netdisk.xpan.ITransAssistant
import com.baidu.netdisk.xpan.io.parser.transmission.model.CreateTransTaskBean
import com.baidu.netdisk.xpan.io.parser.transmission.model.PCodeDataBean
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransPDataBean
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransTaskResponse
import com.google.gson.Gson
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * An AndroidViewModel, so the application context is available for requests and storage paths. The
 * three receivers are built during construction with Handler(), so the model has to be created on
 * a thread that has a Looper.
 */
class TransShareViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "TransShareViewModel"

        fun buildDefaultCollectionName(): String {
            // falls back to the uid when the account has no display name
            val displayName =
                AccountUtils.getInstance().displayName.takeUnless { TextUtils.isEmpty(it) }
                    ?: AccountUtils.getInstance().uid.orEmpty()
            // The name is cut to width 10 by truncateToWidth, then a fixed label and today's date
            // as yyyyMMdd in the default locale are appended, so the title differs from day to
            // day.
            val formatName = ClipboardTextUtils.truncateToWidth(displayName, 10)
            val dataFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            return "${formatName}的文件收集${dataFormat.format(Date())}"
        }
    }

    /**
     * Every request goes through this with ?., so it has to be set before any request; while it is
     * null, a request is skipped and no receiver callback arrives.
     */
    var transAssistant: ITransAssistant? = null

    /**
     * Receives the channel number each time a share is launched, for example 4 from shareWeibo and
     * shareToSina.
     */
    val statusLiveData = MutableLiveData<CustomResult<Int>>()

    /**
     * Errors built by CustomResultFactory.createError from the receivers, carrying the op type or
     * -1 when it is unknown.
     */
    val failLiveData = MutableLiveData<CustomResult<Int>>()

    /**
     * Receives the saved QR string from op type 1 results and from SaveQRCodeReceiver, which also
     * posts its missing-url error here instead of to failLiveData.
     */
    val qrCodeLiveData = MutableLiveData<CustomResult<String>>()

    /**
     * Op type 2 results: the share channel paired with the generated code.
     */
    val pCodeLiveData = MutableLiveData<CustomResult<Pair<Int, PCodeDataBean>>>()

    /**
     * Op type 0 results, which must have a nonempty qrcodeUrl.
     */
    val taskResponseLiveData = MutableLiveData<CustomResult<TransTaskResponse>>()
    /**
     * Op types 3 to 5, paired with the channel read from the result bundle.
     */
    val channelTaskLiveData = MutableLiveData<CustomResult<Pair<Int, TransTaskResponse>>>()
    /**
     * The task last stored by keepTaskResponse. While it is non-null, createShareTransTask answers
     * any opCode other than 0 and 1 without ondup 1 from it instead of calling the server.
     */
    var taskResponse: TransTaskResponse? = null
    /**
     * The bean from the latest createShareTransTask call; processSameNameTask resends it when the
     * user's choice is 1.
     */
    private var createTaskBean: CreateTransTaskBean? = null

    private var mLoadingDialog: Dialog? = null
    /**
     * Each receiver gets a Handler() bound to the looper of the constructing thread.
     */
    private val createTaskReceiver = CreateTaskResultReceiver(this, Handler(), null)
    private val generatePCodeReceiver = GeneratePCodeReceiver(this, Handler(), null)
    private val saveQRCodeReceiver = SaveQRCodeReceiver(this, Handler(), null)
    /**
     * Without storage permission it only requests it, with request code 11, and returns, so the
     * caller has to call again after the grant. Otherwise it sends an opCode 1 request, which
     * always bypasses the reuse check in createShareTransTask.
     */
    fun saveCollectionCode(activity: Activity) {
        val permissionPresenter = PermissionPresenter(activity)
        if (!permissionPresenter.hasPermissions(IPermission.STORAGE)) {
            permissionPresenter.requestPermissions(IPermission.STORAGE, 11)
        } else {
            showLoadingDialog(activity, R.string.trans_assistant_save_code_loading)
            val createTaskBean = CreateTransTaskBean(1)
            createTaskBean.opCode = 1
            createTaskBean.type = 0
            createTaskBean.title = buildDefaultCollectionName()
            createTaskBean.period = 1
            createTaskBean.uidLimit = 500
            createTaskBean.channel = 6
            // The image name is the generated title plus .png, saved under the default storage
            // directory.
            createTaskBean.fileName = "${createTaskBean.title}.png"
            createTaskBean.destPath = StorageConfigUtil.getDefaultDirectory(getApplication<Application>())
            createShareTransTask(activity, createTaskBean)
        }
    }

    /**
     * Returns false only when it had to request storage permission; true means the save request
     * was handed to transAssistant. The file name appends a formatted current time to the title,
     * so repeated saves of one task get time-stamped names. The reply arrives in
     * SaveQRCodeReceiver.
     */
    fun saveShareQrCode(activity: Activity, transTaskResponse: TransTaskResponse): Boolean {
        val permissionPresenter = PermissionPresenter(activity)
        if (!permissionPresenter.hasPermissions(IPermission.STORAGE)) {
            permissionPresenter.requestPermissions(IPermission.STORAGE, 11)
            return false
        } else {
            showLoadingDialog(activity, R.string.trans_share_qrcode_loading)
            val createTaskBean = CreateTransTaskBean(1)
            createTaskBean.title = transTaskResponse.title
            createTaskBean.fileName =
                "${createTaskBean.title}_${TimeFormatUtils.formatTime(System.currentTimeMillis())}.png"
            createTaskBean.destPath = StorageConfigUtil.getDefaultDirectory(getApplication<Application>())
            transAssistant?.saveTransQrcode(
                getApplication<Application>(), saveQRCodeReceiver,
                this@TransShareViewModel.bduss, this@TransShareViewModel.uid,
                transTaskResponse, createTaskBean
            )
        }
        return true
    }

    /**
     * The bean is stored in createTaskBean before anything else, so a same-name retry can resend
     * it whichever branch runs.
     */
    fun createShareTransTask(activity: Activity, createTaskBean: CreateTransTaskBean = CreateTransTaskBean(0)) {
        Logger2.d(TAG, "createShareTransTask:$createTaskBean")
        this.createTaskBean = createTaskBean
        // an already created task is reused unless a new one is forced
        if (taskResponse != null && !(createTaskBean.opCode == 1
                || createTaskBean.opCode == 0 || createTaskBean.ondup == 1)
        ) {
            // Example: createOverwriteTask sends opCode 2 with ondup 0. With a kept task, this
            // bundle reaches processSameNameTask with choice 0, which generates a share code from
            // the kept task's title and surl. The loading dialog the caller opened is closed
            // first.
            val bundle = Bundle()
            bundle.putInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", createTaskBean.opCode)
            bundle.putInt("com.baidu.netdisk.xpan.EXTRA_SHARE_CHANNEL", createTaskBean.channel)
            bundle.putParcelable("com.baidu.netdisk.RESULT", taskResponse)
            dismissLoadingDialog()
            processSameNameTask(activity, 0, createTaskBean.opCode, bundle)
            Logger2.d(TAG, "createShareTransTask reuse task response:$taskResponse")
        } else {
            // userName is filled only on requests that go to the server; the reply comes back to
            // CreateTaskResultReceiver.
            createTaskBean.userName = this@TransShareViewModel.clouName
            transAssistant?.createTransTask(
                getApplication<Application>(), createTaskReceiver, this@TransShareViewModel.bduss, this@TransShareViewModel.uid, createTaskBean
            )
        }
    }

    /**
     * Acts on the user's answer to a same-name conflict or on a reused task. Choice 1 sets ondup
     * to 1 on the stored bean and resends it, which also forces createShareTransTask past the
     * reuse check. Any other choice uses the task already in the bundle: opCode 3 to 5 share it
     * through shareByChannel, and opCode 2 generates a share code from it. Other opCodes do
     * nothing.
     */
    fun processSameNameTask(activity: Activity, choice: Int, opCode: Int, bundle: Bundle?) {
        val taskResponse: TransTaskResponse? = bundle?.getParcelable("com.baidu.netdisk.RESULT")
        // The ?: 1 applies only when bundle is null; a bundle without the channel key gives 0 from
        // getInt.
        val channel = bundle?.getInt("com.baidu.netdisk.xpan.EXTRA_SHARE_CHANNEL") ?: 1
        Logger2.d(TAG, "processSameNameTask channel:$channel taskResponse:$taskResponse opCode:$opCode")
        when (opCode) {
            3, 4, 5 ->
                when (choice) {
                    1 -> {
                        createTaskBean?.let {
                            it.ondup = 1
                            showLoadingDialog(activity)
                            createShareTransTask(activity, it)
                        }
                    }
                    else -> {
                        taskResponse?.run {
                            shareByChannel(activity, channel, this)
                        }
                    }
                }
            2 ->
                when (choice) {
                    1 -> createTaskBean?.let {
                        it.ondup = 1
                        // createOverwriteTask builds a fresh opCode 2 bean from the stored title,
                        // period, limit and channel, carrying the ondup of 1 just set.
                        createOverwriteTask(activity, it.title, it.period, it.uidLimit, it.channel, it.ondup)
                    }
                    else -> {
                        taskResponse?.let {
                            val pCodeDataBean = TransPDataBean(it.title, it.surl).apply {
                                userName = clouName
                            }
                            // Held until GeneratePCodeReceiver copies it into the result bundle;
                            // it is not cleared afterwards, so later code results carry this value
                            // too.
                            shareChannel = channel
                            generatePCode(activity, Gson().toJson(pCodeDataBean))
                        }
                    }
                }
        }
    }

    /**
     * The last channel chosen for a share code; null until processSameNameTask sets it, and never
     * reset after that.
     */
    private var shareChannel: Int? = null

    /**
     * Stops with a toast if the title fails validateTaskName. Channels 1, 3 and 6 send the bean as
     * given. Channels 2, 8, 4 and 5 stop with a toast when the needed app is missing; otherwise
     * they fall through, like any unlisted channel, to an opCode 2 request with ondup 0. Example:
     * channel 8 with QQ installed leaves the when and calls createOverwriteTask with channel 8 and
     * ondup 0.
     */
    fun shareToPlatform(activity: Activity, channel: Int, tranTaskBean: CreateTransTaskBean) {
        if (!validateTaskName(tranTaskBean)) return
        when (channel) {
            1 -> {
                if (!ShareManager2.getInstance().isWeChatInstalled()) {
                    ToastUtil2.showToast(R.string.story_share_wechat_notinstall)
                } else {
                    showLoadingDialog(activity)
                    createShareTransTask(activity, tranTaskBean)
                }
                return
            }
            2, 8 -> {
                if (!QqShareHelper.isQqInstalled(activity)) {
                    ToastUtil2.showToast(R.string.story_share_qq_notinstall)
                    return
                }
            }
            4 -> {
                if (!WeiboShareHelper.isSinaInstalled(getApplication<Application>())) {
                    ToastUtil2.showToast(R.string.story_share_sina_notinstall)
                    return
                }
            }
            3, 6 -> {
                showLoadingDialog(activity)
                createShareTransTask(activity, tranTaskBean)
                return
            }
            5 -> {
                if (!ShareManager2.getInstance().isWeChatInstalled()) {
                    ToastUtil2.showToast(R.string.story_share_wechat_notinstall)
                    return
                }
            }
        }
        createOverwriteTask(activity, tranTaskBean.title, tranTaskBean.period, tranTaskBean.uidLimit, channel, 0)
    }

    /**
     * Any channel not listed does nothing; each target posts its channel to statusLiveData before
     * launching.
     */
    fun dispatchPCodeShare(activity: Activity, channel: Int, pCodeDataBean: PCodeDataBean) {
        when (channel) {
            4 ->
                shareToSina(activity, pCodeDataBean)
            8 -> shareToQq(activity, pCodeDataBean)
            2 -> copyPCodeText(activity, pCodeDataBean)
            5 -> shareWeChatPCode(pCodeDataBean)
            7 -> showPCodeDialog(activity, pCodeDataBean)
        }
    }

    /**
     * Channels other than 3, 6 and 1 do nothing. For 6 the status is posted even when the activity
     * is not a FragmentActivity and no dialog is shown.
     */
    fun shareByChannel(activity: Activity, channel: Int, transTaskResponse: TransTaskResponse) {
        when (channel) {
            3 -> shareToFriends(activity, transTaskResponse)
            6 -> {
                statusLiveData.postValue(CustomResult(channel))
                if (activity is FragmentActivity) {
                    val qrCodeDlg = TransShareQRCodeDialog.newInstance(transTaskResponse)
                    qrCodeDlg.show(activity.supportFragmentManager, "Cover")
                }
            }
            1 -> shareMiniProgram(transTaskResponse)
        }
    }

    /**
     * A title passes when fetchCharNumber gives 1 to 28 and every character is a letter, digit,
     * underscore, hyphen or a CJK ideograph from U+4E00 to U+9FA5. The length check runs first, so
     * an overlong title gets the length toast even if its format is also bad. Example:
     * "my_files-2" passes, while "my files" fails the format check because of the space.
     */
    private fun validateTaskName(bean: CreateTransTaskBean): Boolean {
        val count = ClipboardTextUtils.fetchCharNumber(bean.title)
        if (count < 1 || count > 28) {
            ToastUtil2.showToast(R.string.classification_change_name_error_length)
            return false
        } else if (!Pattern.matches("^[A-Za-z0-9_\\-\\u4e00-\\u9fa5]+\$", bean.title)) {
            ToastUtil2.showToast(R.string.classification_change_name_error_format)
            return false
        }
        return true
    }

    /**
     * Returns the view's drawing cache, built from what the view currently draws.
     */
    private fun convertViewToBitmap(view: View): Bitmap {
        Logger2.d(TAG, "convert View To Bitmap")
        view.buildDrawingCache()
        return view.drawingCache
    }

    /**
     * Builds a mini program page path whose query carries surl, title, expire time and the cloud
     * name, and posts status 1. It then hands the title, page address, path and icon to
     * ShareManager2.
     */
    private fun shareMiniProgram(response: TransTaskResponse) {
        val param = "surl=${response.surl}&title=${response.title}&expire_time=${response.expireTime}&username=$clouName"
        val path = "/pages/netdisk_transAssistant/index?$param"
        Logger2.d(TAG, "mini path:$path")
        statusLiveData.postValue(CustomResult(1))
        ShareManager2.getInstance().shareMiniProgram(
            response.title, response.title,
            "https://share.example/union/smartProgram#/transOperating", path, R.drawable.ic_trans_wx_mini
        )
    }

    /**
     * Status 1 is posted before the view is captured; isMoments goes straight to shareBitmap.
     */
    fun shareWeChatImage(view: View, isMoments: Boolean) {
        if (!ShareManager2.getInstance().isWeChatInstalled()) {
            ToastUtil2.showToast(R.string.story_share_wechat_notinstall)
        } else {
            statusLiveData.postValue(CustomResult(1))
            val bitmap = convertViewToBitmap(view)
            ShareManager2.getInstance().shareBitmap(bitmap, isMoments)
        }
    }

    /**
     * Posts status 2. isZone picks shareImages with a one-item list; otherwise shareImage sends
     * the single file.
     */
    fun shareQqImage(activity: Activity, localPath: String, isZone: Boolean) {
        if (!QqShareHelper.isQqInstalled(activity)) {
            ToastUtil2.showToast(R.string.story_share_qq_notinstall)
        } else {
            statusLiveData.postValue(CustomResult(2))
            val listener = ShareQqImageListener(activity)
            if (isZone) {
                QqShareHelper().shareImages(
                    activity, arrayListOf(localPath),
                    listener
                )
            } else {
                QqShareHelper().shareImage(activity, localPath, listener)
            }
        }
    }

    /**
     * Installs the Weibo SDK with the app id from NetdiskCommonConfig and registers a new handler
     * on every call, then sends a compressed capture of the view.
     */
    fun shareWeibo(activity: Activity, view: View) {
        if (!WeiboShareHelper.isSinaInstalled(getApplication<Application>())) {
            ToastUtil2.showToast(R.string.story_share_sina_notinstall)
        } else {
            statusLiveData.postValue(CustomResult(4))
            val authInfo = AuthInfo(
                activity, NetdiskCommonConfig.thirdSdkId.sinaAppId, "http://oauth.example/social/oauth/2.0/receiver",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"
            )
            WbSdk.install(activity, authInfo)
            val shareHandle = WbShareHandler(activity)
            shareHandle.registerApp()
            val bitmap = convertViewToBitmap(view)
            WeiboShareHelper().shareImage(
                shareHandle, activity, BitmapUtils.compressBitmap(bitmap, true)
            )
        }
    }

    private fun shareToSina(activity: Activity, bean: PCodeDataBean) {
        statusLiveData.postValue(CustomResult(4))
        // Uses the stored bean's title, which is null if no request has been sent yet; the other
        // four arguments are empty strings.
        ShareCaller.sinaShare(activity, createTaskBean?.title, bean.msg, "", "", "", "")
    }

    /**
     * Posts status 2 and passes the code text to QqShareHelper.shareTextToQq.
     */
    private fun copyPCodeText(activity: Activity, bean: PCodeDataBean) {
        statusLiveData.postValue(CustomResult(2))
        QqShareHelper.shareTextToQq(activity, bean.msg)
    }

    private fun shareToQq(activity: Activity, bean: PCodeDataBean) {
        val shareQqTextListener = ShareQqTextListener(activity)
        statusLiveData.postValue(CustomResult(8))
        QqShareHelper().shareTextToQzone(activity, bean.msg, shareQqTextListener)
    }

    private fun shareWeChatPCode(bean: PCodeDataBean) {
        statusLiveData.postValue(CustomResult(5))
        ShareManager2.getInstance().shareText(bean.msg, true)
    }

    /**
     * Sends the task as a rich message to a picked contact. The message has a fixed thumbnail, the
     * subtitle string and an app link carrying the task's surl, and goes to PickShareListActivity
     * under extra_rich_text.
     */
    private fun shareToFriends(activity: Activity, response: TransTaskResponse) {
        statusLiveData.postValue(CustomResult(3))
        val bundle = Bundle()
        val msgRichTextBean = MsgRichTextBean()
        msgRichTextBean.mTitle = response.title
        msgRichTextBean.mThumbUrl = "https://cdn.example/issue/netdisk/tu/chuanshuzhushou/chuanshuzhushou.png"
        msgRichTextBean.mContent = activity.resources.getString(R.string.trans_share_friend_subtitle)
        msgRichTextBean.mUrl = "bdnetdisk://n/action.xpan_transmiss?page=send&surl=${response.surl}&comeFrom=2&m_n_v=10.0.120&params=%7bcheck%3a1%7d"
        bundle.putParcelable("extra_rich_text", msgRichTextBean)
        PickShareListActivity.startPickShareListActivity(activity, bundle, 0)
    }

    /**
     * Shows the code text in a custom dialog whose OK button copies that text to the clipboard
     * through CopyPCodeListener.
     */
    private fun showPCodeDialog(activity: Activity, bean: PCodeDataBean) {
        statusLiveData.postValue(CustomResult(7))
        val dialogBuilder = DialogBuilder()
        val dialog = dialogBuilder.buildCustomDialog(
            activity, R.string.trans_share_pcode_title,
            R.string.trans_share_pcode_confirm, -1, R.layout.layout_trans_generate_pcode
        )
        val textView = dialog.findViewById<TextView>(R.id.txt_pcode)
        textView.text = bean.msg
        dialogBuilder.setOnDialogCtrListener(CopyPCodeListener(activity, bean))
        dialog.show()
    }

    /**
     * Always sends opCode 2 with the given values and the current cloud name. The new bean
     * replaces createTaskBean inside createShareTransTask, so a later same-name retry resends this
     * one. With a kept task and ondup 0 no server call is made.
     */
    private fun createOverwriteTask(activity: Activity, title: String, period: Int, uidLimit: Int, channel: Int, ondup: Int) {
        showLoadingDialog(activity)
        val createTaskBean = CreateTransTaskBean(1)
        createTaskBean.opCode = 2
        createTaskBean.title = title
        createTaskBean.period = period
        createTaskBean.uidLimit = uidLimit
        createTaskBean.channel = channel
        createTaskBean.ondup = ondup
        createTaskBean.userName = clouName
        createShareTransTask(activity, createTaskBean)
    }

    /**
     * Shows the loading dialog and sends json as it is. The reply and the held channel meet in
     * GeneratePCodeReceiver.
     */
    private fun generatePCode(activity: Activity, json: String) {
        showLoadingDialog(activity)
        transAssistant?.generateTransPcode(
            getApplication<Application>(), generatePCodeReceiver,
            this@TransShareViewModel.bduss, this@TransShareViewModel.uid, json
        )
    }

    /**
     * Returns early when the activity is finishing or, from API 17 on, destroyed. A positive
     * messageRes builds a tips loading dialog with that text; 0 or a negative value gives the
     * plain loading dialog. Both ignore touches outside and run onDismiss on cancel.
     */
    fun showLoadingDialog(activity: Activity, @StringRes messageRes: Int = R.string.trans_share_pcode_loading, onDismiss: (() -> Unit)? = null) {
        if (activity.isFinishing || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed)) {
            return
        }
        // a dialog with a message when one is given, otherwise the plain loading dialog
        mLoadingDialog = messageRes.takeIf { it > 0 }?.run {
            val dlg = DialogBuilder().buildTipsLoadingDialog(activity, -1, this, -1)
            dlg?.setCanceledOnTouchOutside(false)
            dlg?.setOnCancelListener(DismissCallbackListener(activity, this@TransShareViewModel, messageRes,
                onDismiss))
            dlg
        } ?: run {
            val dlg = DialogBuilder().buildLoadingDialog(activity)
            dlg?.setCanceledOnTouchOutside(false)
            dlg?.setOnCancelListener { onDismiss?.invoke() }
            dlg?.show()
            dlg
        }
    }

    /**
     * Dismisses only a dialog that is still showing; with no dialog built it does nothing.
     */
    fun dismissLoadingDialog() {
        mLoadingDialog?.run {
            takeIf { it.isShowing }?.dismiss()
        }
    }

    /**
     * listener may be null, because ListenerDelegate checks it on each click.
     */
    fun showSameNameDialog(activity: Activity, listener: DialogCtrListener?) {
        val dialog = DialogBuilder()
        dialog.buildTipsDialog(
            activity, R.string.trans_error_same_name_title, R.string.trans_error_same_name_content,
            R.string.trans_error_same_name_sure, R.string.trans_error_same_name_cancel
        )
        dialog.setOnDialogCtrListener(ListenerDelegate(activity, listener))
    }

    /**
     * Posts a result to the LiveData that matches opType and returns true only if it posted. A
     * missing or empty payload, or an unknown opType such as -1, returns false so the caller
     * reports an error. Op types 0 and 3 to 5 need a nonempty qrcodeUrl, 2 needs a nonempty msg,
     * and 1 accepts any non-null string.
     */
    private fun dispatchResult(opType: Int, bundle: Bundle?): Boolean {
        var success = false
        when (opType) {
            0 -> {
                val taskResponse: TransTaskResponse? = bundle?.getParcelable<TransTaskResponse>("com.baidu.netdisk.RESULT")?.takeIf {
                    !TextUtils.isEmpty(it.qrcodeUrl)
                }
                taskResponse?.run {
                    taskResponseLiveData.postValue(CustomResult(this))
                    success = true
                }
            }
            2 -> {
                val pCodeDataBean: PCodeDataBean? = bundle?.getParcelable<PCodeDataBean>("com.baidu.netdisk.RESULT")?.takeIf {
                    !TextUtils.isEmpty(it.msg)
                }
                pCodeDataBean?.run {
                    // ?: 0 covers only a null bundle; a missing key also yields 0 from getInt.
                    val channel = bundle?.getInt("com.baidu.netdisk.xpan.EXTRA_SHARE_CHANNEL") ?: 0
                    pCodeLiveData.postValue(CustomResult(Pair(channel, this)))
                    success = true
                }
            }
            3, 4, 5 -> {
                val taskResponse: TransTaskResponse? = bundle?.getParcelable<TransTaskResponse>("com.baidu.netdisk.RESULT")?.takeIf {
                    !TextUtils.isEmpty(it.qrcodeUrl)
                }
                taskResponse?.run {
                    val channel = bundle?.getInt("com.baidu.netdisk.xpan.EXTRA_SHARE_CHANNEL") ?: 0
                    channelTaskLiveData.postValue(CustomResult<Pair<Int, TransTaskResponse>>(Pair(channel, this)))
                    success = true
                }
            }
            1 -> {
                val qrCodeUrl = bundle?.getString("com.baidu.netdisk.RESULT", null)
                qrCodeUrl?.run {
                    qrCodeLiveData.postValue(CustomResult(this))
                    success = true
                }
            }
        }
        return success
    }

    private fun keepTaskResponse(opType: Int, bundle: Bundle?) {
        // Reads the task under EXTRA_TRANS_TASK, not the RESULT key. A bundle without it leaves
        // the previous task in place; for example, opType 3 with a task replaces the kept one.
        var taskResponse = bundle?.getParcelable<TransTaskResponse>("com.baidu.netdisk.xpan.EXTRA_TRANS_TASK")
        taskResponse?.run {
            Logger2.d(TAG, "keep task response:${this@TransShareViewModel.taskResponse} opCode:$opType")
            // results of op types 0 and 1 are not kept for reuse
            if (opType == 0 || opType == 1) {
                taskResponse = null
            }
            taskResponse?.run {
                this@TransShareViewModel.taskResponse = this
            }
        }
    }

    /**
     * Closes a loading dialog that is still open when the model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        this.dismissLoadingDialog()
    }
    /**
     * Handles the replies to every createShareTransTask request that reaches the server.
     */
    private inner class CreateTaskResultReceiver (model: TransShareViewModel, handler: Handler, callback: ReceiverCallback?) :
        BaseResultReceiver<TransShareViewModel>(model, handler, callback) {

        override fun onSuccess(reference: TransShareViewModel, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // A null bundle or a missing key gives -1, which dispatchResult rejects.
            val opType = resultData?.getInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", -1) ?: -1
            // The task is kept before dispatch, so taskResponse is already updated when observers
            // receive the posted result.
            keepTaskResponse(opType, resultData)
            if (!dispatchResult(opType, resultData)) {
                failLiveData.postValue(
                    CustomResult(
                        CustomResultFactory.createError(null, -1, opType, null)
                    )
                )
            }
            dismissLoadingDialog()
        }

        override fun onFailed(
            reference: TransShareViewModel,
            errType: ErrorType,
            errno: Int,
            resultData: Bundle
        ): Boolean {
            val opType = resultData.getInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", -1)
            // A failed reply that carries a task is also kept, so a later reusable request can be
            // answered from it.
            keepTaskResponse(opType, resultData)
            failLiveData.postValue(
                CustomResult(
                    CustomResultFactory.createError(errType, errno, opType, resultData)
                )
            )
            dismissLoadingDialog()
            return true
        }
    }
    /**
     * Handles share code replies; every success is dispatched as opType 2, whatever op type the
     * bundle holds.
     */
    private inner class GeneratePCodeReceiver constructor(model: TransShareViewModel, handler: Handler, callback: ReceiverCallback?) :
        BaseResultReceiver<TransShareViewModel>(model, handler, callback) {

        override fun onSuccess(reference: TransShareViewModel, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            // Adds the held channel so dispatchResult can pair it with the code; without it the
            // pair gets channel 0.
            shareChannel?.run {
                resultData?.putInt("com.baidu.netdisk.xpan.EXTRA_SHARE_CHANNEL", this)
            }
            if (!dispatchResult(2, resultData)) {
                failLiveData.postValue(
                    CustomResult(
                        CustomResultFactory.createError(null, -1, 2, null)
                    )
                )
            }
            dismissLoadingDialog()
        }

        override fun onFailed(reference: TransShareViewModel, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            val opType = resultData.getInt("com.baidu.netdisk.xpan.EXTRA_OP_TYPE", -1)
            failLiveData.postValue(
                CustomResult(
                    CustomResultFactory.createError(errType, errno, opType, resultData)
                )
            )
            dismissLoadingDialog()
            return true
        }
    }
    /**
     * Handles QR save replies and posts to qrCodeLiveData directly instead of going through
     * dispatchResult.
     */
    private inner class SaveQRCodeReceiver (model: TransShareViewModel, handler: Handler, callback: ReceiverCallback?) :
        BaseResultReceiver<TransShareViewModel>(model, handler, callback) {

        override fun onSuccess(reference: TransShareViewModel, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            val url = resultData?.getString("com.baidu.netdisk.RESULT")?.takeIf { !TextUtils.isEmpty(it) }
            url?.run {
                qrCodeLiveData.postValue(CustomResult(this))
            } ?: run {
                // A missing or empty url becomes an error result with op type -1 on the same
                // LiveData.
                qrCodeLiveData.postValue(CustomResult(CustomResultFactory.createError(null, -1, -1, null)))
            }
            dismissLoadingDialog()
        }

        override fun onFailed(
            reference: TransShareViewModel, errType: ErrorType, errno: Int, resultData: Bundle
        ): Boolean {
            // Failures go to failLiveData with op type -1, unlike the success path.
            failLiveData.postValue(
                CustomResult(
                    CustomResultFactory.createError(errType, errno, -1, resultData)
                )
            )
            dismissLoadingDialog()
            return true
        }
    }

}
