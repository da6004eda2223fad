package com.baidu.netdisk.businessplatform.extension

import android.text.style.CharacterStyle

/**
 * The object form of the highlight helpers (TextHighlight.kt) for callers that name the helper.
 */
object SpanUtil {

    /** Highlights the last occurrence of [part] in [text]. */
    @JvmStatic
    fun applySpan(text: CharSequence, part: String?, span: CharacterStyle): CharSequence =
            text.highlightSubstring(part, span)

    /** Highlights the tip at the end of [text]: its last occurrence. */
    @JvmStatic
    fun spanTip(text: CharSequence, tip: String?, span: CharacterStyle): CharSequence =
            text.highlightSubstring(tip, span)

    /** Highlights from the last [start] (the number) through the last [end] (the percent sign). */
    @JvmStatic
    fun spanPercent(text: CharSequence, start: String, end: String, span: CharacterStyle): CharSequence =
            text.highlightRange(start, end, span)
}
