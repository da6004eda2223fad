package com.baidu.netdisk.ui.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.baidu.netdisk.platform.business.incentive.scene.SceneManager

/**
 * 场景弹窗的数据: the scene (of the manager's service) and the events of its buttons (cancel: the close button of the
 * normal layout; close: the top-right button of the right-close layout).
 */
class SceneViewModel(private val sceneManager: SceneManager, val sceneId: Int) : ViewModel() {

    val cancelEvent = MutableLiveData<Boolean>()

    val closeEvent = MutableLiveData<Boolean>()

    fun cancel() {
        cancelEvent.value = true
    }

    fun close() {
        closeEvent.value = true
    }
}
