/*
 * Keeps one process-wide floating audio circle in sync with two players: the netdisk
 * PlayerController, built once AudioPlayService binds, and the trade audio player reached through
 * TradeApiFacade. attach/refresh shows the circle when shouldShowCircle allows it, loads the saved
 * playlist in the background, binds the service and registers the trade listener and edit-mode
 * receiver. Player callbacks and trade state changes set tradeActive, which picks which player
 * getActiveSource reads, and then redraw the circle through updateCircleState. Clicks come back
 * through CircleClickListener, and playback on a mobile network is held behind the flow dialogs,
 * which flowDialogShowing keeps to one at a time.
 */
package com.baidu.netdisk.ui.preview.audio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.ui.presenter.PlayListFileAddPresenter;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.main.caller.SecondPwdCaller;
import com.baidu.netdisk.main.external.IAudioDialogResult;
import com.baidu.netdisk.sharedirectory.provider.ShareDirectoryContract;
import com.baidu.netdisk.singkil.SingkilHelper;
import com.baidu.netdisk.sns.utils.SafeHandler;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.trade.external.api.StatusListener;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogBuilder3;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.manager.NewExpandDialogCtrListener;
import com.baidu.netdisk.ui.preview.audio.AudioPlayerActivity;
import com.baidu.netdisk.ui.preview.audio.helper.AudioPlayListHelper;
import com.baidu.netdisk.ui.preview.audio.helper.PlayServiceBroadcaster;
import com.baidu.netdisk.ui.preview.audio.service.AudioPlayService;
import com.baidu.netdisk.ui.preview.player.controller.PlayerController;
import com.baidu.netdisk.ui.preview.video.source.NormalVideoSource;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.ToastUtil2;

/**
 * 悬浮音频球管理类
 */
public class AudioCircleViewManager implements ServiceConnection, SafeHandler.IHandlerHost, IPlayerView {
    
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AudioCircleViewManager instance;
    /**
     * Application context, not an activity, because the singleton outlives every screen; it is
     * used for views, the service and the players.
     */
    private Context mContext;
    /**
     * Null until onServiceConnected builds it from the bound AudioPlayService; getActiveSource
     * treats null as no netdisk source.
     */
    private PlayerController playerController;
    /**
     * Replaced by a new view each time showAudioCircle passes its check; the old reference is not
     * cleared when the view is removed.
     */
    private AudioCircleView circleView;
    /**
     * Built lazily and then shared by every circle view created later.
     */
    private IAudioCircleView circleClickListener;
    /**
     * Holds the result of bindService, so bindPlayService binds at most once and unbindPlayService
     * unbinds only after a successful bind.
     */
    private boolean serviceBound = false;
    /**
     * Created once so the same instance is passed to both register and unregister on
     * TradeApiFacade.
     */
    private StatusListener tradeStatusListener;
    /**
     * Messages with what == 1 reach handleMessage, which redraws the circle.
     */
    private final SafeHandler<AudioCircleViewManager> handler = new SafeHandler<>(this);

    /**
     * Preferred host for the flow dialogs; it is cleared by detach and at the end of onClose.
     */
    private Activity attachedActivity;

    /**
     * Routing flag: while true, getActiveSource reads only the trade player and isNetdiskActive
     * returns false; while false, only the netdisk controller is read.
     */
    private volatile boolean tradeActive = false;
    /**
     * Stops updateTradeActive and onServiceConnected from adding a second view while one is
     * already in the container.
     */
    private volatile boolean circleShown = false;
    private boolean showCloseButton = true; // 是否显示关闭按钮
    private boolean showAudioGuide = false; // 是否显示语音引导
    /**
     * enabled, circleVisible, forceShow and closed are all read by shouldShowCircle.
     */
    private volatile boolean enabled = true; // 创建时候默认enable
    private volatile boolean circleVisible = true;
    private volatile boolean forceShow = false;
    private volatile boolean closed = false;
    /**
     * Each dialog button resets this flag, and both showFlowAlertDialog variants refuse to show a
     * dialog while it is true.
     */
    private volatile boolean flowDialogShowing = false;  // 标志位，标记是否正在展示流量弹窗。

