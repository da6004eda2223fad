/*
 * Turns a link into an intent for the user info screen by taking the user id from the "uk" query
 * value, or else from a "uk" key inside the JSON "params" value, and returns null when neither
 * gives a number. The source passed to setFrom only decides whether a wap statistic is recorded.
 */
package com.baidu.netdisk.wap.launch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.ui.cloudp2p.UserInfoActivity
import org.json.JSONObject

internal class AddFriendWapLauncher : AbstractWapLauncher() {
    // 1:扫码来源 2:wap来源
    private var mFrom = 0

    override fun setFrom(from: Int) {
        mFrom = from
    }

    override fun resolveIntent(activity: Activity, uri: Uri): Intent? {
        // 先拿uk，再拿params里面的

        val uid: Long

        val ukStr = try {
            uri.getQueryParameter("uk")
        } catch (exception: Exception) {
            ""
        }

        // An empty or missing uk falls back to params, so for params={"uk":123} the JSON value
        // becomes "123" and then 123L.
        uid = if (TextUtils.isEmpty(ukStr)) {
            val jsonStr = try {
                val json = JSONObject(uri.getQueryParameter("params"))
                json["uk"].toString()
            } catch (exception: Exception) {
                ""
            }
            try {
                jsonStr.toLong()
            } catch (exception: Exception) {
                return null
            }
        } else {
            try {
                ukStr.toLong()
            } catch (exception: Exception) {
                return null
            }
        }
        if (mFrom == 2) {
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .recordOp("cloudp2p_add_friend_from_wap")
        }
        val intent = Intent(activity, UserInfoActivity::class.java)
        intent.putExtra("extra_uk", uid)
        // CLEAR_TOP reuses a user info screen already in the stack and drops the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        return intent
    }
}
