/*
 * Shows the page for an account locked over its storage quota: avatar, nickname, used and total
 * space, plus actions for the quota notice, feedback, switching account, buying space and a
 * point-based temporary unlock. onViewCreated first takes both view models from the host activity
 * and starts copying the point balance into curPoint. It then reads the quota response from the
 * arguments and only after that calls initView, which fills the header and wires every button. The
 * usage figures start from the argument and are replaced by each non-null value the overrun view
 * model emits.
 */
package com.baidu.netdisk.ui.quota

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.account.AccountLogoutHelper
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.backup.pim.manager.PimBackupManager
import com.baidu.netdisk.base.imageloader.ImageLoader
import com.baidu.netdisk.base.storage.config.CapacityBarConfig
import com.baidu.netdisk.base.storage.config.QuotaLimitConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.businessplatform.extension.ByteSizeFormatter
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.businessplatform.extension.UrlParamExtensions
import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse
import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.stats.AppStatsManager
import com.baidu.netdisk.statistics.NetdiskStatisticsLog
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity
import com.baidu.netdisk.ui.quota.viewmodel.PointViewModel
import com.baidu.netdisk.ui.quota.viewmodel.QuotaOverrunViewModel
import com.baidu.netdisk.ui.widget.BaseFragment
import com.baidu.netdisk.ui.widget.CircleImageView
import com.baidu.netdisk.ui.businessplatform.extension.toastFragment
import com.baidu.ufosdk.FeedbackIntentFactory

@Suppress("DEPRECATION")
class QuotaLockedFragment : BaseFragment() {

    private var viewModel: PointViewModel? = null
    private var quotaInfoViewModel: QuotaOverrunViewModel? = null
    /**
     * Holds the latest balance from the observer. Until a balance of at least 5 arrives, the
     * unlock button refuses.
     */
    private var curPoint: Int? = 0
    /**
     * Holds the response passed under EXTRA_QUOTA_INFO. When it is null, the header and usage text
     * stay unfilled until the view model emits.
     */
    private var quotaInfo: QuotaOverrunResponse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with a null root, so root layout attributes that need a parent are not applied.
        return inflater.inflate(com.baidu.netdisk.R.layout.fragment_quota_locked, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are scoped to the host activity, so they live as long as it does and
        // are shared with anything else using that scope.
        viewModel = activity?.let { ViewModelProviders.of(it).get(PointViewModel::class.java) }
        quotaInfoViewModel = activity?.let { ViewModelProviders.of(it).get(QuotaOverrunViewModel::class.java) }
        // Each emitted balance overwrites curPoint, which the unlock button reads when clicked.
        viewModel?.observeBalance(context!!, this, Observer {
            curPoint = it
        })
        // Must be read before initView, which uses it for the avatar, name and usage.
        quotaInfo = arguments?.getParcelable("EXTRA_QUOTA_INFO")
        initView()

        StatisticsReporter.reportEvent("quota_limit_page_show")
    }

