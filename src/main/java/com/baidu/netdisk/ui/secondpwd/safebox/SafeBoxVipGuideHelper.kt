package com.baidu.netdisk.ui.secondpwd.safebox

import android.content.Context
import android.widget.Toast
import com.baidu.netdisk.R

/**
 * Tells the user that moving files into the safe box beyond what the account's level allows needs
 * a VIP (the server answers -19). The screen that asks is closing, so the guide is a toast of the
 * application.
 */
object SafeBoxVipGuideHelper {

    fun showVipGuide(context: Context) {
        Toast.makeText(context.applicationContext, R.string.safe_box_vip_guide, Toast.LENGTH_LONG).show()
    }

    fun guide(context: Context) {
        showVipGuide(context)
    }
}
