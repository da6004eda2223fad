/*
 * Handles the reply to a remove-from-shelf request. Code 1 shows a success toast, clears the
 * helper's in-shelf flag, refreshes the shelf UI and updates the shelf state. Code 2 shows a
 * failure toast, and any other code is ignored.
 */
package com.baidu.netdisk.bdreader.novelhelper

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.widget.Toast

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.util.toast.SafeToast

class RemoveFromShelfReceiver(private val helper: NovelOpenHelper, handler: Handler) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == 1) {
            // Both toasts use the application context rather than an activity.
            SafeToast.makeText(BaseApplication.mContext, com.baidu.netdisk.bdreader.R.string.remove_from_shelf_success, Toast.LENGTH_SHORT).show()
            helper.setInShelf(false)
            helper.refreshShelfUi(true)
            helper.updateShelfState(1)
        } else if (resultCode == 2) {
            SafeToast.makeText(BaseApplication.mContext, R.string.remove_from_shelf_fail, Toast.LENGTH_SHORT).show()
        }
    }

}
