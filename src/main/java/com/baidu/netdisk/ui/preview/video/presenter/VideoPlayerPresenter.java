/*
 * Runs playback of one video at a time, switching between several player views, one for each local
 * quality and each online resolution, plus a view for a pre-roll ad. loadVideoInfo asks a
 * controller picked by account type for a VideoInfo and hears back through the callback methods.
 * startPlay and the switch methods then post events to EventHandler on the main looper, which
 * builds or reuses a view, sets its URL, headers and P2P options, and starts it. The player
 * callbacks, keyed by view id, drive the panel, the switch hand-over, retries and statistics.
 * currentViewId marks the single view in the layout, and the changing* flags mark a pending
 * switch. initPlayer must run before any method that posts an event, and onDestroy releases the
 * views.
 */
package com.baidu.netdisk.ui.preview.video.presenter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.android.common.util.CommonParam;
import com.baidu.library.P2P;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.ConfigVideoPlay;
import com.baidu.netdisk.advertise.io.model.GetVideoAdvertisementResponse;
import com.baidu.netdisk.advertise.service.AdvertiseServiceStarter;
import com.baidu.netdisk.advertise.video.AdUrlProvider;
import com.baidu.netdisk.base.network.BdussSigner;
import com.baidu.netdisk.base.network.NetApiParams;
import com.baidu.netdisk.base.storage.config.AdPreloadConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.VideoCacheConfig;
import com.baidu.netdisk.base.storage.config.VideoQualityConfig;
import com.baidu.netdisk.kernel.android.util.TimeUtils;
import com.baidu.netdisk.kernel.android.util.network.NetWorkMonitor;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.net.NetAsyncTask;
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams;
import com.baidu.netdisk.kernel.util.TimeUtil;
import com.baidu.netdisk.preload.manager.PreloadManager;
import com.baidu.netdisk.preload.media.m3u8.M3u8Requester;
import com.baidu.netdisk.preview.video.VideoPlayerConstants;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoDecodeMode;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoInfoError;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayQuality;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayResolution;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPlayResolutionUI;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoType;
import com.baidu.netdisk.preview.video.controller.IGetOriginalInfoListener;
import com.baidu.netdisk.preview.video.controller.IVideoStatusListener;
import com.baidu.netdisk.preview.video.controller.NormalInfoController;
import com.baidu.netdisk.preview.video.controller.SvipInfoController;
import com.baidu.netdisk.preview.video.controller.VideoInfoController;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;
import com.baidu.netdisk.preview.video.model.VideoInfo;
import com.baidu.netdisk.preview.video.source.IVideoSource;
import com.baidu.netdisk.recent.report.ReportManager;
import com.baidu.netdisk.recent.report.model.VideoPlayReportModel;
import com.baidu.netdisk.singkil.SingkilHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.P2PManager;
import com.baidu.netdisk.transfer.util.M3u8UrlBuilder;
import com.baidu.netdisk.ui.preview.common.IVideoViewPresent;
import com.baidu.netdisk.ui.preview.common.SpeedUpPresentFactory;
import com.baidu.netdisk.ui.preview.common.speedup.SpeedUpPresent;
import com.baidu.netdisk.ui.preview.video.PlayRecord;
import com.baidu.netdisk.ui.preview.video.helper.PlayHistoryManager;
import com.baidu.netdisk.ui.preview.video.helper.VideoPluginUtils;
import com.baidu.netdisk.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisk.ui.preview.video.stats.VideoStatsRecorder;
import com.baidu.netdisk.ui.preview.video.view.AdVastView;
import com.baidu.netdisk.ui.preview.video.view.IAdProgressCallback;
import com.baidu.netdisk.ui.preview.video.view.IVastViewCallback;
import com.baidu.netdisk.ui.preview.video.view.IVideoPlayerPanelView;
import com.baidu.netdisk.ui.preview.video.view.IVideoPlayerView;
import com.baidu.netdisk.ui.preview.video.view.OnInfoCallBack;
import com.baidu.netdisk.ui.preview.video.view.VideoVastView;
import com.baidu.netdisk.ui.vip.VipActivity;
import com.baidu.netdisk.util.NetworkUtil;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.netdisk.kernel.android.ext.WeakRefResultReceiver;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;
import com.baidu.vast.IPlayer;
import com.baidu.vast.ISettingConstant;
import com.baidu.vast.VastView;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;

