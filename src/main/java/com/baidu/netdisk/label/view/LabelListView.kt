/*
 * Lets BaseLabelListView show CharacterLabel items by reading each label's name and colors
 * straight from its fields. The JvmOverloads constructor generates the one-, two- and
 * three-argument view constructors.
 */
package com.baidu.netdisk.label.view

import android.content.Context
import android.util.AttributeSet
import com.baidu.netdisk.label.entity.CharacterLabel
import com.baidu.netdisk.label.view.base.BaseLabelListView
import kotlin.jvm.JvmOverloads

class LabelListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyle: Int = 0
) : BaseLabelListView<CharacterLabel>(context, attrs, defStyle) {

    override fun getLabelName(label: CharacterLabel): String {
        return label.name ?: ""
    }

    override fun getTextColor(label: CharacterLabel): Int {
        return label.textColor
    }

    override fun getBackgroundColor(label: CharacterLabel): Int {
        return label.backgroundColor
    }

    /**
     * strokeColor is a val fixed at 0xffffffff, so every label returns opaque white here.
     */
    override fun getStrokeColor(label: CharacterLabel): Int {
        return label.strokeColor
    }
}
