/*
 * Adapts a Kotlin lambda into a View.OnClickListener, ignoring whatever value the lambda returns.
 */
package com.baidu.netdisk.platform.business.incentive.widget

import android.view.View

internal class FunctionClickListener(private val action: (View) -> Any) : View.OnClickListener {
    override fun onClick(v: View) {
        action(v)
    }
}