public class VideoPlayerPresenter implements IGetOriginalInfoListener, IVideoStatusListener,
        IVideoViewPresent, IAdProgressCallback, IVastViewCallback {

    private static final String TAG = "VideoPlayerPresenter";

    private static final String LOG_TAG_1080 = "Video1080M3u8DownloadJob";

    /**
     * ConfigStore key for the last ad token. It is written on ad exit, on ad timeout and on each
     * ad response that carries a token, and requestAdvertisement reads it back to append to the
     * next ad request.
     */
    private static final String KEY_LAST_AD_TOKEN = "LAST_VIDEO_AD_TOKEN";

    /**
     * Suffix for the 1080P preload request and the 1080P play cache key. getFormat returns it only
     * while currentResolution is 1080P, so a video with md5 "abc" is preloaded as "abc_1080_new".
     */
    private static final String TYPE_1080_NEW = "_1080_new";

    /**
     * Keys under which the wall-clock start and end of the info request are stored in
     * mVideoStatsRecorder. The end key is written on both success and failure.
     */
    private static final String STATS_GET_VIDEO_INFO_START = "get_video_info_start";
    private static final String STATS_GET_VIDEO_INFO_END = "get_video_info_end";

    /**
     * Bundle keys on view-init messages: a resume position in seconds (put only when positive), a
     * decode mode stored as DecodeMode.valueOf(), and a flag that makes the init step skip the P2P
     * and uincom parameters.
     */
    private static final String MSG_KEY_PLAY_POSITION = "msg_key_play_position";
    private static final String MSG_KEY_DECODE_MODE = "msg_key_decode_mode";
    private static final String MSG_KEY_NOT_USE_P2P = "msg_key_not_use_p2p";

    // 各播放器的 view id
    private static final int AD_VIEW = 101;
    /**
     * Each view is created with one of these ids, and the player callbacks report the same id
     * back. currentViewId holds the id of the attached view, and 0 means no view is attached.
     */
    private static final int ORIGIN_VIEW = 102;
    private static final int SMOOTH_VIEW = 103;
    private static final int VIEW_360 = 111;
    private static final int VIEW_480 = 112;
    private static final int VIEW_720 = 113;
    private static final int VIEW_1080 = 114;

    // 清晰度/画质切换状态
    private static final int CHANGE_QUALITY_ING = 10;
    /**
     * Status values passed to panelView.changeQualityMode and changeResolutionMode. Quality and
     * resolution use the same three numbers, so the panel tells them apart only by the method that
     * receives them.
     */
    private static final int CHANGE_QUALITY_SUCCESS = 11;
    private static final int CHANGE_QUALITY_FAILED = 12;
    private static final int CHANGE_RESOLUTION_ING = 10;
    private static final int CHANGE_RESOLUTION_SUCCESS = 11;
    private static final int CHANGE_RESOLUTION_FAILED = 12;

    // 广告状态
    private static final int IN_NO_AD = -1;
    /**
     * Values passed to panelView.onIntoAd: no ad, ad finished, ad playing and ad failed.
     */
    private static final int AD_DONE = 0;
    private static final int AD_IN = 1;
    private static final int AD_IN_ERROR = 2;

    // 会员引导类型
    private static final int CHANGE_RESOLUTION_720 = 100;
    /**
     * Guide types passed to showQualityGuide and startVipActivity. startVipActivity turns the
     * three resolution types into an A/B test value and CHANGE_QUALITY_ORIGINAL into 100.
     */
    private static final int CHANGE_RESOLUTION_1080 = 101;
    private static final int CHANGE_QUALITY_ORIGINAL = 102;
    private static final int CHANGE_RESOLUTION_ORIGIN = 103;

    /**
     * A view error with this code leads to refreshM3u8AndReplay, which re-reads the smooth
     * playlist URLs from the source and restarts playback, instead of a reported play error.
     */
    private static final int ERROR_M3U8_FILE_INVALID = -1200001;

    /**
     * 开始播放，有广告时先播放广告
     */
    private static final int EVENT_START_PLAY = 10000;

    /**
     * 切换到原画播放器并播放
     */
    private static final int EVENT_PLAY_ORIGIN_VAST_VIEW = 10001;

    /**
     * 切换到普清播放器并播放
     */
    private static final int EVENT_PLAY_SMOOTH_VAST_VIEW = 10002;

    /**
     * 初始化事件，初始化原画播放器
     */
    private static final int EVENT_INIT_ORIGIN_VAST_VIEW = 10003;

    /**
     * 初始化事件，初始化普清播放器
     */
    private static final int EVENT_INIT_SMOOTH_VAST_VIEW = 10004;

    /**
     * 显示last_position_hit
     */
    private static final int EVENT_SHOW_LAST_POSITION_HIT = 10005;

    /**
     * 播放，播放普清视频
     */
    private static final int EVENT_SMOOTH_PLAY = 10006;

    /**
     * 播放，播放原画视频
     */
    private static final int EVENT_ORIGIN_PLAY = 10007;

    /**
     * 初始化事件， 初始化360p 的播放器
     */
    private static final int EVENT_INIT_360P_VAST_VIEW = 10010;

    /**
     * 初始化事件， 初始化480p 的播放器
     */
    private static final int EVENT_INIT_480P_VAST_VIEW = 10011;

    /**
     * 初始化事件， 初始化720p 的播放器
     */
    private static final int EVENT_INIT_720P_VAST_VIEW = 10012;

    /**
     * 初始化事件， 初始化1080p 的播放器
     */
    private static final int EVENT_INIT_1080P_VAST_VIEW = 10013;

    /**
     * 切换到360p播放器并播放
     */
    private static final int EVENT_PLAY_360P_VAST_VIEW = 10020;

    /**
     * 切换到480p播放器并播放
     */
    private static final int EVENT_PLAY_480P_VAST_VIEW = 10021;

    /**
     * 切换到720p播放器并播放
     */
    private static final int EVENT_PLAY_720P_VAST_VIEW = 10022;

    /**
     * 切换到1080p播放器并播放
     */
    private static final int EVENT_PLAY_1080P_VAST_VIEW = 10023;

    /**
     * 播放，播放360p视频
     */
    private static final int EVENT_360P_PLAY = 10030;

    /**
     * 播放，播放480p视频
     */
    private static final int EVENT_480P_PLAY = 10031;

    /**
     * 播放，播放720p视频
     */
    private static final int EVENT_720P_PLAY = 10032;

    /**
     * 播放，播放1080p视频
     */
    private static final int EVENT_1080P_PLAY = 10033;

    /**
     * Preference keys for the stall tip shown to non-Svip users: a JSON array of the md5s that got
     * the tip today, and the time stored at the last day change.
     */
    private static final String PREF_KEY_CARTON_TIP_TODAY_MD5 = "videos_today_has_showed_carton_tip";
    private static final String PREF_KEY_CARTON_TIP_LAST_SHOW_TIME = "carton_tip_last_show_time";

    private Context mContext;

    /**
     * Supplies md5, server path, default resolution, format and size details for the current
     * video. resetForSource replaces it.
     */
    private IVideoSource mSource;
    private IVideoOperation mOperation;
    /**
     * Container for the player views. attachVastView clears it before adding a view, so at most
     * one view is shown.
     */
    private FrameLayout mVastViewLayout;
    /**
     * Created on the first initPlayer call. applyP2pParams initializes it on first use and reads
     * its local HTTP port.
     */
    private P2PManager mP2PManager;
    /**
     * URL taken from videoInfo on info load. It is used for the plugin checks in checkSingkilTip
     * and getQualityTag.
     */
    private String mVideoPath;

    /**
     * Created by the first EVENT_START_PLAY that has an ad to show. Later starts stop it and
     * configure it again.
     */
    private AdVastView adVastView;

    /**
     * One lazily created view for each local quality and each online resolution. A second init of
     * the same kind stops and reconfigures the existing view instead of making a new one, and
     * onDestroy releases them all.
     */
    private VideoVastView originVastView;
    private VideoVastView smoothVastView;
    private VideoVastView vastView360;
    private VideoVastView vastView480;
    private VideoVastView vastView720;
    private VideoVastView vastView1080;
    /**
     * Id of the view now in mVastViewLayout, or 0. Only attachVastView and removeVastViews change
     * it, and every lookup of the current view goes through it.
     */
    private int currentViewId = 0;
    /**
     * Last onP2pUsed report: the view that reported and whether P2P was in use.
     * shouldRetryWithoutP2p compares them with currentViewId, and retryWithoutP2p and
     * resetForSource clear them.
     */
    private int p2pViewId = 0;
    private boolean p2pUsed = false;

    private IVideoPlayerPanelView panelView;
    private VideoStatsRecorder mVideoStatsRecorder;

    /**
     * Created by the first requestAdvertisement call and then reused for every later ad request.
     */
    private WeakRefResultReceiver<VideoPlayerPresenter> advertisementReceiver = null;

    /**
     * Buffering flags, one per view, set true when that view reports status 0.
     * onVastViewBufferingStatus and onVastViewLoading act only on the flag of the current view.
     */
    private boolean adBuffering = false;
    private boolean originBuffering = false;
    private boolean smoothBuffering = false;
    /**
     * Pending switch flags. While changingResolution is set, the init step of the resolution views
     * and of the original view builds the new view without autoplay and does not attach it, so the
     * old view keeps playing until the prepared callback swaps them. The smooth view does the same
     * with changingQuality. A successful prepare, an error or a guide screen clears the flag.
     */
    private boolean changingQuality = false;
    private boolean buffering360 = false;
    private boolean buffering480 = false;
    private boolean buffering720 = false;
    private boolean buffering1080 = false;
    private boolean changingResolution = false;
    /**
     * Set by changeDecodeMode and consumed by onDecodeModeState, which then reports the change as
     * one the user asked for.
     */
    private boolean changingDecodeMode = false;
    /**
     * Makes the pre-roll ad start at most once per source. resetForSource clears it, and
     * refreshM3u8AndReplay leaves it set so a restart does not replay the ad.
     */
    private boolean adStarted = false;
    /**
     * Set when check1080Playback asked for original info. onDlinkSuccess then starts the 1080P
     * view and clears it.
     */
    private boolean waitingDlink = false;

    /**
     * Set by suppressWifiPause. After that, the network monitor no longer pauses online playback
     * on a move to a non-wifi network. Nothing in this class clears it.
     */
    private boolean wifiPauseSuppressed = false;

    /**
     * Null until onVideoInfoFinish stores a result, and reset to null by resetForSource. While it
     * is null, EventHandler answers every message with a NO_NETWORK error.
     */
    private VideoInfo videoInfo = null;
    /**
     * True only while playback is paused by a transient audio focus loss, so that regaining focus
     * resumes only that kind of pause.
     */
    private boolean pausedByFocus = false;

    public PlayRecord playRecord = new PlayRecord();
    /**
     * Statistics dimension, either "online_video" or "offline_video", set from videoInfo.isOnline
     * on each info load.
     */
    private String playType = "online_video";

    /**
     * Seconds of playback counted for each view by accumulatePlayTime. reportPlayStats reports and
     * zeroes them. longPlaySeconds counts only time spent while the current view's duration is
     * over 600000 ms.
     */
    private int originalSeconds = 0;
    private int smoothSeconds = 0;
    private int seconds360 = 0;
    private int seconds480 = 0;
    private int seconds720 = 0;
    private int seconds1080 = 0;
    private int longPlaySeconds = 0;
    /**
     * Elapsed-realtime base for the next play-time interval. It is moved forward after each
     * accumulation, at seek start and at each statistics report.
     */
    private long lastTickTime = SystemClock.elapsedRealtime();

    /**
     * Set by initPlayer only while zero. reportPlayStats reports the time since then and zeroes
     * it, so the next initPlayer starts a new span.
     */
    private long startTime = 0;

    /**
     * currentQuality picks the view for local play and currentResolution the view for online play,
     * in EVENT_START_PLAY, onPlayNext and the retry paths.
     */
    private VideoPlayQuality currentQuality = null; // 当前清晰度
    private VideoPlayResolution currentResolution = null; // 当前画质

    /**
     * Cleared by loadVideoInfo before each fetch. While it is false, an Svip switch to 1080P or to
     * ORIGINAL first asks videoInfoController for original info.
     */
    private boolean originalInfoLoaded = false;//是否请求dlink Success

    /**
     * Optional listener told about play errors and the start and end of buffering.
     */
    public OnInfoCallBack infoCallBack;

    /**
     * 处理消息的handler
     */
    private EventHandler eventHandler;

    /**
     * Chosen by loadVideoInfo to match the account's Svip state. It is reused by the 1080P and
     * ORIGINAL switch paths to fetch original info.
     */
    private VideoInfoController videoInfoController;

    private IVideoPlayerView playerView;

    /**
     * Recreated on each initNetworkMonitor call after the old one is unregistered. onDestroy
     * unregisters it.
     */
    private NetWorkMonitor mNetworkMonitor;
    /**
     * Created lazily by getSpeedUpPresent. Callers check that getter for null and then use this
     * field directly.
     */
    private SpeedUpPresent mSpeedUpPresent;
    /**
     * Result receiver for M3u8Requester. Success and failure both lead to check1080Playback.
     */
    private Video1080M3u8ResultReceiver m3u8Receiver;

    /**
     * 构造函数
     *
     * @param context 应用的上下文
     */
    public VideoPlayerPresenter(Context context, IVideoPlayerView videoPlayerView,
                                IVideoPlayerPanelView playerPanelView, IVideoSource source, IVideoOperation operation) {
        mContext = context;
        mSource = source;
        mOperation = operation;
        playerView = videoPlayerView;
        panelView = playerPanelView;
        // The statistics recorder comes from the player view and is shared with it, so the
        // get-info timings written here land in that view's recorder.
        mVideoStatsRecorder = playerView.getVideoStatsRecorder();
        // new Handler() binds the receiver's replies to the looper of the thread running the
        // constructor, so that thread must have a looper.
        m3u8Receiver = new Video1080M3u8ResultReceiver(this, new Handler(), null);
    }

    /**
     * Safe to call again: the P2P manager, the layout and startTime are set only when missing,
     * while the handler and network monitor are rebuilt on each call.
     */
    public void initPlayer() {
        if (mP2PManager == null) {
            mP2PManager = new P2PManager();
        }

        if (mVastViewLayout == null) {
            mVastViewLayout = panelView.getVastViewLayout();
        }

        // Keeps the first start time across repeated initPlayer calls until reportPlayStats zeroes
        // it.
        if (0 == startTime) {
            startTime = SystemClock.elapsedRealtime();
        }

        initHandler();
        initNetworkMonitor();
    }

    /**
     * Pauses whichever view is attached, the ad view included, and moves the panel to its paused
     * state. With no attached view only the panel changes.
     */
    public void performPauseVideo() {
        Logger2.d(TAG, "performPauseVideo");
        if (getCurrentVastView() != null) {
            getCurrentVastView().pause();
        }
        if (panelView != null) {
            panelView.onVideoPause();
        }
    }

    /**
     * Resumes the attached view and tells the panel. It is the counterpart of performPauseVideo
     * and is reached through resumePlayer.
     */
    public void performResumeVideo() {
        Logger2.d(TAG, "performResumeVideo");
        if (getCurrentVastView() != null) {
            getCurrentVastView().play();
        }
        if (panelView != null) {
            panelView.onVideoResume();
        }
    }

    /**
     * With info already loaded it goes straight to startPlay. Otherwise it makes sure the
     * controller type matches the current Svip state, replacing it when the account changed,
     * clears originalInfoLoaded and starts the fetch. The result comes back through
     * onGetVideoInfoStart, onVideoInfoFinish or onVideoInfoError.
     */
    public void loadVideoInfo() {
        Logger2.d(TAG, "performInitVideoInfo");
        // Clears the md5 that the preload manager marks as the video now playing. The init steps
        // set it again when online playback misses the cache.
        PreloadManager.getInstance().setCurrentPlayVideoMd5(null);
        if (hasVideoInfo()) {
            startPlay();
        } else {
            Logger2.d(TAG, TAG + " performInitVideoInfo controller:" + videoInfoController
                    + " isSvip:" + AccountUtils.getInstance().isSvip());
            // Three cases: no controller yet, an Svip account holding a normal controller, or a
            // normal account holding an Svip controller. In the last two a new controller of the
            // right type replaces the old one.
            if (videoInfoController == null) {
                if (AccountUtils.getInstance().isSvip()) {
                    videoInfoController = new SvipInfoController();
                } else {
                    videoInfoController = new NormalInfoController();
                }
            } else if (AccountUtils.getInstance().isSvip() && !(videoInfoController instanceof SvipInfoController)) {
                videoInfoController = new SvipInfoController();
            } else if (!AccountUtils.getInstance().isSvip() && !(videoInfoController instanceof NormalInfoController)) {
                videoInfoController = new NormalInfoController();
            }
            originalInfoLoaded = false;
            videoInfoController.getVideoInfo(mContext, mSource, this);
        }
    }


    /**
     * 开始播放
     */
    public void startPlay() {
        // Does nothing until videoInfo is loaded. A paused view is simply resumed, and any other
        // state starts the full start chain through EVENT_START_PLAY.
        Logger2.d(TAG, "startPlay");
        if (hasVideoInfo()) {
            // 如果当前是暂停的
            if (getCurrentVastView() != null && getCurrentVastView().isPaused()) {
                getCurrentVastView().play();
                if (panelView != null) {
                    panelView.onVideoResume();
                }
            } else {
                checkSingkilTip();
                if (panelView != null) {
                    panelView.onLoadingStart();
                    panelView.onPlayButtonStateChange(false);
                }
                // Removing a queued EVENT_START_PLAY before sending keeps two quick calls from
                // running the start chain twice.
                eventHandler.removeMessages(EVENT_START_PLAY);
                eventHandler.sendEmptyMessage(EVENT_START_PLAY);
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        Logger2.d(TAG, "stopPlay");
        // Stops only the attached view. The other views keep their state until their next init or
        // onDestroy.
        if (getCurrentVastView() != null) {
            getCurrentVastView().stop();
        }
    }

    /**
     * 快进
     *
     * @param position 秒
     */
    public void seekToSecond(int position) {
        // Example: position 90 becomes seekTo(90000) on the attached view. With no attached view
        // the seek is dropped.
        Logger2.d(TAG, "seek second is " + position);
        if (getCurrentVastView() != null) {
            // seekTo 以毫秒为单位，需要把秒转换为毫秒
            getCurrentVastView().seekTo(position * 1000L);
        }
    }

    /**
     * Like seekToSecond but aims at a given view. createVastView uses it on a new view that may
     * not be attached yet.
     */
    public void seekViewToSecond(int position, VastView vastView) {
        Logger2.d(TAG, "seek second is " + position);
        if (vastView != null) {
            // seekTo 以毫秒为单位，需要把秒转换为毫秒
            vastView.seekTo(position * 1000L);
        }
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        // Using the activity's main looper makes handleMessage, and with it all view creation and
        // attaching, run on the UI thread.
        eventHandler = new EventHandler(playerView.getActivity().getMainLooper(), this);
    }

    /**
     * Only a move to a connected non-wifi network reacts, and only while a view is playing online
     * content and suppressWifiPause has not been called. onNoNetwork does nothing.
     */
    private void initNetworkMonitor() {
        if (mNetworkMonitor != null) {
            mNetworkMonitor.unregister(mContext);
        }
        mNetworkMonitor = new NetWorkMonitor(new NetWorkMonitor.NetWorkChangeListener() {
            @Override
            public void onNetworkChanged(boolean connected, boolean wifi) {
                // 在线播放时切到非wifi网络，暂停播放
                if (connected && !wifi) {
                    if (isPlaying() && !wifiPauseSuppressed) {
                        if (videoInfo.isOnline()) {
                            performPauseVideo();
                            panelView.onPlayingWifiClosed();
                        }
                    }
                }
            }

            @Override
            public void onNoNetwork() {

            }
        }, mContext);
    }

    /**
     * The statistics are recorded first, so they are kept even when the early return below skips
     * the panel and play-record updates.
     */
    @Override
    public void onGetVideoInfoStart(String message) {
        Logger2.d(TAG, "onGetVideoInfoStart");
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_get_video_info_start");
        mVideoStatsRecorder.addClientTime(STATS_GET_VIDEO_INFO_START, System.currentTimeMillis());

        if (playerView == null || mOperation == null) {
            return;
        }

        playRecord.onLoadStart();

        panelView.onGetInfoStart();
        panelView.showProgressView();
    }

    /**
     * UNKNOW_ERROR and UN_LOGIN are logged and recorded but not shown on the panel. Every other
     * error goes to panelView.onError.
     */
    @Override
    public void onVideoInfoError(VideoType type, VideoInfoError error, int errno, String message) {
        Logger2.d(TAG, "onGetVideoInfoError error:" + error + "   msg:" + message);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_get_video_info_failed", type.name(), error.name());
        mVideoStatsRecorder.addClientTime(STATS_GET_VIDEO_INFO_END, System.currentTimeMillis());
        switch (error) {
            case UNKNOW_ERROR:
            case UN_LOGIN:
                break;
            default:
                panelView.onError(error);
                break;
        }
    }

    /**
     * Main entry after a successful fetch. It stores the info, updates the panel, picks the
     * starting resolution, records play counts, then either starts playback or shows the
     * forbidden-network state, and finally asks for a 1080P preload when one applies.
     */
    @Override
    public void onVideoInfoFinish(final VideoInfo videoInfo) {
        Logger2.d(TAG, "onGetVideoInfoFinish");
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_get_video_info_success");
        mVideoStatsRecorder.addClientTime(STATS_GET_VIDEO_INFO_END, System.currentTimeMillis());
        // A page that has already exited gets no update, so a late reply after leaving the page
        // changes nothing.
        if (panelView == null || panelView.checkPageHasExit()) {
            return;
        }

        // The control operations are set up before the null check, so they run even when the
        // controller passed a null info.
        playerView.initControlOperation(mOperation.getVideoOperationTypes(videoInfo), mOperation, videoInfo);
        if (videoInfo != null) {

            this.videoInfo = videoInfo;

            panelView.onUpdateIsOnlinePlay(videoInfo.isOnline());
            panelView.onUpdateSubtitleEnable(true);
            panelView.onGetInfo(videoInfo);

            if (getSpeedUpPresent() != null) {
                mSpeedUpPresent.onVideoInfoLoaded();
            }
            // 显示title
            playerView.showVideoTitle(videoInfo.getTitle());
            playRecord.setRecordPosition(videoInfo.getRecordPosition());
            mVideoPath = videoInfo.getUrl();
            currentQuality = videoInfo.getQuality();
            panelView.onUpdateQuality(currentQuality);
            // Example: an Svip user on wifi starts at 1080P. Any other user, or an Svip user on
            // mobile data, starts at 480P. onSvipResolution can later replace this choice.
            if (AccountUtils.getInstance().isSvip() && NetworkUtils2.isWifi(NetDiskApplication.getContext())) {
                currentResolution = VideoPlayResolution.RESOLUTION_1080P;
            } else {
                currentResolution = VideoPlayResolution.RESOLUTION_480P;
            }
            panelView.onUpdateResolution(VideoPlayResolution.RESOLUTION_480P);
            Logger2.d(TAG, "清晰度" + currentResolution);
            if (videoInfo.isOnline()) {
                playType = "online_video";
            } else {
                playType = "offline_video";
            }
            // The play-count dimension is the resolution for online play and the quality for local
            // play. It stays "" when neither is known.
            String quity = "";
            if (videoInfo.isOnline() && currentResolution != null) {
                quity = currentResolution.toString();
            } else if (currentQuality != null) {
                quity = currentQuality.toString();
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_play_count", quity, playType);
            if (SingkilHelper.isFreeIsp()) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_play_count_free_isp", quity, playType);
            }
        }

        // 检测网络状态
        if (!NetworkUtils2.isNetworkAllowed(NetDiskApplication.getContext())
                && videoInfo != null && videoInfo.isOnline()) {
            panelView.onStartForbid();
        } else {
            startPlay();
        }
        // Runs after playback has been requested, so the preload below sees the resolution just
        // chosen.
        String format = getFormat();
        uploadMd5Preload(format);
    }

    private String getFormat() {
        // Example: at 1080P this gives "_1080_new", at any other resolution "".
        return currentResolution == VideoPlayResolution.RESOLUTION_1080P ? TYPE_1080_NEW : "";
    }

    /**
     * Only online 1080P play triggers a preload. The md5 plus the suffix is handed to preloadByMd5
     * on a background task, and an empty argument is skipped there.
     */
    private void uploadMd5Preload(final String format) {
        if (videoInfo != null && videoInfo.isOnline() && currentResolution == VideoPlayResolution.RESOLUTION_1080P) {
            new NetAsyncTask<String, Void, Void>() {

                @Override
                protected Void doInBackground(String... params) {
                    if (params != null && !TextUtils.isEmpty(params[0])) {
                        String md5 = params[0];
                        PreloadManager.getInstance().preloadByMd5(md5);
                    }
                    return null;
                }
            }.execute(videoInfo.getMd5() + format);
        }
    }

    @Override
    public void onDlinkSuccess() {
        // A 1080P switch that waits for the link (check1080Playback) starts the 1080P view now.
        originalInfoLoaded = true;
        // Clearing the flag before posting makes a repeated success report start the 1080P view
        // only once.
        if (waitingDlink) {
            waitingDlink = false;
            eventHandler.sendEmptyMessage(EVENT_INIT_1080P_VAST_VIEW);
        }
    }

    /**
     * Ends an ORIGINAL quality switch as failed and puts the audio focus listener back on the
     * current view, where the switch had removed it.
     */
    @Override
    public void onDlinkError(VideoType type, VideoInfoError error, int errno, String message) {
        Logger2.d(TAG, "获取dlink失败");
        changingQuality = false;
        if (panelView != null) {
            panelView.changeQualityMode(VideoPlayQuality.ORIGINAL, CHANGE_QUALITY_FAILED);
        }
        setAudioFocus(true);
    }

    @Override
    public void recordStat(String key, long time) {
        mVideoStatsRecorder.addClientTime(key, time);
    }

    /**
     * After the Svip check, the source's default resolution replaces the one chosen on info load,
     * both in the panel and in currentResolution. The 1080P preload is then checked again, since
     * it depends on that value.
     */
    @Override
    public void onSvipResolution() {

        VideoPlayResolution resolution = mSource.getOnlinePlayDefaultResolution(mContext);
        panelView.onUpdateResolution(resolution);
        currentResolution = resolution;
        Logger2.d(TAG, "svip接口请求完成后的 mCurrentResolution = " + currentResolution);

        VideoPlayResolutionUI resolutionUI = mSource.getOnlinePlayDefaultResolutionUI(mContext);
        panelView.onUpdateResolutionUI(resolutionUI);
        panelView.onUpdateResolutionChecked(currentResolution);
        String format = getFormat();
        uploadMd5Preload(format);
    }

    /**
     * Shown only when the device is not on wifi and no plugin can play mVideoPath. The user type
     * picked by SingkilHelper decides between the plain tip and the bind tip, and any other type
     * shows nothing.
     */
    private void checkSingkilTip() {
        if (!NetworkUtil.getInstance().isConnectedUsingWifi(NetDiskApplication.getContext())
                && !VideoPluginUtils.isPluginAvailable(mContext, mVideoPath) ) {
            if (SingkilHelper.getUserType() == SingkilHelper.SingKilUserType.FREE_ISP_USER) {
                panelView.showSingkilTip();
            } else if (SingkilHelper.getUserType() == SingkilHelper.SingKilUserType.UNBIND_SINGKI_USER) {
                panelView.showBindSingkilTip();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_bind_singkil_tip_when_video");
            }
        }
    }


    /**
     * Saving the token lets requestAdvertisement send it with the next ad request. Then the panel
     * leaves the ad state.
     */
    @Override
    public void onAdExit() {
        Logger2.d(TAG, "onAdExit");
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getAdToken())) {
            ConfigStore.getInstance().putString(KEY_LAST_AD_TOKEN, videoInfo.getAdToken());
            ConfigStore.getInstance().asyncCommit();
        }
        panelView.onIntoAd(AD_DONE);
    }

    @Override
    public void onAdProgress(int percent) {
        Logger2.d(TAG, "onAdProgress percent:" + percent);
        panelView.onPreloadProgress(percent);
    }

    /**
     * Saves the ad token just as onAdExit does, then shows the timeout state on the panel instead
     * of ending the ad.
     */
    @Override
    public void onAdTimeout() {
        Logger2.d(TAG, "onAdTimeout");
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_ad_timeout_count");
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getAdToken())) {
            ConfigStore.getInstance().putString(KEY_LAST_AD_TOKEN, videoInfo.getAdToken());
            ConfigStore.getInstance().asyncCommit();
        }
        panelView.onPreloadTimeout();
    }

    @Override
    public void onPreloadLoop(int count) {
        Logger2.d(TAG, "preload loop times = " + count);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_ad_loop_times", true, String.valueOf(count));
    }

    /**
     * @see IAdProgressCallback#onPlayNext()
     */
    @Override
    public void onPlayNext() {
        Logger2.d(TAG, "onPlayNext");
        eventHandler.sendEmptyMessage(EVENT_SHOW_LAST_POSITION_HIT);
        if (!isOnlinePlay()) {
            if (currentQuality == VideoPlayQuality.ORIGINAL) {
                // 如果播放原画质
                eventHandler.sendEmptyMessage(EVENT_PLAY_ORIGIN_VAST_VIEW);
            } else if (currentQuality == VideoPlayQuality.SMOOTH) {
                // 如果播放普清
                eventHandler.sendEmptyMessage(EVENT_PLAY_SMOOTH_VAST_VIEW);
            }
        } else {
            // Online play chooses by resolution. A resolution with no branch here, such as
            // RESOLUTION_ORIGIN, posts nothing.
            if (currentResolution == VideoPlayResolution.RESOLUTION_360P) {
                eventHandler.sendEmptyMessage(EVENT_PLAY_360P_VAST_VIEW);
            } else if (currentResolution == VideoPlayResolution.RESOLUTION_480P) {
                eventHandler.sendEmptyMessage(EVENT_PLAY_480P_VAST_VIEW);
            } else if (currentResolution == VideoPlayResolution.RESOLUTION_720P) {
                eventHandler.sendEmptyMessage(EVENT_PLAY_720P_VAST_VIEW);
            } else if (currentResolution == VideoPlayResolution.RESOLUTION_1080P) {
                eventHandler.sendEmptyMessage(EVENT_PLAY_1080P_VAST_VIEW);
            }
        }
    }

    /**
     * Dispatches by view id. A content view that is ready while the ad is still attached tells the
     * ad view the video is ready. When a switch is pending, the new view takes over at the old
     * view's position. Otherwise the panel just gets onPrepared.
     */
    @Override
    public void onVastViewPrepared(int viewId) {
        Logger2.d(TAG, "onVastViewPrepared viewId: " + viewId);
        long position = 0;
        VastView vastView = null;
        switch (viewId) {
            case AD_VIEW:
                panelView.onLoadingEnd();
                break;
            case ORIGIN_VIEW:
                Logger2.d(TAG, "onVastViewPrepared---- ORIGIN_VIEW");
                if (adVastView != null && currentViewId == AD_VIEW) {
                    adVastView.setLoadingVideoStatus(true, true);
                }

                // This branch finishes a resolution switch to the original picture and keys on
                // changingResolution. A quality switch to ORIGINAL has no hand-over here, because
                // its init step checks changingResolution as well.
                if (originVastView != null && changingResolution) {
                    vastView = getCurrentVastView();
                    if (vastView != null) {
                        vastView.pause();
                        // getCurrentPosition and seekTo both use milliseconds, so the position
                        // passes through unchanged.
                        position = vastView.getCurrentPosition();
                        if (panelView != null) {
                            panelView.onVideoPause();
                        }
                    }
                    // Seeking before attaching starts the new view at the old position.
                    // attachVastView then stops the old view, because the ids differ, and makes
                    // the new one current.
                    originVastView.seekTo(position);
                    attachVastView(originVastView);
                    originVastView.play();
                    Logger2.d(TAG, "mOriginVastView play");
                    prepareSpeedUp();
                    reloadSubtitle();
                    changingResolution = false;
                    currentResolution = VideoPlayResolution.RESOLUTION_ORIGIN;
                    if (panelView != null) {
                        panelView.changeResolutionMode(currentResolution, CHANGE_RESOLUTION_SUCCESS);
                        panelView.onVideoResume();
                    }
                    // attachVastView has already changed currentViewId, so the focus listener goes
                    // on the view that just took over.
                    setAudioFocus(true);
                } else {
                    if (panelView != null) {
                        panelView.onPrepared();
                    }
                }
                break;
            case SMOOTH_VIEW:
                if (adVastView != null && currentViewId == AD_VIEW) {
                    adVastView.setLoadingVideoStatus(true, true);
                }
                // Finishes a quality switch to SMOOTH. It mirrors the original branch but keys on
                // changingQuality and reports through changeQualityMode.
                if (smoothVastView != null && changingQuality) {
                    vastView = getCurrentVastView();
                    if (vastView != null) {
                        vastView.pause();
                        position = vastView.getCurrentPosition();
                        if (panelView != null) {
                            panelView.onVideoPause();
                        }
                    }
                    smoothVastView.seekTo(position);
                    attachVastView(smoothVastView);
                    smoothVastView.play();
                    Logger2.d(TAG, "mSmoothVastView play");
                    prepareSpeedUp();
                    reloadSubtitle();
                    changingQuality = false;
                    currentQuality = VideoPlayQuality.SMOOTH;
                    if (panelView != null) {
                        panelView.changeQualityMode(currentQuality, CHANGE_QUALITY_SUCCESS);
                        panelView.onVideoResume();
                    }
                    setAudioFocus(true);
                } else {
                    if (panelView != null) {
                        panelView.onPrepared();
                    }
                }
                break;
            case VIEW_360:
                Logger2.d(TAG, "on360PVastViewPrepared");
                prepareVastView360();
                break;
            case VIEW_480:
                Logger2.d(TAG, "on480PVastViewPrepared");
                prepareVastView480();
                break;
            case VIEW_720:
                Logger2.d(TAG, "on720PVastViewPrepared");
                prepareVastView720();
                break;
            case VIEW_1080:
                Logger2.d(TAG, "on1080PVastViewPrepared");
                prepareVastView1080();
                break;
            default:
                break;
        }
    }

    /**
     * Hand-over for the 360P view: pause the current view, take its position (0 when nothing is
     * attached), seek the new view there, attach it, play it, reset speed and subtitles, and mark
     * the switch done. With no pending switch the panel only gets onPrepared.
     */
    private void prepareVastView360() {
        VastView vastView;
        long position;
        if (adVastView != null && currentViewId == AD_VIEW) {
            adVastView.setLoadingVideoStatus(true, true);
        }
        if (vastView360 != null && changingResolution) {
            vastView = getCurrentVastView();
            if (vastView != null) {
                vastView.pause();
                position = vastView.getCurrentPosition();
                if (panelView != null) {
                    panelView.onVideoPause();
                }
            } else {
                position = 0;
            }
            vastView360.seekTo(position);
            attachVastView(vastView360);
            Logger2.d(TAG, "111 addVastViewToLayout");
            vastView360.play();
            Logger2.d(TAG, "111 play");
            prepareSpeedUp();
            reloadSubtitle();
            changingResolution = false;
            currentResolution = VideoPlayResolution.RESOLUTION_360P;
            if (panelView != null) {
                panelView.changeResolutionMode(currentResolution, CHANGE_RESOLUTION_SUCCESS);
                panelView.onVideoResume();
            }
            setAudioFocus(true);
        } else {
            if (panelView != null) {
                panelView.onPrepared();
            }
        }
    }

    /**
     * Same hand-over as prepareVastView360 for the 480P view. A success sets currentResolution to
     * RESOLUTION_480P and reports it to the panel.
     */
    private void prepareVastView480() {
        VastView vastView;
        long position;
        if (adVastView != null && currentViewId == AD_VIEW) {
            adVastView.setLoadingVideoStatus(true, true);
        }
        if (vastView480 != null && changingResolution) {
            vastView = getCurrentVastView();
            if (vastView != null) {
                vastView.pause();
                position = vastView.getCurrentPosition();
                if (panelView != null) {
                    panelView.onVideoPause();
                }
            } else {
                position = 0;
            }
            vastView480.seekTo(position);
            attachVastView(vastView480);
            vastView480.play();
            Logger2.d(TAG, "112 play");
            prepareSpeedUp();
            reloadSubtitle();
            changingResolution = false;
            currentResolution = VideoPlayResolution.RESOLUTION_480P;
            if (panelView != null) {
                panelView.changeResolutionMode(currentResolution, CHANGE_RESOLUTION_SUCCESS);
                panelView.onVideoResume();
            }
            setAudioFocus(true);
        } else {
            if (panelView != null) {
                panelView.onPrepared();
            }
        }
    }

    /**
     * Same hand-over for the 720P view. This view may be playing the dlink instead of a playlist,
     * as decided in createVastView.
     */
    private void prepareVastView720() {
        VastView vastView;
        long position;
        if (adVastView != null && currentViewId == AD_VIEW) {
            adVastView.setLoadingVideoStatus(true, true);
        }
        if (vastView720 != null && changingResolution) {
            vastView = getCurrentVastView();
            if (vastView != null) {
                vastView.pause();
                position = vastView.getCurrentPosition();
                if (panelView != null) {
                    panelView.onVideoPause();
                }
            } else {
                position = 0;
            }
            vastView720.seekTo(position);
            attachVastView(vastView720);
            vastView720.play();
            Logger2.d(TAG, "113 play");
            prepareSpeedUp();
            reloadSubtitle();
            changingResolution = false;
            currentResolution = VideoPlayResolution.RESOLUTION_720P;
            if (panelView != null) {
                panelView.changeResolutionMode(currentResolution, CHANGE_RESOLUTION_SUCCESS);
                panelView.onVideoResume();
            }
            setAudioFocus(true);
        } else {
            if (panelView != null) {
                panelView.onPrepared();
            }
        }
    }

    /**
     * Same hand-over for the 1080P view. This is where a 1080P switch that waited for an m3u8
     * request or for original info finally shows up.
     */
    private void prepareVastView1080() {
        VastView vastView;
        long position;
        if (adVastView != null && currentViewId == AD_VIEW) {
            adVastView.setLoadingVideoStatus(true, true);
        }
        if (vastView1080 != null && changingResolution) {
            vastView = getCurrentVastView();
            if (vastView != null) {
                vastView.pause();
                position = vastView.getCurrentPosition();
                if (panelView != null) {
                    panelView.onVideoPause();
                }
            } else {
                position = 0;
            }
            vastView1080.seekTo(position);
            attachVastView(vastView1080);
            vastView1080.play();
            Logger2.d(TAG, "114 play");
            prepareSpeedUp();
            reloadSubtitle();
            changingResolution = false;
            currentResolution = VideoPlayResolution.RESOLUTION_1080P;
            if (panelView != null) {
                panelView.changeResolutionMode(currentResolution, CHANGE_RESOLUTION_SUCCESS);
                panelView.onVideoResume();
            }
            setAudioFocus(true);
        } else {
            if (panelView != null) {
                panelView.onPrepared();
            }
        }
    }

    /**
     * Ad completion is ignored, because onPlayNext drives the move to the content. For a content
     * view the play record stops, the panel shows completion, and the speed control is reset and
     * released.
     */
    @Override
    public void onVastViewCompletion(int viewId) {
        Logger2.d(TAG, "onVastViewCompletion viewId: " + viewId);
        switch (viewId) {
            case AD_VIEW:
                return;
            case ORIGIN_VIEW:
            case SMOOTH_VIEW:
            case VIEW_360:
            case VIEW_480:
            case VIEW_720:
            case VIEW_1080:
                break;
            default:
                return;
        }
        playRecord.onStop();
        panelView.onComplete(true);
        if (getSpeedUpPresent() != null) {
            mSpeedUpPresent.resetSpeed();
            mSpeedUpPresent.hideSpeedView();
            mSpeedUpPresent.releaseSpeed();
        }
    }

    /**
     * Each error is counted with playType first. An ad error ends the ad state and empties the
     * layout, which sets currentViewId to 0.
     */
    @Override
    public void onVastViewError(int viewId, int error) {
        Logger2.d(TAG, "onVastViewError viewId: " + viewId + " error " + error);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_play_error", playType);
        switch (viewId) {
            case AD_VIEW:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_ad_fail_count");
                panelView.onIntoAd(AD_IN_ERROR);
                if (adVastView != null) {
                    adVastView.stopTimerProgress();
                }
                removeVastViews();
                break;
            case ORIGIN_VIEW:
                // Fallbacks in order: a failure while the ad is showing goes to the ad view; a
                // pending quality switch is reported as failed and the old view stays; a view
                // running on P2P is rebuilt without it; an invalid playlist is refreshed; anything
                // else is reported.
                if (p2pUsed) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_original_p2p_play_error");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_original_not_p2p_play_error");
                }
                if (adVastView != null && currentViewId == AD_VIEW) {
                    adVastView.setLoadingVideoStatus(true, false);
                } else if (changingQuality) {
                    changingQuality = false;
                    if (panelView != null) {
                        panelView.changeQualityMode(VideoPlayQuality.ORIGINAL, CHANGE_QUALITY_FAILED);
                    }
                    setAudioFocus(true);
                } else if (shouldRetryWithoutP2p()) {
                    retryWithoutP2p(error);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_retry_play_without_p2p");
                } else if (error == ERROR_M3U8_FILE_INVALID) {
                    refreshM3u8AndReplay();
                } else {
                    notifyPlayError(error);
                    changingDecodeMode = false;
                    changingQuality = false;
                }
                break;
            case SMOOTH_VIEW:
                if (p2pUsed) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_smooth_p2p_play_error");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_smooth_not_p2p_play_error");
                }
                // Same order as for the original view. Here the invalid-playlist case is reached
                // only after the P2P retry is ruled out.
                if (adVastView != null && currentViewId == AD_VIEW) {
                    adVastView.setLoadingVideoStatus(true, false);
                } else if (changingQuality) {
                    changingQuality = false;
                    if (panelView != null) {
                        panelView.changeQualityMode(VideoPlayQuality.SMOOTH, CHANGE_QUALITY_FAILED);
                    }
                    setAudioFocus(true);
                } else if (shouldRetryWithoutP2p()) {
                    retryWithoutP2p(error);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_retry_play_without_p2p");
                } else {
                    if (error == ERROR_M3U8_FILE_INVALID) {
                        refreshM3u8AndReplay();
                    } else {
                        notifyPlayError(error);
                        changingDecodeMode = false;
                        changingQuality = false;
                    }
                }
                break;
            case VIEW_360:
                reportVastViewError(error, VideoPlayResolution.RESOLUTION_360P, "vast_video_360P_p2p_play_error", "vast_video_360P_not_p2p_play_error");
                break;
            case VIEW_480:
                reportVastViewError(error, VideoPlayResolution.RESOLUTION_480P, "vast_video_480P_p2p_play_error", "vast_video_480P_not_p2p_play_error");
                break;
            case VIEW_720:
                reportVastViewError(error, VideoPlayResolution.RESOLUTION_720P, "vast_video_720P_p2p_play_error", "vast_video_720P_not_p2p_play_error");
                break;
            case VIEW_1080:
                reportVastViewError(error, VideoPlayResolution.RESOLUTION_1080P, "vast_video_1080P_p2p_play_error", "vast_video_1080P_not_p2p_play_error");
                break;
            default:
                break;
        }
    }

    /**
     * Same fallback order for the four resolution views, keyed on changingResolution. The two keys
     * choose which counter is bumped, depending on whether P2P was in use.
     */
    private void reportVastViewError(int error, VideoPlayResolution resolution, String key_p2p, String key_not_p2p) {
        if (p2pUsed) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(key_p2p);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(key_not_p2p);
        }
        if (adVastView != null && currentViewId == AD_VIEW) {
            adVastView.setLoadingVideoStatus(true, false);
        } else if (changingResolution) {
            changingResolution = false;
            if (panelView != null) {
                panelView.changeResolutionMode(resolution, CHANGE_RESOLUTION_FAILED);
            }
            setAudioFocus(true);
        } else if (shouldRetryWithoutP2p()) {
            retryWithoutP2p(error);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_retry_play_without_p2p");
        } else {
            if (error == ERROR_M3U8_FILE_INVALID) {
                refreshM3u8AndReplay();
            } else {
                notifyPlayError(error);
                changingDecodeMode = false;
                changingResolution = false;
            }
        }
    }

    /**
     * Besides the panel, the optional callback gets the current time and 0, and the speed button
     * is disabled until the next prepare enables it.
     */
    private void notifyPlayError(int error) {
        if (panelView != null) {
            panelView.onErrorCompletion(error);
        }

        if (infoCallBack != null) {
            infoCallBack.onPlayError(System.currentTimeMillis(), 0);
        }
        if (getSpeedUpPresent() != null) {
            mSpeedUpPresent.showSpeedBtnClickEnable(false);
        }
    }

    /**
     * Every content view ends up calling panelView.onSeekComplete. Resolution views return inside
     * the switch, while the original and smooth views break and call it after. Ad seeks are
     * ignored.
     */
    @Override
    public void onVastViewSeekComplete(int viewId) {
        Logger2.d(TAG, "onVastViewSeekComplete viewId: " + viewId);
        switch (viewId) {
            case AD_VIEW:
                return;
            case ORIGIN_VIEW:
            case SMOOTH_VIEW:
                break;
            case VIEW_360:
            case VIEW_480:
            case VIEW_720:
            case VIEW_1080:
                panelView.onSeekComplete();
                return;
            default:
                return;
        }
        panelView.onSeekComplete();
    }

    @Override
    public void onVastViewBufferingStatus(int viewId, int status, int bufferPosition) {
        Logger2.d(TAG, "onVastViewBufferingStatus viewId: " + viewId + " status:" + status);
        switch (viewId) {
            // Status 0 means buffering started, and any other status means it ended. The flag
            // belongs to the view that reported.
            case AD_VIEW:
                if (status == 0) {
                    adBuffering = true;
                } else {
                    adBuffering = false;
                }
                break;
            case ORIGIN_VIEW:
                if (status == 0) {
                    originBuffering = true;
                } else {
                    originBuffering = false;
                }
                break;
            case SMOOTH_VIEW:
                if (status == 0) {
                    smoothBuffering = true;
                } else {
                    smoothBuffering = false;
                }
                break;
            case VIEW_360:
                buffering360 = status == 0;
                break;
            case VIEW_480:
                buffering480 = status == 0;
                break;
            case VIEW_720:
                buffering720 = status == 0;
                break;
            case VIEW_1080:
                buffering1080 = status == 0;
                break;
            default:
                break;
        }

        // Only the current view's flag drives the loading indicator. A report from a hidden view
        // still reapplies the current view's state.
        if (currentViewId == AD_VIEW) {
            if (adBuffering) {
                panelView.onLoadingStart();
                panelView.showCheckNetworkToast();
            } else {
                panelView.onLoadingEnd();
            }
        }
        if (currentViewId == ORIGIN_VIEW) {
            if (originBuffering) {
                panelView.onLoadingStart();
                panelView.showCheckNetworkToast();
            } else {
                panelView.onLoadingEnd();
            }
        }
        if (currentViewId == SMOOTH_VIEW) {
            if (smoothBuffering) {
                panelView.onLoadingStart();
                panelView.showCheckNetworkToast();
            } else {
                panelView.onLoadingEnd();
            }
        }
        if (currentViewId == VIEW_1080) {
            if (buffering1080) {
                panelView.onLoadingStart();
                panelView.showCheckNetworkToast();
            } else {
                panelView.onLoadingEnd();
            }
        }
        if (currentViewId == VIEW_720) {
            if (buffering720) {
                panelView.onLoadingStart();
                panelView.showCheckNetworkToast();
            } else {
                panelView.onLoadingEnd();
            }
        }
        if (currentViewId == VIEW_480) {
            if (buffering480) {
                panelView.onLoadingStart();
                panelView.showCheckNetworkToast();
            } else {
                panelView.onLoadingEnd();
            }
        }
        if (currentViewId == VIEW_360) {
            if (buffering360) {
                panelView.onLoadingStart();
                panelView.showCheckNetworkToast();
            } else {
                panelView.onLoadingEnd();
            }
        }

        // Only reports with bufferPosition 0 reach the callback. A start while the quality layout
        // is closed first tries the stall tip, and only when no tip is shown does the callback
        // hear about the start. Any other report ends the buffering state.
        if (infoCallBack != null) {
            if (bufferPosition == 0) {
                long curr = System.currentTimeMillis();
                if (status == 0 && !panelView.isChangQualityLayout()) {
                    if (!showCartonTipIfNeeded()) {
                        Logger2.d("buffering_tip", "显示普通tosat");
                        infoCallBack.onBufferingStart(curr, getProgress());
                    } else {
                        Logger2.d("buffering_tip", "显示新tosat");
                    }
                } else {
                    infoCallBack.onBufferingEnd();
                }
            }
        }
    }

    @Override
    public void onVastViewLoading(int viewId, int percent, int status) {
        // Progress text is shown only for the current view and only while it is buffering.
        boolean isCurrent = false;
        switch (viewId) {
            case AD_VIEW:
                isCurrent = (currentViewId == AD_VIEW && adBuffering);
                break;
            case ORIGIN_VIEW:
                isCurrent = (currentViewId == ORIGIN_VIEW && originBuffering);
                break;
            case SMOOTH_VIEW:
                isCurrent = (currentViewId == SMOOTH_VIEW && smoothBuffering);
                break;
            case VIEW_360:
                isCurrent = (currentViewId == VIEW_360 && buffering360);
                break;
            case VIEW_480:
                isCurrent = (currentViewId == VIEW_480 && buffering480);
                break;
            case VIEW_720:
                isCurrent = (currentViewId == VIEW_720 && buffering720);
                break;
            case VIEW_1080:
                isCurrent = (currentViewId == VIEW_1080 && buffering1080);
                break;
            default:
                isCurrent = false;
                break;
        }
        if (isCurrent) {
            // Example: a report of 130 shows as 100; values up to 100 are shown as given.
            int temp = percent;
            if (temp > 100) {
                temp = 100;
            }
            String text = mContext.getResources().getString(R.string.video_loading, temp);
            panelView.onLoadingStartWithText(text);
        }

    }

    /**
     * Moves the tick base to now without counting anything, so the time just before a seek is not
     * added to play time.
     */
    @Override
    public void onVastViewSeekStart(int viewId) {
        lastTickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the time since the last tick to the current view's total and reports the interval. The
     * reset after it moves the base to now again.
     */
    @Override
    public void onVastViewStopped(int viewId) {
        if (lastTickTime > 0) {
            onPlayOnceEnd();
            lastTickTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 监听到AudioFocusChange
     *
     * @see IVastViewCallback#onAudioFocusChange(int, int)
     */
    @Override
    public void onAudioFocusChange(int viewId, int focusChange) {
        Logger2.d(TAG, "focusChange=" + focusChange);
        VastView vastView = getCurrentVastView();
        if (viewId != currentViewId || vastView == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Resumes only a pause caused by a transient loss, so a pause the user made stays
                // in place when focus comes back.
                if (pausedByFocus && vastView.isPaused()) {
                    vastView.play();
                    if (panelView != null) {
                        panelView.onVideoResume();
                    }
                }
                pausedByFocus = false;
                break;
            // A permanent loss pauses and clears pausedByFocus, so regaining focus does not
            // resume playback.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isPlaying()) {
                    pausePlayer();
                }
                pausedByFocus = false;
                break;
            // The flag is set only when something was playing, which keeps a paused video paused
            // after the focus comes back.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    pausedByFocus = true;
                    pausePlayer();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            default:
                break;
        }
    }

    /**
     * Stores the report for shouldRetryWithoutP2p. Every report, even one where state is not 1,
     * bumps the overall and per-view P2P counters.
     */
    @Override
    public void onP2pUsed(int viewId, int state) {
        Logger2.d(TAG, "onVastViewUsedP2pListener viewId= " + viewId + " isUsed" + state);
        p2pViewId = viewId;
        p2pUsed = (state == 1);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_p2p_play_count");
        if (p2pViewId == ORIGIN_VIEW) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_p2p_original_play_count");
        } else if (p2pViewId == SMOOTH_VIEW) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_p2p_smooth_play_count");
        } else if (p2pViewId == VIEW_360) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_p2p_360P_play_count");
        } else if (p2pViewId == VIEW_480) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_p2p_480P_play_count");
        } else if (p2pViewId == VIEW_720) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_p2p_720P_play_count");
        } else if (p2pViewId == VIEW_1080) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_p2p_1080P_play_count");
        }
    }

    /**
     * A report that follows changeDecodeMode is marked as user-requested and clears the flag. The
     * mode shown is read back from the current view, and state -1 counts as a failure.
     */
    @Override
    public void onDecodeModeState(int viewId, int state, int decodeMode) {
        Logger2.d(TAG, "onVastViewDecodeModeState result= " + state + " mode= " + decodeMode);
        boolean isChanegedByUser = false;
        if (changingDecodeMode) {
            changingDecodeMode = false;
            isChanegedByUser = true;
        }
        VastView vastView = getCurrentVastView();
        if (vastView != null && playerView != null) {
            ISettingConstant.DecodeMode mode = vastView.getDecodeMode();
            boolean success = state != -1;
            if (mode == ISettingConstant.DecodeMode.DECODE_SW) {
                playerView.onChangeDecodeMode(VideoDecodeMode.SW_DECODE, success, isChanegedByUser);
            } else {
                playerView.onChangeDecodeMode(VideoDecodeMode.HW_DECODE, success, isChanegedByUser);
            }
        }
    }

    /**
     * Outside any switch it rebuilds the current view with software decoding at the saved
     * position. If the current view matches none of the branches, msg.what stays 0, and
     * EventHandler has no case for 0.
     */
    @Override
    public void onHardDecodeError(int viewId, int what) {
        Logger2.d(TAG, "onVastViewHardDecodeError");
        if (!changingQuality && !changingDecodeMode && !changingResolution) {
            ToastUtil2.showToast(R.string.change_decode_mode_SW);
            Message msg = eventHandler.obtainMessage();
            if (!isOnlinePlay()) {
                if (currentViewId == ORIGIN_VIEW) {
                    msg.what = EVENT_INIT_ORIGIN_VAST_VIEW;
                } else if (currentViewId == SMOOTH_VIEW) {
                    msg.what = EVENT_INIT_SMOOTH_VAST_VIEW;
                }
            } else {
                if (currentViewId == VIEW_360) {
                    msg.what = EVENT_INIT_360P_VAST_VIEW;
                } else if (currentViewId == VIEW_480) {
                    msg.what = EVENT_INIT_480P_VAST_VIEW;
                } else if (currentViewId == VIEW_720) {
                    msg.what = EVENT_INIT_720P_VAST_VIEW;
                } else if (currentViewId == VIEW_1080) {
                    msg.what = EVENT_INIT_1080P_VAST_VIEW;
                }
            }

            // The position is put only when positive. Without it the init step seeks to the play
            // record's saved position instead.
            Bundle bundle = new Bundle();
            if (playRecord.getPlayPosition() > 0) {
                bundle.putInt(MSG_KEY_PLAY_POSITION, playRecord.getPlayPosition());
            }
            bundle.putInt(MSG_KEY_DECODE_MODE, ISettingConstant.DecodeMode.DECODE_SW.valueOf());
            msg.setData(bundle);
            if (panelView != null) {
                panelView.onLoadingStart();
            }
            eventHandler.sendMessage(msg);

        }
    }

    @Override
    public void onVideoSizeChange(Boolean isBigChang) {
        panelView.videoSizeChange(isBigChang);
    }

    /**
     * Adds whole seconds since the last tick to the current view's total. Example: 2999 ms adds 2.
     * Ad time and time with no view attached go to no total.
     */
    private void accumulatePlayTime() {
        long diff = (SystemClock.elapsedRealtime() - lastTickTime) / 1000;
        if (currentViewId == ORIGIN_VIEW) {
            originalSeconds += diff;
        } else if (currentViewId == SMOOTH_VIEW) {
            smoothSeconds += diff;
        } else if (currentViewId == VIEW_360) {
            seconds360 += diff;
        } else if (currentViewId == VIEW_480) {
            seconds480 += diff;
        } else if (currentViewId == VIEW_720) {
            seconds720 += diff;
        } else if (currentViewId == VIEW_1080) {
            seconds1080 += diff;
        }

        VastView vastView = getCurrentVastView();
        // 600000 ms is ten minutes. The same seconds also go to longPlaySeconds when the current
        // video is longer than that.
        if (vastView != null && vastView.getDuration() > 600000) {
            longPlaySeconds += diff;
        }
    }

    @Override
    public VideoStatsRecorder getVideoStatsRecorder() {
        return mVideoStatsRecorder;
    }

    /**
     * Called after the 1080P m3u8 request ends, whether it succeeded or failed. A local playlist
     * with the cache enabled is used first. Otherwise an Svip account without original info
     * fetches it and waits for onDlinkSuccess, and any other case starts the 1080P view at once.
     */
    public void check1080Playback() {
        VideoCacheConfig cacheConfig = new VideoCacheConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_CACHE_CONFIG));
        if (cacheConfig.useVideoCache && PreloadManager.getInstance().hasLocalM3u8(mSource.getVideoMd5(mContext))) {
            //存在本地m3u8
            Logger2.d(LOG_TAG_1080, "通过下载，本地已有高清转码m3u8，开始切换原画播放");
            videoInfo.setLocalM3u8Path(PreloadManager.getInstance().getLocalM3u8Path(mSource.getVideoMd5(mContext)));
            videoInfo.setUseLocalM3u8(true);
            eventHandler.sendEmptyMessage(EVENT_INIT_1080P_VAST_VIEW);
        } else {
            if (!originalInfoLoaded && AccountUtils.getInstance().isSvip()) {
                //不存在
                Logger2.d(LOG_TAG_1080, "通过下载，本地还是没有高清转码m3u8，开始获取dlink");
                waitingDlink = true;
                videoInfoController.getOriginalInfo(this);
            } else {
                Logger2.d(LOG_TAG_1080, "通过下载，本地还是没有高清转码m3u8，直接用dlink播放");
                eventHandler.sendEmptyMessage(EVENT_INIT_1080P_VAST_VIEW);
            }
        }
    }

    /**
     * Holds the presenter weakly. A successful ad response fills in the ad fields of the current
     * info and saves the token. If the ad view is still attached (isOriginalViewActive), it is
     * stopped.
     */
    private static class GetVideoAdvertisementReceiver extends WeakRefResultReceiver<VideoPlayerPresenter> {

        public GetVideoAdvertisementReceiver(VideoPlayerPresenter reference) {
            super(reference, new Handler());
        }

        @Override
        protected void onHandlerSuccessResult(@NonNull VideoPlayerPresenter reference, @Nullable Bundle resultData) {
            super.onHandlerSuccessResult(reference, resultData);
            if (null == resultData) {
                return;
            }

            GetVideoAdvertisementResponse response = (GetVideoAdvertisementResponse) resultData.getParcelable("com.baidu.netdisk.RESULT");
            if (null == response) {
                return;
            }
            // A reply that arrives after resetForSource finds videoInfo null and skips this, but
            // the token is still saved.
            if (reference.videoInfo != null) {
                reference.videoInfo.setAdErrno(response.errno);
                reference.videoInfo.setAdTime(response.adTime);
                reference.videoInfo.setAdLtime(response.ltime);
                reference.videoInfo.setAdToken(response.adToken);
            }
            if (!TextUtils.isEmpty(response.adToken)) {
                ConfigStore.getInstance().putString(KEY_LAST_AD_TOKEN, response.adToken);
                ConfigStore.getInstance().asyncCommit();
            }
            if (reference.adVastView != null && reference.isOriginalViewActive()) {
                reference.adVastView.stop();
            }
        }

        @Override
        protected void onHandlerFailedResult(@NonNull VideoPlayerPresenter reference, @Nullable Bundle resultData) {
            super.onHandlerFailedResult(reference, resultData);
        }
    }

    /**
     * Holds the presenter weakly and drops messages once it has been collected. Every message that
     * arrives while videoInfo is null shows NO_NETWORK on the panel instead of doing its own work.
     */
    @SuppressWarnings("HandlerLeak")
    private static class EventHandler extends Handler {
        private WeakReference<VideoPlayerPresenter> mWeakReference;

        EventHandler(Looper looper, VideoPlayerPresenter present) {
            super(looper);
            mWeakReference = new WeakReference<VideoPlayerPresenter>(present);
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle;
            int seekSecond = 0;
            int delayTime = 0;
            boolean continueops = false;

            VideoPlayerPresenter present = mWeakReference.get();

            if (null == present) {
                return;
            }

            if (present.videoInfo == null) {
                present.panelView.onError(VideoInfoError.NO_NETWORK);
            } else {
                switch (msg.what) {
                    case EVENT_START_PLAY:
                        Logger2.d(TAG, "EVENT_START_PLAY");
                        // Only online play can show the ad, and only once per source. With no ad
                        // to show, the panel leaves the ad state and the last-position hint is
                        // queued.
                        if (present.videoInfo.isOnline() && !present.adStarted) {
                            // The ad plays only for this result code and a positive ad time. Its
                            // delay setting, in seconds, postpones building the content view.
                            // Example: a delay of 3 gives 3000 ms.
                            if (present.videoInfo.getAdResultCode() == 133 && present.videoInfo.getAdTime() > 0) {
                                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_ad_play_count");
                                if (present.adVastView == null) {
                                    present.adVastView = new AdVastView(present.mContext);
                                    present.adVastView.initVastView(AD_VIEW, present, present);
                                } else {
                                    present.adVastView.stop();
                                }
                                present.adVastView.setAdVastViewSetting();
                                present.applyAdConfig(present.adVastView);
                                present.applyHttpHeaders(present.adVastView);
                                present.adVastView.setMediaSource(ISettingConstant.MediaSourceEnum.AD_SOURCE);
                                present.adVastView.setAutoPlay(true);
                                present.adVastView.setFilePath(AdUrlProvider.getAdVideoUrl());
                                present.panelView.onIntoAd(AD_IN);
                                present.attachVastView(present.adVastView);
                                present.adVastView.start();
                                present.adStarted = true;
                                delayTime = present.videoInfo.getAdDelaySeconds() * 1000;
                            } else {
                                present.panelView.onIntoAd(IN_NO_AD);
                                present.eventHandler.sendEmptyMessage(EVENT_SHOW_LAST_POSITION_HIT);
                            }
                        }

                        if (!present.videoInfo.isOnline()) {
                            present.eventHandler.sendEmptyMessage(EVENT_SHOW_LAST_POSITION_HIT);
                        }

                        Logger2.d(TAG, "delayTime is " + delayTime);

                        // The content view is built after delayTime, which is 0 without an ad.
                        // While the ad is still attached, the init step builds the view without
                        // autoplay, and onPlayNext attaches it later.
                        if (!present.videoInfo.isOnline()) {
                            if (present.currentQuality == VideoPlayQuality.ORIGINAL) {
                                // 如果播放原画质
                                present.eventHandler.sendEmptyMessageDelayed(EVENT_INIT_ORIGIN_VAST_VIEW, delayTime);
                            } else if (present.currentQuality == VideoPlayQuality.SMOOTH) {
                                // 如果播放普清
                                present.eventHandler.sendEmptyMessageDelayed(EVENT_INIT_SMOOTH_VAST_VIEW, delayTime);
                            }
                        } else {
                            Logger2.d(TAG, "当前播放的清晰度" + String.valueOf(present.currentResolution));
                            if (present.currentResolution == VideoPlayResolution.RESOLUTION_360P) {
                                present.eventHandler.sendEmptyMessageDelayed(EVENT_INIT_360P_VAST_VIEW, delayTime);
                            } else if (present.currentResolution == VideoPlayResolution.RESOLUTION_480P) {
                                present.eventHandler.sendEmptyMessageDelayed(EVENT_INIT_480P_VAST_VIEW, delayTime);
                            } else if (present.currentResolution == VideoPlayResolution.RESOLUTION_720P) {
                                present.eventHandler.sendEmptyMessageDelayed(EVENT_INIT_720P_VAST_VIEW, delayTime);
                            } else if (present.currentResolution == VideoPlayResolution.RESOLUTION_1080P) {
                                present.eventHandler.sendEmptyMessageDelayed(EVENT_INIT_1080P_VAST_VIEW, delayTime);
                            }
                        }
                        break;
                    // Creates the original view once and afterwards stops and reconfigures it.
                    // Custom HLS is turned off because this view plays a direct file or dlink
                    // instead of a playlist.
                    case EVENT_INIT_ORIGIN_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_INIT_ORIGIN_VAST_VIEW");
                        if (present.originVastView == null) {
                            present.originVastView = new VideoVastView(present.mContext);
                            present.originVastView.initVastView(ORIGIN_VIEW, present);
                        } else {
                            present.originVastView.stop();
                        }
                        // 初始化设置
                        present.originVastView.setVideoVastViewSetting();
                        present.originVastView.setEnableCustomHls(false);
                        present.originVastView.setMediaSource(ISettingConstant.MediaSourceEnum.NETDISK_SOURCE);
                        bundle = msg.getData();
                        // seekToSecond works on getCurrentVastView(), so this seek lands on
                        // whichever view is attached at this moment. continueops then skips the
                        // saved-position seek below.
                        if (bundle != null && bundle.getInt(MSG_KEY_PLAY_POSITION, 0) > 0) {
                            seekSecond = bundle.getInt(MSG_KEY_PLAY_POSITION);
                            present.seekToSecond(seekSecond);
                            continueops = true;
                        }
                        if (bundle != null && bundle.containsKey(MSG_KEY_DECODE_MODE)) {
                            int decodemode = bundle.getInt(MSG_KEY_DECODE_MODE, ISettingConstant.DecodeMode.DECODE_HW.valueOf());
                            present.originVastView.setDecodeMode(ISettingConstant.DecodeMode.getEnum(decodemode));
                            Logger2.d(TAG, "set decode mode " + decodemode);
                        }
                        present.originVastView.setEnableCustomHls(false);
                        // Online play uses the dlink with the ad token added when missing.
                        // Example: "…/f?a=1" becomes "…/f?a=1&adToken=<encoded>", and a link
                        // without '?' gets "?adToken=". Local play uses the info URL as a file
                        // path.
                        if (present.videoInfo.isOnline()) {
                            present.applyHttpHeaders(present.originVastView);
                            if (bundle != null && bundle.getBoolean(MSG_KEY_NOT_USE_P2P, false)) {
                                Logger2.d(TAG, "not use p2p ");
                            } else {
                                present.applyP2pParams(present.originVastView);
                                present.applyUincomParam(present.originVastView);
                            }
                            String adToken = present.videoInfo.getAdToken();
                            String dlink = present.videoInfo.getDlink();
                            if (!TextUtils.isEmpty(adToken) && !TextUtils.isEmpty(dlink) && !dlink.contains("adToken=")) {
                                dlink = dlink + (dlink.contains("?") ? "&" : "?") + "adToken=" + Uri.encode(adToken, "utf-8");
                            }
                            present.originVastView.setFilePath(dlink);
                            Logger2.d(TAG, "origin url: " + dlink);
                        } else {
                            String localPath = present.videoInfo.getUrl();
                            present.originVastView.setFilePath(localPath);
                            Logger2.d(TAG, "origin localPath: " + localPath);
                        }
                        // While the ad is attached or a resolution switch is pending, the view
                        // only prepares, and onPlayNext or the prepared hand-over attaches it.
                        // Otherwise it is attached now and starts at the saved position unless a
                        // position came in the bundle.
                        if (present.currentViewId == AD_VIEW || present.changingResolution) {
                            present.originVastView.setAutoPlay(false);
                        } else {
                            present.originVastView.setAutoPlay(true);
                            present.attachVastView(present.originVastView);
                            present.prepareSpeedUp();
                            present.loadPauseSubtitle();
                            if (!continueops) {
                                present.seekToSavedPosition();
                            }
                        }
                        present.originVastView.start();
                        break;
                    // The smooth view plays a playlist, so custom HLS is on. Resume position,
                    // decode mode and the P2P flag come from the bundle, just as for the original
                    // view.
                    case EVENT_INIT_SMOOTH_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_INIT_SMOOTH_VAST_VIEW");
                        if (present.smoothVastView == null) {
                            present.smoothVastView = new VideoVastView(present.mContext);
                            present.smoothVastView.initVastView(SMOOTH_VIEW, present);
                        } else {
                            present.smoothVastView.stop();
                        }

                        //初始化设置
                        present.smoothVastView.setVideoVastViewSetting();
                        present.smoothVastView.setEnableCustomHls(true);
                        present.smoothVastView.setMediaSource(ISettingConstant.MediaSourceEnum.NETDISK_SOURCE);
                        bundle = msg.getData();
                        if (bundle != null && bundle.getInt(MSG_KEY_PLAY_POSITION, 0) > 0) {
                            seekSecond = bundle.getInt(MSG_KEY_PLAY_POSITION);
                            present.seekToSecond(seekSecond);
                            continueops = true;
                        }
                        if (bundle != null && bundle.containsKey(MSG_KEY_DECODE_MODE)) {
                            int decodemode = bundle.getInt(MSG_KEY_DECODE_MODE, ISettingConstant.DecodeMode.DECODE_HW.valueOf());
                            present.smoothVastView.setDecodeMode(ISettingConstant.DecodeMode.getEnum(decodemode));
                            Logger2.d(TAG, "set decode mode " + decodemode);
                        }
                        if (present.videoInfo.isOnline()) {
                            present.applyHttpHeaders(present.smoothVastView);
                            if (bundle != null && bundle.getBoolean(MSG_KEY_NOT_USE_P2P, false)) {
                                Logger2.d(TAG, "not use p2p ");
                            } else {
                                present.applyP2pParams(present.smoothVastView);
                                present.applyUincomParam(present.smoothVastView);
                            }
                            String adToken = present.videoInfo.getAdToken();
                            String url = present.videoInfo.getUrl();
                            // An http or https URL gets the ad token. Any other value is a locally
                            // cached playlist, played as given, and the online playlist URL is
                            // passed to the SDK next to it.
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                if (!TextUtils.isEmpty(adToken) && !TextUtils.isEmpty(url) && !url.contains("adToken=")) {
                                    url = url + (!url.contains("?") ? "?" : "&") + "adToken=" + Uri.encode(adToken, "utf-8");
                                }
                            } else {
                                Logger2.d(TAG, "命中了本地缓存的m3u8文件, 把在线的m3u8地址也传给sdk : " + present.videoInfo.getOnlineUrl());
                                present.smoothVastView.setOnlineUrl(present.videoInfo.getOnlineUrl());
                            }
                            Logger2.d(TAG, "视频sdk在线播放地址：" + url);
                            present.smoothVastView.setFilePath(url);
                            Logger2.d(TAG, "smooth url: " + url);
                        } else {
                            String localPath = present.videoInfo.getUrl();
                            Logger2.d(TAG, "视频sdk播放地址：" + localPath);
                            present.smoothVastView.setFilePath(localPath);
                            Logger2.d(TAG, "smooth localPath: " + localPath);
                        }
                        // Svip accounts give the smooth view a play cache folder keyed by the
                        // video's md5.
                        if (AccountUtils.getInstance().isSvip()) {
                            String playcahceroot = PreloadManager.getInstance().getPlayCacheRoot();
                            present.smoothVastView.setPlayCachePath(playcahceroot, present.getCurrentMd5());
                        }

                        if (present.currentViewId == AD_VIEW || present.changingQuality) {
                            present.smoothVastView.setAutoPlay(false);
                        } else {
                            present.smoothVastView.setAutoPlay(true);
                            present.attachVastView(present.smoothVastView);
                            present.prepareSpeedUp();
                            present.loadPauseSubtitle();
                            if (!continueops) {
                                present.seekToSavedPosition();
                            }
                        }
                        present.smoothVastView.start();

                        // Marks the md5 as the video now playing in the preload manager only for
                        // online play that missed the smooth cache.
                        if (present.videoInfo.isOnline()
                                && !present.videoInfo.isSmoothCacheHit()) {
                            PreloadManager.getInstance().setCurrentPlayVideoMd5(present.videoInfo.getMd5());
                        }
                        break;
                    case EVENT_SHOW_LAST_POSITION_HIT:
                        Logger2.d(TAG, "EVENT_SHOW_LAST_POSITION_HIT");
                        if (present.playRecord != null
                                && present.playRecord.getPlayPosition() > 0
                                && present.playerView != null) {
                            present.playerView.showLastPostionRecorderHint();
                        }
                        break;
                    case EVENT_SMOOTH_PLAY:
                        Logger2.d(TAG, "EVENT_SMOOTH_PLAY");

                        if (present.smoothVastView != null) {
                            present.smoothVastView.play();
                        }
                        break;
                    case EVENT_ORIGIN_PLAY:
                        Logger2.d(TAG, "EVENT_ORIGIN_PLAY");
                        if (present.originVastView != null) {
                            present.originVastView.play();
                        }
                        break;
                    // Each resolution init goes through createVastView with errFlag false, so the
                    // saved position is used unless the bundle carries one.
                    case EVENT_INIT_360P_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_INIT_360P_VAST_VIEW");
                        bundle = msg.getData();
                        present.init360View(bundle, false, present.videoInfo);
                        break;
                    case EVENT_INIT_480P_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_INIT_480P_VAST_VIEW");
                        bundle = msg.getData();
                        present.init480View(bundle, false, present.videoInfo);
                        break;
                    case EVENT_INIT_720P_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_INIT_720P_VAST_VIEW");
                        bundle = msg.getData();
                        present.init720View(bundle, false, present.videoInfo);
                        break;
                    case EVENT_INIT_1080P_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_INIT_1080P_VAST_VIEW");
                        bundle = msg.getData();
                        present.init1080View(bundle, false, present.videoInfo);
                        break;
                    // Plain play events for a view that is already built and attached. A view that
                    // was never built makes them do nothing.
                    case EVENT_360P_PLAY:
                        Logger2.d(TAG, "EVENT_360P_PLAY");
                        if (present.vastView360 != null) {
                            present.vastView360.play();
                        }
                        break;
                    case EVENT_480P_PLAY:
                        Logger2.d(TAG, "EVENT_480P_PLAY");
                        if (present.vastView480 != null) {
                            present.vastView480.play();
                        }
                        break;
                    case EVENT_720P_PLAY:
                        Logger2.d(TAG, "EVENT_720P_PLAY");
                        if (present.vastView720 != null) {
                            present.vastView720.play();
                        }
                        break;
                    case EVENT_1080P_PLAY:
                        Logger2.d(TAG, "EVENT_1080P_PLAY");
                        if (present.vastView1080 != null) {
                            present.vastView1080.play();
                        }
                        break;
                    // Posted by onPlayNext after the ad. playViewAndNotify attaches the view first
                    // and then posts the matching plain play event.
                    case EVENT_PLAY_SMOOTH_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_PLAY_SMOOTH_VAST_VIEW");
                        present.playViewAndNotify(present, present.smoothVastView, EVENT_SMOOTH_PLAY);
                        break;
                    case EVENT_PLAY_ORIGIN_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_PLAY_ORIGIN_VAST_VIEW");
                        present.playViewAndNotify(present, present.originVastView, EVENT_ORIGIN_PLAY);
                        break;
                    case EVENT_PLAY_360P_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_PLAY_360P_VAST_VIEW");
                        present.playViewAndNotify(present, present.vastView360, EVENT_360P_PLAY);
                        break;
                    case EVENT_PLAY_480P_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_PLAY_480P_VAST_VIEW");
                        present.playViewAndNotify(present, present.vastView480, EVENT_480P_PLAY);
                        break;
                    case EVENT_PLAY_720P_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_PLAY_720P_VAST_VIEW");
                        present.playViewAndNotify(present, present.vastView720, EVENT_720P_PLAY);
                        break;
                    case EVENT_PLAY_1080P_VAST_VIEW:
                        Logger2.d(TAG, "EVENT_PLAY_1080P_VAST_VIEW");
                        present.playViewAndNotify(present, present.vastView1080, EVENT_1080P_PLAY);
                        break;
                }
            }
        }
    }


    /**
     * The attach, speed, subtitle and seek steps run now, and play follows as a separate message
     * after this one. A null view leaves the layout unchanged, and the later play event then finds
     * nothing to play.
     */
    private void playViewAndNotify(VideoPlayerPresenter present, VideoVastView vastView, int event) {
        if (null == present) {
            return;
        }
        present.attachVastView(vastView);
        present.prepareSpeedUp();
        present.loadPauseSubtitle();
        present.seekToSavedPosition();
        present.eventHandler.sendEmptyMessage(event);
    }

    /**
     * Decides whether the 720P view plays the dlink directly. It needs an mp4 format, a pixel
     * count above 409920 and at most 921600, a known size and duration, and size*8/duration at
     * most 3000000. Example: 960x540 is 518400 pixels, and size 300000000 with duration 1000 gives
     * 2400000, so it qualifies.
     */
    private boolean isDlinkRequired() {
        // mp4 格式、像素数在 409920 到 1280*720 之间且码率不超过 3Mbps 时用 dlink 播放
        boolean isDlinkRequired = false;
        VideoPlayResolutionUI resolutionUI = mSource.getOnlinePlayDefaultResolutionUI(mContext);
        String format = mSource.getFormatName();

        if (!TextUtils.isEmpty(format) && format.contains("mp4")) {
            int width = mSource.getWidth();
            int height = mSource.getHeight();
            long length = mSource.getSize();
            long time = mSource.getDuration();
            int number = width * height;
            if (number > 409920 && number <= 1280 * 720) {
                if (length > 0 && time > 0) {
                    // The division is done in long arithmetic before widening to float, so any
                    // fraction is dropped first.
                    float videoRate = length * 8L / time;
                    if (videoRate <= 3000000) {
                        isDlinkRequired = true;
                        Logger2.d(TAG, "720分辨率下，检查，符合播dlink情况");
                    }
                }
            }
        }
        return isDlinkRequired;
    }

    /**
     * Looks up the value of the source's type query parameter and replaces every occurrence of
     * that value in the whole URL with this view's type. Example: a value of "X" with the 720P
     * view becomes "M3U8_AUTO_720". A URL without the parameter comes back unchanged, and an
     * unknown view id replaces the value with "".
     */
    private String replaceTypeParam(String path, int quality) {
        String replacedPath = path;
        if (TextUtils.isEmpty(replacedPath)) {
            return replacedPath;
        }
        String oldParam = Uri.parse(replacedPath).getQueryParameter(mSource.getTypeParam());
        String newParam = "";
        if (quality == VIEW_360) {
            newParam = "M3U8_AUTO_360";
        } else if (quality == VIEW_480) {
            newParam = M3u8UrlBuilder.getSmoothTypeParam(true);
        } else if (quality == VIEW_720) {
            newParam = "M3U8_AUTO_720";
        } else if (quality == VIEW_1080) {
            newParam = "M3U8_AUTO_1080";
        }
        if (!TextUtils.isEmpty(oldParam)) {
            replacedPath = replacedPath.replace(oldParam, newParam);
        }
        return replacedPath;
    }

    /**
     * Adds the ad token only when both strings are non-empty and no adToken is present yet.
     * Example: "a?b=1" becomes "a?b=1&adToken=<encoded>", and "a" becomes "a?adToken=<encoded>".
     */
    private String appendAdToken(String path, String token) {
        String temp = path;
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(temp) && !temp.contains("adToken=")) {
            temp = temp + (!temp.contains("?") ? "?" : "&") + "adToken=" + Uri.encode(token, "utf-8");
        }
        return temp;
    }

    /**
     * Builds, or stops and reconfigures, one resolution view and starts it. It returns the view,
     * or null when the info is missing or no URL can be formed, and init*View stores that result
     * in the field.
     */
    private VideoVastView createVastView(final Bundle bundle, final boolean errorFlag, final VideoInfo videoInfo,
                                         VideoVastView vastView, int viewId) {
        // A true errFlag, or a resume position in the bundle, makes the view skip the
        // saved-position seek further down.
        boolean continueops = errorFlag;
        //获取下载信息失败时
        if (videoInfo == null) {
            panelView.onError(VideoInfoError.NO_NETWORK);
            return null;
        }

        if (vastView == null) {
            vastView = new VideoVastView(mContext);
            vastView.initVastView(viewId, this);
        } else {
            vastView.stop();
        }

        //初始化设置
        vastView.setVideoVastViewSetting();
        vastView.setEnableCustomHls(true);
        vastView.setMediaSource(ISettingConstant.MediaSourceEnum.NETDISK_SOURCE);
        int seekSecond;
        if (bundle != null && bundle.getInt(MSG_KEY_PLAY_POSITION, 0) > 0) {
            seekSecond = bundle.getInt(MSG_KEY_PLAY_POSITION);
            seekViewToSecond(seekSecond, vastView);
            continueops = true;
        }
        if (bundle != null && bundle.containsKey(MSG_KEY_DECODE_MODE)) {
            int decodemode = bundle.getInt(MSG_KEY_DECODE_MODE, ISettingConstant.DecodeMode.DECODE_HW.valueOf());
            vastView.setDecodeMode(ISettingConstant.DecodeMode.getEnum(decodemode));
            Logger2.d(TAG, "set decode mode " + decodemode);
        }
        // A 720P video that qualifies for the dlink plays it directly, so custom HLS is turned off
        // for it.
        if (viewId == VIEW_720 && isDlinkRequired()) {
            vastView.setEnableCustomHls(false);
        }
        if (videoInfo.isOnline()) {
            applyHttpHeaders(vastView);
            if (bundle != null && bundle.getBoolean(MSG_KEY_NOT_USE_P2P, false)) {
                Logger2.d(TAG, "not use p2p ");
            } else {
                applyP2pParams(vastView);
                applyUincomParam(vastView);
            }
            String adToken = videoInfo.getAdToken();
            if (viewId == VIEW_720 && isDlinkRequired()) {
                Logger2.d(TAG, "720分辨率中符合条件的用dlink播");
                String filePath = videoInfo.getDlink();
                if (!TextUtils.isEmpty(adToken) && !TextUtils.isEmpty(filePath) && !filePath.contains("adToken=")) {
                    filePath = filePath + (filePath.contains("?") ? "&" : "?") + "adToken=" + Uri.encode(adToken, "utf-8");
                }
                vastView.setFilePath(filePath);
                Logger2.d(TAG, "origin url: " + filePath);
            } else {
                // Both the playback URL and the online manifest get this view's type parameter
                // before any choice is made, so each resolution asks for its own rendition.
                String online = videoInfo.getUrl();

                String onlineManifest = videoInfo.getOnlineUrl();

                online = replaceTypeParam(online, viewId);

                onlineManifest = replaceTypeParam(onlineManifest, viewId);

                // An empty URL destroys the view's player and returns null before start(). The
                // init*View caller stores that null in its field.
                if (TextUtils.isEmpty(online)) {
                    vastView.destroyPlayer();
                    return null;
                }

                // A remote URL gets the ad token. A local path is kept by the 1080P view, which
                // also gets the online manifest. Other views play the online manifest, with the
                // token added, instead of the local path.
                if (online.startsWith("http://") || online.startsWith("https://")) {
                   online = appendAdToken(online, adToken);
                } else {
                    if (VIEW_1080 == viewId) {
                        Logger2.d(TAG, "命中了本地缓存的m3u8文件, 把在线的m3u8地址也传给sdk : " + onlineManifest);
                        vastView.setOnlineUrl(onlineManifest);
                    } else {
                        online = appendAdToken(onlineManifest, adToken);
                        Logger2.d(TAG, "info.getUrl() = " + videoInfo.getUrl());
                        Logger2.d(TAG, "info.getOnlineUrl() = " + videoInfo.getOnlineUrl());
                        Logger2.d(TAG, "info.getM3u8Url = " + videoInfo.getM3u8Url());
                    }
                }
                Logger2.d(TAG, "视频sdk在线播放地址 online：" + online);
                vastView.setFilePath(online);
            }
        }

        // Only Svip accounts get a 1080P play cache, keyed by md5 plus "_1080_new", and it is
        // skipped when the md5 is empty.
        if (AccountUtils.getInstance().isSvip() && viewId == VIEW_1080) {
            String playcahceroot = PreloadManager.getInstance().getPlayCacheRoot();
            if (!TextUtils.isEmpty(getCurrentMd5())) {
                vastView.setPlayCachePath(playcahceroot, getCurrentMd5() + TYPE_1080_NEW);
            }
        }
        // While the ad is attached or a resolution switch is pending, the view only prepares and
        // the prepared callback attaches it. Otherwise it is attached, given speed and subtitle
        // state, and seeked before start.
        if (currentViewId == AD_VIEW || changingResolution) {
            vastView.setAutoPlay(false);
        } else {
            vastView.setAutoPlay(true);
            attachVastView(vastView);
            prepareSpeedUp();
            loadPauseSubtitle();
            if (!continueops) {
                seekViewToSavedPosition(vastView);
            }
        }
        Logger2.d(TAG, "准备完毕，开始播放");
        vastView.start();
        // Marks the video as now playing in the preload manager only for online play that missed
        // the cache.
        if (videoInfo.isOnline() && !videoInfo.isCacheHit()) {
            PreloadManager.getInstance().setCurrentPlayVideoMd5(videoInfo.getMd5());
            Logger2.d(TAG, "未命中缓存");
        }
        return vastView;
    }

    /**
     * Stores createVastView's result, so a failed build leaves vastView360 null and the next init
     * creates a fresh view.
     */
    private void init360View(final Bundle bundle, final boolean errFlag, VideoInfo info) {
        vastView360 = createVastView(bundle, errFlag, info, vastView360, VIEW_360);
    }

    private void init480View(final Bundle bundle, final boolean errFlag, VideoInfo info) {
        vastView480 = createVastView(bundle, errFlag, info, vastView480, VIEW_480);
    }

    private void init720View(final Bundle bundle, final boolean errFlag, VideoInfo info) {
        vastView720 = createVastView(bundle, errFlag, info, vastView720, VIEW_720);
    }

    private void init1080View(final Bundle bundle, final boolean errFlag, VideoInfo info) {
        vastView1080 = createVastView(bundle, errFlag, info, vastView1080, VIEW_1080);
    }

    /**
     * Posts a play event only when the 360P or 480P view is the current one. Other views are left
     * as they are.
     */
    public void sendPlayForCurrentView() {
        if (vastView360 != null && vastView360.getId() == currentViewId) {
            eventHandler.sendEmptyMessage(EVENT_360P_PLAY);
        } else if (vastView480 != null && vastView480.getId() == currentViewId) {
            eventHandler.sendEmptyMessage(EVENT_480P_PLAY);
        }
    }

    /**
     * Attaching the view that is already current does nothing. Otherwise the previous view, found
     * while currentViewId still names it, is stopped if it was playing or paused. The layout is
     * then cleared, the new view fills it, centered, and its id becomes current.
     */
    private void attachVastView(VastView vastView) {
        if (mVastViewLayout == null || vastView == null) {
            return;
        }
        if (currentViewId != vastView.getId()) {
            VastView preVastView = getCurrentVastView();
            if (preVastView != null) {
                if (preVastView.isPaused() || preVastView.isPlaying()) {
                    preVastView.stop();
                }
            }
            Logger2.d(TAG, "add view id is " + vastView.getId());
            mVastViewLayout.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            vastView.setLayoutParams(params);
            mVastViewLayout.addView(vastView);
            currentViewId = vastView.getId();
        }
    }

    /**
     * Empties the layout and sets currentViewId to 0, after which getCurrentVastView returns null
     * until the next attach.
     */
    private void removeVastViews() {
        if (mVastViewLayout == null) {
            return;
        }
        mVastViewLayout.removeAllViews();
        currentViewId = 0;
    }

    @Override
    public String getCurrentFsid() {
        if (hasVideoInfo()) {
            return videoInfo.getFsid();
        }
        return null;
    }

    @Override
    public String getCurrentMd5() {
        if (hasVideoInfo()) {
            return videoInfo.getMd5();
        }
        return null;
    }

    public String getFilePath() {
        return mVideoPath;
    }

    /**
     * 当前是否使用在线模式
     */
    @Override
    public boolean isOnlinePlay() {
        if (videoInfo == null) { // 视频信息未解析时，
            return true;
        }
        return videoInfo.isOnline();
    }

    @Override
    public String getPath() {
        String path = null;
        if (hasVideoInfo()) {
            path = videoInfo.getServerPath();
        }
        return path;
    }

    /**
     * The stats listener is added on each call, and the rate goes only to the view attached now. A
     * view attached later starts at its own default rate.
     */
    @Override
    public void setPlaySpeed(float speed, int mode, IPlayer.IPlaySpeedStatsListener listener) {
        VastView vastView = getCurrentVastView();
        if (vastView == null) {
            return;
        }
        vastView.addListener(listener);
        vastView.setPlayRate(speed);
    }

    @Override
    public boolean isPlaying() {
        VastView vastView = getCurrentVastView();
        boolean isPlaying = false;
        if (vastView != null) {
            isPlaying = vastView.isPlaying();
        }
        return isPlaying;
    }

    public boolean isPaused() {
        VastView vastView = getCurrentVastView();
        boolean isPaused = false;
        if (vastView != null) {
            isPaused = vastView.isPaused();
        }
        return isPaused;
    }

    @Override
    public void pausePlayer() {
        performPauseVideo();
    }

    @Override
    public void resumePlayer() {
        performResumeVideo();
    }

    @Override
    public void onPlayPauseToggle() {
        panelView.pauseOrPlay();
    }

    /**
     * Returns "" when a plugin can play the file. Otherwise it is "original" only when the loaded
     * info says ORIGINAL, and "smooth" in every other case, missing info included.
     */
    @Override
    public String getQualityTag() {

        if (VideoPluginUtils.isPluginAvailable(mContext, getFilePath())) {
            return "";
        } else {
            return videoInfo != null && videoInfo.getQuality() != null
                    && videoInfo.getQuality() == VideoPlayQuality.ORIGINAL ? "original" : "smooth";
        }
    }

    /**
     * accumulatePlayTime counts whole seconds from the old base, and the report below uses
     * milliseconds from that same base before it moves. Example: 4500 ms adds 4 seconds and
     * reports "4500".
     */
    @Override
    public void onPlayOnceEnd() {

        accumulatePlayTime();
        long currTickTime = SystemClock.elapsedRealtime();
        long diff = currTickTime - lastTickTime;
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_once_duration", true,
                String.valueOf(diff));
        lastTickTime = SystemClock.elapsedRealtime();
    }

    public void suppressWifiPause() {
        wifiPauseSuppressed = true;
    }

    /**
     * 清除释放数据
     */
    public void onDestroy() {
        Logger2.d(TAG, "onDestroy");
        PreloadManager.getInstance().setCurrentPlayVideoMd5("");
        reportPlayStats();
        if (mNetworkMonitor != null) {
            mNetworkMonitor.unregister(mContext);
            mNetworkMonitor = null;
        }
        if (adVastView != null) {
            adVastView.destroyPlayer();
            adVastView = null;
        }
        smoothVastView = destroyAndNull(smoothVastView);
        originVastView = destroyAndNull(originVastView);
        vastView360 = destroyAndNull(vastView360);
        vastView480 = destroyAndNull(vastView480);
        vastView720 = destroyAndNull(vastView720);
        vastView1080 = destroyAndNull(vastView1080);

    }

    /**
     * Destroys the player when present and always returns null. Callers assign the result back to
     * their field to drop the reference.
     */
    private VideoVastView destroyAndNull(VideoVastView vastView) {
        if (vastView != null) {
            vastView.destroyPlayer();
            vastView = null;
        }
        return vastView;
    }

    /**
     * 检查是否获取到视频信息
     *
     * @return true is not null, false is null
     */
    private boolean hasVideoInfo() {
        if (videoInfo != null) {
            return true;
        }
        return false;

    }

    /**
     * Matches currentViewId against each view in a fixed order, the ad view first. It returns null
     * when the id is 0 or the matching field is null.
     */
    public VastView getCurrentVastView() {
        if (adVastView != null && adVastView.getId() == currentViewId) {
            return adVastView;

        } else if (originVastView != null && originVastView.getId() == currentViewId) {
            return originVastView;

        } else if (smoothVastView != null && smoothVastView.getId() == currentViewId) {
            return smoothVastView;

        } else if (vastView360 != null && vastView360.getId() == currentViewId) {
            return vastView360;

        } else if (vastView480 != null && vastView480.getId() == currentViewId) {
            return vastView480;

        } else if (vastView720 != null && vastView720.getId() == currentViewId) {
            return vastView720;

        } else if (vastView1080 != null && vastView1080.getId() == currentViewId) {
            return vastView1080;
        }
        return null;
    }

    /**
     * Builds the signed cookie header from the account's cookie value through BdussSigner. When
     * the context is set it adds "; vip:<level>" after a non-empty signature, and the header ends
     * with CRLF. The common user agent is set as well.
     */
    private void applyHttpHeaders(VastView view) {
        if (view == null) {
            return;
        }
        String bduss = AccountUtils.getInstance().getBduss();
        String cookie = "Cookie: " + "BDUSS=" + bduss;
        BdussSigner signer = new BdussSigner(bduss);
        String sign = signer.buildCookie(cookie);
        sign = signer.appendSign(sign);
        sign = signer.buildHeader(sign);

        String headers;
        if (mContext != null) {
            headers = sign + (TextUtils.isEmpty(sign) ? "" : "; ") +
                    "vip" + ":" + AccountUtils.getInstance().getLevel()
                    + "\r\n";
        } else {
            headers = sign + (TextUtils.isEmpty(sign) ? "" : "\r\n");
        }
        view.setCustomHttpHeader(headers);
        view.setUserAgent(RequestCommonParams.getUserAgent());
    }

    /**
     * Reads the ad seek time from server config. Only an AdVastView gets the ad time and seek
     * time, and only when info is loaded.
     */
    private void applyAdConfig(VastView view) {
        if (view == null) {
            return;
        }
        AdPreloadConfig config = new AdPreloadConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_PRELOAD));
        int adSeekTime = config.adSeekTime;
        VideoInfo info = videoInfo;
        if (info != null) {
            if (view instanceof AdVastView) {
                ((AdVastView) view).setAdInfo(info.getAdTime(), adSeekTime);
            }
        }

    }

    /**
     * P2P settings need online play or an offline smooth download by the SDK, plus a P2P manager,
     * and the manager is initialized here on first use. A port string that does not parse leaves
     * port at -1, and no P2P settings are applied.
     */
    private void applyP2pParams(VastView view) {
        if (view == null) {
            return;
        }
        if (videoInfo != null) {
            ConfigVideoPlay config = (ConfigVideoPlay) AccountUtils.getInstance().getConfig("video_play");
            String[] p2pCommonParams = getP2pCommonParams();
            int port = -1;
            String ipAndPort = null, u = null;
            String fsid = null;
            int type = 0;
            if (videoInfo != null
                    && (videoInfo.isOnline() || mSource.isOfflineSmoothDownloadBySDK(mContext))
                    && mP2PManager != null) {
                if (!mP2PManager.isInitialized()) {
                    Logger2.d(TAG, "init p2p now then video player can use p2p");
                    mP2PManager.init(BaseApplication.getContext());
                }
                try {
                    port = Integer.parseInt(mP2PManager.getHttpServerPort());
                } catch (Exception e) {
                    // ignore
                }
                ipAndPort = "127.0.0.1:" + mP2PManager.getHttpServerPort();
                fsid = currentFsid();
                u = getServerPath();
                u = Uri.encode(u);
                type = videoInfo.getP2pWebType();
                Logger2.d(TAG, "p2p ip port: " + ipAndPort);
            }
            // Only the 480P and SMOOTH views count as smooth here. The original view needs
            // original P2P enabled in config, the smooth ones need smooth P2P enabled or an
            // offline SDK download, and every other view gets nothing.
            boolean isSmooth = (view.getId() == VIEW_480 || view.getId() == SMOOTH_VIEW);
            if (view.getId() == ORIGIN_VIEW && port > 0 && config.originalP2pPlayEnabled) {
                String originType = AppConstants.P2P_ORIGIN_TYPE;
                String version = P2P.getInstance().getVersion();// P2P版本号
                String p2psubpread = p2pCommonParams[0];
                String p2pexpire = p2pCommonParams[1];
                view.setP2pCommonParam(ipAndPort, u, fsid, type, p2psubpread, p2pexpire);
                view.setP2pOriginParam(originType, version);
            } else if (videoInfo != null && isSmooth && port > 0 &&
                    (mSource.isOfflineSmoothDownloadBySDK(mContext) || config.smoothP2pPlayEnabled)) {
                String smoothType = getP2pSmoothType(view.getId());
                Logger2.d("onVastViewUsedP2pListener", "type" + smoothType);
                String p2psubpread = p2pCommonParams[0];
                String p2pexpire = p2pCommonParams[1];
                view.setP2pCommonParam(ipAndPort, u, fsid, type, p2psubpread, p2pexpire);
                String cache = getCurrentMd5();
                view.setP2pSmoothParam(smoothType, cache);
            }
        }
    }

    /**
     * Maps a view id to the rendition type sent with P2P. Any id without its own branch gets the
     * builder's smooth type.
     */
    private String getP2pSmoothType(int viewId) {
        String smoothType;
        if (viewId == VIEW_360) {
            smoothType = "M3U8_AUTO_360";
        } else if (viewId == VIEW_720) {
            smoothType = "M3U8_AUTO_720";
        } else if (viewId == VIEW_1080) {
            smoothType = "M3U8_AUTO_1080";
        } else {
            smoothType = M3u8UrlBuilder.getSmoothTypeParam(false);
        }
        return smoothType;
    }

    /**
     * Gives the view the common request parameters plus the encoded device id as one query string.
     */
    private void applyUincomParam(VastView view) {
        if (view == null) {
            return;
        }
        String param = NetApiParams.getCommonParams() + "&cuid=" + Uri.encode(CommonParam.getCUID(BaseApplication.getContext()));
        view.setUincomParam(param);
    }

    /**
     * Always a two-element array, subpread then expire. Both are null before info is loaded.
     */
    private String[] getP2pCommonParams() {
        String[] params = null;
        if (hasVideoInfo()) {
            params = new String[]{videoInfo.getP2pSubpread(), videoInfo.getP2pExpire()};
        } else {
            params = new String[]{null, null};
        }
        return params;
    }

    public VideoPlayQuality getCurrentQuality() {
        return currentQuality;
    }

    public VideoPlayResolution getCurrentResolution() {
        return currentResolution;
    }

    public String getServerPath() {
        String path = null;
        if (hasVideoInfo()) {
            path = videoInfo.getServerPath();
        }
        return path;
    }

    public String currentFsid() {
        String fsid = null;
        if (hasVideoInfo()) {
            fsid = videoInfo.getFsid();
        }
        return fsid;
    }

    /**
     * 判断清晰度是否为可选择状态，可选择：true,不可选择：false;
     */
    public boolean isResolutionAvailable(VideoPlayResolution newResolution) {
        // Example: a level-0 account asking for 720P fails the 720P branch and falls to the last
        // branch, so the server's fallback switch decides, and only the value 1 blocks it. 480P
        // and 360P are always available, and the original picture needs level 2.
        if (newResolution == null) {
            return false;
        }
        if (newResolution == VideoPlayResolution.RESOLUTION_480P) {
            return true;
        } else if (newResolution == VideoPlayResolution.RESOLUTION_1080P) {
            return AccountUtils.getInstance().getLevel() != 0;
        } else if (newResolution == VideoPlayResolution.RESOLUTION_360P) {
            return true;
        } else if (newResolution == VideoPlayResolution.RESOLUTION_720P && AccountUtils.getInstance().getLevel() != 0) {
            return true;
        } else if (newResolution == VideoPlayResolution.RESOLUTION_ORIGIN) {
            return AccountUtils.getInstance().getLevel() == 2;
        } else {
            VideoQualityConfig qualityConfig =
                    new VideoQualityConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_QUALITY_CONFIG));
            Logger2.d(TAG, "普通用户720回退开关" + qualityConfig.fallback720Switch);
            return (1 != qualityConfig.fallback720Switch);
        }
    }


    /**
     * Ignores a request for the current resolution or one made during a switch. Otherwise it marks
     * the switch as pending, takes the focus listener off the current view and routes by target. A
     * guide screen ends the switch at once, while a started init ends it in the prepared or error
     * callback.
     */
    public void changeVideoResolutionMode(VideoPlayResolution newResolution) {
        Logger2.d(TAG, "changeVideoResolutionMode");
        if (newResolution == currentResolution || changingResolution) {
            return;
        } else {
            changingResolution = true;
            boolean available = isResolutionAvailable(newResolution);
            // The ING state is shown only for a resolution the account may use. A blocked one goes
            // straight to the guide.
            if (available && panelView != null) {
                panelView.changeResolutionMode(newResolution, CHANGE_RESOLUTION_ING);
            }
            setAudioFocus(false);
            switch (newResolution) {
                case RESOLUTION_ORIGIN:
                    Logger2.d(TAG, "切换原画质播放");
                    if (AccountUtils.getInstance().isSvip()) {
                        eventHandler.sendEmptyMessage(EVENT_INIT_ORIGIN_VAST_VIEW);
                    } else {
                        showQualityGuide(CHANGE_RESOLUTION_ORIGIN);
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_resolution_click_to_vip", String.valueOf(AccountUtils.getInstance().getLevel()));
                        changingResolution = false;
                    }
                    break;
                case RESOLUTION_1080P:
                    // Svip with the cache enabled uses a local 1080P playlist when present.
                    // Otherwise it requests one, and the receiver continues in check1080Playback.
                    // Without a server path, or with the cache disabled, the view starts directly,
                    // and non-Svip VIPs also start directly.
                    VideoCacheConfig cacheConfig = new VideoCacheConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_CACHE_CONFIG));
                    if (AccountUtils.getInstance().isSvip()) {
                        if (cacheConfig.useVideoCache) {
                            Logger2.d(TAG, TAG + " changeVideoResolutionMode isSvip:" + AccountUtils.getInstance().isSvip()
                                    + " dlink:" + mSource.getDlink(mContext) + " mHasGetOriginalInfoSuccess:" + originalInfoLoaded);
                            Logger2.d(LOG_TAG_1080, "切换1080P播放，是Svip");
                            if (PreloadManager.getInstance().hasLocalM3u8(mSource.getVideoMd5(mContext))) {
                                Logger2.d(LOG_TAG_1080, "本地已有高清转码m3u8，开始切换1080P播放");
                                videoInfo.setLocalM3u8Path(PreloadManager.getInstance().getLocalM3u8Path(mSource.getVideoMd5(mContext)));
                                videoInfo.setUseLocalM3u8(true);
                                eventHandler.sendEmptyMessage(EVENT_INIT_1080P_VAST_VIEW);
                            } else {
                                if (mSource.getServerPath() != null) {
                                    videoInfo.setUseLocalM3u8(false);
                                    Logger2.d(LOG_TAG_1080, "本地没有高清转码m3u8，开始请求获取");
                                    M3u8Requester req = new M3u8Requester();
                                    req.request(mContext, m3u8Receiver, mSource.getServerPath(), mSource.getVideoMd5(mContext));
                                } else {
                                    eventHandler.sendEmptyMessage(EVENT_INIT_1080P_VAST_VIEW);
                                }
                            }
                        } else {
                            eventHandler.sendEmptyMessage(EVENT_INIT_1080P_VAST_VIEW);
                        }
                    } else {
                        if (AccountUtils.getInstance().isVip()) {
                            eventHandler.sendEmptyMessage(EVENT_INIT_1080P_VAST_VIEW);
                        } else {
                            showQualityGuide(CHANGE_RESOLUTION_1080);
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_resolution_click_to_vip", String.valueOf(AccountUtils.getInstance().getLevel()));
                            changingResolution = false;
                        }
                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_click_1080P_painting", String.valueOf(AccountUtils.getInstance().getLevel()));
                    break;
                case RESOLUTION_720P:
                    if (available) {
                        eventHandler.sendEmptyMessage(EVENT_INIT_720P_VAST_VIEW);
                    } else {
                        showQualityGuide(CHANGE_RESOLUTION_720);
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_resolution_click_to_vip", String.valueOf(AccountUtils.getInstance().getLevel()));
                        changingResolution = false;
                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_click_720P_painting", String.valueOf(AccountUtils.getInstance().getLevel()));
                    break;
                case RESOLUTION_480P:
                    eventHandler.sendEmptyMessage(EVENT_INIT_480P_VAST_VIEW);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_click_480P_painting", String.valueOf(AccountUtils.getInstance().getLevel()));
                    break;
                case RESOLUTION_360P:
                    eventHandler.sendEmptyMessage(EVENT_INIT_360P_VAST_VIEW);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_click_360P_painting", String.valueOf(AccountUtils.getInstance().getLevel()));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * With no guide title or content in server config, the VIP page opens directly. Otherwise the
     * panel shows the guide.
     */
    private void showQualityGuide(int changeResolution) {
        VideoQualityConfig qualityConfig =
                new VideoQualityConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_QUALITY_CONFIG));
        if (qualityConfig.guideTitle == null || qualityConfig.guideContent == null) {//引导配置为空时，直接跳转
            startVipActivity(changeResolution);
        } else {
            panelView.showVideoQualityGuide(changeResolution);
        }
    }

    /**
     * Resolution guides map the server's A/B group to 101, 102 or 92, an empty or unknown group
     * leaves -1, and the original quality guide uses 100.
     */
    public void startVipActivity(int videoShowType) {
        int abTest = -1;
        switch (videoShowType) {
            case CHANGE_RESOLUTION_720:
            case CHANGE_RESOLUTION_1080:
            case CHANGE_RESOLUTION_ORIGIN:
                VideoQualityConfig qualityConfig =
                        new VideoQualityConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_QUALITY_CONFIG));
                if (!TextUtils.isEmpty(qualityConfig.abTestGroup)) {
                    if (qualityConfig.abTestGroup.equals("atest")) {
                        abTest = 101;
                    } else if (qualityConfig.abTestGroup.equals("btest")) {
                        abTest = 102;
                    } else if (qualityConfig.abTestGroup.equals("ctest")) {
                        abTest = 92;
                    }
                }
                break;
            case CHANGE_QUALITY_ORIGINAL:
                abTest = 100;
                break;
        }
        VipActivity.startActivityForResult(playerView.getActivity(), videoShowType, abTest, 132);
    }

    /**
     * Starts a switch without the availability checks and guides of changeVideoResolutionMode.
     * Only 720P, 1080P and the original picture post an init event.
     */
    public void requestResolutionChange(VideoPlayResolution res) {
        if (res == currentResolution || changingResolution) {
            return;
        } else {
            changingResolution = true;
            if (panelView != null) {
                panelView.changeResolutionMode(res, CHANGE_RESOLUTION_ING);
            }
            setAudioFocus(false);
            if (res == VideoPlayResolution.RESOLUTION_720P) {
                eventHandler.sendEmptyMessage(EVENT_INIT_720P_VAST_VIEW);
            } else if (res == VideoPlayResolution.RESOLUTION_1080P) {
                eventHandler.sendEmptyMessage(EVENT_INIT_1080P_VAST_VIEW);
            } else if (res == VideoPlayResolution.RESOLUTION_ORIGIN) {
                eventHandler.sendEmptyMessage(EVENT_INIT_ORIGIN_VAST_VIEW);
            }
        }

    }

    /**
     * 改变视频清晰模式
     *
     * @param newQuality 目标清晰度
     */
    public void changeVideoQualityMode(VideoPlayQuality newQuality) {
        // Ignores the current quality and any request during a switch. ORIGINAL for non-Svip
        // accounts builds the original view directly. For Svip it uses a local playlist or
        // requests one, and it also fetches original info when not loaded, whose failure ends the
        // switch in onDlinkError. SMOOTH builds the smooth view.
        Logger2.d(TAG, "changeVideoQualityMode");
        Logger2.d(TAG, TAG + " changeVideoQualityMode quality:" + newQuality + " mCurrentQuality:" + currentQuality + " isChangingQuality:" + changingQuality);
        if (newQuality == currentQuality || changingQuality) {
            return;
        } else {
            changingQuality = true;
            if (panelView != null) {
                panelView.changeQualityMode(newQuality, CHANGE_QUALITY_ING);
            }
            setAudioFocus(false);
            switch (newQuality) {
                case ORIGINAL:
                    // Clears any wait left by a 1080P switch, so a later onDlinkSuccess does not
                    // also start the 1080P view.
                    waitingDlink = false;
                    Logger2.d(TAG, TAG + " changeVideoQualityMode isSvip:" + AccountUtils.getInstance().isSvip()
                            + " dlink:" + mSource.getDlink(mContext) + " mHasGetOriginalInfoSuccess:" + originalInfoLoaded);
                    if (!AccountUtils.getInstance().isSvip()) {
                        Logger2.d(LOG_TAG_1080, "切换原画播放，不是Svip");
                        eventHandler.sendEmptyMessage(EVENT_INIT_ORIGIN_VAST_VIEW);
                    } else {
                        Logger2.d(LOG_TAG_1080, "切换原画播放，是Svip");
                        if (PreloadManager.getInstance().hasLocalM3u8(mSource.getVideoMd5(mContext))) {
                            Logger2.d(LOG_TAG_1080, "本地已有高清转码m3u8，开始切换原画播放");
                            videoInfo.setLocalM3u8Path(PreloadManager.getInstance().getLocalM3u8Path(mSource.getVideoMd5(mContext)));
                            videoInfo.setUseLocalM3u8(true);
                            eventHandler.sendEmptyMessage(EVENT_INIT_ORIGIN_VAST_VIEW);
                        } else {
                            if (mSource.getServerPath() != null) {
                                videoInfo.setUseLocalM3u8(false);
                                Logger2.d(LOG_TAG_1080, "本地没有高清转码m3u8，开始请求获取");
                                M3u8Requester req = new M3u8Requester();
                                req.request(mContext, m3u8Receiver, mSource.getServerPath(), mSource.getVideoMd5(mContext));
                            }
                        }
                        if (!originalInfoLoaded) {
                            videoInfoController.getOriginalInfo(this);
                        }
                    }

                    NetdiskStatisticsLog.recordEvent("video_click_original_painting");
                    break;
                case SMOOTH:
                    eventHandler.sendEmptyMessage(EVENT_INIT_SMOOTH_VAST_VIEW);
                    NetdiskStatisticsLog.recordEvent("video_click_smooth_painting");
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Milliseconds are cut to whole seconds. Example: 65999 ms gives 65. With no attached view it
     * returns 0.
     */
    public int getProgress() {
        int ret = 0;
        VastView vastView = getCurrentVastView();
        if (vastView != null) {
            ret = (int) (vastView.getCurrentPosition() / 1000);
        }
        return ret;
    }

    /**
     * Same truncation as getProgress applied to the duration. It is 0 with no attached view.
     */
    public int getDuration() {
        int ret = 0;
        VastView vastView = getCurrentVastView();
        if (vastView != null) {
            ret = (int) (vastView.getDuration() / 1000);
        }
        return ret;
    }

    public String getVideoServerPath() {
        VideoInfo videoInfo = this.videoInfo;
        if (videoInfo == null) {
            return null;
        }
        return videoInfo.getServerPath();
    }

    /**
     * Updates and saves the position under the video title. A position of -1 reports the full
     * duration as viewed time. An fsid that is not a number throws NumberFormatException, which
     * skips only the report.
     */
    public void savePlayHistory(SubtitleInfo curInfo) {
        Logger2.d(TAG, "savePlayHistory");
        if (videoInfo != null) {
            playRecord.updatePosition();
            PlayHistoryManager.getInstance().savePlayPosition(NetDiskApplication.getContext(),
                    videoInfo.getTitle(), playRecord.getPlayPosition(), null);
            // 播放进度大于0秒或者播放完毕时上报
            if (playRecord.getPlayPosition() > 0 || playRecord.getPlayPosition() == -1) {
                VideoPlayReportModel videoModel = new VideoPlayReportModel();
                try {
                    videoModel.setPathAndTime(videoInfo.getServerPath(), TimeUtils.getTime(),
                            1, Long.valueOf(videoInfo.getFsid()));
                    videoModel.setViewTime(playRecord.getPlayPosition() == -1 ? playRecord.getDuration()
                            : playRecord.getPlayPosition());
                    // 保存后立即上传
                    ReportManager.getInstance().save(videoModel, true);
                } catch (NumberFormatException e) {
                    if (Logger2.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
            if (curInfo != null) {
                // The subtitle is saved under the subtitle folder by its name, together with its
                // id, path, offset and callback.
                String savePath = VideoPlayerConstants.SUBTITLE_DIR + File.separator + curInfo.name;
                PlayHistoryManager.getInstance().saveSubtitleInfo(NetDiskApplication.getContext(),
                        videoInfo.getTitle(), curInfo.id, curInfo.filePath, curInfo.adjust,
                        curInfo.name, curInfo.display_name, savePath, "", curInfo.callback);
            }
        }

    }

    /**
     * True only while the ad view is attached, whatever its name suggests.
     */
    public boolean isOriginalViewActive() {
        return currentViewId == AD_VIEW;
    }

    /**
     * Builds the ad request from the online smooth path: account parameters, the common parameters
     * when a context is present, the common parameters again, "nom3u8=1" and, when saved, the last
     * ad token. Each step uses '&' when a '?' is already present. An empty path sends nothing.
     */
    public void requestAdvertisement() {
        if (advertisementReceiver == null) {
            advertisementReceiver = new GetVideoAdvertisementReceiver(this);
        }

        if (mSource != null) {
            String path = mSource.getOnlineSmoothPath(mContext);
            if (!TextUtils.isEmpty(path)) {
                path = NetApiParams.appendAccountParams(path, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
                if (mContext != null) {
                    // 加上公共参数
                    path = NetApiParams.appendCommonParams(mContext, path);
                }
                path = path + (path.contains("?") ? "&" : "?") + NetApiParams.getCommonParams();
                String adToken = ConfigStore.getInstance().getString(KEY_LAST_AD_TOKEN);
                String request_param = path + (path.contains("?") ? "&" : "?") + "nom3u8=1";
                if (!TextUtils.isEmpty(adToken)) {
                    request_param += "&adToken=" + Uri.encode(adToken);
                }
                Logger2.d(TAG, "request_ad_url is: " + request_param);
                AdvertiseServiceStarter.getVideoAdvertisement(mContext, advertisementReceiver, request_param);
            }
        }
    }

    /**
     * Stops the current view, resets the speed control, clears the info, flags and P2P state, and
     * reports the old video's statistics before loading info for the new source. The views stay in
     * place for reuse, and playType still holds the old value during the report.
     */
    public synchronized void resetForSource(IVideoSource source) {
        VastView vastView = getCurrentVastView();
        if (vastView != null) {
            vastView.stop();
        }
        if (getSpeedUpPresent() != null) {
            mSpeedUpPresent.resetSpeed();
            mSpeedUpPresent.hideSpeedView();
            mSpeedUpPresent.releaseSpeed();
        }
        playRecord.reset();
        videoInfo = null;
        adStarted = false;

        p2pViewId = 0;
        p2pUsed = false;

        changingDecodeMode = false;
        changingQuality = false;
        changingResolution = false;

        if (panelView != null) {
            panelView.resetSubtitleInfo();
        }

        mSource = source;
        reportPlayStats();
        loadVideoInfo();
    }

    public void setInfoCallBack(OnInfoCallBack callback) {
        infoCallBack = callback;
    }

    /**
     * mContext must be an Activity, because the factory receives it through a cast.
     */
    public SpeedUpPresent getSpeedUpPresent() {
        if (mSpeedUpPresent == null) {
            mSpeedUpPresent = SpeedUpPresentFactory.create((Activity) mContext);
        }
        return mSpeedUpPresent;
    }

    /**
     * Resets the speed control for a freshly playing view and enables its button, which
     * notifyPlayError disables.
     */
    private void prepareSpeedUp() {
        if (getSpeedUpPresent() != null) {
            mSpeedUpPresent.onPlayPrepared();
            mSpeedUpPresent.showSpeedBtnClickEnable(true);
        }
    }

    /**
     * Shows the pause subtitle only when the loaded info has one.
     */
    private void loadPauseSubtitle() {
        if (hasVideoInfo()) {
            if (videoInfo.getPauseSubtitle() != null) {
                panelView.onLoadPauseSubtitle(videoInfo.getPauseSubtitle());
            }
        }
    }

    /**
     * Seeks the attached view to a positive saved position. Zero or -1 clears the saved seek
     * instead.
     */
    private void seekToSavedPosition() {
        int position = playRecord.getSeekPosition();
        if (position != -1 && position > 0) {
            Logger2.d(TAG, "seek to: " + position);
            seekToSecond(position);
        } else {
            playRecord.clearSeekPosition();
        }
    }

    /**
     * Same as seekToSavedPosition but for a given view, so createVastView can seek a view that is
     * not attached yet.
     */
    private void seekViewToSavedPosition(VastView vastView) {
        int position = playRecord.getSeekPosition();
        if (position != -1 && position > 0) {
            Logger2.d(TAG, "seek to: " + position);
            seekViewToSecond(position, vastView);
        } else {
            playRecord.clearSeekPosition();
        }
    }

    private void reloadSubtitle() {
        if (panelView != null) {
            panelView.reloadSubtitle();
        }
    }

    /**
     * Reports the session span and each non-zero per-view total, then their sum as "TOTAL".
     * Example: smooth 30 s and 480P 90 s give a TOTAL of 120. Afterwards every counter is zeroed
     * and the tick base moves to now.
     */
    private void reportPlayStats() {
        if (startTime > 0) {

            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_duration", true,
                    String.valueOf(SystemClock.elapsedRealtime() - startTime));
        }
        if (smoothSeconds > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_real_duration", true,
                    String.valueOf(smoothSeconds), VideoPlayQuality.SMOOTH.toString(), playType);
        }
        if (originalSeconds > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_real_duration", true,
                    String.valueOf(originalSeconds), VideoPlayQuality.ORIGINAL.toString(), playType);
        }

        if (seconds360 > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_real_duration", true,
                    String.valueOf(seconds360), VideoPlayResolution.RESOLUTION_360P.toString(), playType);
        }

        if (seconds480 > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_real_duration", true,
                    String.valueOf(seconds480), VideoPlayResolution.RESOLUTION_480P.toString(), playType);
        }

        if (seconds720 > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_real_duration", true,
                    String.valueOf(seconds720), VideoPlayResolution.RESOLUTION_720P.toString(), playType);
        }

        if (seconds1080 > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_real_duration", true,
                    String.valueOf(seconds1080), VideoPlayResolution.RESOLUTION_1080P.toString(), playType);
        }
        int total = originalSeconds + smoothSeconds + seconds360 + seconds480 + seconds720 + seconds1080;

        if (total > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_video_play_real_duration", true,
                    String.valueOf(total), "TOTAL", playType);
        }

        if (longPlaySeconds > 0) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_play_more_than_ten_minutes_duration", true,
                    String.valueOf(longPlaySeconds), playType);
        }
        lastTickTime = SystemClock.elapsedRealtime();
        startTime = 0;
        originalSeconds = 0;
        smoothSeconds = 0;
        seconds360 = 0;
        seconds480 = 0;
        seconds720 = 0;
        seconds1080 = 0;
        longPlaySeconds = 0;
    }

    /**
     * true puts the focus listener on the current content view and false removes it. The switches
     * drop it while a new view loads and restore it when the switch ends. The ad view is never
     * touched.
     */
    public void setAudioFocus(boolean focus) {
        if ((originVastView != null && originVastView.getId() == currentViewId)) {
            setFocusListener(focus, originVastView);
        } else if (smoothVastView != null && smoothVastView.getId() == currentViewId) {
            setFocusListener(focus, smoothVastView);
        } else if (vastView360 != null && vastView360.getId() == currentViewId) {
            setFocusListener(focus, vastView360);
        } else if (vastView480 != null && vastView480.getId() == currentViewId) {
            setFocusListener(focus, vastView480);
        } else if (vastView720 != null && vastView720.getId() == currentViewId) {
            setFocusListener(focus, vastView720);
        } else if (vastView1080 != null && vastView1080.getId() == currentViewId) {
            setFocusListener(focus, vastView1080);
        }
    }

    private void setFocusListener(boolean focus, VideoVastView vastView) {
        if (focus) {
            vastView.putAudioFocusListener();
        } else {
            vastView.cleanAudioFocusListener();
        }
    }

    /**
     * True only when the view that last reported P2P in use is the attached one.
     */
    private boolean shouldRetryWithoutP2p() {
        return p2pViewId > 0 && currentViewId == p2pViewId && p2pUsed;
    }

    /**
     * Clears the P2P state before rebuilding, so a second failure on the rebuilt view is not
     * retried again. A current view that does not fit the play mode, for example the original view
     * during online play, is reported as an error instead.
     */
    private void retryWithoutP2p(int error) {
        Logger2.d(TAG, "retry play without p2p");
        p2pViewId = 0;
        p2pUsed = false;
        Message msg = eventHandler.obtainMessage();
        if (!isOnlinePlay()) {
            if (currentViewId == ORIGIN_VIEW) {
                msg.what = EVENT_INIT_ORIGIN_VAST_VIEW;
            } else if (currentViewId == SMOOTH_VIEW) {
                msg.what = EVENT_INIT_SMOOTH_VAST_VIEW;
            } else {
                notifyPlayError(error);
                return;
            }
        } else {
            if (currentViewId == VIEW_360) {
                msg.what = EVENT_INIT_360P_VAST_VIEW;
            } else if (currentViewId == VIEW_480) {
                msg.what = EVENT_INIT_480P_VAST_VIEW;
            } else if (currentViewId == VIEW_720) {
                msg.what = EVENT_INIT_720P_VAST_VIEW;
            } else if (currentViewId == VIEW_1080) {
                msg.what = EVENT_INIT_1080P_VAST_VIEW;
            } else {
                notifyPlayError(error);
                return;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(MSG_KEY_NOT_USE_P2P, true);
        if (playRecord.getPlayPosition() > 0) {
            bundle.putInt(MSG_KEY_PLAY_POSITION, playRecord.getPlayPosition());
        }
        msg.setData(bundle);
        if (panelView != null) {
            panelView.onLoadingStart();
        }
        eventHandler.sendMessage(msg);
    }

    /**
     * Stops the current view, replaces both playlist URLs with fresh ones from the source and goes
     * through startPlay again. adStarted keeps an ad that already played from repeating.
     */
    private void refreshM3u8AndReplay() {
        Logger2.d(TAG, "refresh M3u8 then Replay");
        stopPlay();
        videoInfo.setUrl(mSource.getOnlineSmoothPath(mContext));
        videoInfo.setOnlineUrl(mSource.getSmoothOnlinePath(mContext));
        startPlay();
    }

    /**
     * Rebuilds the current view at the recorded position with the chosen decoder and marks the
     * change as user-requested for onDecodeModeState. If no branch matches, msg.what stays 0, and
     * EventHandler has no case for 0.
     */
    public void changeDecodeMode(VideoDecodeMode decodeMode) {
        Logger2.d(TAG, "changeDecodeMode");
        changingDecodeMode = true;
        Message msg = eventHandler.obtainMessage();
        if (!isOnlinePlay()) {
            if (currentViewId == ORIGIN_VIEW) {
                msg.what = EVENT_INIT_ORIGIN_VAST_VIEW;
            } else if (currentViewId == SMOOTH_VIEW) {
                msg.what = EVENT_INIT_SMOOTH_VAST_VIEW;
            }
        } else {
            if (currentViewId == VIEW_360) {
                msg.what = EVENT_INIT_360P_VAST_VIEW;
            } else if (currentViewId == VIEW_480) {
                msg.what = EVENT_INIT_480P_VAST_VIEW;
            } else if (currentViewId == VIEW_720) {
                msg.what = EVENT_INIT_720P_VAST_VIEW;
            } else if (currentViewId == VIEW_1080) {
                msg.what = EVENT_INIT_1080P_VAST_VIEW;
            }
        }
        Bundle bundle = new Bundle();
        if (playRecord.getPlayPosition() > 0) {
            bundle.putInt(MSG_KEY_PLAY_POSITION, playRecord.getPlayPosition());
        }
        if (decodeMode == VideoDecodeMode.SW_DECODE) {
            bundle.putInt(MSG_KEY_DECODE_MODE, ISettingConstant.DecodeMode.DECODE_SW.valueOf());
        } else {
            bundle.putInt(MSG_KEY_DECODE_MODE, ISettingConstant.DecodeMode.DECODE_HW.valueOf());
        }
        msg.setData(bundle);
        if (panelView != null) {
            panelView.onLoadingStart();
        }
        eventHandler.sendMessage(msg);
    }

    /**
     * Rebuilds the control operations from the current info, but only while the page is open and
     * both the operations and the info are present.
     */
    public void refreshControlOperation() {
        if (panelView == null || panelView.checkPageHasExit()) {
            return;
        }
        if (mOperation != null && videoInfo != null) {
            playerView.initControlOperation(mOperation.getVideoOperationTypes(videoInfo), mOperation, videoInfo);
        }
    }

    /**
     * Non-Svip accounts only. A true result means the tip was shown, and onVastViewBufferingStatus
     * then skips the normal buffering callback.
     */
    public boolean showCartonTipIfNeeded() {
        if (panelView == null) {
            return false;
        }
        boolean isSvip = AccountUtils.getInstance().isSvip();
        if (!isSvip && shouldShowCartonTip()) {
            panelView.setCartonTipText();
            panelView.showCartonTip();
            Logger2.d(TAG, "显示卡顿付费引导toast");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares now with the stored time. On a different day, including the first run when nothing
     * is stored, it clears the md5 list and stores now, so the stored time is the first check of
     * each day.
     */
    private boolean isCartonTipSameDay() {
        long now = System.currentTimeMillis();
        long lastShowTime = ConfigPreferences.getInstance().getLong(PREF_KEY_CARTON_TIP_LAST_SHOW_TIME, 0);
        boolean isSameDay = TimeUtil.isTheSameDay(now, lastShowTime);
        if (!isSameDay) {
            ConfigPreferences.getInstance().putString(PREF_KEY_CARTON_TIP_TODAY_MD5, null);
            ConfigPreferences.getInstance().putLong(PREF_KEY_CARTON_TIP_LAST_SHOW_TIME, now);
            ConfigPreferences.getInstance().asyncCommit();
        }
        return isSameDay;
    }

    /**
     * 判断当前的md5 是否显示过卡顿付费提示，未显示过时记录下来.
     */
    private boolean markCartonTipShown() {

        String md5 = getCurrentMd5();
        JSONArray array = new JSONArray();
        String value = ConfigPreferences.getInstance().getString(PREF_KEY_CARTON_TIP_TODAY_MD5, null);
        if (TextUtils.isEmpty(md5)) {
            Logger2.d(TAG, "md5为空");
            return true;
        } else if (TextUtils.isEmpty(value)) {
            Logger2.d(TAG, "今天第一次显示卡顿付费toast");
            array.put(md5);
            Logger2.d(TAG, "将该视频的md5写入数组" + array.toString());
            ConfigPreferences.getInstance().putString(PREF_KEY_CARTON_TIP_TODAY_MD5, array.toString());
            ConfigPreferences.getInstance().asyncCommit();
        } else {
            try {
                JSONArray shownArray = new JSONArray(value);
                for (int i = 0; i < shownArray.length(); i++) {
                    if (TextUtils.equals((String) shownArray.get(i), md5)) {
                        Logger2.d(TAG, "显示过卡顿付费toast");
                        Logger2.d(TAG, "显示过卡顿付费toast md5 = " + md5);
                        return true;
                    }
                }
                shownArray.put(md5);
                ConfigPreferences.getInstance().putString(PREF_KEY_CARTON_TIP_TODAY_MD5, shownArray.toString());
                ConfigPreferences.getInstance().asyncCommit();
                Logger2.d(TAG, "没有显示过卡顿付费toast");
                Logger2.d(TAG, "没有显示过卡顿付费toast" + array.toString());
                return false;
            } catch (Exception e) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要显示卡顿toast.
     */
    private boolean shouldShowCartonTip() {
        if (isCartonTipSameDay()) {
            Logger2.d(TAG, "同一天");
            // 同一天内每个视频只显示一次
            return !markCartonTipShown();
        } else {
            // 不是同一天时显示
            Logger2.d(TAG, "不是同一天");
            return true;
        }
    }

    /**
     * Accepts every event and ignores it for all view ids.
     */
    @Override
    public void onUnusedEvent(int viewId, int status, int extra, String info) {
        switch (viewId) {
            case AD_VIEW:
                break;
            case ORIGIN_VIEW:
                break;
            case SMOOTH_VIEW:
                break;
            default:
                break;
        }
    }

    /**
     * Both a successful and a failed m3u8 request go to check1080Playback. A failure still reaches
     * a 1080P view, through original info or the existing link.
     */
    public static class Video1080M3u8ResultReceiver extends BaseResultReceiver<VideoPlayerPresenter> {
        public Video1080M3u8ResultReceiver(@NonNull VideoPlayerPresenter reference, @NonNull Handler handler, @Nullable ReceiverCallback callback) {
            super(reference, handler, callback);
        }

        @Override
        protected void onSuccess(@NonNull VideoPlayerPresenter reference, @Nullable Bundle resultData) {
            super.onSuccess(reference, resultData);
            if (null == reference) {
                return;
            }
            reference.check1080Playback();
        }

        @Override
        protected boolean onFailed(@NonNull VideoPlayerPresenter reference, @NonNull ErrorType errorType, int errorCode, @NonNull Bundle resultData) {
            if (reference != null) {
                reference.check1080Playback();
            }
            return super.onFailed(reference, errorType, errorCode, resultData);
        }
    }
}
