package com.baidu.netdisk.platform.business.incentive.scene

import com.baidu.netdisk.platform.business.incentive.assignment.Assignment

/**
 * 激励场景: a place in the app where the server offers a reward, with the assignment (steps) that
 * earns it. While its state is being fetched again it is [updating].
 */
class Scene(val sceneId: Int, private val current: Assignment?) {

    var updating = false

    fun assignment(): Assignment? = current
}
