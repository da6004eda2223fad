/*
 * A dialog key listener that consumes Back, so Back never closes a dialog it is set on; one shared
 * instance serves callers.
 */
package com.baidu.netdisk.ui.businessplatform.extension

import android.content.DialogInterface
import android.view.KeyEvent

internal class BackKeyListener : DialogInterface.OnKeyListener {

    override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }

    companion object {
        val instance = BackKeyListener()
    }
}
