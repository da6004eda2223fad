package com.baidu.netdisk.platform.business.incentive

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.platform.business.incentive.scene.Scene

/**
 * The service the app uses: it holds the scenes the server has handed out. The server this build
 * talks to offers no incentive scenes, so every scene asked for answers null (no reward, no ad).
 */
open class DefaultIncentiveService : IncentiveService {

    private val scenes = HashMap<Int, Scene>()

    private var context: Context? = null

    override fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    override fun remains(activity: FragmentActivity, sceneId: Int): LiveData<Scene>? {
        val data = MutableLiveData<Scene>()
        data.value = scenes[sceneId]
        return data
    }
}
