/*
 * Exposes PointRepository to the UI, building it with MyPointManagerImpl; each method forwards a
 * request or attaches an observer to the repository's LiveData.
 */
package com.baidu.netdisk.ui.quota.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import com.baidu.netdisk.mypoint.MyPointManagerImpl

class PointViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: PointRepository = PointRepository(MyPointManagerImpl())


    fun observeBalance(context : Context, lifecycleOwner : LifecycleOwner,observer: Observer<Int?>) {
        // The query starts before observing. Each call adds another observer, and a balance
        // already held from an earlier query is delivered at once.
        repository.queryPoints(context)
        repository.balanceData.observe(lifecycleOwner,observer)
    }

    fun consumePoints(activity: FragmentActivity, points: Int, requestId: Int) {
        repository.consumePoints(activity,points,requestId)
    }

    fun observeConsumeResult(lifecycleOwner: LifecycleOwner,observer: Observer<Boolean>) {
        repository.consumeResult.observe(lifecycleOwner,observer)
    }
}
