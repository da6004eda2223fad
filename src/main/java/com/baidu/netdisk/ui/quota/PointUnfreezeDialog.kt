/*
 * Shows a bottom-anchored dialog with the user's current point balance and a fixed point cost, and
 * lets them spend points to unfreeze quota. The factory stores the balance in the fragment
 * arguments, and onViewCreated reads it back before initView fills the texts and wires the
 * buttons. The buy button passes the cost and event id to the activity-scoped PointViewModel, then
 * closes the dialog.
 */
package com.baidu.netdisk.ui.quota

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.businessplatform.extension.updateCount
import com.baidu.netdisk.kotlin.extension.Bundle
import com.baidu.netdisk.ui.quota.viewmodel.PointViewModel

class PointUnfreezeDialog: DialogFragment() {

    /**
     * Becomes null when the fragment has no arguments; the text view then shows 0.
     */
    private var curPoint: Int? = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the padding and background so the layout spans the full width at the bottom of
        // the screen.
        dialog.window?.run {
            decorView.setPadding(0, 0, 0, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.BOTTOM or Gravity.CENTER
            }
        }
        return inflater.inflate(R.layout.dialog_point_unfreeze, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        curPoint = arguments?.getInt(EXTRA_CUR_POINT)
        initView()
        // A null balance is reported as the string "null".
        updateCount("quota_limit_point_show", curPoint.toString())
    }

    fun initView() {
        // The view!! calls need the view to exist, so this runs only after onCreateView, from
        // onViewCreated.
        view!!.findViewById<ImageView>(R.id.image_exit).setOnClickListener {
            dismiss()
        }

        val curPointTv = view!!.findViewById<TextView>(R.id.cur_point)
        curPointTv.text = getString(R.string.quota_unlock_point, curPoint?: 0)
        val needPointTv = view!!.findViewById<TextView>(R.id.need_point)
        needPointTv.text = getString(R.string.quota_unlock_point, PEER_POINT)
        view!!.findViewById<Button>(R.id.buy).setOnClickListener {
            activity?.let {
                // Scoping the model to the activity shares one instance with the host and its
                // other fragments.
                val viewModel = activity?.let { ViewModelProviders.of(it).get(PointViewModel::class.java) }
                viewModel?.consumePoints(it, PEER_POINT, EVENT_ID)
            }
            updateCount("quota_limit_point_unfreeze_click")
            // The dialog closes even when no activity is attached and nothing was consumed.
            dismiss()
        }
    }

    companion object {
        private const val EXTRA_CUR_POINT = "EXTRA_CUR_POINT"
        private const val PEER_POINT = 5 // 单次微解冻需要点数

        private const val EVENT_ID = 20004

        /**
         * A null balance yields no dialog, so callers must handle null.
         */
        fun newInstance(curPoint: Int?): PointUnfreezeDialog? {
            return curPoint?.run {
                PointUnfreezeDialog().apply {
                    arguments = Bundle {
                        EXTRA_CUR_POINT - this@run
                    }
                }
            }
        }
    }
}
