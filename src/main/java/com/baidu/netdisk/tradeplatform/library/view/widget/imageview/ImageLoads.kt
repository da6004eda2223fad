package com.baidu.netdisk.tradeplatform.library.view.widget.imageview

import android.widget.ImageView

/**
 * [ImageView.loadCircleWithOutLine] for callers that hand the view in.
 */
@JvmName("loadCircleWithOutLineInto")
fun loadCircleWithOutLine(view: ImageView, url: String?, placeholder: Int) = view.loadCircleWithOutLine(url, placeholder)
