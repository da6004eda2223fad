/*
 * Shows a promotional guide banner in the transfer list, driven by a server-supplied
 * YouaGuideConfig. bindView reads the config, fills the logo, title and text when the config
 * provides them, and wires the close button plus two click targets that open the configured load
 * URL in RichMediaActivity. It then decides visibility through shouldShowGuide. Closing the guide
 * stores a closed flag and timestamp in ConfigPreferences; on later binds the guide returns only
 * after the configured number of days, which also clears those keys. refreshTransferList and
 * clearTransferList toggle guideEnabled, which gates the close and link handlers.
 */
package com.baidu.netdisk.ui.youaguide

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.base.storage.config.YouaGuideConfig
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity
import com.baidu.netdisk.ui.transfer.ITransferYoua

class YouaGuide(private val activity: Activity) : ITransferYoua {

    private val TAG = "YouaGuide"
    private lateinit var youaGuide: LinearLayout
    private lateinit var youaGuideView: RelativeLayout
    private lateinit var youaGuideLogo: ImageView
    private lateinit var youaGuideClose: ImageView
    private lateinit var youaGuideTitle: TextView
    private lateinit var youaGuideContext: TextView
    private lateinit var youaGuideLinkButton: Button
    private val closedByUserKey = "youa_guide_closed_by_user"  // 用户是否点击关闭
    private val closedDateKey = "youa_guide_closed_date" // 用户关闭时间
    private val youaPackage = "com.baidu.youavideo" // 有哪包名
    /**
     * Gates every click handler; it is false between refreshTransferList and clearTransferList.
     */
    private var guideEnabled = true
    /**
     * Query suffix appended to config.youaGuideLoadUrl for both click targets.
     */
    private val URL =
        "?from=xcA3"       //设置跳转到有哪需要的参数

    fun bindView(view: View) {

        // The config is read once per bindView, and the listeners capture this instance, so a
        // later config change takes effect only after another bindView.
        val config =
            YouaGuideConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.YOUA_GUIDE));
        youaGuide = view as LinearLayout
        youaGuideView = view.findViewById(R.id.youa_guide_view)
        youaGuideLogo = view.findViewById(R.id.youa_logo)
        youaGuideClose = view.findViewById(R.id.youa_guide_close)
        youaGuideTitle = view.findViewById(R.id.youa_title_guide)
        youaGuideContext = view.findViewById(R.id.youa_context_guide)
        youaGuideLinkButton = view.findViewById(R.id.youa_guide_button)

        // Empty config values keep the layout's own logo, title and text; for the logo,
        // R.drawable.youa_logo is passed along with the picture URL.
        if (!TextUtils.isEmpty(config.transferListPicture)) {
            ImageLoader.getInstance().displayImage(config.transferListPicture,
                R.drawable.youa_logo, youaGuideLogo, false)
        }

        // With the close button hidden, no new close can be recorded from this view.
        if (!config.showTransferListCloseButton) {
            youaGuideClose.visibility = View.GONE
        } else {
            youaGuideClose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Logger2.d(TAG, "关闭引导")
                    if (guideEnabled) {
                        NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp("transfer_list_youa_guide_close")
                        youaGuide.setVisibility(View.GONE)
                        // The flag and timestamp are written together, and isGuideExpired measures
                        // elapsed time from this timestamp.
                        ConfigPreferences.getInstance().putBoolean(closedByUserKey, true)
                        ConfigPreferences.getInstance().putLong(closedDateKey, System.currentTimeMillis())
                        ConfigPreferences.getInstance().asyncCommit()
                    }
                }
            })
        }

        if (!TextUtils.isEmpty(config.transferListGuideTitle)) {
            youaGuideTitle.text = config.transferListGuideTitle
        }

        if (!TextUtils.isEmpty(config.transferListGuideContext)) {
            youaGuideContext.text = config.transferListGuideContext
        }

        youaGuideLinkButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Logger2.d(TAG, "跳转链接")
                if (guideEnabled) {
                    val intent = RichMediaActivity.getStartIntent(
                        activity, config.youaGuideLoadUrl + URL)
                    if (intent != null) {
                        activity.startActivity(intent)
                    }
                }
            }
        })

        // Taps anywhere on the guide area open the same link as the button.
        youaGuideView.setOnClickListener(object : View.OnClickListener {      //来一个假热区
            override fun onClick(v: View?) {
                Logger2.d(TAG, "跳转链接")
                if (guideEnabled) {
                    val intent = RichMediaActivity.getStartIntent(
                        activity, config.youaGuideLoadUrl + URL)
                    if (intent != null) {
                        activity.startActivity(intent)
                    }
                }
            }
        })

        // A false result leaves visibility as it was; only a true result logs the show event and
        // makes the guide visible.
        if (shouldShowGuide(config)) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("transfer_list_youa_guide_show")
            youaGuide.visibility = View.VISIBLE
        }
    }

    // 判断是否显示引导
    private fun shouldShowGuide(config: YouaGuideConfig): Boolean {
        if (!config.showTransferListGuide) {
            return false
        }
        // The day count depends on whether the package is installed; e.g. installed with 7
        // configured gives 7.
        val timestamp: Int = if (isYouaInstalled()) {
            config.showTransferListPictureAfterNDays
        } else {
            config.showTransferListPictureAfterNDaysWithUninstall
        }

        // 检查是否不允许显示（0天后显示引导，即不显示）
        if (timestamp == 0) return false
        // 检查是否被用户手动关闭
        if (ConfigPreferences.getInstance().getBoolean(closedByUserKey, false)) {
            return isGuideExpired(timestamp)
        }
        return true
    }

    /**
     * Compares time since the close with the day count. E.g. a close 8 days ago with 7 configured
     * exceeds 604,800,000 ms, so the keys are cleared and true is returned, and the next close
     * starts a fresh period. A missing timestamp reads as 0, which makes the elapsed time the
     * whole epoch offset.
     */
    private fun isGuideExpired(expireTime: Int): Boolean {
        val the7th = ConfigPreferences.getInstance().getLong(closedDateKey, 0)
        if (System.currentTimeMillis() - the7th > getExpireMillis(expireTime)) {
            ConfigPreferences.getInstance().putBoolean(closedByUserKey, false)
            ConfigPreferences.getInstance().putLong(closedDateKey, 0)
            ConfigPreferences.getInstance().asyncCommit()
            return true
        }
        return false
    }

    /**
     * Scans the full installed-package list for youaPackage; a null or empty list counts as not
     * installed.
     */
    private fun isYouaInstalled(): Boolean {
        if (TextUtils.isEmpty(youaPackage)) {
            return false
        }
        val packageInfoList =
            activity.packageManager.getInstalledPackages(0)
        if (packageInfoList != null && packageInfoList.isNotEmpty()) {
            for (i in packageInfoList.indices) {
                if (packageInfoList[i].packageName == youaPackage) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Converts to Long before multiplying so large day counts don't wrap; 30 days gives
     * 2,592,000,000 ms, above Int's maximum of 2,147,483,647.
     */
    private fun getExpireMillis(expireTime: Int): Long {
        return expireTime.toLong() * 24 * 60 * 60 * 1000
    }

    override fun refreshTransferList() {
        guideEnabled = false
    }

    override fun clearTransferList() {
        guideEnabled = true
    }
}
