/*
 * Backs the novel shelf's popup menu by reading rows from the adapter's cursor at selected
 * positions. It decides which menu actions are enabled, shows a dialog offering to remove records
 * whose files are gone, resolves local file paths, and routes item clicks to the download dialog.
 * The only state is the activity and adapter passed in, and removal is delegated to the
 * NovelPresenter singleton.
 */
package com.baidu.netdisk.bdreader.ui.presenter

import android.app.Activity
import android.view.View
import android.widget.Button
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.dialog.ImageGuideDialog
import com.baidu.netdisk.bdreader.main.caller.ActivityStarterCaller
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.bdreader.ui.view.NovelServiceShelfAdapter
import com.baidu.netdisk.kernel.android.util.storage.StorageUtils
import com.baidu.netdisk.util.ToastUtil2 as ToastUtil
import java.io.File

/**
 * @description 小说服务书架弹出菜单Presenter
 */
class NovelShelfMenuPresenter(private val mActivity:Activity,private val mNovelServiceShelfAdapter: NovelServiceShelfAdapter) {

    /**
     * 获取该选项的菜单是否能点击：要么全选为下载，要么全选为未下载
     */
    fun isAllNotDownloaded(selectedItems: HashSet<Int>): Boolean {
        // The result is false as soon as any selected row has column 7 above 0. Positions the
        // cursor cannot reach are skipped. An empty selection or a null cursor gives true.
        for (position in selectedItems) {
            val c = mNovelServiceShelfAdapter.cursor
            if (c != null && c.moveToPosition(position)) {
                val lt = c.getInt(7)
                if (lt > 0) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 获取该选项的菜单是否能点击：要么全选为下载，要么全选为未下载
     */
    fun isAllDownloaded(selectedItems: HashSet<Int>): Boolean {
        // The result is true only if every reachable selected row has column 7 exactly 1, so
        // values 1 and 2 give false. An empty selection makes both this check and
        // isAllNotDownloaded return true.
        for (position in selectedItems) {
            val c = mNovelServiceShelfAdapter.cursor
            if (c != null && c.moveToPosition(position)) {
                val lt = c.getInt(7)
                if (lt != 1) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * 提示用户文件不存在
     */
    fun showFileNotExistsDialog(noveItemMd5:List<String>) {
        val dialog = ImageGuideDialog().create(mActivity, R.string.local_novel_had_delete_dialog_title, R.string.local_novel_had_delete_dialog_confirm, R.string.local_novel_had_delete_dialog_cancle, R.layout.guide_dialog_novel_file_not_exists)
        val bDonate = dialog.findViewById(R.id.dialog_button_ok) as Button
        val bCancle = dialog.findViewById(R.id.dialog_button_cancel) as Button
        // Confirming removes the shelf records for the given md5 list through NovelPresenter.
        bDonate.setOnClickListener(View.OnClickListener {
            NovelPresenter.instance.deleteLocalNovels(noveItemMd5)
            // The dialog is shown or dismissed only while the activity is not finishing, so no
            // window is touched after the activity starts closing.
            if (!mActivity.isFinishing) {
                dialog.dismiss()
            }
        })
        bCancle.setOnClickListener(View.OnClickListener {
            if (!mActivity.isFinishing) {
                dialog.dismiss()
            }
        })
        if (!mActivity.isFinishing) {
            dialog.show()
        }
    }

    /**
     * 获取本地小说文件的路径，如果为空，则表示文件不存在，需要下载
     */
    fun getLocalFilePath(item:NovelListItem):String{
        // The path is the storage path joined directly to contentId, skuId and novelName with no
        // separators. An empty string means the file is missing.
        val novelFilePath = StorageUtils.getStoragePath(BaseApplication.mContext) + item.contentId + item.skuId + item.novelName
        val localFile = File(novelFilePath)
        if (!localFile.exists()) {
            return ""
        }
        return novelFilePath
    }

    /**
     * 处理item的点击事件，打开一个下载提示框
     */
    fun handleItemClick(item: NovelListItem?) {
        if (item != null) {
            openDownloadDialog(item)
        } else {
            // A null item shows a toast instead of opening the dialog.
            ToastUtil.showToast("文件系统还没有下拉完成")
        }
    }

    private fun openDownloadDialog(item: NovelListItem) {
        ActivityStarterCaller.openDownLoadDialog(mActivity, item.remotePath)
    }

    fun isNegativeIndex(position: Int):Boolean{
        return position < 0
    }
}
