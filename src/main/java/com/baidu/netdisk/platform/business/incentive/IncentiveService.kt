package com.baidu.netdisk.platform.business.incentive

import android.arch.lifecycle.LiveData
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.platform.business.incentive.scene.Scene

/**
 * 激励服务: knows the reward scenes the server offers to this user.
 */
interface IncentiveService {

    fun initialize(context: Context)

    /**
     * The scene with the given id as it is known now; a null value means the server offers no
     * such scene.
     */
    fun remains(activity: FragmentActivity, sceneId: Int): LiveData<Scene>?
}
