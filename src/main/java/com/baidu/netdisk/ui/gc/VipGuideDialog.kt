package com.baidu.netdisk.ui.gc

import android.app.Dialog
import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.R
import com.baidu.netdisk.base.imageloader.ImageLoader

/**
 * The SVIP guide shown before a clean that needs SVIP: a picture, a text and the button to the
 * VIP page. What it says is filled in by an action (DuplicateFileSVipGuideAction,
 * EmptyFolderSVipGuideAction) before it shows.
 */
class VipGuideDialog(context: Context, fill: (VipGuideDialog) -> Unit) : Dialog(context, R.style.NetDisk_Dialog) {

    private val topImage: ImageView
    private val descView: TextView
    private val svipButton: Button

    var desc: CharSequence?
        get() = descView.text
        set(value) {
            descView.text = value
        }

    init {
        setContentView(R.layout.dialog_garbage_vip_guide)
        topImage = findViewById(R.id.vip_guide_image)
        descView = findViewById(R.id.vip_guide_desc)
        svipButton = findViewById(R.id.vip_guide_button)
        findViewById<ImageView>(R.id.vip_guide_close).setOnClickListener { dismiss() }
        fill(this)
    }

    /**
     * An empty url shows the given picture.
     */
    fun setTopImage(url: String?, @DrawableRes defaultRes: Int) {
        if (url.isNullOrEmpty()) {
            topImage.setImageResource(defaultRes)
        } else {
            ImageLoader.getInstance().displayImage(url, defaultRes, topImage, true)
        }
    }

    /**
     * The button closes the dialog, then runs onClick.
     */
    fun setSVipButton(text: String?, onClick: () -> Unit) {
        svipButton.text = text
        svipButton.setOnClickListener {
            dismiss()
            onClick()
        }
    }
}