    private AudioCircleViewManager() {
        // Only the application context is captured; all other state starts at the field defaults.
        mContext = BaseApplication.mContext;
    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads from each creating an instance.
     */
    public static AudioCircleViewManager getInstance() {
        if (instance == null) {
            synchronized (AudioCircleViewManager.class) {
                if (instance == null) {
                    instance = new AudioCircleViewManager();
                }
            }
        }
        return instance;
    }

    /**
     * 其他界面（Tab）用到音频球的时候（一般是显示时）要附着
     * @param activity
     */
    public void attach(Activity activity) {
        // The activity is kept only for hosting dialogs; the circle itself is added through
        // AudioCircleViewHelper.
        attachedActivity = activity;
        refresh();
    }

    /**
     * 刷新（也可以在重新回到 Tab 的时候刷新）
     * 刷新内容：
     *      1、显示音频球
     *      2、读取音频历史播放记录
     *      3、绑定播放服务
     *      4、监听交易模块和编辑模式广播
     *      5、刷新按钮和动画效果
     */
    public void refresh(){
        // enabled must be set before showAudioCircle runs, because shouldShowCircle needs it to
        // pass its normal branch, for example after a detach.
        enabled = true;
        // Removing before adding means repeated refresh calls replace the circle instead of
        // stacking copies.
        hideAudioCircle();
        showAudioCircle();
        // History is loaded only when no play source is set; handleCursor checks again after the
        // background query finishes.
        if(AudioPlayListHelper.getInstance().getPlaySource()==null){
            loadPlayHistory();
        }

        // bindPlayService does nothing if already bound, and registerModeReceiver unregisters
        // first, so refresh can be called each time a tab returns.
        bindPlayService();
        registerTradeListener();
        registerModeReceiver();
        // Does nothing if showAudioCircle created no view.
        updateCircleState();

    }

    private void showAudioCircle() {
        // showAudioGuide and showCloseButton are read only here, so their setters take effect on
        // the next circle created.
        if (shouldShowCircle()) {
            circleView = new AudioCircleView(mContext);
            if(circleClickListener == null){
                circleClickListener = new CircleClickListener();
            }
            circleView.setOnClickListener(circleClickListener);
            circleView.setShowAudioGuide(showAudioGuide);
            circleView.setShowAudioClose(showCloseButton);
            FrameLayout.LayoutParams layoutParams = createCircleLayoutParams(mContext);
            AudioCircleViewHelper.getInstance().addView(circleView, layoutParams);
            circleShown = true;
        }
    }

    /**
     * Pins the circle to the bottom-left corner, 14dp from the left and 96dp from the bottom,
     * converted to pixels for the given context's density.
     */
    private FrameLayout.LayoutParams createCircleLayoutParams(Context context) {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.leftMargin = DisplayUtils.dpToPx(14.0F, context);
        layoutParams.bottomMargin = DisplayUtils.dpToPx(96.0F, context);
        return layoutParams;
    }

    /**
     * 其他页面（Tab）从顶层不可见的时候（即被另外一个Activity顶替了&内部被另外一个播放器占用时）要detach，拿掉引用
     */
    public void detach(Activity activity) {
        // The activity argument is ignored; any detach clears the stored host.
        attachedActivity = null;
        disable();
    }

    public void disable(){
        // With enabled false, only the forceShow branch of shouldShowCircle can bring the circle
        // back until refresh sets enabled again.
        enabled = false;
        hideAudioCircle();
    }

    private void hideAudioCircle() {
        AudioCircleViewHelper.getInstance().removeView(circleView);
        // Resetting circleShown lets updateTradeActive or onServiceConnected add a new circle once
        // playback starts.
        circleShown = false;

    }


    public void setAudioCircleVisible(boolean visible){
        // The flag blocks future shows through shouldShowCircle, while the current view, if any,
        // switches between VISIBLE and GONE at once.
        circleVisible = visible;
        if(circleView != null){
            circleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setForceShow(boolean force){
        // Read only by shouldShowCircle, so it affects the next show, not the current circle.
        forceShow = force;
    }

    private boolean shouldShowCircle(){
        // A missing preference counts as closed by the user, while missing history counts as none,
        // so a fresh install shows no circle until something plays.
        boolean userClosed = ConfigPreferences.getInstance().getBoolean("is_manual_close_audio_circle", true);
        boolean hasPlayHistory = ConfigPreferences.getInstance().getBoolean("has_audio_play_history", false);

        // && binds tighter than ||, giving two branches. The forced branch ignores closed, enabled
        // and visibility and needs history or an active source. The normal branch needs all three
        // flags and then either history without a manual close, or an active source. Example: not
        // forced, flags all fine, user closed = true, history = true, nothing active gives false;
        // once a paused netdisk track exists, isAnyPlaying is true and the result is true.
        return forceShow && (hasPlayHistory||isAnyPlaying()) ||
                (!closed && enabled && circleVisible && ((!userClosed&&hasPlayHistory)||isAnyPlaying()));
    }

    //读取音频播放记录
    private void loadPlayHistory(){
        (new NetAsyncTask() {
            // Runs off the UI thread, so the playlist cursor query does not block the screen.
            @Override
            protected Object doInBackground(Object[] params) {
                return queryPlayList((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the UI thread with the cursor that doInBackground returned.
                VideoSourceCursor cursor = (VideoSourceCursor) result;
                handleCursor(cursor);
            }

            protected VideoSourceCursor queryPlayList(Void... params) {
                return PlayListFileAddPresenter.getInstance().loadCursor();
            }

            protected void handleCursor(VideoSourceCursor cursor) {
                // A non-empty cursor becomes the play source only if none was set while the query
                // ran; otherwise the new cursor is closed so it does not leak. An empty cursor is
                // closed as well.
                if (cursor.mCursor != null && cursor.mCursor.getCount() > 0) {
                    VideoSourceCursor tmpCursor = AudioPlayListHelper.getInstance().getPlaySource();
                    if (tmpCursor != null) {
                        cursor.mCursor.close();
                        return;
                    }
                    AudioPlayListHelper.getInstance().setPlaySource(cursor);
                    // has_audio_play_history feeds shouldShowCircle; can_as_audio_play_history is
                    // set true here and set false by onTradePlaybackStarted.
                    ConfigPreferences.getInstance().putBoolean("has_audio_play_history", true);
                    ConfigPreferences.getInstance().putBoolean("can_as_audio_play_history", true);
                    ConfigPreferences.getInstance().commit();

                    // Sent over LocalBroadcastManager, so only receivers in this process
                    // registered for this action hear that history is now available.
                    Intent actionIntent = new Intent("com.baidu.netdisk.action.ACTION_AUDIO_HISTORY_SERVICE");
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(BaseApplication.getInstance());
                    localBroadcastManager.sendBroadcast(actionIntent);
                } else if (cursor.mCursor != null) {
                    cursor.mCursor.close();
                }
            }
        }).execute(new Void[0]);
    }

    private void updateCircleState(){
        // Nothing to draw before showAudioCircle has created a view.
        if(circleView == null){
            return;
        }
        // 网盘或交易音频处于活动状态，判断是否处于暂停状态
        boolean isShowing = isNetdiskActive() || isTradeActive();
        // Only the player chosen by tradeActive counts, and a stopped state counts as inactive.
        if (isShowing) {
            // 获取播放源
            ActiveSource activeSource = getActiveSource();
            // 此状态音频球显示暂停状态
            boolean isPause = activeSource.equals(ActiveSource.NETDISK_PAUSED)
                    || activeSource.equals(ActiveSource.TRADE_PAUSED);
            // Example: tradeActive true and trade state paused gives TRADE_PAUSED, so the play
            // drawable shows with the spin animation off.
            if (isPause) { // 暂停状态
                // 显示播放按钮，执行end loading操作
                circleView.setPlayBtnBackgroud(R.drawable.audio_circle_play_selector);
                circleView.playAnimation(false);
                // Every branch ends the loading animation; this is what ends the loading started
                // by playWithNetworkCheck or startPlayingFromList once the player reports a state
                // change.
                circleView.playLoadingAnimation(false);
            } else {
                // 显示暂停按钮，执行end loading操作
                circleView.setPlayBtnBackgroud(R.drawable.audio_circle_pause_selector);
                circleView.playAnimation(true);
                // 关闭loading
                circleView.playLoadingAnimation(false);

            }
        } else {
            // 显示播放按钮，执行end loading操作
            circleView.setPlayBtnBackgroud(R.drawable.audio_circle_play_selector);
            circleView.playAnimation(false);
            // 关闭loading
            circleView.playLoadingAnimation(false);
        }
    }

    // ============== 以下Listeners ===================
    /**
     * 监听交易模块的音频播放状态
     */
    private void registerTradeListener(){
        if(tradeStatusListener == null){
            // Both state arguments are dropped; every trade state change is handled as a start of
            // trade playback.
            tradeStatusListener = (s, s1) -> onTradeStateChanged(s, s1);
        }
        TradeApiFacade.registerListener(tradeStatusListener);
        // Runs on every refresh, right after the listener is registered.
        TradeApiFacade.audioPlayerInit();
    }
    private void onTradeStateChanged(String newState, String oldState){
        // The callback can arrive off the main thread, so it is posted to the top activity's UI
        // thread before any circle view is touched.
        BaseActivity.getTopActivity().runOnUiThread(()-> onTradePlaybackStarted());
    }
    private void onTradePlaybackStarted(){
        // Passing true still leaves tradeActive false when the trade player is already stopped.
        updateTradeActive(true);
        // 交易音频活动后，当前歌单不再作为播放历史
        if(ConfigPreferences.getInstance().getBoolean("can_as_audio_play_history", true)) {
            ConfigPreferences.getInstance().putBoolean("can_as_audio_play_history", false);
            ConfigPreferences.getInstance().commit();
        }
    }
    private void unregisterTradeListener(){
        if (tradeStatusListener != null) {
            TradeApiFacade.unregisterListener(tradeStatusListener);
        }
    }
    /**
     * Register Mode Receiver
     */
    private void registerModeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_change_to_normal_mode");
        intentFilter.addAction("action_change_to_edit_mode");
        // Unregistering first keeps a single registration of modeReceiver however often refresh
        // runs.
        unregisterModeReceiver();
        LocalBroadcastManager.getInstance(BaseApplication.mContext).registerReceiver(modeReceiver, intentFilter);
    }
    /**
     * Unregister Mode Receiver
     */
    private void unregisterModeReceiver() {
        LocalBroadcastManager.getInstance(BaseApplication.mContext).unregisterReceiver(modeReceiver);
    }

    /**
     * 网盘player的ready回调
     */
    @Override
    public void onPrepared(){
        // A netdisk track became ready, so routing goes back to the netdisk player.
        updateTradeActive(false);
        // 同步本地标志位
        ConfigPreferences.getInstance().putBoolean("is_manual_close_audio_circle", false);
        ConfigPreferences.getInstance().asyncCommit();
    }

    @Override
    public void onPlayDataChange(NormalVideoSource source) {
        // Each netdisk callback here hands routing back to the netdisk player and redraws the
        // circle.
        updateTradeActive(false);
    }

    @Override
    public void onError() {
        updateTradeActive(false);
    }

    @Override
    public void onPlayStopped() {
        updateTradeActive(false);
    }

    @Override
    public void onStateChanged() {
        // Redraws through the handler, so updateCircleState runs later from handleMessage instead
        // of inside the player callback.
        handler.sendEmptyMessage(1);
    }


    private void updateTradeActive(boolean active){
        // Example: active = true while the trade state equals the stopped constant leaves
        // tradeActive false, so netdisk keeps the routing.
        tradeActive = active && !(TradeApiFacade.getCurrState().equals(TradeApiFacade.getStateStoped()));
        // A circle that was hidden because nothing was playing appears now that a source is
        // active, subject to shouldShowCircle.
        if(!circleShown && (isNetdiskActive() || isTradeActive())){
            showAudioCircle();
        }
        updateCircleState();
    }
    // ============== 以上Listeners ===================




    /**
     * 查询当前是否有活动的播放源
     */
    public boolean isAnyPlaying() {
        // Despite the name, paused sources count as well; only the stopped and NONE states do not.
        return isNetdiskActive() || isTradeActive();
    }

    public boolean isNetdiskActive() {
        // The trade flag takes priority even when the netdisk controller is still playing.
        if(tradeActive){
            return false;
        }
        ActiveSource activeSource = getActiveSource();
        // netdisk正活动，路由netdisk
        return activeSource.equals(ActiveSource.NETDISK_PLAYING) ||
               activeSource.equals(ActiveSource.NETDISK_PAUSED);
    }

    public boolean isTradeActive(){
        // A trade player that is playing still counts as inactive unless tradeActive is set.
        if(!tradeActive){
            return false;
        }
        ActiveSource activeSource = getActiveSource();
        return activeSource.equals(ActiveSource.TRADE_PLAYING) ||
                activeSource.equals(ActiveSource.TRADE_PAUSED);
    }

    /**
     * Unlike isAnyPlaying, this counts only the playing states of whichever player tradeActive
     * selects.
     */
    public boolean isPlayingNow() {
        ActiveSource source = getActiveSource();
        return source.equals(ActiveSource.NETDISK_PLAYING) ||
                source.equals(ActiveSource.TRADE_PLAYING);
    }

    /**
     * NONE covers a missing controller as well as a trade state that matches no known constant.
     */
    enum ActiveSource {
        NONE,
        NETDISK_PLAYING,
        NETDISK_PAUSED,
        NETDISK_STOPPED,
        TRADE_PLAYING,
        TRADE_PAUSED,
        TRADE_STOPPED
    }

    private ActiveSource getActiveSource(){
        ActiveSource playSource = ActiveSource.NONE;
        // The state is read on every call, whichever branch runs.
        String tradeState = TradeApiFacade.getCurrState();
        if(tradeActive){
            // Calling equals on the constant means a null trade state gives false rather than an
            // exception, and the source stays NONE.
            if (TradeApiFacade.getStatePlaying().equals(tradeState)) {
                playSource = ActiveSource.TRADE_PLAYING;// 交易音频播放状态
            } else if (TradeApiFacade.getStatePaused().equals(tradeState)) {
                playSource = ActiveSource.TRADE_PAUSED;// 交易音频暂停状态
            } else if (TradeApiFacade.getStateStoped().equals(tradeState)) {
                playSource = ActiveSource.TRADE_STOPPED; // 交易音频结束状态
            }
        } else if (playerController != null && playerController.isPlaying()) {
            playSource = ActiveSource.NETDISK_PLAYING; // 网盘播放状态
        } else if (playerController != null && playerController.isPaused()) {
            playSource = ActiveSource.NETDISK_PAUSED; // 网盘暂停状态
        } else if(playerController!= null && playerController.isStopped()){
            playSource = ActiveSource.NETDISK_STOPPED; // 网盘结束状态
        }
        return playSource;
    }
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Logger2.v("AudioCircleViewManager", "AudioCircleViewManager onServiceConnected()");
        AudioPlayService playService = null;
        try {
            // A binder of another type throws here; the error is logged, playService stays null
            // and the connection is ignored.
            AudioPlayService.Binder serviceBinder = (AudioPlayService.Binder) iBinder;
            playService = serviceBinder.getService();
        } catch (Exception e) {
            Logger2.e("AudioCircleViewManager", e.getLocalizedMessage());
        }

        if (playService != null) {
            playerController = new PlayerController(mContext, this, playService);
            // The controller is initialized before the circle is shown or redrawn, so
            // getActiveSource reads a ready controller.
            playerController.init();

            // The first showAudioCircle in refresh may have failed because nothing was active; the
            // service can now report playback, so showing is tried again.
            if(! circleShown) {
                showAudioCircle();
            }
            updateCircleState();
        }
    }


    /**
     * 网盘player的状态改变
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {

        // Only message 1, sent by onStateChanged, is handled.
        if (msg.what == 1) {
                updateCircleState();
        }
    }

    /**
     * 检查用户是否可以播放音频
     */
    private boolean checkNetworkAllowed(boolean allowUseInternet){
        // Without a controller, playback is always refused here.
        if (playerController == null) {
            return false;
        }
        // 非wifi，未允许流量播放
        if (NetworkUtils.isNetworkConnected(mContext) &&
                !NetworkUtils.isWifi(mContext) && !isPlayerReady()) {
            // 展示流量弹窗
            if (allowUseInternet) {
                showFlowAlertDialog(true);
            }
            return false;
        }
        return true;
    }
    /**
     * 检测player是否ready
     */
    public boolean isPlayerReady(){
        // Null-safe: without a controller the player counts as not ready.
        return playerController==null?false:playerController.isPlayerReady();
    }


    /**
     * 展示弹窗
     */
    public void showFlowAlertDialog(Activity targetActivity, IAudioDialogResult dialogResult){
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_show_flow_alert_dialog_count");
        DialogBuilder3 alertDialog = new DialogBuilder3();
        alertDialog.setTopImage(R.drawable.popup_4g_photo)
                .setOkBtnBackground(R.color.light_blue)
                .setOkBtnTextColor(R.color.white)
                .setOkBtnBackground(R.drawable.chain_dialog_btn_selector)
                .setSecondBtnTextColor(R.color.light_blue)
                .setCloseImage(R.drawable.popup_4g_close)
                .setCancelable(false);

        //适配singkil
        if (SingkilHelper.isSingkilEnabled()) {
            alertDialog.setOkBtnText(R.string.videoplayer_go_on_play_singkil);
            alertDialog.setContent(R.string.audioplay_flow_alert_freeisp);
        } else {
            alertDialog.setOkBtnText(R.string.audio_play_flow_use_mobile_always);
            alertDialog.setSecondBtnText(R.string.audio_play_flow_use_mobile_this_time);
            alertDialog.setContent(R.string.audioplay_flow_alert_mobile);
        }

        alertDialog.setExpandListener(
                new NewExpandDialogCtrListener() {

                    @Override
                    public void onOkBtnClick() {
                        // In Singkil mode OK allows only this playback, not every future playback.
                        if(SingkilHelper.isSingkilEnabled()){
                            // 继续播放
                            if (playerController != null) {
                                playerController.allowMobilePlayThisTime();
                            }
                            if(dialogResult!=null){
                                dialogResult.onOkBtnClick();
                            }
                            flowDialogShowing = false;
                        }else{
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_show_flow_dialog_always_play_count");
                            // The first time always is chosen, a tip dialog comes first;
                            // flowDialogShowing stays true until that tip dialog's buttons clear
                            // it.
                            if(!ConfigPreferences.getInstance().has("key_use_internet_audio_play")){
                                showUseInternetTipDialog(targetActivity, dialogResult);
                            }else{
                                if (playerController != null) {
                                    // 继续播放
                                    playerController.allowMobilePlayAlways();
                                } else {
                                    // With no controller the preference is written here, so has()
                                    // finds the key next time and the tip dialog is skipped.
                                    ConfigPreferences.getInstance().putBoolean("key_use_internet_audio_play", true);
                                    ConfigPreferences.getInstance().asyncCommit();
                                }
                                if(dialogResult!=null){
                                    dialogResult.onOkBtnClick();
                                }
                                flowDialogShowing = false;
                            }
                        }
                    }

                    @Override
                    public void onCancelBtnClick() {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_show_flow_dialog_close_play_count");
                        if(dialogResult!=null){
                            dialogResult.onCancelBtnClick();
                        }
                        // The guard is cleared on every exit path, otherwise no further flow
                        // dialog could be shown.
                        flowDialogShowing = false;
                    }

                    @Override
                    public void onSecondConfirmClick() {
                        // In Singkil mode no second button was configured, so only the guard is
                        // cleared.
                        if(!SingkilHelper.isSingkilEnabled()){
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_show_flow_dialog_this_time_play_count");
                            // 继续播放
                            if (playerController != null) {
                                playerController.allowMobilePlayThisTime();
                            }
                            if(dialogResult!=null){
                                dialogResult.onSecondConfirmClick();
                            }
                        }
                        flowDialogShowing = false;
                    }});
        // 展示在attachedActivity.
        if (attachedActivity != null && !attachedActivity.isFinishing()) {
            Dialog magicDialog = alertDialog.create(attachedActivity);
            if (magicDialog != null && !flowDialogShowing) {
                magicDialog.show();
                flowDialogShowing = true;
            }
        } else if(targetActivity != null && !targetActivity.isFinishing()){
            Dialog magicDialog = alertDialog.create(targetActivity);
            if (magicDialog != null && !flowDialogShowing) {
                magicDialog.show();
                flowDialogShowing = true;
            }
        }
    }

    /**
     * 网盘外部弹窗
     */
    @Override
    public void showFlowAlertDialog(boolean allowUseInternet) {
        // 如果allowUseInternet，那一定要显示弹窗；如果不允许，但是此时两种播放源都没活动，也没有弹窗的意义
        if (!allowUseInternet && !isAnyPlaying()) {
            return;
        }
        // 关闭播放按钮，关闭loading
        if(circleView!=null){
            // The button is reset to play at once because playback is paused just below.
            circleView.setPlayBtnBackgroud(R.drawable.audio_circle_play_selector);
            circleView.playAnimation(false);
            circleView.playLoadingAnimation(false);
        }
        // 先暂停
        playerController.pause();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_show_flow_alert_dialog_count");
        DialogBuilder3 alertDialog = new DialogBuilder3();
        alertDialog.setTopImage(R.drawable.popup_4g_photo)
                .setOkBtnBackground(R.color.light_blue)
                .setOkBtnTextColor(R.color.white)
                .setOkBtnBackground(R.drawable.chain_dialog_btn_selector)
                .setSecondBtnTextColor(R.color.light_blue)
                .setCloseImage(R.drawable.popup_4g_close)
                .setCancelable(false);

        //适配singkil
        if (SingkilHelper.isSingkilEnabled()) {
            alertDialog.setOkBtnText(R.string.videoplayer_go_on_play_singkil);
            alertDialog.setContent(R.string.audioplay_flow_alert_freeisp);
        } else {
            alertDialog.setOkBtnText(R.string.audio_play_flow_use_mobile_always);
            alertDialog.setSecondBtnText(R.string.audio_play_flow_use_mobile_this_time);
            alertDialog.setContent(R.string.audioplay_flow_alert_mobile);
        }

        alertDialog.setExpandListener(
                new NewExpandDialogCtrListener() {

                    @Override
                    public void onOkBtnClick() {
                        if(SingkilHelper.isSingkilEnabled()){
                            // 继续播放
                            playerController.allowMobilePlayThisTime();
                            resumePlayback();
                            flowDialogShowing = false;
                        }else{
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_show_flow_dialog_always_play_count");
                            if(!ConfigPreferences.getInstance().has("key_use_internet_audio_play")){
                                // Resume is left to the tip dialog, which resumes on its own OK
                                // button.
                                showUseInternetTipDialogFromTop();
                            }else{
                                // 继续播放
                                playerController.allowMobilePlayAlways();
                                resumePlayback();
                                flowDialogShowing = false;
                            }
                        }
                    }

                    @Override
                    public void onCancelBtnClick() {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_show_flow_dialog_close_play_count");
                        // Cancel only clears the guard and leaves playback paused.
                        flowDialogShowing = false;
                    }

                    @Override
                    public void onSecondConfirmClick() {
                        if(!SingkilHelper.isSingkilEnabled()){
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("audio_show_flow_dialog_this_time_play_count");
                            // 继续播放
                            playerController.allowMobilePlayThisTime();
                            resumePlayback();
                        }
                        flowDialogShowing = false;
                    }});
        // 展示在attachedActivity.
        if (attachedActivity != null && !attachedActivity.isFinishing()) {
            Dialog magicDialog = alertDialog.create(attachedActivity);
            if (magicDialog != null && !flowDialogShowing) {
                magicDialog.show();
                flowDialogShowing = true;
            }
        } else{
            // Fallback host is the current top activity, with no finishing check.
            Dialog magicDialog = alertDialog.create(BaseActivity.getTopActivity());
            if (magicDialog != null && !flowDialogShowing) {
                magicDialog.show();
                flowDialogShowing = true;
            }
        }
    }

    private void showUseInternetTipDialog(Activity targetActivity, IAudioDialogResult dialogResult) {
        // Falls back to targetActivity whenever attachedActivity is null or finishing.
        boolean useAttach = attachedActivity != null && !attachedActivity.isFinishing();
        DialogBuilder dialogBuilder = new DialogBuilder();
        // createDialog builds the dialog before the listener is attached on the next statement.
        final Dialog dialog = dialogBuilder.createDialog(useAttach?attachedActivity:targetActivity,
                R.string.audio_play_flow_use_tip_title,
                R.string.audio_play_flow_use_tip_des,
                R.string.audio_play_flow_use_tip_confirm);
        dialogBuilder.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                // Dismissed first so the tip dialog is gone before playback is allowed and the
                // outcome is reported.
                dialog.dismiss();
                // 继续播放
                if (playerController != null) {
                    playerController.allowMobilePlayAlways();
                } else {
                    ConfigPreferences.getInstance().putBoolean("key_use_internet_audio_play", true);
                    ConfigPreferences.getInstance().asyncCommit();
                }
                if(dialogResult!=null){
                    dialogResult.onOkBtnClick();
                }
                flowDialogShowing = false;
            }

            @Override
            public void onCancelBtnClick() {
                flowDialogShowing = false;
            }
        });
        // Touching outside does not dismiss it, so the guard is always cleared by a button.
        dialog.setCanceledOnTouchOutside(false);
    }



