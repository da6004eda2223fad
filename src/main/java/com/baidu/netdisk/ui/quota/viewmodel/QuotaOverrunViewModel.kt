/*
 * Decides from quota-overrun data whether to show a home-page banner, open the locked screen or
 * show a limit dialog. fetchQuotaLimitData asks QuotaOverrunRepository for the data.
 * checkHomePageQuotaLimit and observeQuotaLimitData register handlers through observeQuotaOverrun
 * that run whenever quotaOverrunData changes. All three entry points first consult
 * isQuotaLimitEnabled and do nothing when it is false. Because LiveData replays its latest value,
 * handlers attached after a fetch still receive the result.
 */
package com.baidu.netdisk.ui.quota.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.baidu.netdisk.NetDiskApplication
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.CapacityBarConfig
import com.baidu.netdisk.base.storage.config.QuotaLimitConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.businessplatform.extension.ByteSizeFormatter
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.businessplatform.extension.appendUrlParam
import com.baidu.netdisk.cloudfile.io.model.QuotaOverrunResponse
import com.baidu.netdisk.kotlin.extension.Tag
import com.baidu.netdisk.platform.extension.gone
import com.baidu.netdisk.platform.extension.show
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity
import com.baidu.netdisk.ui.home.HomePageFragment
import com.baidu.netdisk.ui.quota.QuotaCapacityLimitDialog
import com.baidu.netdisk.ui.quota.QuotaLockedActivity
import com.baidu.netdisk.ui.quota.UnlockState

/**
 * 限制容量提示 ViewModel
 */
@Tag("QuotaOverrunViewModel")
class QuotaOverrunViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = QuotaOverrunRepository()


    /**
     *  启动检测首页是否要展示限容提示
     */
    fun checkHomePageQuotaLimit(fragment: HomePageFragment,stub : ViewStub?) {
        if (!isQuotaLimitEnabled()){
            return
        }
        // bindBanner looks up the same rl_quota view again, so hiding and showing act on one
        // layout.
        val quotaLayout : View? = fragment.view?.findViewById(R.id.rl_quota)
        observeQuotaOverrun(fragment) { response ->
            if (response?.cross?.forbidStatus == true) {
                quotaLayout?.gone()
            }
            // A null response or a missing cross reads as quota 0 and not forbidden, so this case
            // also hides the layout.
            if ((response?.cross?.quota?:0L) <= 0L && response?.cross?.forbidStatus != true) {
                quotaLayout?.gone()
            }
            // Only a positive quota, no forbid status and a positive surplusTime show the banner.
            // With quota 5 and surplusTime 0, no branch runs and the layout keeps its current
            // visibility.
            if ((response?.cross?.quota?:0L) > 0L && response?.cross?.forbidStatus != true && (response?.cross?.surplusTime?:0L) > 0L) {
                val leftDays = ByteSizeFormatter.toDays(response?.cross?.surplusTime ?: 0L)
                // In edit mode 2 the banner is skipped and the layout is left as it was.
                if (fragment.editMode == 2){
                    return@observeQuotaOverrun
                }
                stub?.show()
                StatisticsReporter.reportEvent("quota_limit_home_page_banner_show")
                fragment.activity.let {
                    fun bindBanner(quotaContentView: View?, title: String?) {
                        if (quotaContentView == null) {
                            return
                        }
                        quotaContentView.findViewById<TextView>(R.id.tv_title).text = title
                        quotaContentView.findViewById<TextView>(R.id.tv_des).text = quotaContentView.context.getString(R.string.quota_limit_know_more)
                        quotaContentView.findViewById<TextView>(R.id.tv_des).setOnClickListener {
                            // Both configs are read at click time, so the current server config
                            // decides the target.
                            val capacityBarConfig = CapacityBarConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.CAPACITY_BAR_CONFIG))
                            val quotaLimitConfig = QuotaLimitConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.QUOTA_LIMIT_CONFIG))
                            var anotherActivityUrl: String? = null
                            quotaLimitConfig.compositionUrl?.takeIf { it.isNotEmpty() }?.let { url ->
                                anotherActivityUrl = url.appendUrlParam(
                                        "from", 2.toString())
                            }//渠道参数标识
                            // Falls back to the capacity bar URL when compositionUrl is null or
                            // empty. The page opens only if the chosen URL is non-empty, while the
                            // click event is reported either way.
                            if (anotherActivityUrl == null) {
                                anotherActivityUrl = capacityBarConfig.url
                            }
                            if (!anotherActivityUrl.isNullOrEmpty()) {
                                fragment.activity?.startActivity(RichMediaActivity.getStartIntent(quotaContentView.context, anotherActivityUrl))
                            }
                            StatisticsReporter.reportEvent("quota_limit_home_page_banner_click")
                        }
                        quotaContentView.show()
                    }

                    // If the fragment has no activity, the title passed in is null.
                    bindBanner(fragment.view?.findViewById<View>(R.id.rl_quota),it?.getString(R.string.quota_limit_over_notice,leftDays))

                }
            }

        }
    }


    /**
     * 获取限制容量数据
     */
    fun fetchQuotaLimitData() {
        if (!isQuotaLimitEnabled()){
            return
        }
        //限制容量时,获取限制容量的信息
        repository.fetchQuotaOverrunInfo(NetDiskApplication.getInstance())
    }

    fun observeQuotaOverrun(lifecycleOwner : LifecycleOwner,onResult : (QuotaOverrunResponse?) -> Unit) {
        // Each call adds a new observer, so calling a check twice on one owner runs its handler
        // twice per change.
        repository.quotaOverrunData.observe(lifecycleOwner,Observer { quotaOverrunResponse ->
            onResult(quotaOverrunResponse)
        })
    }

    /**
     * 监听限制容量的数据,进行页面的跳转和显示
     */
    fun observeQuotaLimitData(activity: FragmentActivity) {
        if (!isQuotaLimitEnabled()){
            return
        }
        observeQuotaOverrun(activity) { response ->
            //直接进入到已上锁页面
            if (response?.cross?.forbidStatus == true) {
                // A forbidden response cannot satisfy the next check, so the locked screen and the
                // dialog never both appear for one emission.
                QuotaLockedActivity.launch(activity, response)
            }
            //30天内到期
            if ((response?.cross?.quota?:0L) > 0L && response?.cross?.forbidStatus != true && (response?.cross?.surplusTime?:0L) > 0L) {
                val interval = ByteSizeFormatter.toDays(response?.cross?.surplusTime ?: 0)
                // For example, an interval of 5 with UnlockState.unlocked false passes, while 0,
                // 31 or a flag that is already set does not.
                val validInterval = UnlockState.unlocked==false && 1 <= interval && 30 >= interval
                if (validInterval){
                    // Setting the flag before showing the dialog keeps later emissions from
                    // opening it again while the flag stays true.
                    UnlockState.unlocked = true
                    StatisticsReporter.reportEvent("quota_limit_dialog_show")
                    QuotaCapacityLimitDialog.createWithLimitDays(interval.toString()).showDialog(activity.supportFragmentManager, QuotaCapacityLimitDialog::class.java.name)
                }

            }
        }
    }


    private fun isQuotaLimitEnabled(): Boolean {
        val quotaLimitConfig = QuotaLimitConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.QUOTA_LIMIT_CONFIG))
        //读取配置后仍固定返回false，限容提示不开启
        if (!quotaLimitConfig.quotaLimitEnabled) {
            return false
        }
        return false
    }

}
