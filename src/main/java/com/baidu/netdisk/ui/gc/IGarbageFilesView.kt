package com.baidu.netdisk.ui.gc

import android.os.Parcelable
import com.baidu.netdisk.ui.view.IBaseView

/**
 * A page of a scan's list and the outcome of deletes, as GarbageFilesPresenter reports them.
 */
interface IGarbageFilesView<T : Parcelable> : IBaseView {

    /**
     * offset is where the next page starts.
     */
    fun onGetDataSuccess(hasMore: Boolean, offset: Int, list: ArrayList<T>?)

    fun onGetDataFail()

    fun onDeleteSuccess()

    fun onDeleteFail()
}
