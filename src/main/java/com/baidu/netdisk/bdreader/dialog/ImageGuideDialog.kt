/*
 * Builds, but does not show, a themed dialog with an image, optional text lines, an optional
 * confirm button and a cancel control. createImageGuideDialog inflates dialog_image_guide_layout,
 * then fills or hides each part according to its arguments. Both buttons call the inherited
 * mListener before dismissing, and the caller must call show on the returned Dialog.
 */
package com.baidu.netdisk.bdreader.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.ui.manager.DialogBuilder2

class ImageGuideDialog : DialogBuilder2() {

    fun createImageGuideDialog(
        activity: Activity?,
        content: String?,
        subContent: String?,
        confirmText: String, @DrawableRes image: Int
    ): Dialog? {
        // A null activity gives a null result instead of a dialog, so callers must handle null.
        if (null == activity) return null
        val dialog = Dialog(activity, R.style.BaiduNetDiskDialogTheme)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.dialog_image_guide_layout, null)
        dialog.setContentView(layout)
        val imageView = dialog.findViewById<ImageView>(R.id.dialog_content_image)
        imageView.setImageResource(image)

        val confirmButton = dialog.findViewById<Button>(R.id.dialog_button_one)
        val contentInfo = dialog.findViewById<TextView>(R.id.content_info)
        val subContentInfo = dialog.findViewById<TextView>(R.id.sub_content)
        val cancelView = dialog.findViewById<View>(R.id.dialog_cancel)
        val singleFootView = dialog.findViewById<View>(R.id.dialog_footer_one_button)

        // Null or empty content hides its TextView entirely rather than leaving a blank line;
        // subContent follows the same rule below.
        if (!TextUtils.isEmpty(content)) {
            contentInfo.visibility = View.VISIBLE
            contentInfo.text = content
        } else {
            contentInfo.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(subContent)) {
            subContentInfo.visibility = View.VISIBLE
            subContentInfo.text = subContent;
        } else {
            subContentInfo.visibility = View.GONE
        }
        // When confirmText is empty, the footer keeps whatever visibility the layout gives it and
        // the confirm button gets no listener.
        if (!TextUtils.isEmpty(confirmText)) {
            singleFootView.visibility = View.VISIBLE
            confirmButton.text = confirmText
            confirmButton.setOnClickListener {
                // If mListener is null, the click only dismisses the dialog.
                mListener?.onOkBtnClick()
                dialog.dismiss()
            }
        }
        // The cancel control is always shown and wired, so the dialog can be closed even when
        // there is no confirm button.
        cancelView.visibility = View.VISIBLE
        cancelView.setOnClickListener {
            mListener?.onCancelBtnClick()
            dialog.dismiss()
        }
        // Touches outside the dialog do not close it; only the controls or a system cancel do.
        dialog.setCanceledOnTouchOutside(false)
        return dialog;
    }

}
