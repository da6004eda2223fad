/*
 * Handles the result of a remove-from-shelf request made from the shelf fragment. Cloud novels are
 * removed by the request itself. Only after it succeeds are the chosen local novels, found by md5,
 * removed from the shelf table and flagged in the local novel table. Both outcomes show a toast.
 */
package com.baidu.netdisk.bdreader.ui.view

import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.baidu.netdisk.util.toast.SafeToast

/**
 * 书架移出请求的结果：云端小说已由请求移出（本地书架表随之更新），成功后再把同批选中的本地小说
 * （按 md5）移出书架并更新本地扫描表；成功、失败都给出提示。
 */
class RemoveShelfNovelResultReceiver(reference: NovelShelfFragment, cloudNovelIds: ArrayList<String>,
                                     private val localNovelMd5s: ArrayList<String>, handler: Handler)
    : BaseResultReceiver<NovelShelfFragment>(reference, handler, null) {

    override fun onSuccess(reference: NovelShelfFragment, resultData: Bundle?) {
        super.onSuccess(reference, resultData)
        // With no local novels selected, the database is not touched. The false flag is the
        // opposite of the true that AddNovelActivity passes when it adds local novels to the
        // shelf.
        if (localNovelMd5s.isNotEmpty()) {
            val dbHelper = NovelShelfDbHelper()
            dbHelper.deleteLocalNovelFromShelf(localNovelMd5s)
            dbHelper.bulkUpdateLocalNovels(BaseApplication.mContext, null, localNovelMd5s, false)
        }
        SafeToast.makeText(reference.activity, R.string.remove_from_shelf_success, Toast.LENGTH_SHORT).show()
    }

    override fun onFailed(reference: NovelShelfFragment, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
        SafeToast.makeText(reference.activity, R.string.remove_from_shelf_fail, Toast.LENGTH_SHORT).show()
        // The toast is shown before the base handling, and the base handling's return value is
        // passed on unchanged.
        return super.onFailed(reference, errType, errno, resultData)
    }
}