    fun initView(){
        // The config is parsed once here, and the notice click handler below reads the same
        // instance.
        val quotaLimit = QuotaLimitConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.QUOTA_LIMIT_CONFIG))
        quotaInfo?.let {
            // Falls back to the logged-in account's avatar and display name when the response has
            // no user or those fields are null.
            ImageLoader.getInstance().displayImage(it.user?.avatar ?: AccountUtils.getInstance().cloudAvatarURL,
                    0, true, view!!.findViewById<CircleImageView>(R.id.avatar), null)
            view!!.findViewById<TextView>(R.id.user_name).text = it.user?.nick ?: AccountUtils.getInstance().displayName
            initQuotaView(it.used, it.total)
        }
        // With no notice URL, the link and bottom description are hidden and the top text is
        // centred. The click handler still checks the URL again.
        if (quotaLimit.proclamationUrl.isNullOrBlank()) {
            gone(view!!.findViewById<TextView>(R.id.enter_about))
            gone(view!!.findViewById<TextView>(R.id.bottom_desc))
            view!!.findViewById<TextView>(R.id.top_desc).gravity = Gravity.CENTER_HORIZONTAL
        }
        view!!.findViewById<TextView>(R.id.enter_about).setOnClickListener {
            if (!quotaLimit.proclamationUrl.isNullOrBlank()) {
                val path = UrlParamExtensions.appendQueryParam(quotaLimit.proclamationUrl!!, "from", 0.toString())
                startActivity(RichMediaActivity.getStartIntent(context, path))
            }
            StatisticsReporter.reportEvent("quota_limit_manage_notice_click")
        }

        view!!.findViewById<TextView>(R.id.feed_back).setOnClickListener {
            startActivity(FeedbackIntentFactory.getFeedbackIntent(context))
            StatisticsReporter.reportEvent("quota_limit_feedback_click")
        }

        // Records the logout, clears local statistics and stops PIM backup before logging out
        // through AccountLogoutHelper.
        view!!.findViewById<TextView>(R.id.change_account).setOnClickListener {
            //清空本地统计数据
            NetdiskStatisticsLog.logEvent("logout_count")
            AppStatsManager.getInstance().clearStatistics()
            PimBackupManager.getInstance().stopBackup(7)
            AccountLogoutHelper.logout(activity, true, 0)
            StatisticsReporter.reportEvent("quota_limit_change_account_click")
        }

        view!!.findViewById<Button>(R.id.buy_quota).setOnClickListener {
            var path: String = CapacityBarConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.CAPACITY_BAR_CONFIG)).mManageSpaceUrl!!
            // from=2 marks this page as the source, while the dialog uses 1 and the notice link
            // here uses 0.
            path = UrlParamExtensions.appendQueryParam(path, "from", 2.toString())
            startActivity(RichMediaActivity.getStartIntent(activity, path))
            StatisticsReporter.reportEvent("quota_limit_expand_storage_click", "quota_lock_page")
        }

        view!!.findViewById<Button>(R.id.temporary_unlock).setOnClickListener {
            // Needs at least 5 points; if newInstance yields null, nothing is shown.
            if (isPointEnough()) {
                PointUnfreezeDialog.newInstance(curPoint)?.let { dialog ->
                    dialog.show(fragmentManager, PointUnfreezeDialog::class.java.name)
                }
            } else {
                toastFragment(this@QuotaLockedFragment, R.string.quota_unlock_no_enough_point)
                StatisticsReporter.reportEvent("quota_limit_point_not_enough")
            }
            // The click itself is reported in both branches, after the branch-specific event.
            StatisticsReporter.reportEvent("quota_limit_point_click")
        }

        // Later emissions override the figures from the arguments. Null emissions are skipped, so
        // the last shown figures remain.
        quotaInfoViewModel?.observeQuotaOverrun(this@QuotaLockedFragment, {
            if (null != it) {
                initQuotaView(it.used, it.total)
            }
        })

    }

    /**
     * Shows the formatted used and total sizes, and when total is non-zero, the usage percentage
     * truncated to an integer. For example, 5 of 7 gives 71, and 120 of 100 gives 120.
     */
    private fun initQuotaView(used: Long, total: Long) {
        view!!.findViewById<TextView>(R.id.quota_used).text = getString(R.string.quota_used,
                ByteSizeFormatter.format(used, 0),
                ByteSizeFormatter.format(total, 0))

        // A zero total hides the percentage line instead of computing a ratio.
        if (total != 0L) {
            view!!.findViewById<TextView>(R.id.quota_over_limit).let {
                show(it)
                // Multiplying by 1.0 promotes to Double, so the division keeps its fraction
                // instead of truncating as Long arithmetic would before scaling.
                it.text = getString(R.string.quota_used_percentage, (used * 1.0 / total * 100).toInt())
            }
        } else {
            view!!.findViewById<TextView>(R.id.quota_over_limit).let {
                gone(it)
            }
        }
    }

    private fun isPointEnough(): Boolean {
        // A null balance counts as not enough. The threshold of 5 is inclusive, so 5 passes and 4
        // fails.
        if (null != curPoint && curPoint!! >= 5) {
            return true
        }
        return false
    }

}
