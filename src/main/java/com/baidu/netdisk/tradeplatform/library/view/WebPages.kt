package com.baidu.netdisk.tradeplatform.library.view

import android.app.Activity
import com.baidu.netdisk.tradeplatform.library.view.web.WebActivity

/**
 * Opens [url] in the trade platform's web page, titled [title] (null: the page's own title).
 */
fun Activity.startActivityByUrl(url: String, title: String?) {
    WebActivity.start(this, title, url)
}

@JvmName("startActivityByUrlOf")
fun startActivityByUrl(activity: Activity, url: String, title: String?) {
    activity.startActivityByUrl(url, title)
}
