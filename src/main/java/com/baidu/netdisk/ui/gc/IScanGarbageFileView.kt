/*
 * Callbacks reporting a garbage scan's outcome: success with task id, failure, or limit.
 */
package com.baidu.netdisk.ui.gc

import com.baidu.netdisk.ui.view.IBaseView

interface IScanGarbageFileView : IBaseView {
    fun scanGarbageSuccess(taskId: String)

    fun scanGarbageFailed(errorCode: Int = 0)

    fun scanGarbageLimit()
}
