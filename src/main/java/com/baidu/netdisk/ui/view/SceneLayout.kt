package com.baidu.netdisk.ui.view

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A place in a screen where an incentive scene shows its offer (instead of a dialog): the
 * incentive SDK attaches it when the scene's step starts and hides it when the step is done.
 */
abstract class SceneLayout(context: Context, attr: AttributeSet?, defStyleAttr: Int) :
        RelativeLayout(context, attr, defStyleAttr) {

    /** The incentive scene this layout shows. */
    var sceneId: Int = 0

    /** Shows the scene's offer, bound to the owner's lifecycle. */
    abstract fun attach(activity: LifecycleOwner)

    /** Takes the offer away again. */
    abstract fun hide()
}
