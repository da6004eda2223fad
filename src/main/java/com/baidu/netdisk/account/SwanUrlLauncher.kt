/*
 * Opens a swan URL through SwanLauncher once SwanAppInitEntry reports the engine ready. Otherwise
 * it shows an explanatory dialog on the activity, provided that activity is still alive.
 */
package com.baidu.netdisk.account

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.baidu.netdisk.R
import com.baidu.swan.init.entry.SwanAppInitEntry
import com.baidu.swan.launcher.SwanLauncher
import java.lang.ref.WeakReference

class SwanUrlLauncher(activity: Activity) {

    private val mActivity: WeakReference<Activity> = WeakReference<Activity>(activity)

    fun openSwanUrl(swanUrl: String) {
        if (!SwanAppInitEntry.entranceOK()) {
            //小程序引擎还未就绪
            showSwanInvalidDialog()
            return
        }

        SwanLauncher.launch(swanUrl)
    }

    private fun showSwanInvalidDialog() {
        // Posting to the main looper lets openSwanUrl be called from any thread. The activity is
        // re-checked when the posted task runs, since it may have finished in between.
        Handler(Looper.getMainLooper()).post {
            mActivity.get()?.takeIf { !it.isFinishing && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !it.isDestroyed) }?.let {
                QrScanLauncher.showDialog(it, R.string.qr_schema_swan_invalid_title, R.string.qr_schema_swan_invalid)
            }
        }
    }
}
