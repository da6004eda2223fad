package com.baidu.netdisk.ui.view

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 激励场景布局: a place on a page that shows the steps of a reward scene instead of a dialog.
 * attach shows it for the scene, hide takes it away again.
 */
abstract class SceneLayout(context: Context, attr: AttributeSet, defStyleAttr: Int) : FrameLayout(context, attr, defStyleAttr) {

    var sceneId: Int = 0

    abstract fun attach(activity: LifecycleOwner)

    abstract fun hide()
}
