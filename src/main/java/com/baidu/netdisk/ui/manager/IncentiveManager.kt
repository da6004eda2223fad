/*
 * Single shared holder of the incentive SDK's setup state and its success dialog. init checks for
 * a login, a network connection, a non-zero uk and no earlier successful run. Only then does it
 * pass a Bundle of account and device values to IncentiveSDK. setInitialized writes the init flag
 * and always clears the trial state, so passing false lets init run again from a clean start. The
 * check and getRemains methods forward directly to IncentiveSDK, and showIncentiveDialog builds
 * and shows the reward dialog.
 */
package com.baidu.netdisk.ui.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView

import com.baidu.android.common.util.CommonParam
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils
import com.baidu.netdisk.kernel.architecture.AppConstants
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams
import com.baidu.netdisk.kernel.util.crypto.EncryptionUtils
import com.baidu.netdisk.platform.business.IncentiveSDK
import com.baidu.netdisk.platform.business.callback.IncentiveCallback
import com.baidu.netdisk.platform.business.callback.IncentivePropertyCallback
import com.baidu.netdisk.transfer.probationary.ProbationaryManager
import com.baidu.netdisk.ui.view.SceneLayout
import com.baidu.sofire.ac.FH

/**
 * 模块名称: 流量激励sdk
 * 模块描述: 管理流量激励sdk
 */
object IncentiveManager {
    /**
     * Becomes true only after every gate in init passes, and setInitialized is the only shown way
     * to clear it.
     */
    private var initialized = false

    /**
     * Raw trial flag. Readers should use isProbationActive, which hides it for higher VIP levels.
     */
    private var probationActive = false
    /**
     * 激励sdk 奖品查看链接
     */
    @JvmStatic
    var myPrizeUrl = "https://rewards.example/act/pullnew/mainpage?id=136591542165&action=myprize&pt=combine"
        private set

    /**
     * @param context sdk初始化
     */
    fun init(context: Context) {
        // Returns without changing any state, so repeated calls are cheap and the SDK is set up at
        // most once until the flag is reset.
        if (!AccountUtils.getInstance().isLogin ||
                initialized ||
                !NetworkUtils.isConnected(context)) {
            return
        }

        // While uk is still 0, the method starts the group service and returns before setting the
        // flag, so a later call can retry.
        if (AccountUtils.getInstance().getUk() == 0L) {
            CloudP2PGroupService.startService(context, null, true)
            return
        }

        initialized = true

        val params = buildSdkParams(context)
        IncentiveSDK.init(context, params)

    }

    /**
     * Every value is read when this runs, so the Bundle reflects whichever account is current at
     * init time.
     */
    private fun buildSdkParams(context: Context): Bundle {
        val params = Bundle()
        params.putLong("UK", AccountUtils.getInstance().getUk())
        params.putString("imei",null )
        params.putString("cuid", CommonParam.getCUID(context))
        params.putString("User-Agent", RequestCommonParams.getUserAgent())
        params.putString("rc4key", EncryptionUtils.getRc4Key())
        params.putString("version", AppConstants.VERSION)
        params.putString("BDUSS", AccountUtils.getInstance().bduss)
        params.putString("STOKEN", AccountUtils.getInstance().stoken)
        params.putString("zid", FH.gz(context))
        params.putInt("VIP", AccountUtils.getInstance().level)
        params.putString("devuid", AppConstants.DEVUID)
        params.putString("channel", RequestCommonParams.getChannel())
        params.putString("UID", AccountUtils.getInstance().uid)
        return params
    }

    /**
     * Clears the trial state whether the argument is true or false.
     */
    fun setInitialized(initialized: Boolean) {
        IncentiveManager.initialized = initialized
        resetProbation()
    }

    fun setProbationActive(probationActive: Boolean) {
        this.probationActive = probationActive
    }

