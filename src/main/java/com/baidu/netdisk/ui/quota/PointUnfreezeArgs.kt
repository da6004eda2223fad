/*
 * Works as a BundleScope builder that pairs the key EXTRA_CUR_POINT with the current point count,
 * which may be null.
 */
package com.baidu.netdisk.ui.quota

import com.baidu.netdisk.kotlin.extension.BundleScope

internal class PointUnfreezeArgs constructor(private val curPoint:Int?) : (BundleScope) -> Unit {

    override fun invoke(bundleScope: BundleScope) {
        with(bundleScope) {
            "EXTRA_CUR_POINT" - curPoint
        }
    }
}
