/*
 * Lists novels that can be added to the shelf and adds the checked ones. The type extra chooses
 * the source. For local novels, onCreate registers for scan broadcasts and table changes and
 * starts a scan, and onDestroy undoes each of these; cloud files are read once. loadNovels
 * rebuilds the novels list and the list view from scratch, so list positions always match indexes
 * in novels. addChecked relies on this to turn checked positions into items before it finishes the
 * activity.
 */
package com.baidu.netdisk.bdreader.ui.view.addnovel

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.support.v4.content.LocalBroadcastManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.utils.FileType
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.db.NovelServiceContract
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.service.NovelService
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.bdreader.ui.presenter.NovelPresenter
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract
import com.baidu.netdisk.util.ToastUtil2
import com.google.gson.JsonArray

/**
 * 添加小说：type 0 扫描手机里的小说（local_novel 表），type 1 列出网盘里的小说文件（云文件表）；
 * 勾选后“加入书架”：本地小说直接写入书架表，网盘小说通过 NovelService 加入云端书架。
 * 已在书架的不再列出。
 */
class AddNovelActivity : BaseActivity() {

    /**
     * Holds TYPE_LOCAL until initView reads the extra; any other value is treated as the cloud
     * source.
     */
    private var type = TYPE_LOCAL
    private lateinit var stateView: TextView
    private lateinit var listView: ListView
    private val novels = ArrayList<NovelListItem>()
    /**
     * True from the start of a local scan until its DONE broadcast. While it is true, an empty
     * list reads as scanning rather than as empty.
     */
    private var scanning = false

    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the DONE state ends the scan and reloads; RUNNING and a missing extra (-1) are
            // ignored.
            val state = intent.getIntExtra(NovelPresenter.instance.scanStateExtraKey, -1)
            if (state == NovelScanState.DONE.ordinal) {
                scanning = false
                loadNovels()
            }
        }
    }

    /**
     * Reloads on each change of the local novel table, so results appear while the scan is still
     * running. The main-looper handler keeps loadNovels on the UI thread.
     */
    private val localObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            loadNovels()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_add_novel

    override fun initView() {
        type = intent.getIntExtra(EXTRA_TYPE, TYPE_LOCAL)
        stateView = findViewById(R.id.add_novel_state) as TextView
        listView = findViewById(R.id.add_novel_list) as ListView
        (findViewById(R.id.add_novel_confirm) as Button).setOnClickListener { addChecked() }
        title = getString(R.string.add_novel_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Everything registered here is for local novels only; onDestroy undoes the same set under
        // the same check.
        if (type == TYPE_LOCAL) {
            LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver,
                    IntentFilter(NovelPresenter.instance.scanLocalAction))
            contentResolver.registerContentObserver(localNovelUri(), false, localObserver)
            stateView.setText(R.string.add_novel_scanning)
            scanning = true
            NovelPresenter.instance.startScan()
        }
        // Loads at once for both types; for local novels this shows the rows already in the table
        // before the scan adds more.
        loadNovels()
    }

    override fun onDestroy() {
        if (type == TYPE_LOCAL) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver)
            contentResolver.unregisterContentObserver(localObserver)
            NovelPresenter.instance.stopScan()
        }
        super.onDestroy()
    }

    private fun localNovelUri() =
            NovelServiceContract.LocalNovelUriBuilder.buildLocalNovelUri(AccountUtils.getInstance().bduss ?: "")

    /** 重新读取可加入的小说 */
    private fun loadNovels() {
        novels.clear()
        if (type == TYPE_LOCAL) {
            // Reads only rows not yet on the shelf (EXIST_SHELF 0), newest first. Columns 1, 2, 3,
            // 4 and 7 fill name, path, size, modify time and md5.
            contentResolver.query(localNovelUri(), NovelServiceContract.LocalNovelQuery.PROJECTION,
                    "EXIST_SHELF=?", arrayOf("0"), "mtime DESC")?.use { c ->
                while (c.moveToNext()) {
                    novels.add(NovelListItem(novelName = c.getString(1), localPath = c.getString(2),
                            size = c.getLong(3), modifyTime = c.getLong(4), novelType = -1, md5 = c.getString(7)))
                }
            }
        } else {
            // Column 1 of each shelf row is collected and matched against cloud fids, so books
            // already on the shelf are left out.
            val onShelf = HashSet<Long>()
            NovelShelfDbHelper().queryNovelShelfList().use { c ->
                while (c.moveToNext()) {
                    onShelf.add(c.getLong(1))
                }
            }
            contentResolver.query(CloudFileContract.CloudFileUris2.buildFilesUri(AccountUtils.getInstance().bduss),
                    arrayOf("fid", "file_name", "server_path", "file_size"), "isdir=?", arrayOf("0"),
                    "server_mtime DESC")?.use { c ->
                while (c.moveToNext()) {
                    // Rows without a server path are skipped, since the path decides whether the
                    // file is a novel.
                    val path = c.getString(2) ?: continue
                    if (FileType.isNovel(path) && !onShelf.contains(c.getLong(0))) {
                        novels.add(NovelListItem(contentId = c.getLong(0), novelName = c.getString(1) ?: "",
                                remotePath = path, size = c.getLong(3), novelType = 1))
                    }
                }
            }
        }
        // A new adapter replaces the old one, so check marks are cleared on every reload.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice,
                novels.map { it.novelName })
        if (novels.isEmpty()) {
            // An empty list during a scan still reads as scanning; once scanning is false it reads
            // as empty.
            stateView.setText(if (scanning) R.string.add_novel_scanning else R.string.add_novel_empty)
        } else {
            stateView.text = ""
        }
    }

    private fun addChecked() {
        // Indexes are list positions, which equal indexes in novels because the adapter is built
        // straight from it.
        val checked = listView.checkedItemPositions
        val chosen = novels.filterIndexed { index, _ -> checked.get(index) }
        if (chosen.isEmpty()) {
            // With nothing checked, the screen stays open.
            return
        }
        if (type == TYPE_LOCAL) {
            val items = ArrayList(chosen)
            val added = NovelShelfDbHelper().insertNovelsToShelf(items)
            // Local novels are marked in the local table, found by path, only after the shelf
            // insert succeeded.
            if (added) {
                NovelShelfDbHelper().bulkUpdateLocalNovels(BaseApplication.mContext,
                        chosen.map { it.localPath }, null, true)
            }
            ToastUtil2.showToast(if (added) R.string.novel_already_add_to_shelf else R.string.novel_add_to_shelf_fail)
        } else {
            val fsIds = JsonArray()
            chosen.forEach { fsIds.add(it.contentId.toString()) }
            // Cloud novels are sent as a JSON array of fid strings, such as ["123","456"]. No
            // receiver is passed, so this screen does not report success or failure.
            NovelService().addNovelToShelf(BaseApplication.mContext, null as ResultReceiver?, fsIds.toString(), null, 1)
        }
        // Finishes right after the request starts, without waiting for it.
        finish()
    }

    object Proxy {
        /** type 0 添加本地小说，1 添加网盘小说 */
        @JvmStatic
        fun startAddNovelActivity(type: Int, activity: Activity?) {
            // A null activity starts nothing.
            if (activity == null) {
                return
            }
            activity.startActivity(Intent(activity, AddNovelActivity::class.java).putExtra(EXTRA_TYPE, type))
        }
    }

    companion object {
        const val EXTRA_TYPE = "add_novel_type"
        const val TYPE_LOCAL = 0
    }
}
