/*
 * Handles the reply to a request to add the novel open in the reader to the shelf. Code 1 marks
 * the helper's novel as shelved, updates the shelf state, shows a toast and closes the add dialog
 * on the given activity. It then refreshes the matching shelf item from the returned books and
 * reports a task score. Code 2 only shows a failure toast, and any other code does nothing.
 */
package com.baidu.netdisk.bdreader.novelhelper

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.ResultReceiver

import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.api.response.AddNovelToShelfResponse
import com.baidu.netdisk.bdreader.main.caller.TaskScoreCaller
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.kernel.architecture.debug.Logger2
import com.baidu.netdisk.util.ToastUtil2

class InsertCloudNovelReceiver(private val helper: NovelOpenHelper, private val activity: Activity, handler: Handler?) : ResultReceiver(handler) {
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == 1) {
            // 加入书架成功
            helper.setInShelf(true)
            helper.updateShelfState(1)
            ToastUtil2.showToast(R.string.novel_already_add_to_shelf)
            helper.dismissAddDialog(activity)
            // A null bundle leaves addResp null, so the shelf-item loop below is skipped.
            val addResp = resultData?.let { it.getParcelable<Parcelable>("bdreader_add_shelf") as AddNovelToShelfResponse }
            addResp?.books?.forEach { book ->
                if (helper.getCurrentNovel().contentId == book.contentId) {
                    helper.updateShelfItem(NovelListItem().parseFromBook(book))
                }
            }
            Logger2.d("add novel to shelf", "阅读器内云端小说加入书架")
            // The score is reported only on success, after the shelf UI has been updated.
            TaskScoreCaller.completeTaskScore(BaseApplication.mContext, 17.toString())
        } else if (resultCode == 2) {
            ToastUtil2.showToast(R.string.novel_add_to_shelf_fail)
        }
    }

}