    private void showUseInternetTipDialogFromTop(){
        // Same host choice as showUseInternetTipDialog, with the top activity as fallback.
        boolean useAttach = attachedActivity != null && !attachedActivity.isFinishing();
        DialogBuilder dialogBuilder = new DialogBuilder();
        final Dialog dialog = dialogBuilder.createDialog(useAttach?attachedActivity:BaseActivity.getTopActivity(),
                R.string.audio_play_flow_use_tip_title,
                R.string.audio_play_flow_use_tip_des,
                R.string.audio_play_flow_use_tip_confirm);
        dialogBuilder.setListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                dialog.dismiss();
                // 继续播放
                playerController.allowMobilePlayAlways();
                resumePlayback();
                flowDialogShowing = false;
            }

            @Override
            public void onCancelBtnClick() {
                flowDialogShowing = false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 禁止在流量播放视频
     */
    public void showForbidPlayToast(){
        ToastUtil2.showToast(R.string.audio_play_flow_use_forbid_toast);
    }

    /**
     * 恢复播放
     */
    private void resumePlayback(){
        // 如若流量的仅此一次与总是播放选择，可以断定是网盘活动
        // 继续播放
        playerController.resume();
        // The animation starts at once; updateCircleState then sets the drawable from the player's
        // real state.
        if(circleView != null) {
            circleView.playAnimation(true);
        }
        updateCircleState();
    }
    
    /**
     * 检查网络后继续网盘播放
     */
    private void playWithNetworkCheck(boolean allowUseInternet, boolean allowUseInternetIfClose) {
        // With allowUseInternet false the network check is skipped; with true,
        // allowUseInternetIfClose decides whether a refused check shows the flow dialog.
        if(allowUseInternet && !checkNetworkAllowed(allowUseInternetIfClose)){
            return;
        }
        // 开始loading
        if(circleView != null) {
            // Loading runs until updateCircleState turns it off after a player state change.
            circleView.playLoadingAnimation(true);
        }
        if(playerController != null) {
            playerController.play();
        }
    }

    /** 暂停播放 */
    private void pausePlayback(boolean allowUseInternet, boolean allowUseInternetIfClose) {
        // Same gate as playWithNetworkCheck, so a pause can also be blocked by the network check.
        if(allowUseInternet && !checkNetworkAllowed(allowUseInternetIfClose)){
            return;
        }
        if(playerController != null) {
            playerController.pause();
        }
    }

    private void stopPlayback(boolean allowUseInternet, boolean allowUseInternetIfClose){
        if(allowUseInternet && !checkNetworkAllowed(allowUseInternetIfClose)){
            return;
        }
        // The service is unbound through the broadcaster before the controller is stopped.
        PlayServiceBroadcaster.unbindPlayService(mContext);
        if(playerController != null) {
            playerController.stop();
        }
    }

    /** 暂停或恢复交易音频播放 */
    private void toggleTradePlayback(boolean allowUseInternet, boolean allowUseInternetIfClose){
        if(allowUseInternet && !checkNetworkAllowed(allowUseInternetIfClose)){
            return;
        }
        // One call toggles: pauses when the trade player plays, resumes otherwise.
        TradeApiFacade.audioPlayerPauseOrResume();
    }

    private void bindPlayService() {
        if (!serviceBound) {
            Intent intent = new Intent(NetDiskApplication.mContext, AudioPlayService.class);
            // BIND_AUTO_CREATE starts the service if needed; a false result leaves serviceBound
            // false so the next refresh tries again.
            serviceBound = NetDiskApplication.mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
    }

    public void unbindPlayService() {
        if (serviceBound) {
            // Binding state is reset only here; onServiceDisconnected leaves it as is.
            NetDiskApplication.mContext.unbindService(this);
            serviceBound = false;
        }
    }
    /**
     * 音频球播放按钮点击逻辑
     * @param allowUseInternet 开关，当前是否允许使用流量
     */
    public void onCircleButtonClick(boolean allowUseInternet, boolean allowUseInternetIfClose) {
        // The state is read once before acting, so the statistics below record the pre-click
        // state.
        ActiveSource activeSource = getActiveSource();
        if (activeSource.equals(ActiveSource.NETDISK_PLAYING)) {
            // 网盘播放状态，点击暂停
            pausePlayback(allowUseInternet, allowUseInternetIfClose);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_audio_circle_pause_btn");
        } else if (activeSource.equals(ActiveSource.NETDISK_PAUSED)
                || activeSource.equals(ActiveSource.NETDISK_STOPPED)) {
            // 网盘暂停或停止状态，点击播放
            playWithNetworkCheck(allowUseInternet, allowUseInternetIfClose);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_audio_circle_play_btn");
        } else if (isTradeActive()) {
            // 交易音频活动状态，暂停/恢复交易音频
            toggleTradePlayback(allowUseInternet, allowUseInternetIfClose);
            if (activeSource.equals(ActiveSource.TRADE_PLAYING) ){
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_audio_circle_pause_btn");
            }else if(activeSource.equals(ActiveSource.TRADE_PAUSED)){
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_audio_circle_play_btn");
            }
        } else if (activeSource.equals(ActiveSource.TRADE_STOPPED)) {
            // 交易音频停止状态，恢复交易音频
            toggleTradePlayback(allowUseInternet, allowUseInternetIfClose);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_audio_circle_play_btn");
        } else {
            // 无活动播放源，从播放历史开始播放
            startPlayingFromList(allowUseInternet, allowUseInternetIfClose);
        }
    }

    public void onCircleResumeClick(boolean allowUseInternet, boolean allowUseInternetIfClose){
        ActiveSource activeSource = getActiveSource();
        // Stopped and NONE states are ignored; only a paused source is resumed.
        if (activeSource.equals(ActiveSource.NETDISK_PAUSED)) {
            // 网盘暂停状态，点击播放
            playWithNetworkCheck(allowUseInternet, allowUseInternetIfClose);
        } else if (activeSource.equals(ActiveSource.TRADE_PAUSED)){
            // The trade player resumes without the network check.
            TradeApiFacade.audioPlayerPauseOrResume();
        }
    }

    public void onCirclePauseClick(boolean allowUseInternet, boolean allowUseInternetIfClose){
        ActiveSource activeSource = getActiveSource();
        // Mirror of onCircleResumeClick: only a playing source is paused, and the trade branch
        // skips the network check.
        if (activeSource.equals(ActiveSource.NETDISK_PLAYING)) {
            // 网盘播放状态，点击暂停
            pausePlayback(allowUseInternet, allowUseInternetIfClose);
        } else if (activeSource.equals(ActiveSource.TRADE_PLAYING)){
            TradeApiFacade.audioPlayerPauseOrResume();
        }
    }

    /**
     * 打开播放页面
     */
    public void openPlayerScreen(){
        // 是否打开了播放页面
        boolean openScreen = false;
        if (isNetdiskActive()) {
            AudioPlayerActivity.startAudioPlayerActivity(mContext, false, false);
            openScreen = true;
        } else if (isTradeActive()) {
            TradeApiFacade.startPlayerActivity(mContext);
            openScreen = true;
        } else if (AudioPlayListHelper.getInstance().getPlaySource() != null) {
            // Runs the network check but passes false, so a refused check shows no dialog; the
            // player screen opens anyway, with its extra true flag.
            startPlayingFromList(true, false);
            AudioPlayerActivity.startAudioPlayerActivity(mContext, false, false, true);
            openScreen = true;
        }

        if (openScreen) {
            // 统计代码
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_audio_player_from_audio_circle");
        }


    }


    public void onClose() {
        // 移除button
        closed = true;
        hideAudioCircle();
        // service解绑
        unbindPlayService();
        if (playerController != null) {
            playerController.release();
        }

        // 取消交易音频监听
        unregisterTradeListener();
        unregisterModeReceiver();
        // 提示关闭
        showCloseToast();
        // Reads the active source after the controller has been released.
        if (isNetdiskActive()) {
            // 停止播放
            stopPlayback(false, false);

            // A false flag means trade playback took over the list, so it is cleared and reloaded
            // from history; resetting the flag first makes the reloaded list count as history
            // again.
            if (!ConfigPreferences.getInstance().getBoolean("can_as_audio_play_history", true)) {
                AudioPlayListHelper.getInstance().clear();
                ConfigPreferences.getInstance().putBoolean("can_as_audio_play_history", true);
                ConfigPreferences.getInstance().commit();
                loadPlayHistory();
            }
        } else if (isTradeActive()) {
            TradeApiFacade.audioPlayerStop();
        }

        AudioCircleViewHelper.getInstance().clear();
        // Marks a manual close so shouldShowCircle shows the circle again only while something is
        // active, until onPrepared clears the mark.
        ConfigPreferences.getInstance().putBoolean("is_manual_close_audio_circle", true);
        ConfigPreferences.getInstance().commit();
        // 统计代码
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_audio_circle_close_btn");
        // 修改变量。
        tradeActive = false;
        closed = false;
        attachedActivity = null;
    }


    /**
     * 从当前播放列表中上次播放的位置开始播放
     */
    private void startPlayingFromList(boolean allowUseInternet, boolean allowUseInternetIfClose){
        // Same network gate as the other play paths, checked before the cursor.
        if(allowUseInternet && !checkNetworkAllowed(allowUseInternetIfClose)){
            return;
        }
        VideoSourceCursor cursor = AudioPlayListHelper.getInstance().getPlaySource();
        // With no source or an empty cursor there is nothing to start, and no loading animation
        // begins.
        if(cursor == null || cursor.mCursor == null || cursor.mCursor.getCount() <= 0){
            return;
        }
        // 播放记录存在，取上次播放位置，越界则取0
        int position = ConfigPreferences.getInstance().getInt("current_position", 0);
        if (position >= cursor.mCursor.getCount()) {
            AudioPlayListHelper.getInstance().play(0);
        } else {
            AudioPlayListHelper.getInstance().play(position);
        }
        // 开始loading
        if(circleView != null) {
            circleView.playLoadingAnimation(true);
        }
    }

    private void showCloseToast() {
        // 交易音频活动时，或当前网盘音频位于二级密码目录或共享目录时，不弹toast
        boolean ignoreToast = tradeActive;
        if (!ignoreToast) {
            NormalVideoSource source = (playerController != null) ?
                    playerController.getCurrentSource() : null;
            // Both directory checks use the server path of the netdisk track that is playing now.
            if (source != null && SecondPwdCaller.createSecondPwdCheckHelper(mContext).isSecondPwdPath(source.getmServerPath())) {
                ignoreToast = true;
            } else if (source != null && ShareDirectoryContract.Directories.isShareDirectory(source.getmServerPath())){
                ignoreToast = true;
            }
        }
        if(!ignoreToast){
            ToastUtil2.showToast(R.string.audio_circle_close_toast);
        }
    }

    /**
     * Left empty, so playerController and serviceBound keep their values after the service
     * disconnects.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }


    /**
     * Routes the circle view's three actions back to this manager; a circle tap always runs the
     * network check and may show the flow dialog.
     */
    private class CircleClickListener implements IAudioCircleView{
        // 点击音频造型
        @Override
        public void onCircleClick() {
            onCircleButtonClick(true, true);
        }
        // 点击音频造型，展开。
        @Override
        public void openPlayerScreen() {
            AudioCircleViewManager.this.openPlayerScreen();
        }
        // 点击音频造型，关闭。
        @Override
        public void onClose() {
            AudioCircleViewManager.this.onClose();
        }
    }

    private final BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger2.d("AudioCircleViewManager", "mEditModeChangeReceiver action = " + action);

            // Edit mode hides the circle and normal mode shows it again through
            // setAudioCircleVisible.
            if (action.equals("action_change_to_normal_mode")) {
                setAudioCircleVisible(true);
            } else if (action.equals("action_change_to_edit_mode")) {
                setAudioCircleVisible(false);
            }

        }
    };


    /**
     * Read only when showAudioCircle builds the next view, so the current circle keeps its close
     * button state.
     */
    public void setShowCloseButton(boolean showCloseButton){
        this.showCloseButton = showCloseButton;
    }

    public void setShowAudioGuideFlag(boolean showAudioGuide){
        this.showAudioGuide = showAudioGuide;
    }
    /**
     * 设置是否显示语音引导
     * @param allow
     */
    public void updateAudioGuide(boolean allow){
        if(circleView != null){
            circleView.setShowAudioGuide(allow);
        }
    }

    /**
     * Lets outside code set or clear the guard that stops more than one flow dialog at a time.
     */
    public void setFlowDialogShowing(boolean show){
        flowDialogShowing = show;
    }

    public boolean isFlowDialogShowing(){
        return flowDialogShowing;
    }

    public void onDarkModeChange(){
        // Passed on only when a view exists; a circle created later is built fresh.
        if(circleView != null){
            circleView.onDarkModeChange();
        }
    }

}
