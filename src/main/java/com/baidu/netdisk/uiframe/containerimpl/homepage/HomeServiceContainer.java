/*
 * Keeps the home page's service cards current by changing tip text and red-dot flags on channel
 * cards owned by the parent list container; it returns no view of its own. onCreateView registers
 * a local broadcast receiver and sets up the photo backup manager and the two wechat presenters,
 * and onResume then refreshes card order and every tip. Backup callbacks, broadcasts and resume
 * all end in updateChannelTip or updateChannelRedDot, which change the matching Channel and post a
 * single-item refresh. Flags kept in ConfigPreferences are shared state: several are written in
 * one place, read back in another and cleared once handled.
 */
package com.baidu.netdisk.uiframe.containerimpl.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.IBackupListener;
import com.baidu.netdisk.backup.album.PhotoBackupManager;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupNoticeHelper;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupHelper;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.WechatBackupConfig;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.NovelProgressCaller;
import com.baidu.netdisk.servicechannel.ServiceChannelConfig;
import com.baidu.netdisk.servicechannel.entity.Channel;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.view.IBackupStatusChangedView;
import com.baidu.netdisk.uiframe.card.CommonCardInfo;
import com.baidu.netdisk.uiframe.container.BaseContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.CommonListContainer;
import com.baidu.netdisk.uiframe.containerimpl.list.adapter.CommonListAdapter;
import com.baidu.netdisk.wechatbackup.presenter.WechatBackupPresenter;
import com.baidu.netdisk.wechatbackup.presenter.WechatScanPresenter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 首页常用服务Container
 */
public class HomeServiceContainer extends BaseContainer implements IBackupListener, IBackupStatusChangedView {

    /**
     * Bound to the looper of the thread that builds the container; item-change notifications are
     * posted here instead of running inside the caller's stack.
     */
    private Handler mHandler = new Handler();
    /**
     * Comes from the fragment's services in onCreateView; checkAlbumBackup adds this container as
     * a listener on each resume and onPause removes it.
     */
    private PhotoBackupManager mPhotoBackupManager;
    private WechatScanPresenter mWechatScanPresenter;
    private WechatBackupPresenter wechatBackupPresenter;

    /**
     * Null means not registered: the register and unregister methods use it as a guard, and
     * handleServiceAction drops broadcasts that arrive after it is cleared.
     */
    private BroadcastReceiver serviceReceiver;

    /**
     * Must run before onResume, since initWechatScan uses both wechat presenters without null
     * checks.
     */
    @Override
    public View onCreateView() {
        registerReceiver();
        mPhotoBackupManager = (PhotoBackupManager) getFragment().getService("photo_backup_service");
        mWechatScanPresenter = WechatScanPresenter.getInstance();
        WechatBackupHelper.init();
        wechatBackupPresenter = new WechatBackupPresenter(this);
        return null;
    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops broadcasts from reaching mWechatScanPresenter after it has
        // been uninitialised.
        unregisterReceiver();
        if (wechatBackupPresenter != null) { wechatBackupPresenter.release(); }
        if (mWechatScanPresenter != null) { mWechatScanPresenter.uninit(); }
    }

    @Override
    public void onResume() {
        // The sort refresh comes first because it can swap the adapter's items; the tip and
        // red-dot updates that follow then apply to the newly loaded Channel objects.
        refreshServiceSort();
        checkAlbumBackup();
        initWechatScan();
        refreshNoteTip();
        refreshNovelProgress();
        checkAudioHistory();
    }