    /**
     * 停止检查流量消耗量
     */
    fun stopProbationary() {
        ProbationaryManager.getInstance().stop()
    }

    /**
     * 是否处于试用状态，VIP 等级 2 及以上时始终为 false
     */
    fun isProbationActive(): Boolean {
        // For example, level 3 with the flag true returns false, while level 1 with the flag true
        // returns true.
        if (AccountUtils.getInstance().level >= 2) {
            return false
        }
        return probationActive
    }

    /**
     * Resets both the local flag and ProbationaryManager so the two stay consistent.
     */
    private fun resetProbation() {
        probationActive = false
        ProbationaryManager.getInstance().reset()
    }

    /**
     * 激励成功弹框展示
     */
    fun showIncentiveDialog(activity: Activity,
                            sdkContent:String?,
                            imgUrl:String?,
                            showSecondConfirmAlways:Boolean,
                            onlineUrl:String,
                            imgSize:Int,
                            @StringRes resId:Int,
                            listener:IncentiveSuccessDialogClickListener){
        val title = activity.getString(resId)
        val extraText = activity.getString(R.string.popup_extra_text)
        // Falls back to the default text when sdkContent is null or empty.
        val content = when {
            !sdkContent.isNullOrEmpty() -> sdkContent
             else -> activity.getString(R.string.popup_content_default_text)
        }

        val builder = DialogBuilder3().setExtraText(extraText)
                .setExtraTextColor(R.color.dark_gray_99)
                .setExtraTextSize(14)
                .setButtonBackground(R.drawable.chain_dialog_btn_selector)
                .setButtonTextColor(R.color.white)
                .setCloseIcon(R.drawable.popup_inventivevideo_close)
                .setContent(content)
                .setContentColor(R.color.lighter_black)
                .setContentGravity(Gravity.CENTER)
                .setTitle(title)

        // showSecondConfirmAlways takes precedence. With it false and a non-empty onlineUrl, the
        // other label is used. With both absent, the confirm text is "".
        val secondConfirmString = when {
            showSecondConfirmAlways -> activity.getString(R.string.popup_SecondConfirmbutton_text)
             !TextUtils.isEmpty(onlineUrl) -> activity.getString(R.string.popup_SecondConfirm_text)
             else -> ""
        }

        builder.setConfirmText(secondConfirmString)
                .setConfirmTextColor(R.color.blue)
        // The dialog is created before the listener is attached, so the listener is set on the
        // builder after create.
        val dialog = builder.create(activity)
        val window = dialog.window

        // When there is no window, the image is skipped but the dialog is still shown.
        if(window!=null){
            val imageView = window.decorView.findViewById<ImageView>(R.id.dialog_content_image)
            // imgSize is passed for all three size arguments, and imgUrl may be null.
            ImageLoader.getInstance().displayImage(imgUrl, imgSize, imgSize, imgSize, true, imageView,null)
        }

        builder.setListener(IncentiveDialogClickAdapter(listener))

        // The dialog is created even when the activity is finishing, but it is only shown while
        // the activity is still running.
        if(!activity.isFinishing){
            dialog.show()
        }
    }


    /**
     * 检查流量激励状态
     */
    fun check(activity: FragmentActivity, sceneId: Int, callback: IncentiveCallback) {
        // Forwards unchanged, and the SDK reports its result through callback.
        IncentiveSDK.check(activity, sceneId, callback)
    }

    /**
     * 检查流量激励状态，结果展示在 sceneLayout 中
     */
    fun check(activity: FragmentActivity, sceneId: Int, sceneLayout: SceneLayout, callback: IncentiveCallback) {
        IncentiveSDK.check(activity, sceneId, sceneLayout, callback)
    }

    /**
     * 获取激励剩余次数
     */
    fun getRemains(activity: FragmentActivity, sceneId: Int, callback: IncentivePropertyCallback) {
        IncentiveSDK.getRemains(activity, sceneId, callback)
    }

}
