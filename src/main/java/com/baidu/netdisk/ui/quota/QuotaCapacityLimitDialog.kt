/*
 * Shows a notice dialog about a quota limit that takes effect in a given number of days, with that
 * day count highlighted in the text. Callers build it with createWithLimitDays, which stores the
 * day string in the arguments, and then attach it through showDialog. onViewCreated reads that
 * argument back. The three controls close the dialog, send the user to the first tab of
 * MainActivity to clean files, or open the server-configured space management page in
 * RichMediaActivity. Each reports a statistics event and dismisses the dialog.
 */
package com.baidu.netdisk.ui.quota

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.CapacityBarConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.businessplatform.extension.SpanUtil
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.businessplatform.extension.UrlParamExtensions
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.ui.MainActivity
import com.baidu.netdisk.platform.extension.toast
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity

@Suppress("DEPRECATION")
class QuotaCapacityLimitDialog : DialogFragment() {

    companion object {
        private const val LIMIT_DAY = "limit_days"
        /**
         * The day string is stored as given. A null value turns into an empty string only when the
         * view is built.
         */
        fun createWithLimitDays(limitDay: String?): QuotaCapacityLimitDialog {
            return QuotaCapacityLimitDialog().apply {
                arguments = Bundle {
                    LIMIT_DAY - limitDay
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the window background so that only the inflated layout's own shape and colour
        // show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_quota_capacity_limit_notice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(false)
        // Missing arguments or a null day value fall back to an empty string, and the highlighted
        // target then shrinks to just the unit character.
        val days = arguments?.getString(LIMIT_DAY) ?: ""
        activity?.let {
            // Colours the day count followed by 天 inside the formatted text. For example,
            // limit_days "7" highlights "7天". The step is skipped when no activity is attached.
            view.findViewById<TextView>(R.id.tv_content).text = SpanUtil.applySpan(
                    it.getString(R.string.quota_limit_dialog_content, days),
                    "${days}天",
                    ForegroundColorSpan(ContextCompat.getColor(it, R.color.bg_homepage_title_notice)))
        }

        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            StatisticsReporter.reportEvent("quota_limit_dialog_close")
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.btn_go_delete_file).setOnClickListener {
            activity?.let {
                StatisticsReporter.reportEvent("quota_limit_dialog_clean_click")
                // When the host is MainActivity, either directly or as its child, a local
                // broadcast asks it to switch to tab 0 instead of starting a new activity.
                if (it is MainActivity || it.parent is MainActivity) {
                    val intent = Intent("com.baidu.netdisk.ui.MainActivity.ACTION_SWITCH_TAB_FROM_PLUGIN")
                            .putExtra("TAB_INDEX_KEY", 0)
                    LocalBroadcastManager.getInstance(it.applicationContext).sendBroadcast(intent)
                } else {
                    // In any other host, CLEAR_TOP with SINGLE_TOP brings an existing MainActivity
                    // forward and drops the activities above it, and tab 0 is passed the same way.
                    val intent = Intent(it, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra("TAB_INDEX_KEY", 0)
                    it.startActivity(intent)
                }

                toast(it, R.string.clean_netdisk_file)
            }
            // Dismissal runs even when no activity is attached, in which case nothing else in this
            // handler happens.
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(R.id.btn_expand_storage_capacity).setOnClickListener {
            val capacityBarConfig = CapacityBarConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.CAPACITY_BAR_CONFIG))
            val manageSpaceUrl = capacityBarConfig.mManageSpaceUrl
            // With no configured URL, nothing is opened or reported, but the dialog still closes.
            if (!manageSpaceUrl.isNullOrEmpty()) {
                StatisticsReporter.reportEvent("quota_limit_expand_storage_click", "quota_limit_dialog")
                // from=1 marks this dialog as the entry point. The locked page uses 0 for its
                // notice link and 2 for its buy button.
                val path = UrlParamExtensions.appendQueryParam(manageSpaceUrl!!, "from", 1.toString())
                startActivity(RichMediaActivity.getStartIntent(context, path))
            }
            dismissAllowingStateLoss()
        }
    }

    fun showDialog(manager: FragmentManager?, tag: String?) {
        // Committing with state loss allowed means showing after the state is saved does not
        // throw. A null manager simply shows nothing.
        manager?.beginTransaction()?.add(this, tag)?.commitAllowingStateLoss()
    }
}