    @Override
    public void onPause() {
        // Paired with addBackupListener in checkAlbumBackup, so callbacks stop while the page is
        // paused.
        if (mPhotoBackupManager != null) {
            mPhotoBackupManager.removeBackupListener(this);
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Prevents a second registration if onCreateView runs again before onDestroyView.
        if (serviceReceiver != null) {
            return;
        }
        serviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleServiceAction(context, intent);
            }
        };
        // Each action added here has a case of its own in handleServiceAction.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.action.ACTION_NOTE_SERVICE_NEW");
        filter.addAction("com.baidu.netdisk.action.ACTION_WECHAT_SERVICE_CLICK_ENTER");
        filter.addAction("com.baidu.netdisk.ACTION_WECHAT_NEW_FILE");
        filter.addAction("com.baidu.netdisk.action.ACTION_AUDIO_HISTORY_SERVICE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(serviceReceiver, filter);
    }

    /**
     * 解注册广播
     */
    private void unregisterReceiver() {
        if (serviceReceiver == null) {
           return;
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(serviceReceiver);
        // Cleared so a later registerReceiver can register again and late deliveries are dropped.
        serviceReceiver = null;
    }

    /**
     * 处理服务广播
     */
    private void handleServiceAction(Context context, Intent intent) {
        // Also drops broadcasts already queued when unregisterReceiver ran.
        if (intent == null || serviceReceiver == null) {
            return;
        }
        String action = intent.getAction();
        switch (action) {
            case "com.baidu.netdisk.action.ACTION_NOTE_SERVICE_NEW":
                // The flag is stored before showNoteServiceTip because that method reads it back
                // to choose between the new-content text and an empty tip.
                ConfigPreferences.getPreferences().putBoolean("key_note_service_has_new", true);
                ConfigPreferences.getPreferences().asyncCommit();
                showNoteServiceTip();
                break;
            case "com.baidu.netdisk.action.ACTION_WECHAT_SERVICE_CLICK_ENTER":
                // The click is handed on to the scan presenter; no card is changed here.
                mWechatScanPresenter.onWechatEnterClick();
                break;
            case "com.baidu.netdisk.ACTION_WECHAT_NEW_FILE":
                updateWechatRedDot();
                break;
            case "com.baidu.netdisk.action.ACTION_AUDIO_HISTORY_SERVICE":
                showAudioHistoryTip();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新卡片列表
     * @param cardInfoList 刷新的数据源
     */
    private void refreshCardList(List<CommonCardInfo> cardInfoList) {
        // Replaces the adapter's list in place and redraws all of it; if the current list is empty
        // it returns without filling it.
        CommonListContainer container = (CommonListContainer) getParent();
        RecyclerView recyclerView = container.getRecyclerView();
        CommonListAdapter commonListAdapter = (CommonListAdapter) recyclerView.getAdapter();
        List<CommonCardInfo> items = commonListAdapter.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        items.clear();
        items.addAll(cardInfoList);
        commonListAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新首页服务内容
     * @param serviceId 服务id
     * @param tip 文案
     */
    private void updateChannelTip(@NonNull final String serviceId, final String tip) {
        // Scans the cards in order and updates only the first Channel whose channelCode equals
        // serviceId; a card with no match leaves everything as it was.
        final CommonListContainer container = (CommonListContainer) getParent();
        final CommonListAdapter commonListAdapter = (CommonListAdapter) container.getRecyclerView().getAdapter();
        if (commonListAdapter == null) {
            return;
        }
        List<CommonCardInfo> items = commonListAdapter.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i).getData() instanceof Channel)) {
                continue;
            }
            Channel channel = (Channel) items.get(i).getData();
            if (!serviceId.equals(channel.channelCode)) {
                continue;
            }

            // 相册服务特殊处理
            if (serviceId.equals("1001") && TextUtils.isEmpty(channel.extras) && TextUtils.isEmpty(tip)) {
                return;
            }
            // tip must not be null; callers pass "" to clear. A notification is posted only when
            // the text really changes.
            if (!tip.equals(channel.extras)) {
                channel.setExtras(tip);
                final int position = i;
                // The row refresh is posted, and change animations are turned off first, so only
                // that row redraws without the default change animation.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((SimpleItemAnimator) container.getRecyclerView()
                                .getItemAnimator()).setSupportsChangeAnimations(false);
                        commonListAdapter.notifyItemChanged(position);
                        Logger2.d("uiframe", "通知item刷新，第" + position + "个");
                    }
                });
            }
            // Stops after the first matching card, so duplicate channel codes further down are
            // never touched.
            return;
        }
    }

    /**
     * 刷新首页服务小红点
     *
     * @param serviceId 服务id
     * @param isShowNew 是否显示小红点
     */
    private void updateChannelRedDot(@NonNull final String serviceId, final boolean isShowNew) {
        // Works like updateChannelTip but compares and sets showRedNew, so it notifies only when
        // the red-dot state flips.
        final CommonListContainer container = (CommonListContainer) getParent();
        final CommonListAdapter commonListAdapter = (CommonListAdapter) container.getRecyclerView().getAdapter();
        List<CommonCardInfo> items = commonListAdapter.getItems();
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!(items.get(i).getData() instanceof Channel)) {
                continue;
            }
            Channel channel = (Channel) items.get(i).getData();
            if (!serviceId.equals(channel.channelCode)) {
                continue;
            }

            if (channel.showRedNew != isShowNew) {
                channel.setShowRedNew(isShowNew);
                final int position = i;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((SimpleItemAnimator) container.getRecyclerView()
                                .getItemAnimator()).setSupportsChangeAnimations(false);
                        commonListAdapter.notifyItemChanged(position);
                        Logger2.d("uiframe", "通知item刷新，第" + position + "个");
                    }
                });
            }
            return;
        }
    }

    /**
     * 刷新笔记服务文案
     */
    private void showNoteServiceTip() {
        // The note tip shows only while the stored flag is true; otherwise "" clears any earlier
        // text.
        final String tip = getContext().getString(R.string.home_page_note_service_has_new_tip);
        boolean hasNews = ConfigPreferences.getPreferences().getBoolean("key_note_service_has_new", false);
        final String serviceTip = hasNews ? tip : "";
        updateChannelTip("1003", serviceTip);
    }

    /**
     * 刷新音频浏览历史文案
     */
    public void showAudioHistoryTip() {
        // Sets the audio tip unconditionally; checkAudioHistory only calls it when a play-history
        // flag is set, while the broadcast path calls it directly.
        final String tip = getContext().getString(R.string.home_page_audio_service_history_tip);
        updateChannelTip("1005", tip);
    }

    /**
     * 刷新相册备份文案
     */
    private void showAlbumBackupTip(final String tip) {
        updateChannelTip("1001", tip);
    }

    /**
     * 任务增加回调
     */
    @Override
    public void onAdded(int operateType, int totalTaskCount, int addTaskCount) {
        // The count comes from preferences, not from the parameters. operateType 2 shows
        // in-progress text and 3 shows a result; any other value changes nothing.
        int successCount = ConfigPreferences.getPreferences().getInt("photo_backup_success_count", 0);

        if (operateType == 2) {
            // 正在备份相册...
            showAlbumBackupTip(getContext().getString(R.string.home_page_album_service_tip_backup_start));
            // Resetting this flag lets the next completion show its count even if the user entered
            // the album service earlier.
            ConfigPreferences.getPreferences().putBoolean("key_clean_album_service_complete_tip", false);
            ConfigPreferences.getPreferences().asyncCommit();
            Logger2.d("uiframe", "首页常用服务--相册，onAdded提示文案：...正在备份相册...");
        } else if (operateType == 3) {
            // 如果上次备份成功个数为0，不显示备份数
            if (successCount == 0) {
                showAlbumBackupTip("");
                Logger2.d("uiframe", "首页常用服务--相册，onAdded备份完成，数量为0，不提示文案");
                return;
            }

            // 如果点击过进入相册服务，则gone备份完成消息展示
            if (ConfigPreferences.getPreferences().getBoolean("key_clean_album_service_complete_tip", false)) {
                showAlbumBackupTip("");
                Logger2.d("uiframe", "首页常用服务--相册，onAdded备份完成，之前点击进入过相册服务，不提示备份完成文案");
                return;
            }

            // Counts below 999 are shown exactly, e.g. 42 gives the complete text with 42; 999 or
            // more, e.g. 1500, use the capped text formatted with 999.
            if (successCount < 999) {
                // 新备份n个文件...
                final String tip = getContext().getString(R.string.home_page_album_service_tip_backup_complete, successCount);
                showAlbumBackupTip(tip);
                Logger2.d("uiframe", "首页常用服务--相册，onAdded提示文案：..." + "新备份" + successCount + "个文件...");
            } else {
                // 新备份999+个文件...
                final String tip = getContext().getString(R.string.home_page_album_service_tip_backup_complete_more_than_max, 999);
                showAlbumBackupTip(tip);
                Logger2.d("uiframe", "首页常用服务--相册，onAdded提示文案：...新备份999+个文件...");
            }
        }
    }

    /**
     * 备份准备回调
     */
    @Override
    public void onBackupPrepare() {
        // Only logs; the tip changes once the backup starts.
        Logger2.d("uiframe", "PhotoBackupManager onBackupPrepare");
    }

    /**
     * Does the same as onAdded with type 2: in-progress text, and the entered flag is reset.
     */
    @Override
    public void onBackupStart(int totalCount) {
        // 正在备份相册...
        showAlbumBackupTip(getContext().getString(R.string.home_page_album_service_tip_backup_start));
        ConfigPreferences.getPreferences().putBoolean("key_clean_album_service_complete_tip", false);
        ConfigPreferences.getPreferences().asyncCommit();
        Logger2.d("uiframe", "首页常用服务--相册，onBackupStart提示文案：...正在备份相册...");
    }

    /**
     * Repeats the in-progress text whenever the task set changes, so a tip cleared meanwhile comes
     * back.
     */
    @Override
    public void onBackupTaskChanged(int totalCount) {
        // 正在备份相册...
        showAlbumBackupTip(getContext().getString(R.string.home_page_album_service_tip_backup_start));
        ConfigPreferences.getPreferences().putBoolean("key_clean_album_service_complete_tip", false);
        ConfigPreferences.getPreferences().asyncCommit();
        Logger2.d("uiframe", "首页常用服务--相册，onBackupTaskChanged提示文案：...正在备份相册...");
    }

    /**
     * 备份完成回调，有“新备份n个文件”的新备份完成提示
     */
    @Override
    public void onBackupComplete(int operateType) {
        // 新备份个数为0，不提示
        int successCount = ConfigPreferences.getPreferences().getInt("photo_backup_success_count", 0);
        if (successCount == 0) {
            Logger2.d("uiframe", "首页常用服务--相册，备份完成，数量为0，不提示文案");
            return;
        }
        // 增加照片备份完成需要提示次数的统计埋点
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("dynamic_tips_photo_backup_finish_show_count");
        // 如果点击过进入相册服务，则gone备份完成消息展示
        if (ConfigPreferences.getPreferences().getBoolean("key_clean_album_service_complete_tip", false)) {
            showAlbumBackupTip("");
            Logger2.d("uiframe", "首页常用服务--相册，onAdded备份完成，之前点击进入过相册服务，不提示备份完成文案");
            return;
        }
        if (successCount < 999) {
            final String tip = getContext().getString(R.string.home_page_album_service_tip_backup_complete, successCount);
            showAlbumBackupTip(tip);
            Logger2.d("uiframe", "首页常用服务--相册，提示文案：..." + "新备份" + successCount + "个文件...");
        } else {
            final String tip = getContext().getString(R.string.home_page_album_service_tip_backup_complete_more_than_max, 999);
            showAlbumBackupTip(tip);
            Logger2.d("uiframe", "首页常用服务--相册，提示文案：...新备份999+个文件...");
        }
    }

    /**
     * 检测相册备份
     */
    private void checkAlbumBackup() {
        // Three outcomes: backup on means listening for callbacks; backup off after a user click
        // clears the tip; otherwise the tip depends on how many items wait to be backed up.
        if (new AlbumBackupChecker().isBackupEnabled()) {
            Logger2.d("uiframe", "开启了备份, 监听备份状态");
            mPhotoBackupManager.addBackupListener(this);
        } else {
            Logger2.d("uiframe", "未开启备份");
            // Once the user has touched the backup switch or the service, the promotional text is
            // no longer offered.
            if (ConfigPreferences.getPreferences().getBoolean("key_user_click_photo_or_video_backup", false)) {
                showAlbumBackupTip("");
                Logger2.d("uiframe", "用户点击过备份开关或相册服务");
            } else {
                // Answered through a callback; 10 or fewer pending items clear the tip, while 11
                // or more show the prompt to turn on backup.
                AlbumBackupNoticeHelper.getNeedBackupPhotoAndVideoCount(new AlbumBackupNoticeHelper.OnGetNeedBackupPhotoAndVideoCountListener() {
                    @Override
                    public void onGetNeedBackupCount(Integer needBackupCount) {
                        if (needBackupCount <= 10) {
                            showAlbumBackupTip("");
                            Logger2.d("uiframe", "未开启备份，可备份数量不超过10张");
                        } else {
                            // 轻松备份，照片不丢失
                            showAlbumBackupTip(getContext().getString(R.string.home_page_album_service_tip_not_auto_backup_new));
                            Logger2.d("uiframe", "未开启备份，可备份数量超过10张，提示：...轻松备份，照片不丢失" );
                        }
                    }
                });
            }
        }
    }

    /**
     * 刷新服务排序
     */
    private void refreshServiceSort() {
        // Reloads the list only when a sort change was flagged, so ordinary resumes keep the
        // current cards.
        if (! ConfigPreferences.getPreferences().getBoolean("key_all_service_change_sort", false)) {
            return;
        }
        // 重新获取服务列表，刷新UI
        List<CommonCardInfo> mList = ServiceChannelConfig.INSTANCE.getServiceChannelConfigList(6);
        refreshCardList(mList);
        // Cleared after the reload so the next resume skips it; it is cleared even when
        // refreshCardList returned early on an empty list.
        ConfigPreferences.getPreferences().putBoolean("key_all_service_change_sort", false);
        ConfigPreferences.getPreferences().asyncCommit();
    }

    /**
     * 微信备份扫描
     */
    private void initWechatScan() {
        // When the server config asks for authorization, scanning starts only after the user has
        // granted it; otherwise it always starts. The backup state is refreshed in both cases.
        final WechatBackupConfig wechatConfig = new WechatBackupConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.WECHAT_BACKUP));
        if (wechatConfig.showWechatAuthorization) {
            if (ConfigPreferences.getPreferences().getBoolean("authrozition_wechat_backup")) {
                mWechatScanPresenter.init();
                mWechatScanPresenter.startScan();
            }
        } else {
            mWechatScanPresenter.init();
            mWechatScanPresenter.startScan();
        }
        wechatBackupPresenter.refreshBackupState();
    }

    /**
     * 刷新笔记服务文案
     */
    private void refreshNoteTip() {
        // Rereads the stored note flag on each resume, so a broadcast missed while paused still
        // shows.
        showNoteServiceTip();
    }

    /**
     * 主页图标：音频播放历史记录
     */
    private void checkAudioHistory() {
        // Only ever sets the audio tip; nothing here clears it when the flag is false.
        if (ConfigPreferences.getPreferences().getBoolean("has_audio_play_history", false)) {
            showAudioHistoryTip();
        }
    }

    /**
     * 查询小说服务进度
     * */
    private void refreshNovelProgress() {
        // Any exception from querying or parsing is logged and dropped, so the novel tip keeps its
        // previous text and the remaining resume steps still run.
        try {
            loadNovelProgress();
        } catch (Exception e) {
            Logger2.d("uiframe", "小说进度更新失败");
        }
    }

    /**
     * 微信云备份，处理云备份是否有新增文件
     * */
    public void updateWechatRedDot() {
        // The presenter's answer is stored first and then read back, so the red dot follows the
        // persisted value.
        ConfigPreferences.getPreferences().putBoolean("key_wechat_auto_backup_add_file", mWechatScanPresenter.hasAddedFile());
        ConfigPreferences.getPreferences().asyncCommit();
        Logger2.d("uiframe", "小红点变化");
        boolean isShowNews = ConfigPreferences.getPreferences().getBoolean("key_wechat_auto_backup_add_file", false);
        Logger2.d("uiframe", "isShowNews = " + isShowNews);
        updateChannelRedDot("1004", isShowNews);
    }

    /**
     * Both status overloads are empty; the album tip is driven only by the IBackupListener
     * callbacks above.
     */
    @Override
    public void onBackupStatusChanged(IBackupStatusChangedView.BackupStatus status) {}

    @Override
    public void onBackupStatusChanged(IBackupStatusChangedView.BackupStatus status, int totalTaskCount, int addTaskCount) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebinds every item so the cards pick up resources for the new configuration.
        CommonListContainer container = (CommonListContainer) getParent();
        RecyclerView recyclerView = container.getRecyclerView();
        CommonListAdapter commonListAdapter = (CommonListAdapter) recyclerView.getAdapter();
        commonListAdapter.notifyDataSetChanged();
    }

    // 查询小说进度并更新展示
    private void loadNovelProgress(){
        // Defaults to true, so until the novel service has been used the tip is left untouched.
        boolean neverUsed = ConfigPreferences.getPreferences().getBoolean("novel_service_never_used", true);
        if(neverUsed){
            return;
        }
        // Used but no book opened yet: the tip is cleared instead of showing progress.
        boolean bookOpened = ConfigPreferences.getPreferences().getBoolean("novel_service_book_opened", false);
        if(!bookOpened){
            updateChannelTip("1016", "");
            return;
        }
        Cursor cursor = NovelProgressCaller.queryNovelProgress();
        try {
        if(cursor.moveToFirst()) {
            // Column 1 holds a string whose part after the last "|" is the reading progress.
            String lastReadBid = cursor.getString(1);
            if(!TextUtils.isEmpty(lastReadBid)){
                Double progress = parseNovelProgress(lastReadBid);
                // Rounds to one decimal before the range check, e.g. 37.26 becomes "37.3". Only
                // values from 1 up to below 100 get a tip, so 0.5 (".5") and 99.96 ("100.0") both
                // clear it.
                String progressStr = new DecimalFormat("#.0").format(progress);
                if(Double.parseDouble(progressStr) >= 1 && Double.parseDouble(progressStr) < 100.0){
                    final String tip = getContext().getResources().getString(R.string.novel_service_homepage_tip_progress_update, progressStr);
                    updateChannelTip("1016", tip);
                } else {
                    updateChannelTip("1016", "");
                }
            } else {
                updateChannelTip("1016", "");
            }
        } else {
            updateChannelTip("1016", "");
        }
        } finally {
            // Closed on every path, including exceptions that propagate up to
            // refreshNovelProgress.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 解析进度，取最后一个"|"之后的数值
    private Double parseNovelProgress(String progressStr){
        // Takes the text after the last "|", e.g. "x|12.5" gives 12.5; with no "|" the whole
        // string is parsed, and anything unparsable such as "x|" gives 0.0, which the caller
        // treats as no progress.
        String result = "0.0";
        Double progress = Double.valueOf(result);
        try {
            progress = Double.parseDouble(progressStr.substring(progressStr.lastIndexOf("|") + 1));
        }catch(Exception e){
            progress = Double.valueOf(result);
        }
        return progress;
    }
}
