/*
 * Wraps a Kotlin lambda as a View.OnClickListener, passing each clicked view straight to it.
 */
package com.baidu.netdisk.platform.business.incentive.widget

import android.view.View

internal class ClickListenerAdapter(private val action: (View?) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        action(v)
    }

}
