/*
 * Drives the group QR code share screen. A drawing helper renders the QR picture, and the
 * presenter then copies that picture to the public Pictures folder or sends it to WeChat, QQ or
 * Weibo. Every save and share step reads the image from the file at getQrcodeCachePath, so that
 * file must exist before they run. One lazily built loading dialog is shown and dismissed by
 * callers, and the three loading listeners start and stop its Lottie animation.
 */
package com.baidu.netdisk.ui.cloudp2p.presenter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.NetdiskCommonConfig
import com.baidu.netdisk.base.storage.config.StorageConfigUtil
import com.baidu.netdisk.storage.AppDirs
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils
import com.baidu.netdisk.kernel.android.util.image.BitmapUtils
import com.baidu.netdisk.kernel.util.digest.FileDigest
import com.baidu.netdisk.sns.utils.SafeHandler
import com.baidu.netdisk.ui.cloudp2p.qrcodeimage.DrawGroupQrcodePictureUtil
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.share.wechat.WXApiUtils
import com.baidu.netdisk.util.share.qq.QqShareHelper
import com.baidu.netdisk.util.share.weibo.WeiboShareHelper
import com.baidu.xray.agent.instrument.Instrumented
import com.baidu.xray.agent.instrument.XrayBitmapInstrument
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.tauth.IUiListener
import java.io.File
import java.util.ArrayList

@Instrumented
class QrcodeSharePresenter(private val mActivity: Activity) {

    companion object {
        @JvmStatic
        fun getTrimmedUid(): String? {
            var accountUid: String? = AccountUtils.getInstance().getUid()
            if (!TextUtils.isEmpty(accountUid)) {
                accountUid = FileDigest.digest(accountUid, false)
                if (!TextUtils.isEmpty(accountUid)) {
                    return accountUid!!.trim { it <= ' ' }
                }
            }
            return accountUid
        }

        @JvmStatic
        fun getQrcodeCachePath(): String {
            // Builds the cache path from the default storage directory, the trimmed uid and a
            // fixed file name, so each account gets its own file. The path is recomputed on every
            // call.
            return StorageConfigUtil.getDefaultDirectory(BaseApplication.mContext) + File.separator + getTrimmedUid() + "group_share_qrcode.jpg"
        }
    }

    private var mLoadingDialog: Dialog? = null

    /**
     * Hands the source bitmap and handler to DrawGroupQrcodePictureUtil and starts drawing at
     * once. Nothing is returned here; the handler goes to the helper.
     */
    fun drawQrcodePicture(view: Bitmap, handler: SafeHandler<*>) {
        val drawGroupQrcodePictureUtil = DrawGroupQrcodePictureUtil(mActivity)
        drawGroupQrcodePictureUtil.setData(view, handler)
        drawGroupQrcodePictureUtil.startDraw()
    }

    /**
     * Copies the cached QR picture into external storage's Pictures folder under a
     * millisecond-timestamp name, then broadcasts a media scan so gallery apps can list it.
     * Returns false with a toast if storage is not mounted, false with no toast if no cached file
     * exists, and otherwise whether the copy exists.
     */
    fun saveImageToAlbum(): Boolean {
        if (Environment.MEDIA_MOUNTED != AppDirs.getExternalStorageState()) {
            ToastUtil2.toast(mActivity, R.string.sd_inval)
            return false
        }

        val file = File(getQrcodeCachePath())
        if (file.exists()) {
            val f = File(AppDirs.getExternalStorageDirectory().toString() + "/Pictures/" + System.currentTimeMillis() + ".jpg")
            FileNameUtils.copyFile(file, f)
            val uri = Uri.fromFile(f)
            mActivity.applicationContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            return f.exists()
        }
        return false
    }

