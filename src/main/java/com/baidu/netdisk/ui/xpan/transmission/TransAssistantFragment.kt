/*
 * Home screen of the transfer assistant with two entry buttons. Receive opens
 * TransAssistantActivity through createIntent with arguments -1 and 1. Send starts QrScanLauncher
 * from the hosting activity. Both buttons record a statistics operation before acting.
 */
package com.baidu.netdisk.ui.xpan.transmission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.baidu.netdisk.R
import com.baidu.netdisk.account.QrScanLauncher
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields

/**
 * 传输助手首页
 */
class TransAssistantFragment : BaseTransAssistantFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trans_assistant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<TextView>(R.id.bt_collect).setOnClickListener {
            NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("trans_assist_receive_file_click")
            // If the fragment has no activity, the tap is ignored.
            activity?.let { act -> act.startActivity(TransAssistantActivity.createIntent(act, -1, 1)) }
        }
        this.view!!.findViewById<TextView>(R.id.bt_send).setOnClickListener {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_send_file_click")
            // Unlike the receive button, this uses activity!! and throws if the fragment is
            // detached when the tap arrives.
            QrScanLauncher.launch(activity!!)
        }
    }
}
