/*
 * Supplies a wheel picker with integers from minValue up to mMaxValue in steps of mStep, where
 * mOffset shifts every item after the first. The item count, item text, valueAt and indexOfValue
 * all derive from these four fields.
 */
package com.baidu.netdisk.ui.xpan.transmission.adapter

import android.content.Context
import com.baidu.netdisk.widget.wheel.adapter.AbstractWheelAdapter

/**
 * 发送互传--数字列表
 */
class NumericWheelAdapter(context: Context) : AbstractWheelAdapter(context) {

    /**
     * The default min value
     */
    private var minValue = 0

    /**
     * The default max value
     */
    private var mMaxValue = 30

    /**
     * step
     */
    private var mStep: Int = 1

    private var format: String? = null

    /**
     * offset
     */
    private var mOffset: Int = 0

    /**
     * @param miniValue the minimum value
     * @param maxValue the maximum value
     */
    constructor(context: Context, miniValue: Int, maxValue: Int) : this(context) {
        minValue = miniValue
        mMaxValue = maxValue
    }

    constructor(
        context: Context,
        miniValue: Int,
        maxValue: Int,
        step: Int,
        offset: Int
    ) : this(context) {
        minValue = miniValue
        mMaxValue = maxValue
        mStep = step
        mOffset = offset
    }

    override fun getItemsCount(): Int {
        // Counts minValue + mOffset through mMaxValue inclusive. With min 0, max 30, step 5 and
        // offset 2 this gives 2, 7, ..., 27, six items; range.step rejects a step below 1.
        val start = minValue + mOffset
        val end = mMaxValue
        val step = mStep
        val range = start..end
        return range.step(step).count()
    }

    override fun getItemText(index: Int): CharSequence {
        val count = itemsCount
        if (index < 0 || count <= index) return ""
        // Index 0 skips the offset. With min 0, step 5 and offset 2, index 0 shows 0 and index 1
        // shows 7.
        var itemVal = minValue + mStep * index
        if (index >= 1) {
            itemVal += mOffset
        }
        return format?.format(itemVal) ?: itemVal.toString()
    }

    fun valueAt(index: Int): Int {
        return if (index >= 1) minValue + index * mStep + mOffset
        else minValue + index * mStep
    }

    fun indexOfValue(value: Int): Int {
        val min = minValue
        val step = mStep
        val offset = mOffset
        // Inverse of valueAt using truncating division. With the same numbers, 12 maps to 2 and
        // anything below 7 maps to 0.
        if (value < min + step + offset) return 0
        return (value - min - offset) / step
    }
}
