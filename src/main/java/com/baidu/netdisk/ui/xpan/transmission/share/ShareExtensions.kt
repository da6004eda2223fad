package com.baidu.netdisk.ui.xpan.transmission.share

import android.support.v4.app.Fragment
import android.view.View
import com.baidu.netdisk.ui.xpan.extension.model.CustomResult

/**
 * The value of a successful result, or null when the result holds a failure.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> CustomResult<T>.getOrNull(): T? = if (isSuccess()) value as T? else null

/**
 * The fragment's root view; throws when it has none yet (before onCreateView or after
 * onDestroyView).
 */
internal fun Fragment.requireView(): View =
        view ?: throw IllegalStateException("Fragment $this has no view")
