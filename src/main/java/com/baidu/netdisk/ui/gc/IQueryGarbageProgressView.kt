package com.baidu.netdisk.ui.gc

import com.baidu.netdisk.gc.io.parser.model.QueryInfo
import com.baidu.netdisk.ui.view.IBaseView

/**
 * The progress of a scan as QueryGarbageProgressPresenter reports it.
 */
interface IQueryGarbageProgressView : IBaseView {

    /**
     * progress 0..100; info is what the finished task found (null before).
     */
    fun updateProgress(progress: Int, info: QueryInfo?)

    fun queryProgressFailed()
}
