/*
 * Opens a novel file in the embedded reader and routes the reader's callbacks back into shelf
 * storage, preferences and statistics. Each open goes through openBook: prepareReader resets
 * per-open state, checkLocalFile rejects unsupported formats, resolveShelfState queries the shelf
 * database to choose the progress key and whether the book counts as shelved, and then the reader
 * is configured and launched. While the book is open, the listener built by
 * createReaderEventListener sends back clicks, progress saves, menu options and numbered reader
 * events to this instance, so its mutable fields describe one open book at a time. On exit the
 * helper can offer to add the book to the shelf, either locally through the database or remotely
 * through NovelService, and then finishes the reader.
 */
package com.baidu.netdisk.bdreader.novelhelper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.baidu.bdreader.BDReaderOpenHelper
import com.baidu.bdreader.bdnetdisk.IBDReaderEventListener
import com.baidu.bdreader.bdnetdisk.event.BDReaderOptionEvent
import com.baidu.netdisk.BaseActivity
import com.baidu.netdisk.BaseApplication
import com.baidu.netdisk.base.utils.FileType
import com.baidu.netdisk.bdreader.R
import com.baidu.netdisk.bdreader.db.NovelShelfDbHelper
import com.baidu.netdisk.bdreader.file.NovelFileUtil
import com.baidu.netdisk.bdreader.main.caller.AppRecommendLauncher
import com.baidu.netdisk.bdreader.main.caller.CommonApiCaller
import com.baidu.netdisk.bdreader.service.NovelService
import com.baidu.netdisk.bdreader.dialog.ImageGuideDialog
import com.baidu.netdisk.bdreader.ui.model.NovelListItem
import com.baidu.netdisk.bdreader.ui.view.NovelServiceMainActivity
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils
import com.baidu.netdisk.kernel.android.util.storage.StorageUtils
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences
import com.baidu.netdisk.kernel.architecture.config.ConfigStore
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract
import com.baidu.netdisk.secondpwd.SecondPwdChecker
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields
import com.baidu.netdisk.statistics.StatisticsTask
import com.baidu.netdisk.stats.AppStatsManager
import com.baidu.netdisk.stats.StatisticsType
import com.baidu.netdisk.ui.manager.DialogBuilder3
import com.baidu.netdisk.ui.manager.NewExpandDialogCtrListener
import com.baidu.netdisk.util.ToastUtil2
import com.baidu.netdisk.util.receiver.BaseResultReceiver
import com.baidu.netdisk.util.receiver.ErrorType
import com.google.gson.JsonArray
import com.bralatec.themeskin.SkinUtils
import java.io.File
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class NovelOpenHelper {

    /**
     * The book being read. prepareReader sets it before any other method reads it, and
     * resolveShelfState and normalizePercent then change it in place, including its path and
     * progress string.
     */
    private lateinit var novelData: NovelListItem

    /**
     * True when the shelf database already holds this book. resolveShelfState clears it for
     * unshelved books, and an in-reader add sets it again. It picks the shelf option's label and
     * icon, the action of option 1, and which progress store saveReadPercentInBackground writes.
     */
    private var inShelf: Boolean = true

    /**
     * Read only by the back-click handler, where true together with the "file_from_pmall" source
     * sends the back click straight to finishing instead of to the exit listener.
     */
    private var addedToShelf = false

    /**
     * Source tag given by the caller. The values handled here are "file_shelf",
     * "file_form_netdisk", "file_from_pmall", "file_friends" and "file_form_local", and each one
     * selects branches in resolveShelfState, in back-click handling and in the open statistics.
     */
    private var from: String = "file_shelf"

    /**
     * Key under which the reader stores and reports progress. Only resolveShelfState assigns it,
     * so the source must be one of the values handled there, or the first later read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uniqueKey: String

    /**
     * Epoch-millisecond timestamps, with 0 meaning not running. readStartTime is set just before
     * the reader opens and is the base for read-duration and open-latency statistics.
     */
    private var readStartTime: Long = 0
    /**
     * listenStartTime is set by event 20 and moved forward past pauses. voicePauseTime is set by
     * event 28 and cleared when listening resumes, changes voice or ends.
     */
    private var listenStartTime: Long = 0
    private var voicePauseTime: Long = 0
    /**
     * Created lazily by showDialog and set back to null by dismissDialog, so the next show builds
     * a new dialog for whichever activity is on top at that moment.
     */
    private var mLoadingDialog: Dialog? = null

    /**
     * Reader singleton, fetched and initialised in prepareReader. Any method that uses it needs
     * openBook to have run first.
     */
    private lateinit var helper: BDReaderOpenHelper

    /**
     * Total milliseconds the reader spent paused between event 18 and event 19. reportReadDuration
     * subtracts it from the elapsed time.
     */
    private var backgroundDuration: Long = 0
    /**
     * Start time of the current reader pause, or 0 when no pause is open.
     */
    private var pauseStartTime: Long = 0


    // ==================== Listener Interface ====================

    interface BDReaderListener {
        /**
         * Called on a back click only when a listener was given and none of the direct-finish
         * conditions hold. The implementation then decides how to leave the reader, for example by
         * offering to add the book to the shelf.
         */
        fun onExitReader(activity: Activity, novelData: NovelListItem)
    }

    // ==================== Helper Methods ====================

    private fun isNetworkUnavailable(): Boolean {
        // The network utility reports -1 as its network type when there is no connection.
        return NetworkUtils.getNetworkType(BaseApplication.mContext) == -1
    }

    /**
     * getLoadingDialog returns null when no live activity exists. In that case nothing is shown,
     * and the next call tries again because the field is still null.
     */
    private fun showDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = getLoadingDialog()
        }
        mLoadingDialog?.show()
    }

    /**
     * Dismisses the dialog and clears the reference, so a second call in a row does nothing.
     */
    internal fun dismissDialog() {
        mLoadingDialog?.dismiss()
        mLoadingDialog = null
    }

    /**
     * Builds a dialog that does not close on outside touches, on top of the top activity, and
     * returns null when that activity is missing or finishing.
     */
    private fun getLoadingDialog(): Dialog? {
        val topActivity = BaseActivity.getTopAvailableActivity()
        // A finishing activity cannot host a new dialog window, so no dialog is built for it.
        if (topActivity == null || topActivity.isFinishing) {
            return null
        }
        val dialog = Dialog(topActivity, R.style.BaiduNetDiskDialogTheme)
        val view = LayoutInflater.from(topActivity).inflate(R.layout.dialog_loading, null)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(view)
        val lottiView = dialog.findViewById<LottieAnimationView>(R.id.loading_lottie)
        // These three listeners tie the Lottie animation to the dialog's visibility, so it plays
        // only while shown and stops on both dismiss and cancel.
        dialog.setOnShowListener { lottiView?.playAnimation() }
        dialog.setOnDismissListener { lottiView?.cancelAnimation() }
        dialog.setOnCancelListener { lottiView?.cancelAnimation() }
        return dialog
    }

    /**
     * 通知阅读器返回事件
     */
    private fun notifyBackClick(activity: Activity?) {
        // Tells the shared dispatcher that the reader is being left, so code registered there
        // learns of the exit. Every exit path that leaves through the back click calls it before
        // finishReader.
        NovelReaderEventDispatcher.getInstance().bdreaderBackClick(activity)
    }

    /**
     * 初始化阅读器环境
     */
    private fun prepareReader(novelListItem: NovelListItem, from: String) {
        // Resets the per-open fields so that timing and shelf state from a previous book do not
        // carry over. This must run first in openBook because every later step reads helper or
        // novelData.
        helper = BDReaderOpenHelper.getInstance()
        helper.initEnv(BaseApplication.mContext)
        this.novelData = novelListItem
        this.from = from
        inShelf = true
        readStartTime = 0
        pauseStartTime = 0
        backgroundDuration = 0
    }

    /**
     * 检查文件格式是否支持
     */
    private fun checkLocalFile(): Boolean {
        // The local path must be either a novel or a book file type. Otherwise a toast is shown
        // and a failed open with reason code 0 is reported, and openBook stops before touching the
        // database.
        if (!FileType.isNovelFile(novelData.localPath) && !FileType.isBookFile(novelData.localPath)) {
            ToastUtil2.showToast(R.string.novel_no_formless)
            reportOpenResult(false, 0)
            return false
        }
        return true
    }

    /**
     * 设置数据信息
     */
    private fun resolveShelfState() {
        val novelShelfDBHelper: NovelShelfDbHelper
        val novelShelfCursor: Cursor
        // Picks the progress key and shelf state per source. Cloud sources look the book up by
        // contentId, local sources by md5 and path, and shelf opens trust the item's own fields
        // without a query. Any other source skips all branches and leaves uniqueKey unset.
        when (from) {
            "file_form_netdisk", "file_from_pmall" -> {
                novelShelfDBHelper = NovelShelfDbHelper()
                // Shelf rows for cloud books are keyed by the content id, so the lookup passes
                // contentId as a string.
                novelShelfCursor = novelShelfDBHelper.queryNovelById(novelData.contentId.toString())
                if (novelShelfCursor.count > 0 && novelShelfCursor.moveToFirst()) {
                    Logger2.d("NovelOpenHelper", "云端数据已在书架")
                    // parseFromShelfCursor replaces the item's fields with the stored row, so the
                    // caller's path is saved first and put back. This keeps the copy that was just
                    // downloaded or located as the file that opens.
                    val path = novelData.localPath
                    novelData.parseFromShelfCursor(novelShelfCursor)
                    novelData.localPath = path
                    // Shelved cloud books use contentId as the key when they come from the
                    // "file_from_pmall" source and the stored novelId otherwise.
                    uniqueKey = if (from == "file_from_pmall") {
                        novelData.contentId.toString()
                    } else {
                        novelData.novelId
                    }
                    // "novel_reader_come" records how progress should be saved later: 2 when the
                    // row has a novelId, 1 when it does not, and -1 when the book is not shelved.
                    // saveNovelReadPercentOnGoBackground reads this value to choose the database
                    // update or to skip saving.
                    ConfigPreferences.getInstance()
                        .putInt("novel_reader_come", if (novelData.novelId.isNotEmpty()) 2 else 1)
                } else {
                    // For unshelved cloud books the key is contentId for the "file_from_pmall"
                    // source and md5 otherwise. The starting progress then comes from the reader's
                    // own store under that key, since no shelf row exists.
                    uniqueKey = if (from == "file_from_pmall") novelData.contentId.toString() else novelData.md5
                    val percent = helper.getReadPercent(uniqueKey)
                    novelData.percent = percent
                    inShelf = false
                    ConfigPreferences.getInstance().putInt("novel_reader_come", -1)
                }
                CursorUtils.safeClose(novelShelfCursor)
            }
            "file_friends", "file_form_local" -> {
                novelShelfDBHelper = NovelShelfDbHelper()
                // Local books are matched on both md5 and path, and md5 is the key whether or not
                // a row is found.
                novelShelfCursor = novelShelfDBHelper.queryNovel(novelData.md5, novelData.localPath)
                uniqueKey = novelData.md5
                if (novelShelfCursor.count > 0 && novelShelfCursor.moveToFirst()) {
                    Logger2.d("NovelOpenHelper", "本地数据已在书架")
                    // Unlike the cloud branch, here the stored path wins when it is non-empty, and
                    // the caller's path is used only when the row has none.
                    var path: String = novelData.localPath
                    novelData.parseFromShelfCursor(novelShelfCursor)
                    if (novelData.localPath.isNotEmpty()) {
                        path = novelData.localPath
                    }
                    novelData.localPath = path
                    ConfigPreferences.getInstance()
                        .putInt("novel_reader_come", if (novelData.novelId.isNotEmpty()) 2 else 1)
                } else {
                    val percent = helper.getReadPercent(uniqueKey)
                    novelData.percent = percent
                    ConfigPreferences.getInstance().putInt("novel_reader_come", -1)
                    inShelf = false
                }
                CursorUtils.safeClose(novelShelfCursor)
            }
            "file_shelf" -> {
                // Shelf opens choose the key from the item itself. For example, type 2 with
                // contentId 42 gives "42", another type with novelId "n1" gives "n1", and a book
                // with an empty novelId falls back to its md5.
                uniqueKey = if (novelData.novelType == 2) {
                    novelData.contentId.toString()
                } else {
                    if (novelData.novelId.isNotEmpty()) {
                        novelData.novelId
                    } else {
                        novelData.md5
                    }
                }
                ConfigPreferences.getInstance()
                    .putInt("novel_reader_come", if (novelData.novelId.isNotEmpty()) 2 else 1)
            }
        }
        // The key is saved in preferences so the static saveNovelReadPercentOnGoBackground can
        // find this book's progress without an instance. The commit is asynchronous.
        ConfigPreferences.getInstance().putString("novel_reader_percent", uniqueKey)
        ConfigPreferences.getInstance().asyncCommit()
    }

    /**
     * 创建阅读器事件回调
     */
    private fun createReaderEventListener(listener: BDReaderListener?): IBDReaderEventListener {
        // Every callback here reads the instance fields, so the listener always acts on the book
        // most recently opened through this helper.
        return object : IBDReaderEventListener {
            override fun bdreaderBackClick(activity: Activity?) {
                // Read duration is reported on every back click, before the code decides how to
                // leave.
                reportReadDuration()
                // Shelf opens, a missing listener or activity, and a "file_from_pmall" book
                // already added to the shelf all skip the exit listener and finish at once.
                if (listener == null || from.equals("file_shelf")
                    || activity == null
                    || (from.equals("file_from_pmall") && addedToShelf)
                ) {
                    notifyBackClick(activity)
                    finishReader()
                    return
                }
                // In every other case the caller's listener decides how to leave, and it finishes
                // the reader itself.
                listener.onExitReader(activity, novelData)
            }

            override fun onSaveBookHistory(bookMark: String) {
                // Ignores bookMark and instead asks the reader for the current progress under
                // uniqueKey, then writes it on a background task.
                val notifyPercent = helper.getReadPercent(uniqueKey)
                saveReadPercentInBackground(notifyPercent)
            }

            override fun bdreaderEvent(jsonObject: JSONObject) {
                // getInt and getString throw JSONException when a key is missing, and nothing here
                // catches it.
                val eventKey = jsonObject.getInt("event_key")
                val eventValue = jsonObject.getString("event_value")
                onReaderEvent(eventKey, eventValue)
            }

            // 阅读器更多菜单中的选项点击
            override fun onOptionEventClick(v: View, optionId: Int, activity: Activity) {
                Logger2.d("NovelOpenHelper", "optionId: " + optionId)
                // Ids match the options registered in setupOptionEvents: 1 is the shelf option and
                // 2 opens the book in another app.
                when (optionId) {
                    1 ->
                        //已在书架则打开书架，否则加入书架
                        if (inShelf) {
                            NovelServiceMainActivity.startNovelSerivceActivity(activity, 0)
                            finishReader()
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "reader_click_open_shelf"
                            )
                        } else {
                            // Files in the safe box or in a shared directory are refused with a
                            // toast. For any other file, handleExit adds the book to the shelf.
                            if (!SecondPwdChecker().isSafeBoxPath(novelData.localPath)
                                && !ShareDirectoryContract.Directories.isInDirectory(novelData.localPath)
                            ) {
                                handleExit(activity)
                            } else {
                                ToastUtil2.showToast(R.string.novel_open_tip_safebox)
                            }
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "reader_click_add_shelf"
                            )
                        }
                    2 -> {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "reader_click_more_reader"
                        )
                        // Passes the content id, both paths and the size, so the other app can
                        // locate the same file.
                        AppRecommendLauncher.openAppRecommend(
                            BaseApplication.mContext, novelData.contentId.toString(), novelData.localPath, novelData.remotePath, novelData.size
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 首次打开阅读器时设置夜间模式
     */
    private fun applyFirstOpenSettings() {
        // Runs only on the first reader open ever, and turns night mode on when the app is not
        // using its default skin. A synchronous commit saves the flag so the check does not run
        // again.
        val firstOpenState = ConfigPreferences.getInstance().getBoolean("first_open_reader", true)
        if (firstOpenState) {
            ConfigPreferences.getInstance().putBoolean("first_open_reader", false)
            ConfigPreferences.getInstance().commit()
            val isDefaultSkin = SkinUtils.isDefaultSkin(BaseApplication.mContext)
            helper.setNightMode(!isDefaultSkin)
        }
    }

    /**
     * 修正阅读进度中的uniqueKey，并将进度设置给阅读器
     */
    private fun normalizePercent() {
        // Progress strings that are empty, "0" or lack the prefix checked below are left alone,
        // and the reader then starts from its own stored position.
        if (novelData.percent != "0" && novelData.percent.isNotEmpty()) {
            if (novelData.percent.startsWith("bdjson://yuedu.baidu.com/")) {
                try {
                    // For type 1, when the progress string does not contain the current key, the
                    // part between the last '/' and the last '#' is replaced with it. For example
                    // "P/old#pos|x" with key K becomes "P/K#pos|x", and "P/K#pos" is passed to the
                    // reader.
                    if (novelData.novelType == 1 && !novelData.percent.contains(uniqueKey)) {
                        novelData.percent = novelData.percent.substring(
                            0,
                            novelData.percent.lastIndexOf("/") + 1
                        ) + uniqueKey + novelData.percent.substring(novelData.percent.lastIndexOf("#"))
                        Logger2.d("NovelOpenHelper", novelData.percent + " uniqueKey: " + uniqueKey)
                    }
                    helper.setBookPercent(
                        novelData.percent.substring(0, novelData.percent.lastIndexOf("|"))
                    )
                } catch (e: Exception) {
                    // ignore error
                }

            }
        }
    }

    /**
     * 设置阅读器界面更多按钮事件
     */
    private fun setupOptionEvents() {
        // Builds the reader's "more" menu. Shelf option 1 is left out when the ConfigStore flag
        // checked below is set, and the other-app option 2 is left out for type 2 books.
        val optionList = ArrayList<BDReaderOptionEvent>()
        if (!ConfigStore.getInstance().getBoolean("key_is_xiaomi")) {
            optionList.add(
                BDReaderOptionEvent.Builder().setmEventId(1)
                    .setmEventType(2)
                    .setmEventText(if (inShelf) R.string.novel_reader_added_shelf else R.string.novel_reader_add_shelf)
                    .setmEventIcon(if (inShelf) R.drawable.bdreader_added_shelf_icon else R.drawable.bdreader_add_shelf_icon)
                    .setmEventNightIcon(if (inShelf) R.drawable.bdreader_added_shelf_icon_night else R.drawable.bdreader_add_shelf_icon_night)
                    .setmShowRedIcon(ConfigPreferences.getInstance().getBoolean("bdreader_first_add_shelf", true))
                    .build()
            )
        }
        if (novelData.novelType != 2) {
            optionList.add(
                BDReaderOptionEvent.Builder().setmEventId(2)
                    .setmEventType(1)
                    .setmEventText(R.string.novel_reader_more_reader)
                    .setmEventIcon(R.drawable.bdreader_open_other_reader_app)
                    .setmEventNightIcon(R.drawable.bdreader_open_other_reader_app_night)
                    .setmShowRedIcon(false)
                    .build()
            )
        }
        helper.setOptionEvents(optionList)
    }

    /**
     * 打开小说前统计
     */
    private fun logOpenStatistics() {
        // Local and friend sources count as local opens. Other sources with a contentId count as
        // cloud or "file_from_pmall" opens, or get no source-specific counter, as with shelf
        // opens. Books without a contentId count as local, and the combined counter is recorded in
        // every case.
        if (from == "file_form_local" || from == "file_friends") {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_local_novel_click")
        } else if (novelData.contentId != (-1).toLong()) {
            if (from == "file_form_netdisk") {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_cloud_novel_click")
            } else if (from == "file_from_pmall") {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_pmall_novel_click")
            }
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_local_novel_click")
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_cloud_and_local_novel_click")
    }

    /**
     * 打开小说后统计
     */
    private fun reportOpenResult(isOpenSuccess: Boolean, failedReason: Int) {
        // Failure reason codes used by callers: 0 for an unsupported format and 1 for an exception
        // during open. openBook passes 2 on every completion without an exception, and it is
        // recorded only when the open failed.
        val extraJson = JSONObject()
        if (!isOpenSuccess) {
            extraJson.put("open_book_failed_reason", failedReason.toString())
        }
        extraJson.put("open_book_stutas", if (isOpenSuccess) "1" else "0")
        AppStatsManager.getInstance().getReporter(StatisticsType.JSON).report("open_bdreader_failed_or_sucessed", extraJson.toString())
    }

    /** 阅读时长统计 */
    private fun reportReadDuration() {
        // Elapsed read time excludes reader pauses. For example, opening at 0 and pressing back at
        // 600000 ms after 120000 ms paused gives 480000 ms, which is 8 minutes and falls in the 5
        // to 10 bucket. Integer division floors the value, so 1 min 59 s counts as 1 minute.
        val time = System.currentTimeMillis() - readStartTime - backgroundDuration
        val minutes = time / 60000
        val extraJson = JSONObject()
        extraJson.put("reader_duration_per_time", time)
        AppStatsManager.getInstance().getReporter(StatisticsType.JSON).report("reader_duration_per_time", extraJson.toString())
        if (minutes <= 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("reader_duration_between_0_and_1_min")
        } else if (minutes <= 5) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("reader_duration_between_1_and_5_mins")
        } else if (minutes <= 10) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("reader_duration_between_5_and_10_mins")
        } else if (minutes <= 30) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("reader_duration_between_10_and_30_mins")
        } else if (minutes <= 60) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("reader_duration_between_30_and_60_mins")
        } else if (minutes > 60) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("reader_duration_more_than_60_mins")
        }
    }

    /** 听书时长统计 */
    private fun reportListenDuration() {
        // Reports time since listening started and resets the start time to 0. For example, 25
        // minutes falls in slot "2030", and anything above 90 minutes goes to "9090".
        val time = System.currentTimeMillis() - listenStartTime
        Logger2.d("reader_dev", "听书时长" + time)
        listenStartTime = 0
        val minutes = time / 60000
        var slotId: String
        when {
            minutes <= 10 -> slotId = "0010"
            minutes <= 20 -> slotId = "1020"
            minutes <= 30 -> slotId = "2030"
            minutes <= 40 -> slotId = "3040"
            minutes <= 50 -> slotId = "4050"
            minutes <= 60 -> slotId = "5060"
            minutes <= 90 -> slotId = "6090"
            minutes > 90 -> slotId = "9090"
            else -> slotId = "0"
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_listen_time", slotId)
    }

    /**
     * 将当前小说加入书架
     */
    private fun handleExit(activity: Activity) {
        // Cloud books (type not -1, contentId set, source not friends) of type 1 or 2 are added
        // remotely and need a network connection, while other cloud types do nothing. Every other
        // book is added locally with its current progress, and the reader stays open.
        val percent = helper.getReadPercent(uniqueKey)
        if (novelData.novelType != -1 && novelData.contentId != (-1).toLong() && from != "file_friends") {
            if (novelData.novelType == 1 || novelData.novelType == 2) {
                if (isNetworkUnavailable()) {
                    ToastUtil2.showToast(R.string.subtitle_error_network)
                    return
                }
                insertCloudNovelToShelf(activity, percent)
                return
            }
            return
        }
        novelData.percent = percent
        addLocalNovelToShelf(activity, true)
    }

    /** 加入网盘和派盟小说到书架  */
    private fun insertCloudNovelToShelf(activity: Activity, percent: String) {
        // Sends a one-element id array and a JSON object mapping that id to the reader's progress.
        if (novelData.contentId.toString().isEmpty()) {
            Logger2.d("NovelOpenHelper", "网盘打开的数据没有fsid")
            return
        }
        val fsidArray = JsonArray()
        fsidArray.add(novelData.contentId.toString())
        val fsidPercentMap = JSONObject()
        fsidPercentMap.put(novelData.contentId.toString(), percent)
        val service = NovelService()
        // The receiver is bound to the main looper, so its callbacks can show toasts and finish
        // the reader.
        service.addNovelToShelf(
            BaseApplication.mContext,
            InsertCloudNovelToShelfReceiver(this, activity, Handler(Looper.getMainLooper())),
            fsidArray.toString(),
            fsidPercentMap.toString(),
            novelData.novelType
        )
    }

    /**
     * Handles the remote shelf-add result for the in-reader option, keeping the helper as the
     * BaseResultReceiver reference. Both outcomes notify the back click and finish the reader.
     */
    private class InsertCloudNovelToShelfReceiver internal constructor(
        reference: NovelOpenHelper,
        /** 打开小说的上下文  */
        private val activity: Activity,
        handler: Handler
    ) : BaseResultReceiver<NovelOpenHelper>(reference, handler, null) {

        override fun onSuccess(reference: NovelOpenHelper, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            ToastUtil2.showToast(R.string.novel_already_add_to_shelf)
            Logger2.d("add novel to shelf", "退出阅读器，云端小说加入书架")
            // Task id 17 is also reported after a successful local add. Ids 15 and 16 are reported
            // on a successful open.
            CommonApiCaller.completeTaskScore(BaseApplication.mContext, 17.toString())
            reference.notifyBackClick(activity)
            // A successful add resets the decline counter, so later exit dialogs start again with
            // the "next time" wording.
            reference.resetAddToShelfCount()
            reference.finishReader()
        }

        override fun onFailed(reference: NovelOpenHelper, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            ToastUtil2.showToast(R.string.novel_add_to_shelf_fail)
            reference.notifyBackClick(activity)
            reference.finishReader()
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    /**
     * 第一次将小说放入书架时给予用户提示
     */
    private fun showAddShelfFirstDialog(activity: Activity) {
        // Shows a one-time guide after the first in-reader shelf add. The flag is cleared even
        // when the activity is finishing or no dialog was built, and clearing it also removes the
        // red dot from options built later.
        val isFirst = ConfigPreferences.getInstance().getBoolean("bdreader_first_add_shelf", true)
        if (isFirst) {
            val addShelfFirstDialog = ImageGuideDialog()
            val title = activity.getString(R.string.dialog_add_book_to_shelf_desc)
            val confirmButtonText = activity.getString(R.string.dialog_add_book_to_shelf_confirm)
            val dialog = addShelfFirstDialog.createImageGuideDialog(activity, null, title, confirmButtonText, R.drawable.popup_image_novelshelf)
            addShelfFirstDialog.setDialogListener(null)
            addShelfFirstDialog.setCancelable(false)
            if (!activity.isFinishing && dialog != null) {
                dialog.show()
            }
            ConfigPreferences.getInstance().putBoolean("bdreader_first_add_shelf", false)
            ConfigPreferences.getInstance().asyncCommit()
        }
    }

    /** 后台保存阅读进度  */
    private fun saveReadPercentInBackground(notifyPercent: String) {
        val task = object : StatisticsTask("SaveNovelReadPercentOnGoBackground") {
            override fun performExecute() {
                // Shelved books with a novelId update both the shelf row and the server. All other
                // books save to the local row keyed by md5.
                if (inShelf && !TextUtils.isEmpty(novelData.novelId)) {
                    val novelShelfDBHelper = NovelShelfDbHelper()
                    novelShelfDBHelper.updateNovelPercent(novelData.novelId, notifyPercent)
                    val service = NovelService()
                    service.updateReadingProcess(BaseApplication.mContext, null, novelData.novelId, notifyPercent)
                } else {
                    val novelShelfDBHelper = NovelShelfDbHelper()
                    novelShelfDBHelper.updateLocalNovelPercent(novelData.md5, notifyPercent)
                }
            }
        }
        task.start()
    }

    // ==================== Public API ====================

    /**
     * 打开派盟小说
     */
    fun openPmallNovel(context: Context, item: NovelListItem, from: String) {
        // Forces type 2 and builds the local path by concatenating the storage path, contentId,
        // skuId and name. When that file already exists it opens at once. Otherwise the loading
        // dialog is shown and a download link is requested, and OpenPmallNovelReceiver receives
        // the result with the same item and source.
        item.novelType = 2
        item.localPath = StorageUtils.getStoragePath(BaseApplication.mContext) + item.contentId + item.skuId + item.novelName
        val file = File(item.localPath)
        if (file.exists()) {
            openWithListener(item, from)
            Logger2.d("NovelOpenHelper", "小说文件已存在, 直接打开")
        } else {
            Logger2.d("NovelOpenHelper", "小说文件不存在, 获取下载链接")
            showDialog()
            val service = NovelService()
            service.getPmallNovelDlink(
                BaseApplication.mContext,
                OpenPmallNovelReceiver(this, item, context, from, Handler(Looper.getMainLooper())),
                item.contentId.toString(),
                item.skuId?.toString() ?: ""
            )
        }
    }

    /**
     * 打开小说
     * */
    fun openNovel(filePath: String, remotePath: String, fsId: String?, form: String): Boolean {
        // Builds the item from the file path. The md5 comes from the file content, and fsId.toLong
        // throws NumberFormatException for a non-numeric id.
        val novelListItem = NovelListItem()
        novelListItem.md5 = NovelFileUtil.getMD5(filePath)
        novelListItem.contentId = if (!fsId.isNullOrEmpty()) fsId.toLong() else -1L

        novelListItem.localPath = filePath
        novelListItem.novelName = FileNameUtils.getFileName(filePath)
        novelListItem.remotePath = remotePath

        // A missing fsId forces the local source whatever form was passed. For example, fsId null
        // with form "file_form_netdisk" opens as "file_form_local".
        val resultForm = if (novelListItem.contentId == -1L) "file_form_local" else form
        // Only the netdisk source with an id gets type 1, and every other combination gets -1. For
        // example, fsId "123" with form "file_from_pmall" keeps that form but gets type -1.
        novelListItem.novelType = if (resultForm == "file_form_local"
            || resultForm == "file_friends"
            || novelListItem.contentId == -1L
        ) {
            -1
        } else if (resultForm == "file_form_netdisk") {
            1
        } else {
            -1
        }

        return openWithListener(novelListItem, resultForm)
    }

    /**
     * Opens with an exit listener that uses this call's item and form rather than the instance
     * fields.
     */
    private fun openWithListener(novelListItem: NovelListItem, form: String): Boolean {
        return openBook(novelListItem, form, object : BDReaderListener {
            override fun onExitReader(activity: Activity, novelData: NovelListItem) {
                // With no local path there is nothing to check against the shelf, so the reader is
                // finished directly.
                if (novelData.localPath.isEmpty()) {
                    notifyBackClick(activity)
                    finishReader()
                    return
                }
                // Local books, friend books and books without an id get the local shelf prompt.
                // Netdisk and "file_from_pmall" books get the cloud prompt, and any other source
                // just finishes.
                if (form == "file_form_local"
                    || form == "file_friends"
                    || novelListItem.contentId == -1L
                ) {
                    //本地文件，询问是否加入书架
                    checkAddToShelf(activity)
                } else if (form == "file_form_netdisk" || form == "file_from_pmall") {
                    addNovelToShelfFromCloud(activity, novelListItem.contentId.toString(), novelListItem.novelType)
                } else {
                    finishReader()
                }
            }
        })
    }

    /**
     * 打开小说
     * */
    fun openNovelItem(novelDataItem: NovelListItem, form: String): Boolean {
        // Passes no listener, so every back click finishes the reader directly without a shelf
        // prompt.
        return openBook(novelDataItem, form, null)
    }

    /**
     * The order of steps matters. prepareReader sets helper and novelData, and resolveShelfState
     * sets uniqueKey and inShelf, which normalizePercent, setupOptionEvents and the open itself
     * read. The listener is installed before the open so the earliest reader events reach this
     * instance.
     */
    fun openBook(novelDataItem: NovelListItem, form: String, listener: BDReaderListener?): Boolean {
        prepareReader(novelDataItem, form)
        if (!checkLocalFile()) {
            return false
        }

        resolveShelfState()

        var result = false

        try {
            helper.initListener(createReaderEventListener(listener))
            applyFirstOpenSettings()
            normalizePercent()
            setupOptionEvents()

            // Set right before the open, so the durations for events 16 and 17 measure how long
            // the reader took to appear and to show content.
            readStartTime = System.currentTimeMillis()
            result = helper.openBook(BaseApplication.mContext, uniqueKey, novelData.novelName,
                NovelFileUtil.getFileExtension(novelData.novelName), novelData.localPath)
            if (result) {
                // The flag is saved only after a successful open, and the commit is asynchronous.
                ConfigPreferences.getInstance().putBoolean("novel_service_book_opened", true)
                ConfigPreferences.getInstance().asyncCommit()
            }
            logOpenStatistics()
        } catch (e: Exception) {
            // An exception from any configuration step or from the open ends here. It reports
            // reason 1 and skips the open statistics.
            ToastUtil2.showToast(R.string.open_novel_fail)
            reportOpenResult(false, 1)
            return false
        }

        if (!result) {
            ToastUtil2.showToast(R.string.open_novel_fail)
        } else {
            CommonApiCaller.completeTaskScore(BaseApplication.mContext, 15.toString())
            CommonApiCaller.completeTaskScore(BaseApplication.mContext, 16.toString())
        }
        reportOpenResult(result, 2)
        return result
    }

    // ==================== Checker ====================

    /** 询问是否将本地小说加入书架  */
    fun checkAddToShelf(activity: Activity) {
        // Called on exit for local books. It finishes without asking when the book is already on
        // the shelf or the user has turned prompts off, and otherwise shows the add dialog.
        val novelShelfDBHelper: NovelShelfDbHelper = NovelShelfDbHelper()
        val novelShelfCursor: Cursor = novelShelfDBHelper.queryNovel(novelData.md5, novelData.localPath)
        val shelfCount = novelShelfCursor.count
        CursorUtils.safeClose(novelShelfCursor)
        if (shelfCount > 0) {
            finishReader()
            return
        }
        //用户设置不在显示
        if (ConfigPreferences.getInstance().getBoolean("novel_service_not_show_add_to_shelf_dialog", false)) {
            finishReader()
            return
        }
        //二次提示
        val secondShow = ConfigPreferences.getInstance().getInt("novel_service_dialog_not_add_to_shelf") >= 2
        showAddShelfDialog(activity, secondShow, object : NewExpandDialogCtrListener {
            override fun onOkBtnClick() {
                resetAddToShelfCount()
                // Adds the book with fromReaderExit false, so the task finishes the reader when it
                // completes, whether the add succeeded or not.
                addLocalNovelToShelf(activity, false)
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "exit_reader_add_shelf_dialog_click"
                )
            }

            override fun onCancelBtnClick() {
                incrementAddToShelfCount()
                finishReader()
            }

            override fun onSecondConfirmClick() {
                // In opt-out mode the second button turns prompts off for good. Before that, it
                // counts as another decline.
                if (secondShow) {
                    ConfigPreferences.getInstance().putBoolean("novel_service_not_show_add_to_shelf_dialog", true)
                    ConfigPreferences.getInstance().asyncCommit()
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "exit_reader_add_shelf_dialog_show_next_click"
                    )
                } else {
                    incrementAddToShelfCount()
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "exit_reader_add_shelf_dialog_no_more_reminders_click"
                    )
                }
                finishReader()
            }
        })
    }

    /** 重置对话框提示次数  */
    fun resetAddToShelfCount() {
        // Clears the decline counter that chooses the second button's wording.
        ConfigPreferences.getInstance().putInt("novel_service_dialog_not_add_to_shelf", 0)
        ConfigPreferences.getInstance().asyncCommit()
    }

    /** 增加对话框提示次数  */
    fun incrementAddToShelfCount() {
        // Raises the decline counter by one. Together with the check against 2, this switches the
        // dialog to opt-out wording.
        var showNotAddToShelfCount = ConfigPreferences.getInstance().getInt("novel_service_dialog_not_add_to_shelf")
        showNotAddToShelfCount = showNotAddToShelfCount + 1
        ConfigPreferences.getInstance().putInt("novel_service_dialog_not_add_to_shelf", showNotAddToShelfCount)
        ConfigPreferences.getInstance().asyncCommit()
    }

    /** 將文件从网盘加入到书架  */
    fun addNovelToShelfFromCloud(activity: Activity, fsId: String?, type: Int) {
        // Cloud exit prompt. Safe-box or shared-directory files, a missing id, a book already
        // shelved, or turned-off prompts each notify the back click and finish without a dialog.
        val pwdChecker = SecondPwdChecker()
        if (pwdChecker.isSafeBoxPath(novelData.localPath)
            || ShareDirectoryContract.Directories.isInDirectory(novelData.localPath)
        ) {
            notifyBackClick(activity)
            finishReader()
            return
        }
        if (fsId == null || fsId.isEmpty()) {
            notifyBackClick(activity)
            finishReader()
            return
        }
        val novelShelfDBHelper: NovelShelfDbHelper = NovelShelfDbHelper()
        if (novelShelfDBHelper.isNovelExistById(fsId)) {
            notifyBackClick(activity)
            finishReader()
            return
        }
        val notAdd = ConfigPreferences.getInstance().getBoolean("novel_service_not_show_add_to_shelf_dialog", false)
        if (notAdd) {
            notifyBackClick(activity)
            finishReader()
            return
        }
        //二次提示
        val secondShow = ConfigPreferences.getInstance().getInt("novel_service_dialog_not_add_to_shelf") >= 2
        showAddShelfDialog(activity, secondShow, object : NewExpandDialogCtrListener {
            override fun onOkBtnClick() {
                // With no network the add is dropped with a toast, and the reader is left.
                if (isNetworkUnavailable()) {
                    ToastUtil2.showToast(R.string.subtitle_error_network)
                    notifyBackClick(activity)
                    finishReader()
                    return
                }
                if (TextUtils.isEmpty(fsId)) {
                    notifyBackClick(activity)
                    finishReader()
                    return
                }
                val fsidArray = JsonArray()
                fsidArray.add(fsId)
                val fsidPercentMap = JSONObject()
                // Progress is read under uniqueKey but sent keyed by fsId, so the server stores it
                // against the cloud file.
                val notifyPercent = helper.getReadPercent(uniqueKey)
                fsidPercentMap.put(fsId, notifyPercent)
                val service = NovelService()
                // Handler() with no arguments binds to the calling thread's looper, which here is
                // the thread running the dialog callback.
                val receiver = NovelToShelfResultReceiver(this@NovelOpenHelper, Handler(), activity)
                service.addNovelToShelf(BaseApplication.mContext, receiver, fsidArray.toString(), fsidPercentMap.toString(), type)
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("exit_reader_add_shelf_dialog_click")
            }

            override fun onCancelBtnClick() {
                incrementAddToShelfCount()
                notifyBackClick(activity)
                finishReader()
            }

            override fun onSecondConfirmClick() {
                if (secondShow) {
                    ConfigPreferences.getInstance().putBoolean("novel_service_not_show_add_to_shelf_dialog", true)
                    ConfigPreferences.getInstance().asyncCommit()
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("exit_reader_add_shelf_dialog_show_next_click")
                } else {
                    incrementAddToShelfCount()
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("exit_reader_add_shelf_dialog_no_more_reminders_click")
                }
                notifyBackClick(activity)
                finishReader()
            }
        })
    }

    /**
     * Returns the opt-out wording once the prompt has been declined twice, and the "next time"
     * wording before that.
     */
    private fun getAddShelfButtonText(secondShow: Boolean): Int {
        return when (secondShow) {
            true -> R.string.dialog_add_book_to_shelf_no_more_reminders
            else -> R.string.dialog_add_book_to_shelf_next
        }
    }

    private fun showAddShelfDialog(activity:Activity,secondShow:Boolean,listener: NewExpandDialogCtrListener) {
        // When this ConfigStore flag is set, no dialog is shown and the call behaves like a
        // cancel, which raises the decline counter and finishes or leaves the reader.
        if (ConfigStore.getInstance().getBoolean("key_is_xiaomi")) {
            listener.onCancelBtnClick()
            return
        }

        val builder = DialogBuilder3()
        builder.setTopImage(R.drawable.popup_image_novelshelf)
            .setCloseIcon(R.drawable.popup_4g_close)
            .setTitle(activity.getString(R.string.dialog_add_book_to_shelf_title))
            .setTitleTextSize(17)
            .setTitleTextColor(R.color.black)
            .setTitleBold(true)
            .setContent(activity.getString(R.string.dialog_add_book_to_shelf_desc))
            .setContentTextSize(15)
            .setContentTextColor(R.color.gray)
            .setConfirmTextColor(R.color.white)
            .setConfirmBackground(R.drawable.chain_dialog_btn_selector)
            .setConfirmText(R.string.dialog_add_book_to_shelf_title)
            .setSecondBtnText(getAddShelfButtonText(secondShow))
            .setSecondTextColor(R.color.light_blue)

        builder.setDialogCtrListener(listener)
        builder.create(activity).show()
        // Counts each time the dialog is shown.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("exit_reader_add_shelf_dialog_show")
    }

    /**
     * 将本地小说加入到书架
     * fromReaderExit:从阅读器内的加入书架按钮调用
     */
    private fun addLocalNovelToShelf(activity: Activity, fromReaderExit: Boolean) {
        // Inserts the book on a background thread and, only after a successful insert,
        // bulk-updates that md5's local file record. The result is handled on the UI thread.
        val task = object : NetAsyncTask<Int, Void, Boolean>() {
            override fun doInBackground(vararg params: Int?): Boolean {
                val novels = java.util.ArrayList<NovelListItem>()
                novels.add(novelData)
                val db = NovelShelfDbHelper()
                val success = db.insertNovelsToShelf(novels)
                // 加入书架成功后，批量更新本地小说信息
                if (success) {
                    val md5s = java.util.ArrayList<String>()
                    md5s.add(novelData.md5)
                    NovelShelfDbHelper().bulkUpdateLocalNovels(BaseApplication.mContext, null, md5s, true)
                }
                return success
            }

            override fun onPostExecute(isSuccess: Boolean) {
                super.onPostExecute(isSuccess)
                if (isSuccess) {
                    // In-reader adds keep the reader open, so the shelf option is switched to its
                    // "added" state and the one-time guide is shown.
                    if (fromReaderExit) {
                        inShelf = true
                        refreshShelfOption(1)
                        //弹出对话框
                        showAddShelfFirstDialog(activity)
                    }
                    ToastUtil2.showToast(R.string.novel_already_add_to_shelf)
                    Logger2.d("add novel to shelf", "退出阅读器和阅器内，本地小说加入书架")
                    CommonApiCaller.completeTaskScore(BaseApplication.mContext, 17.toString())
                } else {
                    ToastUtil2.showToast(R.string.novel_add_to_shelf_fail)
                }
                // 更新本地小说的阅读进度
                val novelShelfDbHelper = NovelShelfDbHelper()
                // Progress is saved under md5 even when the insert failed, since local books use
                // md5 as their reader key.
                val notifyPercent = helper.getReadPercent(novelData.md5)
                novelShelfDbHelper.updateLocalNovelPercent(novelData.md5, notifyPercent)
                // Only adds made from the exit dialog close the reader. In-reader adds leave it
                // open.
                if (!fromReaderExit) {
                    finishReader()
                }
            }
        }
        task.execute()
    }

    private fun finishReader() {
        // Every exit path ends here. The reader singleton closes its screen.
        helper.finishBDReader()
    }

    /**
     * 阅读器事件
     */
    private fun onReaderEvent(event: Int, eventValue: String) {
        // Event codes come from the reader. 1 to 15 are mostly click counters, 14 also saves the
        // background colour, 16 and 17 time the open, 18 and 19 track reader pauses, and 20 to 28
        // track listening.
        when (event) {
            1 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_contents_show")
            }
            2 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_contents_click")
            }
            3 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_bookmark_tab_click")
            }
            4 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_bookmarks_click")
            }
            5 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_more_auto_trans_click")
            }
            6 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_more_full_search_click")
            }
            7 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_day_or_night_mode_click")
            }
            8 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_eye_peotection_mode_click")
            }
            9 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_setting_click")
            }
            10 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_setting_plus_text_size_click")
            }
            11 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_setting_reduce_text_size_click")
            }
            12 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_setting_spacing_click")
            }
            13 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_setting_brightness_bar_sliding")
            }
            14 -> {
                // parseInt throws NumberFormatException for a non-numeric value. Theme ids 1 to 4
                // map to their colours, and any other number saves the first background.
                val themeId = Integer.parseInt(eventValue)
                when (themeId) {
                    1 -> ConfigPreferences.getInstance().putInt("ini_content_background", R.color.bdreader_second_background)
                    2 -> ConfigPreferences.getInstance().putInt("ini_content_background", R.color.bdreader_third_background)
                    3 -> ConfigPreferences.getInstance().putInt("ini_content_background", R.color.bdreader_fourth_background)
                    4 -> ConfigPreferences.getInstance().putInt("ini_content_background", R.color.bdreader_fivth_background)
                    else -> ConfigPreferences.getInstance().putInt("ini_content_background", R.color.bdreader_first_background)
                }
                ConfigPreferences.getInstance().asyncCommit()
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_setting_background_click")
            }
            15 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_setting_read_percent_click")
            }
            16 -> {
                //打开时长统计
                val time = System.currentTimeMillis() - readStartTime
                val extraJson = JSONObject()
                extraJson.put("open_book_duration", time)
                extraJson.put("book_type", novelData.novelName)//目前只支持文件名
                extraJson.put("book_size", novelData.size)
                AppStatsManager.getInstance().getReporter(StatisticsType.JSON).report("go_to_bdreader_activity", extraJson.toString())
            }
            17 -> {
                val time = System.currentTimeMillis() - readStartTime
                val extraJson = JSONObject()
                extraJson.put("open_book_duration", time)
                extraJson.put("book_type", novelData.novelName)
                extraJson.put("book_size", novelData.size)
                AppStatsManager.getInstance().getReporter(StatisticsType.JSON).report("show_novel_context_over", extraJson.toString())
            }
            18 -> {
                // Event 18 opens a pause. Event 19 closes an open pause, or starts one if none is
                // open. For example, 18 at 1000 and 19 at 4000 add 3000 ms to backgroundDuration.
                pauseStartTime = System.currentTimeMillis()
            }
            19 -> {
                if (pauseStartTime == 0L) {
                    pauseStartTime = System.currentTimeMillis()
                } else {
                    backgroundDuration += (System.currentTimeMillis() - pauseStartTime)
                    pauseStartTime = 0L
                }
            }
            //统计从第一次进入听书开始到点击关闭按钮这段时间
            20 -> {
                listenStartTime = System.currentTimeMillis()
                Logger2.d("reader_dev", "开始听书" + listenStartTime)
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_listen_click")
            }
            21 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_listen_menu_click")
            }
            //修改音色
            22 -> {
                Logger2.d("reader_dev", "暂停时长,更换声音" + (System.currentTimeMillis() - voicePauseTime))
                // Listening pauses are removed by moving the start forward by the pause length.
                // For example, start 0, pause at 60000 and voice change at 90000 give a start of
                // 30000, so 30 s of pause is not counted.
                if (voicePauseTime > 0) {
                    listenStartTime += (System.currentTimeMillis() - voicePauseTime)
                }
                voicePauseTime = 0
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_change_voice_click")
            }
            23 -> {
                if (voicePauseTime > 0) {
                    listenStartTime += (System.currentTimeMillis() - voicePauseTime)
                }
                voicePauseTime = 0
                // Event 23 ends listening, first removing any open pause so the reported time
                // covers only active listening.
                reportListenDuration()
            }
            24 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_select_voice_click",eventValue)
            }
            25 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_timer_close_click",eventValue)
            }
            26 -> {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("novel_reader_listen_background")
            }
            27 -> {
                Logger2.d("reader_dev", "暂停时长" + (System.currentTimeMillis() - voicePauseTime))
                if (voicePauseTime > 0) {
                    // Event 27 resumes after a pause by shifting the start the same way and
                    // clearing the pause time.
                    listenStartTime += (System.currentTimeMillis() - voicePauseTime)
                }
                voicePauseTime = 0
            }
            28 -> {
                // Marks the start of a listening pause. Events 22, 23 and 27 use it to shift
                // listenStartTime.
                voicePauseTime = System.currentTimeMillis()
                Logger2.d("reader_dev", "暂停" + voicePauseTime)
            }
        }
    }

    /**
     * 刷新加入书架按钮状态
     */
    private fun refreshShelfOption(from: Int) {
        // Only code 1 is handled, and it rebuilds shelf option 1 from the current inShelf with the
        // same builder calls as setupOptionEvents.
        if (from == 1) {
            helper.refreshEventOption(BDReaderOptionEvent.Builder().setmEventId(1).setmEventType(2)
                .setmEventText(if (inShelf) R.string.novel_reader_added_shelf else R.string.novel_reader_add_shelf)
                .setmEventIcon(if (inShelf) R.drawable.bdreader_added_shelf_icon else R.drawable.bdreader_add_shelf_icon)
                .setmEventNightIcon(if (inShelf) R.drawable.bdreader_added_shelf_icon_night else R.drawable.bdreader_add_shelf_icon_night)
                .setmShowRedIcon(ConfigPreferences.getInstance().getBoolean("bdreader_first_add_shelf", true)).build())
        }
    }

    // ==================== Inner Classes ====================

    private class NovelToShelfResultReceiver (
        reference: NovelOpenHelper,

        handler: Handler,
        /**  打开小说的上下文 */
        val ac: Activity
    ) : BaseResultReceiver<NovelOpenHelper>(reference, handler, null) {

        /**
         * Same handling as InsertCloudNovelToShelfReceiver, used for the exit-dialog cloud add. On
         * success it toasts, awards task 17, resets the decline counter and finishes. On failure
         * it toasts and finishes.
         */
        override fun onSuccess(reference: NovelOpenHelper, resultData: Bundle?) {
            super.onSuccess(reference, resultData)
            ToastUtil2.showToast(R.string.novel_already_add_to_shelf)
            Logger2.d("add novel to shelf", "退出阅读器，云端小说加入书架")
            CommonApiCaller.completeTaskScore(BaseApplication.mContext, 17.toString())
            reference.notifyBackClick(ac)
            reference.resetAddToShelfCount()
            reference.finishReader()
        }

        override fun onFailed(reference: NovelOpenHelper, errType: ErrorType, errno: Int, resultData: Bundle): Boolean {
            ToastUtil2.showToast(R.string.novel_add_to_shelf_fail)
            reference.notifyBackClick(ac)
            reference.finishReader()
            return super.onFailed(reference, errType, errno, resultData)
        }
    }

    companion object {

        @JvmStatic
        fun saveNovelReadPercentOnGoBackground() {
            // Static, so it works without an instance. It uses the key and source saved by
            // resolveShelfState and does nothing when the key is empty or the source is -1,
            // meaning the book was not shelved.
            val unique: String? = ConfigPreferences.getInstance().getString("novel_reader_percent", null)
            val comeSource = ConfigPreferences.getInstance().getInt("novel_reader_come", -1)
            if (!unique.isNullOrEmpty() && comeSource != -1) {
                var notifyPercent = ""
                try {
                    // If the reader throws, the empty string remains as the percent, and that
                    // value is still saved.
                    notifyPercent = BDReaderOpenHelper.getInstance().getReadPercent(unique)
                } catch (e: Exception) {
                    // ignore
                }

                //tradeNovel
                if (comeSource == 3) {
                    saveTradeReadPercent(notifyPercent)
                    return
                }
                val task = object : StatisticsTask("SaveNovelReadPercentOnGoBackground") {
                    override fun performExecute() {
                        // Source 2 (the shelf row has a novelId) updates by novel id. Any other
                        // source updates the local row keyed by the stored value.
                        if (comeSource == 2) {
                            NovelShelfDbHelper().updateNovelPercent(unique, notifyPercent)
                        } else {
                            NovelShelfDbHelper().updateLocalNovelPercent(unique, notifyPercent)
                        }
                    }
                }
                task.start()
            }
        }

        /**
         * 更新交易小说的阅读进度
         */
        @JvmStatic
        fun saveTradeReadPercent(percent: String) {
            // Writes the given percent under the saved key on a background task, and skips the
            // write when no key is saved.
            Logger2.d("NovelOpenHelper", "percent: $percent")
            val uniqueKey = ConfigPreferences.getInstance().getString("novel_reader_percent", "")
            if (!TextUtils.isEmpty(uniqueKey)) {
                val task = object : StatisticsTask("SaveTradeNovelReadPercent") {
                    override fun performExecute() {
                        NovelShelfDbHelper().updateNovelPercent(uniqueKey, percent)
                    }
                }
                task.start()
            }
        }
    }
}
