/*
 * Returns a SpannableString copy with a CharacterStyle applied, and returns the original sequence
 * unchanged when nothing matches. highlightSubstring styles the last occurrence of a substring.
 * highlightRange styles the text from the last start marker through the end of the last end
 * marker.
 */
package com.baidu.netdisk.businessplatform.extension

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import kotlin.math.min

/**
 * 高亮[start]和[end]中间的字符串
 */
fun CharSequence.highlightRange(start: String, end: String, color: CharacterStyle): CharSequence {
    val findStart = lastIndexOf(start)
    val findEnd = lastIndexOf(end)
    // For example, in "a[b]c[" the last "[" is at index 5 and the last "]" is at index 3, so the
    // text is returned unstyled.
    if (findStart == -1 || findEnd == -1 || findStart > findEnd) {
        return this
    }
    with(SpannableString(this)) {
        setSpan(color,
            findStart,
            findEnd + end.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return this
    }
}

/**
 * 高亮[str]
 */
fun CharSequence.highlightSubstring(str: String?, color: CharacterStyle): CharSequence {
    str ?: return this
    val find = lastIndexOf(str)
    if (find == -1) {
        return this
    }

    val end = min(find + str.length, length)
    with(SpannableString(this)) {
        setSpan(color,
            find,
            end,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return this
    }
}
