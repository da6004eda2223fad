/*
 * Keeps two slots, chosen by the strings "dup" and "empty", and each slot holds a LiveData of the
 * latest scan snapshot plus a boolean flag. Any other type string is ignored, or answered with an
 * empty string, false or null. postTask starts a task with only its id, updateTask replaces the
 * snapshot but keeps that id, and clearTask empties the slot. All writes use postValue, which
 * applies later on the main thread, while the getters read value directly, so a read just after a
 * post can still see the previous snapshot.
 */
package com.baidu.netdisk.gc

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.support.annotation.MainThread

/**
 * 按任务类型（dup / empty）保存扫描任务及其扫描状态
 */
object GarbageTaskRegistry {

    /**
     * Java callers reach the singleton through getInstance().
     */
    @JvmStatic
    val instance: GarbageTaskRegistry
        get() = this

    @Volatile private var dupTaskData = MutableLiveData<GarbageFileScanBean>()
    @Volatile private var emptyTaskData = MutableLiveData<GarbageFileScanBean>()

    /**
     * Written only by setFlag and read only by hasTask. clearTask does not reset them.
     */
    @Volatile private var dupFlag = false
    @Volatile private var emptyFlag = false


    @Synchronized
    fun clearTask(type: String) {
        when(type) {
            "dup" -> {
                dupTaskData.postValue(null)
            }
            "empty" -> {
                emptyTaskData.postValue(null)
            }
        }

    }

    /**
     * Only adds observers; LiveData removes them when the owner is destroyed.
     */
    fun observeTask(type: String, lifecycleOwner: LifecycleOwner, observer: Observer<GarbageFileScanBean>) {
        when(type) {
            "dup" -> {
                dupTaskData.observe(lifecycleOwner, observer)
            }
            "empty" -> {
                emptyTaskData.observe(lifecycleOwner, observer)
            }
        }
    }

    @Synchronized
    fun hasTask(type: String):Boolean {
        // 1 先看session 是否有，有 确认是否还在扫描，返回任务id或者空字符串
        val flag = getTaskId(type)
        // A blank id means no task. Otherwise the flag decides, so a recorded task whose flag is
        // false still counts as no task.
        if(flag.isBlank()) {
            return false
        }
        return getFlag(type)
    }
    @Synchronized
    fun setFlag(type: String, flag:Boolean) {
        when(type) {
            "dup" -> {
                dupFlag = flag
            }
            "empty" -> {
                emptyFlag = flag
            }
        }
    }
    @Synchronized
    private fun getFlag(type: String):Boolean {
        return when(type) {
            "dup" -> {
                dupFlag
            }
            "empty" -> {
                emptyFlag
            }
            else -> {
                false
            }
        }
    }

    @Synchronized
    fun updateTask(type:String, deleteCount:Int, deleteSize:Long, progress:Int) {
        when(type) {
            "dup" -> {
                // Updates only after a posted id has been delivered to value. An update that
                // arrives before that is dropped. For example, with id t1, updateTask("dup", 5,
                // 2048, 40) posts a snapshot of size 2048, count 5, progress 40 and id t1.
                val taskId = dupTaskData.value?.taskId ?: ""
                if(taskId.isNotBlank()) {
                    dupTaskData.postValue(GarbageFileScanBean(deleteSize, deleteCount,progress,taskId))
                }
            }
            "empty" -> {
                val taskId = emptyTaskData.value?.taskId ?: ""
                if(taskId.isNotBlank()) {
                    emptyTaskData.postValue(GarbageFileScanBean(deleteSize, deleteCount,progress,taskId))
                }
            }
        }
    }



    @Synchronized
    fun getTaskId(type:String):String {
        // Returns an empty string for an unknown type, an empty slot or a snapshot with no id.
        return when(type) {
            "dup" -> {
                dupTaskData.value?.taskId ?: ""
            }
            "empty" -> {
                emptyTaskData.value?.taskId ?: ""
            }
            else -> {
                ""
            }
        }
    }

    @MainThread
    @Synchronized
    fun postTask(type:String, taskId:String) {
        // Replaces any earlier task of this type with a snapshot whose size, count and progress
        // are all zero.
        when(type) {
            "dup" -> {
                dupTaskData.postValue(GarbageFileScanBean(taskId = taskId))
            }
            "empty" -> {
                emptyTaskData.postValue(GarbageFileScanBean(taskId = taskId))
            }
        }
    }


    @Synchronized
    fun getTask(type:String):GarbageFileScanBean? {
        // Returns null for an unknown type or a cleared slot.
        return when(type) {
            "dup" -> {
                dupTaskData.value
            }
            "empty" -> {
                emptyTaskData.value
            }
            else -> {
                null
            }
        }
    }
}