    fun shareTo(platform: Int) {
        // 4/5: WeChat, 9/10: QQ, 11: Weibo
        val shareToS = when(platform) {
            0 -> {
                9
            }
            1 -> {
                11
            }
            2 -> {
                10
            }
            -2 -> {
                5
            }
            -1 -> {
                4
            }
            else -> {
                -1
            }
        }
        if (shareToSInstalled(shareToS)) {
            val options = BitmapFactory.Options()
            // RGB_565 uses two bytes per pixel instead of four, halving the decoded bitmap's
            // memory. A JPEG has no alpha channel to lose.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            // The file is decoded for every share code, even though the QQ branches send the file
            // path rather than this bitmap.
            val bitmap = XrayBitmapInstrument.decodeFile(getQrcodeCachePath(), options)
            when (shareToS) {
                5 -> {
                    shareWechatImage(bitmap, true)
                }
                4 -> {
                    shareWechatImage(bitmap, false)
                }
                // Code 9 sends the single image path. Code 10 wraps the same path in a one-item
                // list for the multi-image QQ call.
                9 -> {
                    shareQqImage(getQrcodeCachePath(), null)
                }
                10 -> {
                    val list = ArrayList<String>()
                    list.add(getQrcodeCachePath())
                    shareQqImages(list, null)
                }
                11 -> {
                    shareWeiboImage(bitmap)
                }
            }
        }
    }

    /**
     * Returns false and shows a toast when the app needed for the code is not installed. Codes
     * other than 4, 5, 9, 10 and 11 are not checked and return true.
     */
    private fun shareToSInstalled(shareTo: Int): Boolean {
        if (shareTo == 4 || shareTo == 5) {
            if (!WXApiUtils.getInstance().isWXAppInstalled()) {
                ToastUtil2.showToast(R.string.story_share_wechat_notinstall)
                return false
            }
        }

        if (shareTo == 9 || shareTo == 10) {
            if (!QqShareHelper.isQqInstalled(mActivity)) {
                ToastUtil2.showToast(R.string.story_share_qq_notinstall)
                return false
            }
        }

        if (shareTo == 11) {
            if (!WeiboShareHelper.isSinaInstalled(mActivity)) {
                ToastUtil2.showToast(R.string.story_share_sina_notinstall)
                return false
            }
        }

        return true
    }


    /**
     * isTimeLine is true for share code 5 and false for code 4.
     */
    private fun shareWechatImage(bitmap: Bitmap, isTimeLine: Boolean) {
        WXApiUtils.getInstance().shareImage(bitmap, isTimeLine)
    }

    private fun shareQqImage(imagePath: String, listener: IUiListener?) {
        QqShareHelper().shareImage(mActivity, imagePath, listener)
    }

    private fun shareQqImages(path: ArrayList<String>, listener: IUiListener?) {
        QqShareHelper().shareImages(mActivity, path, listener)
    }

    private fun shareWeiboImage(bitmap: Bitmap) {
        // On every call, this registers the Weibo SDK with the app id, redirect address and
        // permission scopes, then registers a share handler. The bitmap is compressed through
        // BitmapUtils.compressBitmap before it is sent.
        val authInfo = AuthInfo(mActivity,
                NetdiskCommonConfig.thirdSdkId.getSinaAppId(),
                "http://openapi.baidu.com/social/oauth/2.0/receiver",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write")
        WbSdk.install(mActivity, authInfo)
        val shareHandler = WbShareHandler(mActivity)
        shareHandler.registerApp()
        val bitmap = BitmapUtils.compressBitmap(bitmap, true)
        WeiboShareHelper().shareImage(shareHandler, mActivity, bitmap)
    }

    /**
     * 显示加载框
     */
    fun showLoading() {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the call
        // is skipped.
        if (mActivity.isFinishing) {
            return
        }
        // The dialog and its listeners are built once and reused for every show until
        // dismissLoading clears the field.
        if (mLoadingDialog == null) {
            mLoadingDialog = Dialog(mActivity, R.style.BaiduNetDiskDialogTheme)
            val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_novel_add, null)
            mLoadingDialog!!.setContentView(view)
            val tips = view.findViewById<View>(R.id.dialog_tips) as TextView
            tips.setText(R.string.saving)
            // These listeners tie the Lottie animation in this layout to the dialog: it plays on
            // show and stops on dismiss or cancel.
            mLoadingDialog!!.setOnShowListener(LoadingShowListener(view))
            mLoadingDialog!!.setOnDismissListener(LoadingDismissListener(view))
            mLoadingDialog!!.setOnCancelListener(LoadingCancelListener(view))
        }
        mLoadingDialog!!.show()
    }

    /**
     * 关闭加载框
     */
    fun dismissLoading() {
        // When the activity is finishing, the dialog is not dismissed and the field keeps its
        // reference.
        if (mActivity.isFinishing) {
            return
        }

        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
            // Clearing the reference makes the next showLoading inflate a new dialog with new
            // listeners.
            mLoadingDialog = null
        }
    }
}
