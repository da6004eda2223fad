/*
 * Shows the success screen after a quota limit is lifted by points. It fills two text views with
 * copy from the server-supplied quota limit config, reports a show event, and wires a button that
 * opens the main activity and closes the host. Setup runs from onViewCreated because initView
 * reads the view through requireView.
 */
package com.baidu.netdisk.ui.quota

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.storage.config.QuotaLimitConfig
import com.baidu.netdisk.base.storage.config.ServerConfigKey
import com.baidu.netdisk.businessplatform.extension.StatisticsReporter
import com.baidu.netdisk.ui.businessplatform.extension.startMainActivity
import com.baidu.netdisk.ui.widget.BaseFragment

class QuotaPointUnlockFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_quota_point_unlocked, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        StatisticsReporter.report("quota_limit_unfreeze_success_show", "point")
    }

    /**
     * Any pause, such as moving to the main activity or sending the app to the background,
     * finishes the host activity.
     */
    override fun onPause() {
        super.onPause()
        activity?.finish()
    }

    /**
     * Must run only after onCreateView has returned a view, since requireView throws before that.
     */
    fun initView() {
        val quotaLimitConfig =
            QuotaLimitConfig(
                ServerConfigKey.getConfigString(
                    ServerConfigKey.ConfigType.QUOTA_LIMIT_CONFIG
                )
            )
        requireView().findViewById<TextView>(R.id.top_desc).text =
            quotaLimitConfig.pointEducationalCopy
        requireView().findViewById<TextView>(R.id.bottom_desc).text =
            quotaLimitConfig.pointEducationalCopyFrom

        requireView().findViewById<Button>(R.id.enter_netdisk)
            .setOnClickListener {
                // With no attached activity a click does nothing; otherwise the main activity
                // starts first, then the event is reported and the host is finished last.
                activity?.let {
                    startMainActivity(it, -1)
                    StatisticsReporter.report("quota_limit_unfreeze_success_enter_netdisk", "point")
                    it.finish()
                }
            }
    }
}
