package com.baidu.netdisk.ui.xpan.extension

import android.arch.lifecycle.ViewModel

/**
 * The current account's values as properties, read on every access (may be null).
 */
val ViewModel.bduss: String?
    get() = getBduss()

val ViewModel.uid: String?
    get() = getUid()

val ViewModel.clouName: String?
    get() = getClouName()
