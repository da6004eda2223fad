/*
 * Drives the video player's overlay controls: the seek bars and time labels, the play, next and
 * orientation buttons, the quality and resolution buttons, the loading indicators, the subtitle
 * panel, the ad overlays and the network and upsell tips. User actions are forwarded to a
 * VideoPlayerPresenter built in onActivityCreated, and the presenter reports back through the
 * IVideoPlayerPanelView callbacks. Several of those callbacks post a message to UiHandler, so
 * their UI work runs on the thread that created the handler in onCreateView. Progress is polled:
 * each REFRESH_PROGRESS run reschedules itself every REFRESH_DIVIDER milliseconds and also counts
 * toward auto-hiding the control bar. Subtitles move from VideoSubtitleTaskLoader into
 * mSubTitleList, are downloaded through a download task watched by a cursor loader, and are
 * applied by VideoSubtitlePresenter, with the chosen row kept in mSelectedPosition and its offset
 * in mCurrentAdjust.
 */
package com.baidu.netdisk.ui.preview.video;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.ui.BindSingkilActivity;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.storage.config.AdPreloadConfig;
import com.baidu.netdisk.base.storage.config.AlertTextConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.ServerConfigSettings;
import com.baidu.netdisk.base.storage.config.StorageConfigUtil;
import com.baidu.netdisk.base.storage.config.VideoQualityConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisk.kernel.android.ext.ActivityHandler;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.main.caller.OnVipStatusChangeListener;
import com.baidu.netdisk.main.caller.VipStatusFacade;
import com.baidu.netdisk.preview.video.VideoPlayerConstants;
import com.baidu.netdisk.preview.video.callback.VideoSubtitleTaskListener;
import com.baidu.netdisk.preview.video.model.SubtitleInfo;
import com.baidu.netdisk.preview.video.model.VideoInfo;
import com.baidu.netdisk.preview.video.source.IVideoSource;
import com.baidu.netdisk.singkil.SingkilHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.StatisticsTask;
import com.baidu.netdisk.transfer.storage.DownloadStorageHelper;
import com.baidu.netdisk.transfer.storage.db.preview.PreviewContract;
import com.baidu.netdisk.transfer.task.DownloadTask;
import com.baidu.netdisk.ui.advertise.PlayerAdvertiseActivity;
import com.baidu.netdisk.ui.advertise.loader.Advertise2;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseCloseable;
import com.baidu.netdisk.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisk.ui.advertise.presenter.IAdvertiseView;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.preview.common.SpeedUpPresentFactory;
import com.baidu.netdisk.ui.preview.common.speedup.SpeedUpPresent;
import com.baidu.netdisk.ui.preview.video.helper.SubtitleFeedbackHelper;
import com.baidu.netdisk.ui.preview.video.helper.VideoSubtitleTaskLoader;
import com.baidu.netdisk.ui.preview.video.presenter.VideoFeedbackPresenter;
import com.baidu.netdisk.ui.preview.video.presenter.VideoPlayerPresenter;
import com.baidu.netdisk.ui.preview.video.presenter.VideoSubtitlePresenter;
import com.baidu.netdisk.ui.preview.video.source.DlinkVideoSource;
import com.baidu.netdisk.ui.preview.video.source.IVideoOperation;
import com.baidu.netdisk.ui.preview.video.source.PluginVideoDLinkSource;
import com.baidu.netdisk.ui.preview.video.source.PluginVideoServerPathSource;
import com.baidu.netdisk.ui.preview.video.source.VideoSourceCursor;
import com.baidu.netdisk.ui.preview.video.stats.VideoStatsRecorder;
import com.baidu.netdisk.ui.preview.video.view.FeedbackView;
import com.baidu.netdisk.ui.preview.video.view.ISubtitleView;
import com.baidu.netdisk.ui.preview.video.view.IVideoPlayerPanelView;
import com.baidu.netdisk.ui.preview.video.view.IVideoPlayerView;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.FloatLayout;
import com.baidu.netdisk.ui.widget.PullDownFooterView;
import com.baidu.netdisk.ui.widget.PullWidgetListView;
import com.baidu.netdisk.uiframe.cardimpl.CloudFileParser;
import com.baidu.netdisk.uiframe.cardimpl.ColumnIndexes;
import com.baidu.netdisk.util.NetworkUtil;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.vast.VastView;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayBitmapInstrument;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 视频播放时，底部控制条
 *
 */
@Instrumented
public class VideoPlayerPanelFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemClickListener, OnVipStatusChangeListener, VideoSubtitleTaskListener, IAdvertiseView, ISubtitleView, IVideoPlayerPanelView {
    /**
     * Milliseconds added to or taken from the subtitle offset by each arrow click. Two right
     * clicks take mCurrentAdjust from 0 to 1000, which setSubtitleAdjustValue shows as "1.0" after
     * dividing by 1000.
     */
    private static final int ADJUST_INTERVAL_VALUE = 500;

    /**
     * Bundle key that carries onComplete's needRelease flag to the RELEASE_WAKELOCK case of
     * UiHandler.
     */
    private static final String KEY_RELEASE_WAKELOCK = "releaseWakeLock";

    public static final String TAG = "VideoPlayerPanelView";

    /**
     * Tag given to the screen wake lock that onCreate creates.
     */
    private static final String POWER_LOCK = "VideoPlayerActivity";

    //进度刷新间隔(毫秒)
    private static final long REFRESH_DIVIDER = 200L;
    //播放中控制条自动隐藏前的刷新次数
    private static final int REFRESH_COUNT = 60;

    /**
     * Step handed to playRecord.speed on each scroll-gesture update in speedVideoTime.
     */
    public static final int VIDEO_STEP_VALUE = 5;

    /**
     * Larger step handed to playRecord.getFlingSeekProgress when a fling gesture seeks.
     */
    public static final int VIDEO_STEP_VALUE_WHEN_FLING = 30;

    /**
     * Bundle key for the loading text that onLoadingStartWithText sends to the SHOW_LOADING case.
     */
    private static final String LOADING_KEY = "loading_key";

    /**
     * Request codes that onActivityResult branches on once the purchase or upgrade screen returns;
     * SVIP_BUY_SUCCESS_BY_CARTON is passed to startVipActivity from the stall tip.
     */
    public static final int VAST_VIEW_720P_RESULT = 100;

    public static final int VAST_VIEW_1080P_RESULT = 101;

    public static final int SVIP_BUY_SUCCESS_BY_CARTON = 102;

    public static final int VAST_VIEW_ORIGIN_RESULT = 103;

    /**
     * Extra field recorded with the carton_to_svip statistic when the stall tip is tapped.
     */
    public static final String SVIP_FEOM = "from=feedback";

    //拖动进度无效时的返回值
    private static final int INVALID_SEEK_PROGRESS = -9;

    //禁止播放的错误码
    private static final int FORBIDDEN_PLAY_ERROR_CODE = 31426;


    /**
     * Application context taken in onCreateView; playNextVideo uses it for the connectivity check
     * and the resolution click uses it for the default resolution UI.
     */
    private Context context;

    /**
     * Main-thread dispatcher for presenter callbacks and the progress poll. The fragment is held
     * weakly, so queued messages do not keep a destroyed fragment alive; once it is collected,
     * every message is dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<VideoPlayerPanelFragment> mWeakReference;

        public UiHandler(VideoPlayerPanelFragment fragment) {
            mWeakReference = new WeakReference<VideoPlayerPanelFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null means the fragment is already gone, so there is nothing to update.
            VideoPlayerPanelFragment f = mWeakReference.get();
            if (f == null) {
                return;
            }
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    f.refreshUIProgress();
                    break;
                // Stops the progress poll and then closes the whole player screen. The flow
                // dialog's back button and stopRefreshUi both send this.
                case REFRESH_LOADINGVIEW:
                    //停止刷新并退出播放页
                    if (f.mUIHandler != null) {
                        f.mUIHandler.removeMessages(REFRESH_PROGRESS);
                        if (f.getActivity() != null) {
                            f.getActivity().finish();
                        }
                    }
                    break;
                case SHOW_PROGRESSVIEW:
                    f.showProgressView();
                    break;
                case HIDE_PROGRESSVIEW:
                    f.hideProgressView();
                    break;
                // End of playback. When no bundle is attached the lock is released by default. The
                // loading view stays up while a quality switch is in progress, which
                // isSwitchingQuality detects from the hint text.
                case RELEASE_WAKELOCK:
                    Bundle bundle = msg.getData();
                    boolean releaseWakeLock = true;
                    if (null != bundle) {
                        releaseWakeLock = bundle.getBoolean(KEY_RELEASE_WAKELOCK);
                    }
                    if (!f.isSwitchingQuality()) {
                        f.hideProgressView();
                    }
                    f.playComplete(releaseWakeLock, false);
                    break;
                // arg1 holds the ordinal that onErrorCompletion stored, so values()[arg1] turns it
                // back into the enum constant.
                case ON_ERROR:
                    f.onError(VideoPlayerConstants.VideoInfoError.values()[msg.arg1]);
                    f.hideFreeISPTip();
                    break;
                // Player is ready: enable the controls, drop any pending poll and call
                // refreshUIProgress directly, which draws at once and schedules the next tick
                // itself.
                case ON_PREPARED:
                    f.hideFreeISPTip();
                    f.hideProgressView();
                    f.setVideoPlayerPanelViewEnable(true);
                    f.setVideoPlayerNextPanelViewEnable(true);
                    if (f.mUIHandler != null) {
                        f.mUIHandler.removeMessages(REFRESH_PROGRESS);
                    }
                    f.refreshUIProgress();
                    f.onPlayButtonStateChange(false);
                    break;
                // The presenter refused to start, for example on a metered network, so the flow
                // dialog is shown in its start-playback form.
                case ON_START_FORBID:
                    //流量检测
                    f.hideFreeISPTip();
                    f.hideProgressView();
                    f.showFlowAlertDialog(false);
                    break;
                // The loading hint text travels in the bundle under LOADING_KEY; an empty value
                // hides the hint.
                case SHOW_LOADING:
                    f.updateLoadingPersent(msg.getData().getString(LOADING_KEY));
                    break;
                case ON_VIDEO_PAUSE_WITH_UNLOGIN_STATE:
                    f.onPlayButtonStateChange(false);
                    if (null != f.mVideoPlayerView) {
                        f.mVideoPlayerView.onPauseWithUnLogin();
                    }
                    break;
                // arg1 carries the ad state given to onIntoAd, which handleIntoAd interprets.
                case MSG_INTO_AD:
                    f.handleIntoAd(msg.arg1);
                    break;
                case MSG_PRELOAD_PROGRESS:
                    f.refreshProgress(msg.arg1);
                    break;
                case MSG_PRELOAD_TIMEOUT:
                    f.handleAdTimeout();
                    break;
                // Wi-Fi dropped during playback, so the flow dialog is shown in its resume form.
                case VIDEO_WIFI_CLOSED:
                    f.showFlowAlertDialog(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message codes for UiHandler. Each must stay distinct within this set; the subtitle codes
     * below use a separate handler, so their values may overlap these.
     */
    private static final int REFRESH_PROGRESS = 1;

    private static final int REFRESH_LOADINGVIEW = 2;

    private static final int SHOW_PROGRESSVIEW = 4;

    private static final int HIDE_PROGRESSVIEW = 5;

    private static final int RELEASE_WAKELOCK = 7;

    private static final int ON_ERROR = 8;

    private static final int ON_PREPARED = 10;

    private static final int ON_START_FORBID = 12;

    private static final int SHOW_LOADING = 13;
    //断网停留在暂停状态
    private static final int ON_VIDEO_PAUSE_WITH_UNLOGIN_STATE = 14;

    private static final int MSG_INTO_AD = 15;

    private static final int MSG_PRELOAD_PROGRESS = 16;

    private static final int MSG_PRELOAD_TIMEOUT = 17;

    private static final int VIDEO_WIFI_CLOSED = 18;


    /**
     * Message codes for mSubtitleHandler only.
     */
    private static final int REFRESH_SUBITITLE = 0;
    private static final int REFRESH_CURRENTITEM = 1;

    /**
     * Main seek bar the user drags; mVideoPromptProgress and mPbFullScreen mirror its progress and
     * max.
     */
    private SeekBar videoSeekBar;

    private ProgressBar mVideoPromptProgress;

    /**
     * Thin progress bar shown only while the screen is locked and the controls are hidden (see
     * fullScreenMode).
     */
    private ProgressBar mPbFullScreen;

    private TextView videoDurationTV;

    private RelativeLayout videoRetryBtn;

    private TextView mCurrPostion;

    private TextView mBigCurrpostion;

    private TextView mBigDuration;

    /**
     * Lottie animation played inside the svip loading box.
     */
    private LottieAnimationView mPrepareStatusSvip;

    /**
     * Hint under the loading spinner. Its text is also read back by isSwitchingQuality and checked
     * by isNeedShowBack.
     */
    private TextView mProgressHint;

    private TextView qulitiyBtn;

    /**
     * Resolution label inside mResolutionRl, which is the control used for online play; qulitiyBtn
     * is shown instead when not playing online.
     */
    private TextView mResolutionBtn;

    private RelativeLayout mResolutionRl;
    //高清标签只显示一次
    private TextView mResolutionNew;

    private TextView subtitleBtn;

    private TextView mBindSingKil;

    private TextView selectBtn;

    private ImageView playBtn;

    private ImageView mLoadStatus;

    //播放下一个视频
    private ImageView playNextBtn;
    private TextView mPromotionText;

    private TextView mAdvertiseMark;

    private ImageView mAdErrImage;

    private RelativeLayout mAdErrBg;

    private ImageView mPauseAdContent;

    private ImageView mFloatClose;

    private ImageView mPauseAdClose;

    private ImageButton mSwitchOrientationBtn;

    private ImageButton mBack;

    private RelativeLayout mAdLayout;

    private View mPromotionLayout;

    /**
     * "Play next" box shown in the middle of the screen after a non-last video completes.
     */
    private LinearLayout mPlayNextMiddleLayout;


    /**
     * Loading box used when the account isSvip; videoLoadingBoxNotSvip is used otherwise, and
     * showVideoLoading keeps only one of them visible.
     */
    private View videoLoadingBoxSvip;

    private View mBackgroundView;

    private View mFreeISPTipLayout;

    private TextView mFreeISPTipText;

    private View mFreeISPTipGap;

    private TextView mLoadPercent;

    /**
     * Layout shown while in the ad state, holding the rotating image and the percentage from
     * refreshProgress.
     */
    private LinearLayout mReloadLayout;

    private TextView mBuyVip;

    private FloatLayout mFloatLayout;

    private FrameLayout mVastViewLayout;

    private View mAdTimeoutLayout;

    private ImageView mPrepareStatusLineSvip;

    /**
     * Frame animation taken from the background of mPrepareStatusLineSvip. It is started in the
     * svip branch of showVideoLoading and stopped in the other branch.
     */
    private AnimationDrawable mPrepareStatusLineSvipDrawable;

    private View mSpeedLayout;

    /**
     * Replay box that is only shown for the last video when isLocalVideoFromAlbum.
     */
    private LinearLayout replayMiddleLayout;

    private View mAdRetryBtn;

    private LinearLayout mCartonTip;

    private ImageView mCartonTipClose;

    private TextView mCartonTipBuySvip;

    private LinearLayout mCartonSuccessTip;

    public FeedbackView mFeedbackView;

    /**
     * Created in initFeedBackReport once the player presenter exists; onError asks it to show the
     * feedback view.
     */
    private VideoFeedbackPresenter mVideoFeedbackPresent;

    //2G，3G网络检测弹出框
    private Dialog mFlowAlertDialog;

    //是否在线播放
    private boolean mIsOnlinePlay = false;

    /**
     * Spinner image inside the non-svip loading box, rotated by myAnimationRotate.
     */
    private ImageView mPrepareStatus;

    private View videoLoadingBoxNotSvip;

    /**
     * Bottom control bar; fullScreenMode shows or hides it.
     */
    private View mController;

    private View mCenterTimeInfo;

    /**
     * Screen wake lock created in onCreate. It is acquired in onResume and when play starts, and
     * released in onPause, on pause, on completion or error, and in stopPlayForDlna. The isHeld
     * checks keep the acquire and release calls from being doubled.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private Animation myAnimationRotate;

    private Animation mLoadAnimationRotate;

    /**
     * True while the ad-loading rotation runs. It keeps handleIntoAd from restarting the
     * animation, and checkSwithLandscape does nothing while it is set.
     */
    private boolean mIsStart = false;

    private IVideoPlayerView mVideoPlayerView;

    /**
     * Created in onCreateView; the callbacks that post to it without a null check assume the view
     * has already been created.
     */
    private UiHandler mUIHandler;

    //当前播放的视频源
    private IVideoSource mSource;

    /**
     * Taken from the host in onActivityCreated; it receives the time at which the fragment's view
     * was created.
     */
    private VideoStatsRecorder mVideoStatsRecorder;

    /**
     * Switches playback to original quality through the presenter and logs a statistic.
     */
    public void switch2Original() {
        switchQuality(VideoPlayerConstants.VideoPlayQuality.ORIGINAL, "video_switch_original");
    }

    public void switch2Smooth() {
        switchQuality(VideoPlayerConstants.VideoPlayQuality.SMOOTH, "video_switch_smooth");
    }

    /**
     * Only forwards the requested resolution; the presenter reports progress back through
     * changeResolutionMode.
     */
    public void switchToSelectedResolution(VideoPlayerConstants.VideoPlayResolution resolution) {
        mVideoPlayerPresenter.changeVideoResolutionMode(resolution);
    }

    /**
     * Shared by the two quality switches: the presenter switches the mode, then the statistic key
     * is recorded.
     */
    private void switchQuality(VideoPlayerConstants.VideoPlayQuality quality, String statisticsKey) {
        mVideoPlayerPresenter.changeVideoQualityMode(quality);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(statisticsKey);
    }

    public boolean isVip() {
        return AccountUtils.getInstance().isVip();
    }

    /**
     * The presenter owns the player view; resumeVideo checks it for a paused state.
     */
    @Override
    public VastView getCurrentVastView() {
        return mVideoPlayerPresenter.getCurrentVastView();
    }

    //字幕页
    private View videoSubtitleView;

    private TextView mSubtitleEmptyView;

    private PullWidgetListView mSubtitleListView;

    private TextView mSubtitleRetryBtn;

    private PullDownFooterView mSubtitleFooterView;

    /**
     * Last progress pushed to the bars. setVideoProgress skips redrawing when the value has not
     * changed, and getVideoDuration returns this value.
     */
    private int currPositon;
    //字幕列表
    private ArrayList<SubtitleInfo> mSubTitleList;

    private VideoSubtitleListAdapter mSubtitleListAdapter;
    //字幕页码
    private int mCurrentPage;
    //每页字幕个数
    private final int PAGE_SIZE = 5;
    //打开字幕页时是否需要加载数据
    private boolean isLoadDataByOpenSubtitleView = true;
    //判断是否加载过数据
    private boolean isLoadDataCompletedByActivity = false;
    //是否选择或取消
    private int mChoiceMode = ListView.CHOICE_MODE_NONE;
    //选中下标
    private int mSelectedPosition = -1;
    //当前下载的字幕文件position
    private int mDownloadingPosition = -1;
    //当前下载的字幕文件Task
    private SubtitleInfo downloadingSubtitleInfo;
    //是否是最后一页字幕
    private boolean isAllData = false;
    // 是否显示视频加载.
    private boolean mShowLoading = false;
    // 字幕页隐藏加载页
    private boolean mHideLoadingBySubtitleView = false;
    // 字幕滑动时间轴的值
    private int mCurrentAdjust = 0;

    private ImageView mSubtitleEmptyImg;

    /**
     * Appended as "&result=" to the feedback callback string.
     */
    private final int result = 1;

    private VideoPlayerPresenter mVideoPlayerPresenter;

    //字幕偏移左右按钮
    private ImageView mSubtitleAdjustLeftBtn;

    private ImageView mSubtitleAdjustRightBtn;

    //偏移值
    private TextView mSubtitleAdjustValue;

    //字幕开关
    private CheckBox mSubtitleCheckBtn;

    //字幕页 重新加载按钮
    private TextView reloadBtn;

    // 控制条显示期间的刷新计数
    private int mBtnCount = 0;

    /**
     * Set by speedVideoTime and cleared by onGestureCancel and onGestureComplete. While it is set,
     * refreshUIProgress only reschedules, so the dragged position on the bars is not overwritten.
     */
    private boolean mIsInScrollingGesture = false;
    //是否正在加载字幕列表
    private boolean isLoadData = false;

    //播放器默认竖屏
    private boolean isDefaultVertical = false;


    /**
     * Fetches the subtitle list for a server path and reports back through revertSubtitleList.
     */
    private VideoSubtitleTaskLoader subtitleTask;

    private SpeedUpPresent mSpeedUpPresent;

    private VideoSubtitlePresenter mVideoSubtitlePresenter;

    //禁止播放提示文案
    private String mAlertMsg;

    private SubtitleFeedbackHelper mFeedBackHelper;
    //只保存竖屏、横屏
    private boolean isLandscape = true;
    //视频总时长
    private int totalTime = 0;
    //是否全屏(隐藏控制条)
    private boolean mIsFullScreenMode = false;
    //上次的全屏状态
    private boolean mLastFullScreenMode = true;
    //区别用户行为
    private boolean userSetupOrientation = false;
    //广告相关
    private Advertise2 mFloatAdvertise;

    private AdvertisePresenter mAdvertisePresenter;

    /**
     * Decoded float-ad image, recycled in onDestroy.
     */
    private Bitmap mFloatResource;

    private Bitmap mPauseResource;

    /**
     * Pause ad held until the next user pause, when pauseOrPlay shows it.
     */
    private Advertise2 mPauseAdvertise;

    /**
     * Set by setLocalVideoFromAlbum. When true, the speed, quality, resolution and subtitle
     * buttons are hidden and the replay box can appear.
     */
    private boolean isLocalVideoFromAlbum;

    private View layoutVideoQualityGuide;

    private TextView tvVideoQualityGuideTitle;

    private TextView tvVideoQualityGuideSubTitle;

    private Button btnVideoQualityGuideToBuy;

    private View ivVideoQualityGuideClose;

    /**
     * Separate queue for subtitle list loads and for applying the selected subtitle.
     */
    private final Handler mSubtitleHandler = new SubtitleHandler(this);

    /**
     * ActivityHandler passes the object given to the constructor into handleMessage; the cast
     * relies on that object being this fragment.
     */
    private static class SubtitleHandler extends ActivityHandler {
        @Override
        protected void handleMessage(Object activity, Message msg) {
            dispatchSubtitleMessage((VideoPlayerPanelFragment) activity, msg);
        }

        public SubtitleHandler(VideoPlayerPanelFragment fragment) {
            super(fragment);
        }

        protected void dispatchSubtitleMessage(VideoPlayerPanelFragment activity, Message msg) {
            activity.handleSubtitleMsg(msg);
        }
    }

    /**
     * REFRESH_SUBITITLE uses arg1 == 1 as a first load, which clears the list before fetching.
     * REFRESH_CURRENTITEM is posted by onLoadPauseSubtitle right after it sets mSelectedPosition
     * to 0, and applies that row.
     */
    private void handleSubtitleMsg(Message msg) {
        switch (msg.what) {
            case REFRESH_SUBITITLE:
                loadSubtitleListFromServer(msg.arg1 == 1 ? true : false);
                break;
            case REFRESH_CURRENTITEM:
                if (null != mSubTitleList && mSubTitleList.size() >  mSelectedPosition) {
                    mVideoSubtitlePresenter.loadSubtitle(mSubTitleList.get(mSelectedPosition));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only acquires when the lock exists and is not already held, so repeated resumes and plays do
     * not stack acquisitions.
     */
    private void acquireWakeLock() {
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    //2G，3G网络下的流量提示框
    private void showFlowAlertDialog(final boolean isWifiClosed) {
        DialogBuilder dialogBuilder = new DialogBuilder();
        // The dialog needs a live activity window, so nothing is shown while the activity is
        // missing or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Hides the end-of-play boxes so they do not stay visible behind the dialog.
        mPlayNextMiddleLayout.setVisibility(View.GONE);
        replayMiddleLayout.setVisibility(View.GONE);
        ((VideoPlayerActivity) getActivity()).freshGestureGuide();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_video_flow_alert_dialog");
        int alertTextId;
        int continueTextId;
        // Singkil users see their own alert and continue texts, and their confirmation is logged
        // under a different statistic key.
        if (SingkilHelper.isSingkilUser()) {
            alertTextId = R.string.videoplayer_flow_alert_2g3g_singkil;
            continueTextId = R.string.videoplayer_go_on_play_singkil;
        } else {
            alertTextId = R.string.videoplayer_flow_alert_2g3g;
            continueTextId = R.string.videoplayer_go_on_play;
        }
        mFlowAlertDialog = dialogBuilder.buildCustomDialog(getActivity(), -1, -1, -1, -1, R.layout.video_player_flow_alert_dialog, true);
        ((TextView) mFlowAlertDialog.findViewById(R.id.flow_alert_text)).setText(alertTextId);
        ((ImageButton) mFlowAlertDialog.findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mUIHandler.sendEmptyMessage(REFRESH_LOADINGVIEW);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_cancel_video_flow_alert_dialog");
            }
        });
        Button continueButton = (Button) mFlowAlertDialog.findViewById(R.id.continue_play_by_flow);
        continueButton.setText(continueTextId);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the presenter to stop pausing for the network before playback resumes or
                // starts.
                mVideoPlayerPresenter.suppressWifiPause();
                if (isWifiClosed) {
                    mVideoPlayerPresenter.performResumeVideo();
                } else {
                    showProgressView();
                    mVideoPlayerPresenter.startPlay();
                }
                mFlowAlertDialog.dismiss();
                String op = SingkilHelper.isSingkilUser() ? "confirm_play_video_for_isp" : "click_play_video_flow_alert_dialog";
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(op);
            }
        });
        mFlowAlertDialog.setCancelable(false);
        mFlowAlertDialog.show();
    }

    //设置卡顿提示文案
    @Override
    public void setCartonTipText() {
        // No-op before onCreateView has bound the tip view. A null text, returned when detached,
        // leaves the current text in place.
        if (mCartonTipBuySvip == null) {
            return;
        }
        String string = randomCartonTip();
        NetDiskLog.d(TAG, "设置卡顿toast文案" + string);
        if (!TextUtils.isEmpty(string)) {
            mCartonTipBuySvip.setText(string);
        }
    }

    /**
     * Math.random() * 3 lies in [0, 3), and the int cast gives 0, 1 or 2; for example 0.7 * 3 =
     * 2.1 picks the third string. Returns null if the fragment is detached or the activity is
     * finishing.
     */
    private String randomCartonTip() {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return null;
        }
        ArrayList<String> stringArrayList = new ArrayList<String>();
        String string_one = getResources().getString(R.string.network_carton_text_one);
        stringArrayList.add(string_one);
        String string_two = getResources().getString(R.string.network_carton_text_two);
        stringArrayList.add(string_two);
        String string_three = getResources().getString(R.string.network_carton_text_three);
        stringArrayList.add(string_three);
        int index = (int) (Math.random() * 3);
        return stringArrayList.get(index);
    }

    @Override
    public void showCartonTip() {
        // The stall tip hides itself after 5000 ms; the close icon can hide it earlier.
        showView(mCartonTip, 5000);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_show_carton_to_svip");
    }

    //隐藏卡顿toast
    public void hideCartonTip() {
        hideView(mCartonTip);
    }

    public void showCartonPaySuccess() {
        // Shows the confirmation for a completed purchase for 2000 ms.
        showView(mCartonSuccessTip, 2000);
    }

    /**
     * Makes the view visible, then posts a delayed hide on a Handler bound to the calling thread's
     * looper. Each call schedules its own hide, and a null view is ignored.
     */
    private void showView(final View view, long time) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    view.setVisibility(View.GONE);
                }
            };
            handler.postDelayed(runnable, time);
        }
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the host with the subtitle panel. It is ignored until onActivityCreated has an
     * activity and onCreateView has created the subtitle presenter, because initSubtitleView uses
     * both.
     */
    public void setSubtitleView(final View videoSubtitle) {
        if (getActivity() == null) {
            return;
        }
        if (mVideoSubtitlePresenter == null) {
            return;
        }
        videoSubtitleView = videoSubtitle;
        initSubtitleView();
    }

    /**
     * Mirrors acquireWakeLock: only releases a lock that is currently held.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, POWER_LOCK);

        // 初始化广告业务
        if (getActivity() != null && getActivity() instanceof IAdvertiseCloseable) {
            mAdvertisePresenter = new AdvertisePresenter(this, ((IAdvertiseCloseable) getActivity()).getAdvertiseShowManager());
        } else {
            mAdvertisePresenter = new AdvertisePresenter(this);
        }
        //注册选集播放广播
        IntentFilter intentFilter = new IntentFilter("com.baidu.netdisk.action.ACTION_VIDEO_SERVICE_PLAY");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSelectReceiver, intentFilter);
        VipStatusFacade.addOnVipStatusChangeListener(this);
    }

    /**
     * 接收点击视频item广播
     */
    BroadcastReceiver mSelectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                final CloudFile cloudFile = (CloudFile) intent.getParcelableExtra("DATA_VIDEO_SERVICE_PLAY");
                if (cloudFile == null) {
                    return;
                }
                // With no source info there is no list to search, so the request is dropped.
                final VideoSourceCursor sourceInfo = mVideoPlayerView.getMediaSourceInfo();
                if (null == sourceInfo) {
                    return;
                }
                // These two source types carry an in-memory cloudFiles list that is matched by id;
                // every other type is scanned through its cursor.
                if (sourceInfo.mSourceType == 13 || sourceInfo.mSourceType == 5) {
                    if (sourceInfo.cloudFiles != null && sourceInfo.cloudFiles.size() > 0) {
                        new StatisticsTask("VideoPlayerPanelFragment") {
                            @Override
                            protected void performExecute() throws Exception {
                                for (int i = 0; i < sourceInfo.cloudFiles.size(); i++) {
                                    if (cloudFile.id == sourceInfo.cloudFiles.get(i).id) {
                                        final int position = i;
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                playTargetVideo(position);
                                            }
                                        });
                                        break;
                                    }
                                }
                            }
                        }.start();
                    }
                } else {
                    if (sourceInfo.mCursor != null && sourceInfo.mCursor.moveToFirst()) {
                        // The parser is built from the cursor's column indexes on the calling
                        // thread before the scan moves to the background task.
                        final CloudFileParser parser = new CloudFileParser(ColumnIndexes.fromCursor(sourceInfo.mCursor));
                        new StatisticsTask("VideoPlayerPanelFragment") {
                            @Override
                            protected void performExecute() throws Exception {
                                int i = 0;
                                // A row matches on equal path, or failing that on equal md5. A
                                // non-match increments i and continues, which in a do-while goes
                                // to moveToNext. For example, if the third row differs in path but
                                // has the same md5, position 2 is posted. If no row matches,
                                // nothing plays. The scan moves the shared cursor's position.
                                do {
                                    CloudFile file = parser.parse(sourceInfo.mCursor);
                                    if (TextUtils.isEmpty(file.path) || !file.path.equals(cloudFile.path)) {
                                        if (TextUtils.isEmpty(file.md5) || !file.md5.equals(cloudFile.md5)) {
                                            i++;
                                            continue;
                                        }
                                    }
                                    final int position = i;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            playTargetVideo(position);
                                        }
                                    });
                                    break;
                                } while (sourceInfo.mCursor.moveToNext());
                            }
                        }.start();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        VipStatusFacade.removeOnVipStatusChangeListener(this);
        if (mVideoPlayerPresenter != null) {
            mVideoPlayerPresenter.savePlayHistory(mSelectedPosition != -1 && mSelectedPosition < mSubTitleList.size() ? mSubTitleList.get(mSelectedPosition) : null);
            mVideoPlayerPresenter.stopPlay();
            //退出视频播放关闭
            mVideoPlayerPresenter.onDestroy();
        }
        if (null != getSpeedUpPresent()) {
            mSpeedUpPresent.stopSpeedUp();
        }
        // A selected subtitle means feedback timing is running, so it is closed with the current
        // callback string.
        if (isLoadingSubtitle()) {
            // 设置结束状态
            mFeedBackHelper.onSubtitleCallback(getSubtitleCallBackForFeedback());
        }
        // 手动回收广告图片
        if (null != mFloatResource && !mFloatResource.isRecycled()) {
            mFloatResource.recycle();
            mFloatResource = null;
        }
        if (null != mPauseResource && !mPauseResource.isRecycled()) {
            mPauseResource.recycle();
            mPauseResource = null;
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSelectReceiver);
    }


    private static final String SUBTITLE_BUTTON = "subtitle_switch_button";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_player_panel_view, null, false);
        context = getActivity().getApplicationContext();
        // 底部旋转的动画
        myAnimationRotate = AnimationUtils.loadAnimation(context, R.anim.clockwise_rotate_animation);
        mLoadAnimationRotate = AnimationUtils.loadAnimation(context, R.anim.clockwise_rotate_animation);
        // 使用线性
        LinearInterpolator lin = new LinearInterpolator();
        myAnimationRotate.setInterpolator(lin);
        LinearInterpolator mLoadLin = new LinearInterpolator();
        mLoadAnimationRotate.setInterpolator(mLoadLin);

        mUIHandler = new UiHandler(this);
        //底部播放条
        mController = view.findViewById(R.id.controlbar);
        videoSeekBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
        mVideoPromptProgress = (ProgressBar) view.findViewById(R.id.video_player_prompt_video_progress);
        mPbFullScreen = (ProgressBar) view.findViewById(R.id.video_pb_full_screen_progress);
        videoSeekBar.setOnSeekBarChangeListener(videoSeekBarChangeListener);

        playBtn = (ImageView) view.findViewById(R.id.pause);
        playBtn.setOnClickListener(this);
        playNextBtn = (ImageView) view.findViewById(R.id.play_next);
        playNextBtn.setOnClickListener(this);
        // Seek bar and play button stay disabled until ON_PREPARED enables them.
        setVideoPlayerPanelViewEnable(false);

        mCurrPostion = (TextView) view.findViewById(R.id.time_current);
        mCenterTimeInfo = view.findViewById(R.id.video_center_time);

        mBigCurrpostion = (TextView) view.findViewById(R.id.big_time_current);
        mBigDuration = (TextView) view.findViewById(R.id.big_time_duration);

        videoDurationTV = (TextView) view.findViewById(R.id.time);

        videoRetryBtn = (RelativeLayout) view.findViewById(R.id.retryBtn);
        videoRetryBtn.setOnClickListener(this);

        videoLoadingBoxNotSvip = view.findViewById(R.id.video_loading_box_not_svip);
        videoLoadingBoxSvip = view.findViewById(R.id.video_loading_box_svip);
        mPrepareStatus = (ImageView) view.findViewById(R.id.showprepare);
        mProgressHint = (TextView) view.findViewById(R.id.cachehint);

        mPrepareStatusSvip = (LottieAnimationView) view.findViewById(R.id.showprepare_vip);
        mPrepareStatusLineSvip = (ImageView) view.findViewById(R.id.showprepare_vip_line);
        // The line image's background must be an AnimationDrawable in the layout for this cast to
        // hold.
        mPrepareStatusLineSvipDrawable = (AnimationDrawable) mPrepareStatusLineSvip.getBackground();
        qulitiyBtn = (TextView) view.findViewById(R.id.quality_btn);
        // Hidden at first; onUpdateQuality and controlViewsSwitchOrientation decide when it
        // appears.
        qulitiyBtn.setVisibility(View.GONE);
        qulitiyBtn.setOnClickListener(this);
        initResolutionBtn(view);
        subtitleBtn = (TextView) view.findViewById(R.id.subtitle_btn);
        subtitleBtn.setOnClickListener(this);
        selectBtn = (TextView) view.findViewById(R.id.select_btn);
        selectBtn.setOnClickListener(this);

        mSwitchOrientationBtn = (ImageButton) view.findViewById(R.id.switch_orientation_btn);
        mSwitchOrientationBtn.setOnClickListener(this);
        mSpeedLayout = view.findViewById(R.id.speed_layout);

        mVastViewLayout = (FrameLayout) view.findViewById(R.id.vast_view_layout);

        mBackgroundView = view.findViewById(R.id.view_black_bg);

        mVideoSubtitlePresenter = new VideoSubtitlePresenter(this);
        subtitleTask = new VideoSubtitleTaskLoader(getActivity(), this);

        initSpeedBtn(view);
        //开始进度条
        showProgressView();
        //转换清晰度 & 刷新底下工具
        onUpdateQuality(null);
        if (null != getSpeedUpPresent()) {
            mSpeedUpPresent.refreshButton();
        }

        onUpdateSubtitleEnable(false);
        mFeedBackHelper = new SubtitleFeedbackHelper(getContext());

        // 广告
        mFloatLayout = (FloatLayout) view.findViewById(R.id.float_layout);
        mFloatClose = (ImageView) view.findViewById(R.id.float_close);
        mAdvertiseMark = (TextView) view.findViewById(R.id.ad_mark);

        mPauseAdContent = (ImageView) view.findViewById(R.id.video_pause_ad_content);
        mPauseAdClose = (ImageView) view.findViewById(R.id.video_pause_ad_close);
        mAdLayout = (RelativeLayout) view.findViewById(R.id.ad_info_shower);
        mPromotionLayout = view.findViewById(R.id.promotion_layout);
        mPromotionLayout.setOnClickListener(this);
        mPromotionText = (TextView) view.findViewById(R.id.promotion_text);
        mBuyVip = (TextView) view.findViewById(R.id.skip_ad_btn);
        mBuyVip.setOnClickListener(this);
        mCartonTip = (LinearLayout) view.findViewById(R.id.new_network_weak_hint_layout);
        mCartonTip.setVisibility(View.GONE);
        mCartonTipClose = (ImageView) view.findViewById(R.id.new_network_weak_cancel_icon);
        mCartonTipBuySvip = (TextView) view.findViewById(R.id.new_network_weak_svip);

        mCartonTipClose.setOnClickListener(this);
        mCartonTipBuySvip.setOnClickListener(this);

        mCartonSuccessTip = (LinearLayout) view.findViewById(R.id.new_network_pay_success_toast);

        mFreeISPTipLayout = view.findViewById(R.id.free_isp_layout);
        mFreeISPTipText = (TextView) view.findViewById(R.id.free_isp_text);
        mBindSingKil = (TextView) view.findViewById(R.id.bind_btn);
        mBindSingKil.setOnClickListener(this);
        mFreeISPTipGap = view.findViewById(R.id.free_isp_gap);
        mBack = (ImageButton) view.findViewById(R.id.back_btn);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_back_ad_status");
                getActivity().finish();
            }
        });
        mReloadLayout = (LinearLayout) view.findViewById(R.id.reload_layout);
        mLoadStatus = (ImageView) view.findViewById(R.id.play_load_percent_animation);
        mLoadPercent = (TextView) view.findViewById(R.id.play_load_percent);
        replayMiddleLayout = (LinearLayout) view.findViewById(R.id.replayMiddleBox);
        view.findViewById(R.id.btn_replay_middle).setOnClickListener(this);
        mPlayNextMiddleLayout = (LinearLayout) view.findViewById(R.id.playNextMiddleBox);
        view.findViewById(R.id.btn_play_next_middle).setOnClickListener(this);

        mAdErrBg = (RelativeLayout) view.findViewById(R.id.ad_err_bg);
        mAdErrImage = (ImageView) view.findViewById(R.id.ad_err_image);
        mAdTimeoutLayout = view.findViewById(R.id.ad_timeout_bg);
        mAdRetryBtn = view.findViewById(R.id.ad_timeout_btn);
        mAdRetryBtn.setOnClickListener(this);

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_to_play_video");
        // Applies only if setLocalVideoFromAlbum was called before this point; a later call takes
        // effect at the next orientation change.
        initShowLocalVideoBottomOperation();

        initVideoQualityGuideView(view);
        return view;
    }

    //进度条拖动监听
    private final SeekBar.OnSeekBarChangeListener videoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mVideoPromptProgress.setProgress(progress);
            mPbFullScreen.setProgress(progress);
            updateCurrentTime(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_seek");
            mCenterTimeInfo.setVisibility(View.VISIBLE);
            if (mVideoPlayerView != null && mUIHandler != null) {
                mUIHandler.removeMessages(REFRESH_PROGRESS);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mCenterTimeInfo.setVisibility(View.GONE);
            // playRecord maps the bar value to a seek target or returns INVALID_SEEK_PROGRESS; in
            // the invalid case no seek happens and polling is restarted directly.
            int seekProgress = mVideoPlayerPresenter.playRecord.getSeekProgress(seekBar.getProgress());
            if (seekProgress == INVALID_SEEK_PROGRESS) {
                if (mUIHandler != null) {
                    mUIHandler.sendEmptyMessage(REFRESH_PROGRESS);
                }
                return;
            }
            // The logged step is the seek distance, for example a target of 300 from a current 120
            // logs "180"; a backward seek gives a negative value.
            int seekIntervalStep = seekProgress - mVideoPlayerPresenter.getProgress();
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_seek_bar_video_seek_step", true, String.valueOf(seekIntervalStep));
            mVideoPlayerPresenter.seekToSecond(seekProgress);
        }
    };

    //初始化反馈问题页面
    private void initFeedBackReport() {
        mFeedbackView = new FeedbackView(getActivity());
        mVideoFeedbackPresent = new VideoFeedbackPresenter(getContext(), mFeedbackView, mVideoPlayerPresenter);
    }

    //初始化清晰度
    private void initResolutionBtn(View view) {
        if (view == null) {
            return;
        }
        mResolutionRl = (RelativeLayout) view.findViewById(R.id.resolution_layout);
        mResolutionNew = (TextView) view.findViewById(R.id.resolution_new_tag);
        mResolutionBtn = (TextView) view.findViewById(R.id.resolution_btn);
        mResolutionRl.setOnClickListener(this);
        boolean isShow = !ConfigPreferences.getInstance().getBoolean(RESOLUTION_NEW_HAS_CLICKED, false);
        mResolutionNew.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getIntent();
        if (getActivity() instanceof IVideoPlayerView) {
            mVideoPlayerView = (IVideoPlayerView) getActivity();
            mVideoPlayerView.onFragmentViewCreated();
        }
        if (!mVideoPlayerView.isSupportSelect()) {
            selectBtn.setVisibility(View.GONE);
        }
        mSource = mVideoPlayerView.getCurrSource();
        mVideoStatsRecorder = mVideoPlayerView.getVideoStatsRecorder();
        mVideoStatsRecorder.addClientTime("fragment_create_view", System.currentTimeMillis());
        // On the last item the next button gets its pressed-looking image; with only one item it
        // is hidden entirely.
        if (mVideoPlayerView.isLast()) {
            playNextBtn.setImageResource(R.drawable.video_play_next_pressed);
        }
        if (mVideoPlayerView.isOnlyOne()) {
            playNextBtn.setVisibility(View.GONE);
        }
        // The source also acts as the operation handler when it implements IVideoOperation;
        // otherwise the presenter gets null for that role.
        mVideoPlayerPresenter = new VideoPlayerPresenter(getActivity(), (IVideoPlayerView) getActivity(), this, mSource, mSource instanceof IVideoOperation ? (IVideoOperation) mSource : null);
        mVideoPlayerPresenter.initPlayer();
        SpeedUpPresentFactory.bindPresenter(getActivity(), mVideoPlayerPresenter);
        setVideoDuration(mVideoPlayerPresenter.getDuration());
        initFeedBackReport();
    }

    private void initSpeedBtn(View view) {
        if (null != getSpeedUpPresent()) {
            mSpeedUpPresent.initView(view);
        }
    }

    /**
     * Builds a fresh subtitle list and adapter for the panel and restores the switch state from
     * SUBTITLE_BUTTON, which defaults to on. On enables single choice and the reload button; off
     * disables both.
     */
    private void initSubtitleView() {
        mSubTitleList = new ArrayList<>();
        videoSubtitleView.setOnClickListener(this);
        mSubtitleListView = (PullWidgetListView) videoSubtitleView.findViewById(R.id.listview_objectlist);
        mSubtitleEmptyView = (TextView) videoSubtitleView.findViewById(R.id.empty_view);
        mSubtitleEmptyImg = (ImageView) videoSubtitleView.findViewById(R.id.empty_loading);
        reloadBtn = (TextView) videoSubtitleView.findViewById(R.id.reload_btn);
        reloadBtn.setOnClickListener(this);
        reloadBtn.setEnabled(false);
        mSubtitleRetryBtn = (TextView) videoSubtitleView.findViewById(R.id.retry_view);
        mSubtitleRetryBtn.setOnClickListener(this);
        mSubtitleListAdapter = new VideoSubtitleListAdapter(this, mSubTitleList, mSubtitleListView);
        mSubtitleListView.setAdapter(mSubtitleListAdapter);
        initListViewListener();
        mSubtitleCheckBtn = (CheckBox) videoSubtitleView.findViewById(R.id.subtitle_checkbox);
        mSubtitleAdjustValue = (TextView) videoSubtitleView.findViewById(R.id.adjust_value);
        mSubtitleAdjustLeftBtn = (ImageView) videoSubtitleView.findViewById(R.id.arrow_left);
        mSubtitleAdjustRightBtn = (ImageView) videoSubtitleView.findViewById(R.id.arrow_right);
        mSubtitleAdjustLeftBtn.setOnClickListener(this);
        mSubtitleAdjustRightBtn.setOnClickListener(this);
        setSubtitleAdjustValue();
        refreshSubtitleAdjustBtnState();
        ConfigPreferences preference = ConfigPreferences.getInstance();
        if (preference.getBoolean(SUBTITLE_BUTTON, true)) {
            mSubtitleCheckBtn.setChecked(true);
            setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            reloadBtn.setVisibility(View.VISIBLE);
        } else {
            mSubtitleCheckBtn.setChecked(false);
            setChoiceMode(ListView.CHOICE_MODE_NONE);
            reloadBtn.setVisibility(View.GONE);
        }
        videoSubtitleView.setOnClickListener(this);
        // Saves the switch state and tells the subtitle presenter. Turning it on with an empty
        // list starts a first load; turning it off shows the "closed" text. Feedback timing is
        // paused or resumed while a subtitle is selected, and preferences are committed once at
        // the end.
        mSubtitleCheckBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("subtitle_switch_click", ((CheckBox) v).isChecked() ? "1" : "0");
                if (((CheckBox) v).isChecked()) {
                    ConfigPreferences preferences = ConfigPreferences.getInstance();
                    preferences.putBoolean(SUBTITLE_BUTTON, true);
                    mVideoSubtitlePresenter.setSubtitleEnable(true);
                    if (mSubTitleList.isEmpty()) {
                        mSubtitleListView.setVisibility(View.GONE);
                        mSubtitleEmptyView.setVisibility(View.VISIBLE);
                        mSubtitleEmptyView.setText(R.string.subtitle_find_view_txt);
                        startEmptyImgAnim();
                        mSubtitleRetryBtn.setVisibility(View.GONE);
                        sendMsgLoadSubtitleData(true);
                    } else {
                        mSubtitleListView.setVisibility(View.VISIBLE);
                        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                        mSubtitleEmptyView.setVisibility(View.GONE);
                        stopEmptyImgAnim();
                    }
                    if (isLoadingSubtitle()) {
                        // 重新继续计时
                        mFeedBackHelper.resumeTiming();
                    }

                    reloadBtn.setVisibility(View.VISIBLE);
                } else {
                    ConfigPreferences preference = ConfigPreferences.getInstance();
                    preference.putBoolean(SUBTITLE_BUTTON, false);
                    setChoiceMode(ListView.CHOICE_MODE_NONE);
                    mVideoSubtitlePresenter.setSubtitleEnable(false);
                    mSubtitleListView.setVisibility(View.GONE);
                    mSubtitleEmptyView.setVisibility(View.VISIBLE);
                    stopEmptyImgAnim();
                    mSubtitleRetryBtn.setVisibility(View.GONE);
                    mSubtitleEmptyView.setText(R.string.subtitle_close_view_txt);
                    if (isLoadingSubtitle()) {
                        // 先暂停计时
                        mFeedBackHelper.pauseTiming();
                    }
                    reloadBtn.setVisibility(View.GONE);
                }
                ConfigPreferences.getInstance().commit();
            }
        });
        //字幕列表加载状态监听
        mVideoSubtitlePresenter.setSubtitleLoadResultListener(new VideoSubtitlePresenter.SubtitleLoadResultListener() {
            @Override
            public void onLoadResult(boolean b) {
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
                    return;
                }
                if (b) {
                    if (mSelectedPosition >= 0 && mSubTitleList != null && mSelectedPosition < mSubTitleList.size()) {
                        // 已选择，恢复当前选中字幕的偏移值
                        SubtitleInfo info = mSubTitleList.get(mSelectedPosition);
                        resetSubtitleAdjustByTitleInfo(info);
                    }
                } else {
                    // 加载失败，清除选中状态
                    mSelectedPosition = -1;
                    mCurrentAdjust = 0;
                    setSubtitleAdjustValue();
                    mSubtitleListAdapter.notifyDataSetChanged();
                }
                ConfigPreferences preference = ConfigPreferences.getInstance();
                if (!preference.getBoolean(SUBTITLE_BUTTON, true)) {
                    refreshSubtitleAdjustViewByCheckBtn(false);
                } else {
                    refreshSubtitleAdjustBtnState();
                }
            }
        });
        if (mSubtitleCheckBtn.isChecked()) {
            mSubtitleEmptyView.setText(R.string.subtitle_find_view_txt);
        } else {
            mSubtitleEmptyView.setText(R.string.subtitle_close_view_txt);
        }
    }

    /**
     * Item clicks go to onItemClick. The footer's click reloads the list as a first load, which
     * clears the current entries. Pulling up only shows the footer spinner, and pull-to-refresh
     * itself is turned off.
     */
    private void initListViewListener() {
        mSubtitleListView.setOnItemClickListener(this);
        mSubtitleFooterView = (PullDownFooterView) getActivity().getLayoutInflater().inflate(R.layout.feedlist_footer, null);
        mSubtitleFooterView.setOnFooterViewClickListener(new PullDownFooterView.OnFooterViewClickListener() {

            @Override
            public void onFooterViewClick() {
                mSubtitleFooterView.showFooterRefreshing();
                sendMsgLoadSubtitleData(true);
            }

            @Override
            public void onFooterViewHide() {
            }
        });
        mSubtitleListView.addFooterView(mSubtitleFooterView);
        mSubtitleListView.setOnPullListener(new PullWidgetListView.IPullListener() {

            @Override
            public void onPullUp() {
                if (mSubtitleFooterView.isRefreshing()) {
                    return;
                }
                //加载字幕控制footView显示loading
                mSubtitleFooterView.showFooterRefreshing();
            }

            @Override
            public void onPullDown() {
            }
        });
        mSubtitleListView.setIsRefreshable(false);
        mSubtitleListView.setSelection(0);
    }

    /**
     * Runs the automatic load only on the first panel open for a video. With the switch off the
     * flag is still cleared, so a later switch-on loads through the checkbox handler instead.
     */
    private void loadSubtitleDataByOpenSubtitleView() {
        if (isLoadDataByOpenSubtitleView) {
            ConfigPreferences preferences = ConfigPreferences.getInstance();
            if (preferences.getBoolean(SUBTITLE_BUTTON, true)) {
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                startEmptyImgAnim();
                mSubtitleListView.setVisibility(View.GONE);
                mCurrentPage = 0;
                if (mSubtitleCheckBtn.isChecked()) {
                    mSubtitleEmptyView.setText(R.string.subtitle_find_view_txt);
                } else {
                    mSubtitleEmptyView.setText(R.string.subtitle_close_view_txt);
                }
                sendMsgLoadSubtitleData(false);
            }
            isLoadDataByOpenSubtitleView = false;
        }
    }


    /**
     * Drops the call while a request is outstanding; isLoadData is cleared when revertSubtitleList
     * delivers the result. A first load empties the list so results are not appended to the old
     * video's entries.
     */
    private void loadSubtitleListFromServer(boolean isFirstLoad) {
        //正在加载时不重复加载
        if (!isLoadData) {
            isLoadData = true;
            if (isFirstLoad) {
                // 首次获取
                mSubTitleList.clear();
            }
            NetDiskLog.d(TAG, "loadSubtitleListFromServer 检索数据库");
            String serverPath = mVideoPlayerPresenter.getVideoServerPath();
            subtitleTask.loadSubtitles(serverPath);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != getSpeedUpPresent()) {
            mSpeedUpPresent.refreshStatus();
            mSpeedUpPresent.checkSpeedUp();
        }
        acquireWakeLock();
        if (null != mSubtitleListView) {
            mSubtitleListView.requestLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
        mFloatAdvertise = null;
    }

    /**
     * Reports the player's pause state; before the presenter exists it reports false.
     */
    public boolean isPlayerPaused() {
        if (mVideoPlayerPresenter != null) {
            return mVideoPlayerPresenter.isPaused();
        }
        return false;
    }

    /**
     * Pauses through the presenter and saves play history with the selected subtitle, or null when
     * none is selected.
     */
    public void pausePlayer() {
        mVideoPlayerPresenter.performPauseVideo();
        if (mSubTitleList != null && mSelectedPosition < mSubTitleList.size()) {
            mVideoPlayerPresenter.savePlayHistory(mSelectedPosition != -1 ? mSubTitleList.get(mSelectedPosition) : null);
        }
    }

    @Override
    public FrameLayout getVastViewLayout() {
        return mVastViewLayout;
    }

    //=========================================================
    // 定时刷新播放进度
    //=========================================================
    public void refreshUIProgress() {
        if (mIsInScrollingGesture) {
            //滚动手势当中，不刷新进度，避免覆盖正在滑动的进度.
            NetDiskLog.d(TAG, "Return refreshUIProgress method during scrolling gesture.");
            if (null != mUIHandler) {
                mUIHandler.removeMessages(REFRESH_PROGRESS);
                mUIHandler.sendEmptyMessageDelayed(REFRESH_PROGRESS, REFRESH_DIVIDER);
            }
            return;
        }
        long startTime = System.currentTimeMillis();
        // Reports a change in control visibility to the host once per change, not on every poll.
        if (mLastFullScreenMode != mIsFullScreenMode) {
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onControlViewStateChanged(!mIsFullScreenMode);
            }
            mLastFullScreenMode = mIsFullScreenMode;
        }
        // The auto-hide count only advances while playing with the controls shown; hidden controls
        // reset it.
        if (mVideoPlayerPresenter.isPlaying()) {
            if (mIsFullScreenMode == true) {
                mBtnCount = 0;
            } else {
                if (mBtnCount++ > REFRESH_COUNT) {
                    mBtnCount = 0;
                    mIsFullScreenMode = true;
                    NetDiskLog.v(TAG, "handleMessage set mbIsBtnShow = false");
                }
            }
        }
        int old_duration = mVideoPlayerPresenter.playRecord.getDuration();
        int progress = mVideoPlayerPresenter.getProgress();
        // playRecord is updated only for the main video, and only once it holds a non-zero
        // duration.
        if (!mVideoPlayerPresenter.isOriginalViewActive() && old_duration != 0) {
            mVideoPlayerPresenter.playRecord.updateProgress(progress);
        }
        if (!mVideoPlayerPresenter.isPlaying()) {
            NetDiskLog.d(TAG, "Video Player is not playing.");
            NetDiskLog.d(TAG, "RefreshUIProgress method took time: " + (System.currentTimeMillis() - startTime));
            if (null != mUIHandler) {
                mUIHandler.removeMessages(REFRESH_PROGRESS);
                mUIHandler.sendEmptyMessageDelayed(REFRESH_PROGRESS, REFRESH_DIVIDER);
            }
            return;
        }
        // When isOriginalViewActive, logged here as ad playback, the raw player progress and
        // duration drive the bars directly and playRecord is not touched.
        if (mVideoPlayerPresenter.isOriginalViewActive()) {
            NetDiskLog.d(TAG, "Video player is playing Ad: " + progress);
            setVideoProgress(progress);
            setVideoDuration(mVideoPlayerPresenter.getDuration());
            if (null != mUIHandler) {
                mUIHandler.removeMessages(REFRESH_PROGRESS);
                mUIHandler.sendEmptyMessageDelayed(REFRESH_PROGRESS, REFRESH_DIVIDER);
            }
            return;
        }
        // Duration is copied into playRecord and the labels only when it differs from the stored
        // value, for example when it first becomes known after prepare.
        if (old_duration != mVideoPlayerPresenter.getDuration() && !mVideoPlayerPresenter.isOriginalViewActive()) {
            int duration = mVideoPlayerPresenter.getDuration();
            NetDiskLog.d(TAG, "Set duration value: " + duration);
            mVideoPlayerPresenter.playRecord.setDuration(duration);
            setVideoDuration(duration);

        }
        //当前播放进度
        int currentProgress = mVideoPlayerPresenter.playRecord.getCurrentProgress();
        NetDiskLog.d(TAG, "Refresh UI progress: " + currentProgress);
        setVideoProgress(currentProgress);

        if (null != mUIHandler) {
            mUIHandler.removeMessages(REFRESH_PROGRESS);
            mUIHandler.sendEmptyMessageDelayed(REFRESH_PROGRESS, REFRESH_DIVIDER);
        }

        NetDiskLog.d(TAG, "RefreshUIProgress method took time: " + (System.currentTimeMillis() - startTime));
    }


    private static final String RESOLUTION_NEW_HAS_CLICKED = "video_player_resolution_new_has_clicked";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.resolution_layout:
                // First click on the resolution control hides its "new" tag for good.
                if (!ConfigPreferences.getInstance().getBoolean(RESOLUTION_NEW_HAS_CLICKED)) {
                    ConfigPreferences.getInstance().putBoolean(RESOLUTION_NEW_HAS_CLICKED, true);
                    ConfigPreferences.getInstance().asyncCommit();
                    if (mResolutionNew != null) {
                        mResolutionNew.setVisibility(View.GONE);
                    }
                }
                // Sources that ban quality selection, and every DlinkVideoSource, leave the click
                // without opening the side bar.
                if (mSource instanceof PluginVideoDLinkSource) {
                    if (((PluginVideoDLinkSource) mSource).mIsBanQualitySelect) {
                        return;
                    }
                }
                if (mSource instanceof PluginVideoServerPathSource) {
                    if (((PluginVideoServerPathSource) mSource).mIsBanQualitySelect) {
                        return;
                    }
                }
                if (mSource instanceof DlinkVideoSource) {
                    return;
                }
                if (mVideoPlayerView != null) {
                    mVideoPlayerView.showRightBar(true);
                    mVideoPlayerView.showRightBarResolution(true);
                    // The side bar is set up with the source's default resolution UI for online
                    // play.
                    VideoPlayerConstants.VideoPlayResolutionUI defaultResolutionUI = mSource.getOnlinePlayDefaultResolutionUI(context);
                    NetDiskLog.d(TAG, "resolution = " + defaultResolutionUI.toString());
                    mVideoPlayerView.updateResolutionUI(defaultResolutionUI);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_quality_button_click");
                break;
            case R.id.quality_btn:
                if (mSource instanceof PluginVideoDLinkSource) {
                    if (((PluginVideoDLinkSource) mSource).mIsBanQualitySelect) {
                        return;
                    }
                }
                if (mSource instanceof PluginVideoServerPathSource) {
                    if (((PluginVideoServerPathSource) mSource).mIsBanQualitySelect) {
                        return;
                    }
                }
                if (mSource instanceof DlinkVideoSource) {
                    return;
                }
                // The quality side bar is only reachable through VideoPlayerActivity, so other
                // hosts ignore this click.
                if ((null != getActivity()) && (getActivity() instanceof VideoPlayerActivity)) {
                    ((VideoPlayerActivity) getActivity()).showRightBar(true);
                    ((VideoPlayerActivity) getActivity()).showRightBarQuality(true);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_quality_button_click");
                break;
            case R.id.pause:
                pauseOrPlay();
                break;
            case R.id.btn_play_next_middle:
                playNextVideo();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_status_finish_play_next_middle");
                break;
            case R.id.subtitle_btn:
                // Opening the panel triggers the first list load if needed, hides the video
                // loading view and reports the controls as hidden to the host.
                loadSubtitleDataByOpenSubtitleView();
                showSubtitleViewLayout();
                if (null != mVideoPlayerView) {
                    mVideoPlayerView.onControlViewStateChanged(false);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("subtitle_button_click");
                break;
            case R.id.select_btn:
                if ((null != getActivity()) && (getActivity() instanceof VideoPlayerActivity)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_playing_page_click_select_btn");
                    ((VideoPlayerActivity) getActivity()).showRightBar(true);
                    ((VideoPlayerActivity) getActivity()).showRightSelectionInfo(true);
                }
                break;
            // Retry after a network failure: shows the searching state and requests a first load
            // through the subtitle handler.
            case R.id.retry_view:
                mSubtitleListView.setVisibility(View.GONE);
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                mSubtitleEmptyView.setText(R.string.subtitle_find_view_txt);
                startEmptyImgAnim();
                mSubtitleRetryBtn.setVisibility(View.GONE);
                sendMsgLoadSubtitleData(true);
                break;
            // The arrows only work with a subtitle selected. Each click moves the offset by 500
            // ms, sends it to the presenter, refreshes the label and stores it on the selected
            // item so reselecting it restores the value.
            case R.id.arrow_left:
                if (mSelectedPosition < 0) {
                    return;
                }
                mCurrentAdjust -= ADJUST_INTERVAL_VALUE;
                mVideoSubtitlePresenter.setAdjust(mCurrentAdjust);
                setSubtitleAdjustValue();
                updateSubtitleInfo();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_subtitle_adjust");
                break;
            case R.id.arrow_right:
                if (mSelectedPosition < 0) {
                    return;
                }
                mCurrentAdjust += ADJUST_INTERVAL_VALUE;
                mVideoSubtitlePresenter.setAdjust(mCurrentAdjust);
                setSubtitleAdjustValue();
                updateSubtitleInfo();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_subtitle_adjust");
                break;
            // Ad timeout retry: hides the timeout layout, leaves the ad state, shows loading and
            // asks the presenter to load the video info again.
            case R.id.ad_timeout_btn:
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_advertise_timeout_retry");
                mAdTimeoutLayout.setVisibility(View.GONE);
                handleIntoAd(0);
                onLoadingStart();
                mVideoPlayerPresenter.loadVideoInfo();
                break;
            // Both controls open the action URL from the preload config; when the URL is empty the
            // click does nothing.
            case R.id.skip_ad_btn:
            case R.id.promotion_layout:
                AdPreloadConfig setting = new AdPreloadConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_PRELOAD));
                if (!TextUtils.isEmpty(setting.actionUrl)) {
                    PlayerAdvertiseActivity.startPlayerAdvertiseActivity(getActivity(), setting.actionUrl);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_skip_ad",
                            String.valueOf(setting.actionUrl));
                }
                break;
            case R.id.bind_btn:
                BindSingkilActivity.startBindSingkilActivity(getActivity(), 60, 24);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_ok_bind_singkil_tip_when_video");
                break;
            case R.id.play_next:
                if (mVideoPlayerPresenter.isPlaying()) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_status_playing_play_next_left_bottom");
                }
                playNextVideo();
                break;
            case R.id.switch_orientation_btn:
                // Marks the orientation as chosen by the user so later video-size reports stop
                // rotating the screen automatically.
                userSetupOrientation = true;
                if (!isOrientationLandscape() && isDefaultVertical) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("default_vertical_swith_horizontal_screen");
                    isDefaultVertical = false;
                }
                swithClickBtn();
                hideSubtitleViewLayout();
                break;
            // The guide paused the video when it opened, so closing it resumes playback if the
            // video is still paused.
            case R.id.iv_video_quality_guide_close:
                if (mVideoPlayerPresenter != null && mVideoPlayerPresenter.isPaused()) {
                    pauseOrPlay();
                }
                hideVideoQualityGuide();
                break;
            // Unlike the retry path, the reload button calls the loader directly and stays
            // disabled until revertSubtitleList enables it again.
            case R.id.reload_btn:
                mSubtitleListView.setVisibility(View.GONE);
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                mSubtitleEmptyView.setText(R.string.subtitle_find_view_txt);
                startEmptyImgAnim();
                mSubtitleRetryBtn.setVisibility(View.GONE);
                reloadBtn.setEnabled(false);
                loadSubtitleListFromServer(true);
                break;
            // Close icon of the stall tip.
            case R.id.new_network_weak_cancel_icon:
                hideCartonTip();
                break;
            // Opens the purchase screen with SVIP_BUY_SUCCESS_BY_CARTON so onActivityResult can
            // show the success tip.
            case R.id.new_network_weak_svip:
                if (mVideoPlayerPresenter != null) {
                    mVideoPlayerPresenter.startVipActivity(VideoPlayerPanelFragment.SVIP_BUY_SUCCESS_BY_CARTON);
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("carton_to_svip",
                        String.valueOf(AccountUtils.getInstance().getLevel()), SVIP_FEOM);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the other orientation, rearranges the controls for it and tells the host.
     * isOrientationLandscape already reads the new request afterwards, so the statistic names the
     * new direction.
     */
    private void swithClickBtn() {
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        switchOrientation();
        controlViewsSwitchOrientation();
        mVideoPlayerView.onOrientationChange();
        if (isOrientationLandscape()) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_click_switch_orientation", "PORTRAIT_TO_LANDSCAPE");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("vast_video_click_switch_orientation", "LANDSCAPE_TO_PORTRAIT");
        }
    }

    /**
     * Select is only offered in landscape, and only when the host supports selection.
     */
    private void switchOrientation() {
        if (isOrientationLandscape()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if (null != selectBtn) {
                selectBtn.setVisibility(View.GONE);
            }
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (mVideoPlayerView.isSupportSelect()) {
                selectBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the requested orientation, not the current screen shape. Only SENSOR_LANDSCAPE counts
     * as landscape, and with no activity the answer is true.
     */
    private boolean isOrientationLandscape() {
        if (getActivity() == null) {
            return true;
        }
        return getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * Online playback uses the resolution control and other playback uses the quality button.
     * Subtitle and speed controls exist only in landscape. The album-video rule runs last so it
     * overrides the visibility set above.
     */
    private void controlViewsSwitchOrientation() {
        if (mIsOnlinePlay) {
            mResolutionRl.setVisibility(View.VISIBLE);
            qulitiyBtn.setVisibility(View.GONE);
        } else {
            mResolutionRl.setVisibility(View.GONE);
            qulitiyBtn.setVisibility(View.VISIBLE);
        }
        if (isOrientationLandscape()) {
            subtitleBtn.setVisibility(View.VISIBLE);
            mSpeedLayout.setVisibility(View.VISIBLE);
            mSwitchOrientationBtn.setImageDrawable(getResources().getDrawable(R.drawable.switch_landscape_to_portrait));
        } else {
            subtitleBtn.setVisibility(View.GONE);
            mSpeedLayout.setVisibility(View.GONE);
            mSwitchOrientationBtn.setImageDrawable(getResources().getDrawable(R.drawable.switch_portrait_to_landscape));
        }
        initShowLocalVideoBottomOperation();
    }

    /**
     * Zero shows the "zero" text in the neutral color; otherwise the value is divided by 1000 and
     * shown with a sign-specific string. For example 1500 gives "1.5" with the positive text and
     * -500 gives "0.5" with the negative text.
     */
    private void setSubtitleAdjustValue() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mCurrentAdjust == 0) {
            mSubtitleAdjustValue.setText(String.format(getString(R.string.subtitle_adjust_value_zero)));
            mSubtitleAdjustValue.setTextColor(Color.parseColor("#B5B5B5"));
        } else if (mCurrentAdjust > 0) {
            mSubtitleAdjustValue.setText(String.format(getString(R.string.subtitle_adjust_value_positive), String.valueOf(mCurrentAdjust / 1000.0f)));
            mSubtitleAdjustValue.setTextColor(Color.parseColor("#409be4"));
        } else {
            mSubtitleAdjustValue.setText(String.format(getString(R.string.subtitle_adjust_value_negative), String.valueOf(Math.abs(mCurrentAdjust) / 1000.0f)));
            mSubtitleAdjustValue.setTextColor(Color.parseColor("#409be4"));
        }
    }

    private void setSubtitleAdjustBtnEnable(boolean enable) {
        mSubtitleAdjustLeftBtn.setEnabled(enable);
        mSubtitleAdjustRightBtn.setEnabled(enable);
    }

    /**
     * Arrows are enabled exactly when a subtitle is selected.
     */
    private void refreshSubtitleAdjustBtnState() {
        if (mSelectedPosition >= 0) {
            setSubtitleAdjustBtnEnable(true);
        } else {
            setSubtitleAdjustBtnEnable(false);
        }
    }

    /**
     * The switch-off branch shows the zero state without touching mCurrentAdjust, so switching
     * back on restores the real value.
     */
    private void refreshSubtitleAdjustViewByCheckBtn(boolean isCheck) {
        if (isCheck) {
            refreshSubtitleAdjustBtnState();
            setSubtitleAdjustValue();
        } else {
            setSubtitleAdjustBtnEnable(false);
            mSubtitleAdjustValue.setText(String.format(getString(R.string.subtitle_adjust_value_zero)));
            mSubtitleAdjustValue.setTextColor(Color.parseColor("#B5B5B5"));
        }
    }

    /**
     * Stores the offset on the selected entry; out-of-range or missing selections are skipped.
     */
    private void updateSubtitleInfo() {
        if (mSelectedPosition >= 0 && mSubTitleList != null && mSelectedPosition < mSubTitleList.size()) {
            SubtitleInfo item = mSubTitleList.get(mSelectedPosition);
            if (item != null) {
                item.adjust = mCurrentAdjust;
            }
        }
    }

    /**
     * Restores the offset saved on the entry and applies it to the presenter and the label.
     */
    private void resetSubtitleAdjustByTitleInfo(SubtitleInfo info) {
        if (info == null) {
            return;
        }
        mCurrentAdjust = info.adjust;
        mVideoSubtitlePresenter.setAdjust(mCurrentAdjust);
        setSubtitleAdjustValue();
    }

    /*
     * 隐藏字幕页
     */
    public void hideSubtitleViewLayout() {
        // Requires a VideoPlayerActivity host. The video loading view comes back only if it is
        // still wanted and was hidden because the panel was open.
        if (getActivity() == null) {
            return;
        }
        ((VideoPlayerActivity) getActivity()).showRightSubtitle(false);
        if (mShowLoading && mHideLoadingBySubtitleView) {
            showVideoLoading();
        }
        mHideLoadingBySubtitleView = false;
    }


    /**
     * The loading view is hidden while the panel covers the screen, and the flag tells
     * hideSubtitleViewLayout to restore it.
     */
    public void showSubtitleViewLayout() {
        if (getActivity() == null) {
            return;
        }
        ((VideoPlayerActivity) getActivity()).showRightBar(true);
        ((VideoPlayerActivity) getActivity()).showRightSubtitle(true);
        hideVideoLoading();
        mHideLoadingBySubtitleView = true;
    }

    /**
     * 判断播放器的字幕页是否显示.
     *
     * @return return true视频播放器字幕页是显示状态；
     */
    public boolean isShowSubtitleViewLayout() {
        return videoSubtitleView != null && videoSubtitleView.getVisibility() == View.VISIBLE;
    }

    /**
     * Writes the same formatted time to the bottom label and the centre label.
     */
    public void updateCurrentTime(int time) {
        if (mCurrPostion == null || mBigCurrpostion == null) {
            return;
        }
        final String timeFormat = formatTime(time);
        mCurrPostion.setText(timeFormat);
        mBigCurrpostion.setText(timeFormat);
    }

    /**
     * Takes seconds and shows hours only when non-zero: 3725 gives "01:02:05", 125 gives "02:05"
     * and a negative value is treated as 0.
     */
    private String formatTime(int timeSeconds) {
        if (timeSeconds < 0) {
            timeSeconds = 0;
        }
        final int hour = timeSeconds / 3600;
        final int minute = (timeSeconds % 3600) / 60;
        final int second = timeSeconds % 60;
        return hour != 0 ? String.format("%02d:%02d:%02d", hour, minute, second) : String.format("%02d:%02d", minute, second);
    }

    /**
     * The three bars are only updated when the value changes; the new value is stored either way.
     */
    public void setVideoProgress(int currentPosition) {
        if (this.currPositon != currentPosition) {
            videoSeekBar.setProgress(currentPosition);
            mVideoPromptProgress.setProgress(currentPosition);
            mPbFullScreen.setProgress(currentPosition);
        }
        this.currPositon = currentPosition;
    }

    /**
     * Sets the max of all three bars and both duration labels. It does nothing before the views
     * exist or while detached. Videos longer than 600 seconds are counted on every call.
     */
    public void setVideoDuration(int seconds) {
        if (!isAdded() || videoSeekBar == null || videoDurationTV == null || mBigDuration == null) {
            return;
        }
        videoSeekBar.setMax(seconds);
        mVideoPromptProgress.setMax(seconds);
        mPbFullScreen.setMax(seconds);
        videoDurationTV.setText(String.valueOf(formatTime(seconds)));
        mBigDuration.setText(NetDiskApplication.getInstance().getString(R.string.video_center_duration, formatTime(seconds)));
        this.totalTime = seconds;
        if (seconds > 10 * 60) {
            //播放超过十分钟的视频
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_play_more_than_ten_minutes_user");
        }
    }

    @Override
    public void showProgressView() {
        mShowLoading = true;
        if (videoSubtitleView != null && videoSubtitleView.getVisibility() == View.VISIBLE) {
            mHideLoadingBySubtitleView = true;
            return;
        }
        // For non-svip users whose loading box is not yet showing, an old hint is hidden first so
        // stale text does not appear with the spinner.
        if (!AccountUtils.getInstance().isSvip() && videoLoadingBoxNotSvip.getVisibility() == View.GONE) {
            mProgressHint.setVisibility(View.GONE);
        }
        showVideoLoading();
    }

    @Override
    public void showCheckNetworkToast() {
        if (getContext() == null) {
            return;
        }
        boolean isNetworkConnected = NetworkUtil.getInstance().isConnectedToAnyNetwork(getContext());
        if (!isNetworkConnected) {
            ToastUtil2.showToast(R.string.probationary_net_error);
        }
    }

    /**
     * 设置清晰度按钮是否可点击
     */
    public void setQualityBtnEnable(boolean enable) {
        // The quality button is enabled or disabled only during online play.
        if (qulitiyBtn != null && mIsOnlinePlay) {
            qulitiyBtn.setEnabled(enable);
        }
    }

    /**
     * A quality switch is detected by comparing the hint's text with the two switch messages, so
     * it relies on updateLoadingText having set one of them.
     */
    public boolean isSwitchingQuality() {
        String msg = mProgressHint.getText().toString();
        return (msg.equals(NetDiskApplication.getInstance().getString(R.string.video_switch_original_mode)) || msg.equals(NetDiskApplication.getInstance().getString(R.string.video_switch_smooth_mode)));
    }

    /**
     * Refreshes the play button only if a loading box was actually visible, then tells the host to
     * hide the back button.
     */
    public void hideProgressView() {
        mShowLoading = false;
        boolean wasLoadingVisible = videoLoadingBoxSvip.getVisibility() == View.VISIBLE || videoLoadingBoxNotSvip.getVisibility() == View.VISIBLE;
        hideVideoLoading();
        if (wasLoadingVisible) {
            updatePlayButtonState();
        }
        mVideoPlayerView.showBackButton(false);
    }

    @Override
    public void onPlayButtonStateChange(boolean isPause) {
        if (isPause) {
            playBtn.setImageResource(R.drawable.video_stop);
        } else {
            playBtn.setImageResource(R.drawable.video_play_playing_icon);
            mPlayNextMiddleLayout.setVisibility(View.GONE);
            replayMiddleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Swallows the NullPointerException raised if the views are not bound yet.
     */
    public void setVideoPlayerPanelViewEnable(boolean enable) {
        try {
            videoSeekBar.setEnabled(enable);
            playBtn.setEnabled(enable);
        } catch (NullPointerException e) {
            NetDiskLog.e(TAG, e.getMessage(), e);
        }
    }

    public void setVideoPlayerNextPanelViewEnable(boolean enable) {
        try {
            playNextBtn.setEnabled(enable);
        } catch (NullPointerException e) {
            NetDiskLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * True hides the controls, the centre time and the float ad. False shows the control bar, or
     * only the thin progress bar when the screen is locked, and brings back a cached float ad when
     * unlocked.
     */
    public void fullScreenMode(boolean bShow) {
        if (getActivity() == null) {
            return;
        }
        mIsFullScreenMode = bShow;

        boolean needShowVolume = mVideoPlayerView.isScreenLocked();
        if (!bShow) {
            mController.setVisibility(needShowVolume ? View.GONE : View.VISIBLE);
            mPbFullScreen.setVisibility(needShowVolume ? View.VISIBLE : View.GONE);
            if (null != mFloatAdvertise && !needShowVolume) {
                showFloatAdvertise(mFloatAdvertise);
            }
        } else {
            mController.setVisibility(View.GONE);
            mCenterTimeInfo.setVisibility(View.GONE);
            mPbFullScreen.setVisibility(View.GONE);
            hideFloatLayout();
        }
        // After playback has finished and the player is idle, with the screen unlocked and no side
        // bar opening, the dark background is shown with "play next", or with replay for the last
        // album video; otherwise all three are hidden.
        if (mVideoPlayerPresenter.playRecord.isPlayComplete() && !mVideoPlayerPresenter.isPlaying() && !needShowVolume
                && (null != getActivity()) && (!getActivity().isFinishing())
                && !((VideoPlayerActivity) getActivity()).isRightBarGoingShow()) {
            if (!mVideoPlayerView.isLast()) {
                mPlayNextMiddleLayout.setVisibility(View.VISIBLE);
            } else if (isLocalVideoFromAlbum) {
                replayMiddleLayout.setVisibility(View.VISIBLE);
            }
            mBackgroundView.setVisibility(View.VISIBLE);
        } else {
            mPlayNextMiddleLayout.setVisibility(View.GONE);
            mBackgroundView.setVisibility(View.GONE);
            replayMiddleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the paused image whenever the player is not playing.
     */
    public void updatePlayButtonState() {
        boolean playing = mVideoPlayerPresenter.isPlaying();
        NetDiskLog.d(TAG, " DBG isPlaying:" + playing);
        onPlayButtonStateChange(!playing);
    }

    /**
     * Empty or null text hides the hint instead of showing an empty line.
     */
    public void updateLoadingPersent(String persent) {
        if (!TextUtils.isEmpty(persent)) {
            mProgressHint.setText(persent);
            mProgressHint.setVisibility(View.VISIBLE);
        } else {
            mProgressHint.setVisibility(View.GONE);
        }
    }

    /**
     * 用于显示提示语
     */
    public void updateLoadingText(int stringId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (stringId != 0) {
            mProgressHint.setText(getResources().getString(stringId));
            mProgressHint.setVisibility(View.VISIBLE);
        } else {
            mProgressHint.setVisibility(View.GONE);
        }

    }

    public void showVideoCurrentTime(boolean infoVisible) {
        if (infoVisible) {
            mCenterTimeInfo.setVisibility(View.VISIBLE);
        } else {
            mCenterTimeInfo.setVisibility(View.GONE);
        }
    }

    protected VideoPlayerConstants.VideoPlayQuality getCurrentQuality() {
        return mVideoPlayerPresenter.getCurrentQuality();
    }

    protected VideoPlayerConstants.VideoPlayResolution getCurrentResolution() {
        return mVideoPlayerPresenter.getCurrentResolution();
    }

    /**
     * Sends REFRESH_LOADINGVIEW, which stops the poll and also finishes the activity.
     */
    public void stopRefreshUi() {
        if (mUIHandler != null) {
            mUIHandler.sendEmptyMessage(REFRESH_LOADINGVIEW);
        }
    }

    // 进入广告控制条相关显示逻辑.
    private void handleIntoAd(int progress) {
        if (progress > 0) {
            mIsFullScreenMode = true;
            if (mVideoPlayerView != null) {
                mVideoPlayerView.onControlViewStateChanged(!mIsFullScreenMode);
            }
            mLastFullScreenMode = mIsFullScreenMode;
            mAdLayout.setVisibility(View.VISIBLE);
            mPromotionLayout.setVisibility(View.VISIBLE);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(500);
            mPromotionLayout.startAnimation(animation);
            // The promotion button shows only when both its text and URL are configured; the
            // promotion text is optional and the whole layout stays invisible without a button.
            AdPreloadConfig setting = new AdPreloadConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_PRELOAD));
            if (!TextUtils.isEmpty(setting.buttonText) && !TextUtils.isEmpty(setting.actionUrl)) {
                mBuyVip.setText(setting.buttonText);
                mBuyVip.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(setting.promotionText)) {
                    mPromotionText.setText(setting.promotionText);
                    mPromotionText.setVisibility(View.VISIBLE);
                } else {
                    NetDiskLog.d(TAG, "ad promotion text is empty, hide promotion text");
                    mPromotionText.setVisibility(View.GONE);
                }
            } else {
                NetDiskLog.d(TAG, "ad button is empty or url is empty, hide promotion layout");
                mPromotionLayout.setVisibility(View.INVISIBLE);
            }

            mReloadLayout.setVisibility(View.VISIBLE);
            // mIsStart keeps repeated ad updates from restarting the rotation.
            if (!mIsStart) {
                mLoadStatus.startAnimation(mLoadAnimationRotate);
                mIsStart = true;
            }
            if (progress == 2) {
                mAdErrBg.setVisibility(View.VISIBLE);
                ServerConfigSettings config = ServerConfigSettings.getInstance();
                ImageLoader.getInstance().displayImage(config.adErrorImageUrl, R.drawable.ad_error_bg, R.drawable.ad_error_bg, R.drawable.ad_error_bg,
                        true, mAdErrImage, null);
                hideVideoLoading();
                mPromotionLayout.setVisibility(View.INVISIBLE);
            } else {
                mAdErrBg.setVisibility(View.GONE);
            }
        } else {
            mLoadStatus.clearAnimation();
            mIsStart = false;
            mAdLayout.setVisibility(View.GONE);
            checkSwithLandscape();
        }
    }

    /**
     * Rotates to the orientation reported by the video size while no ad is running and the two
     * disagree, then marks the rotation as automatic so the button click can log a rotation back.
     */
    private void checkSwithLandscape() {
        if (!mIsStart && isLandscape != isOrientationLandscape()) {
            swithClickBtn();
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("default_vertical_screen_play");
            isDefaultVertical = true;
        }
    }

    /**
     * 更新广告加载进度
     */
    public void refreshProgress(int progress) {
        // Shows the value with a percent sign, for example 42 becomes "42%".
        mLoadPercent.setText(progress + "%");
    }

    // 处理广告超时显示重试按钮.
    public void handleAdTimeout() {
        mAdTimeoutLayout.setVisibility(View.VISIBLE);
        mReloadLayout.setVisibility(View.GONE);
        hideVideoLoading();
        mPromotionLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onError(VideoPlayerConstants.VideoInfoError error) {
        hideProgressView();
        playComplete(true, true);
        if (!isAdded()) {
            return;
        }
        boolean isNetworkError = true;
        String tip = getString(R.string.video_play_error);
        switch (error) {
            case NO_NETWORK:
                tip = getString(R.string.network_exception_message);
                break;
            case FORBIDDEN_PLAY_VIDEO:
                if (!TextUtils.isEmpty(mAlertMsg)) {
                    tip = mAlertMsg;
                }
                isNetworkError = false;
                break;
            default:
                NetworkChecker checker = new NetworkChecker(NetDiskApplication.getInstance());
                if (!checker.isNetworkAvailable() && mIsOnlinePlay) {
                    tip = getString(R.string.network_exception_message);
                    break;
                }
                isNetworkError = false;
                break;
        }
        if (mVideoPlayerPresenter != null && !mVideoPlayerPresenter.showCartonTipIfNeeded()) {
            mVideoFeedbackPresent.showFeedback(isNetworkError, false, tip);
            NetDiskLog.d(TAG, "显示旧样式");
        } else {
            NetDiskLog.d(TAG, "显示新样式");

        }

    }

    @Override
    public void onIntoAd(int progress) {
        Message msg = new Message();
        msg.what = MSG_INTO_AD;
        msg.arg1 = progress;
        mUIHandler.sendMessage(msg);
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onAdStateChanged(progress > 0);
        }
    }

    @Override
    public void onPreloadProgress(int progress) {
        Message msg = new Message();
        msg.what = MSG_PRELOAD_PROGRESS;
        msg.arg1 = progress;
        mUIHandler.sendMessage(msg);
    }

    @Override
    public void onPreloadTimeout() {
        Message msg = new Message();
        msg.what = MSG_PRELOAD_TIMEOUT;
        mUIHandler.sendMessage(msg);
    }

    /**
     * Reports whether the fragment is not resumed, which is separate from the player's pause state
     * in isPlayerPaused.
     */
    public boolean isPaused() {
        return !isResumed();
    }

    @Override
    public void showSingkilTip() { //开通
        mFreeISPTipLayout.setVisibility(View.VISIBLE);
        mFreeISPTipText.setText(R.string.videoplayer_singkil_prompt);
        mBindSingKil.setVisibility(View.GONE);
        mFreeISPTipGap.setVisibility(View.GONE);
    }

    @Override
    public void showBindSingkilTip() { //绑定
        mFreeISPTipLayout.setVisibility(View.VISIBLE);
        mBindSingKil.setText(R.string.bind_singkil_now_btn_text);
        mFreeISPTipText.setText(R.string.videoplayer_singkil_bind_prompt);
    }

    public void hideFreeISPTip() {
        mFreeISPTipLayout.setVisibility(View.GONE);
    }


    /**
     * Same layout and prompt as the bind tip, with the buy text on the button.
     */
    public void showBuySingKilTip() { //购买
        mFreeISPTipLayout.setVisibility(View.VISIBLE);
        mFreeISPTipText.setText(R.string.videoplayer_singkil_bind_prompt);
        mBindSingKil.setText(R.string.buy_singkil_now_btn_text);
    }

    /**
     * Common end of playback. Errors reset progress to 0, stop the player and re-enable next. A
     * normal end fills the bar to the duration and offers "play next", or replay for the last
     * album video. The lock is released after a normal end only on the last item, and after an
     * error whenever the flag asks for it.
     */
    private void playComplete(boolean needReleaseWakeLock, boolean isError) {
        if (null != mVideoPlayerView) {
            mVideoPlayerView.onScreenLockStateChanged(false);
            mVideoPlayerView.onControlViewStateChanged(true);
        }

        if (null != mUIHandler) {
            mUIHandler.removeMessages(REFRESH_PROGRESS);
        }
        if (isError) {
            setVideoProgress(0);
            mVideoPlayerPresenter.stopPlay();
        } else {
            if (mVideoPlayerPresenter.playRecord.isPlayComplete()) {
                setVideoProgress(mVideoPlayerPresenter.playRecord.getDuration());
                if (null != mVideoPlayerView && !mVideoPlayerView.isLast()) {
                    mPlayNextMiddleLayout.setVisibility(View.VISIBLE);
                } else {
                    //本地视频播放结束,如果是最后一个,可以重播
                    if (null != mVideoPlayerView && null != mVideoPlayerView && mVideoPlayerView.isLast() && isLocalVideoFromAlbum) {
                        replayMiddleLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        onPlayButtonStateChange(true);
        if (!isError) {
            if (null != mVideoPlayerView && mVideoPlayerView.isLast() && needReleaseWakeLock) {
                releaseWakeLock();
            }
        } else {
            if (needReleaseWakeLock) {
                releaseWakeLock();
            }
            setVideoPlayerNextPanelViewEnable(true);
        }
    }

    @Override
    public void showError(int stringId) {
        ToastUtil2.showToast(stringId);
    }

    @Override
    public void showSuccess(int stringId) {
        ToastUtil2.showToast(stringId);
    }

    @Override
    public void videoSizeChange(boolean landscape) {
        if (userSetupOrientation) {
            return;
        }
        isLandscape = landscape;
        checkSwithLandscape();
    }

    @Override
    public void onPrepared() {
        mUIHandler.sendEmptyMessage(ON_PREPARED);
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onPrepared();
        }
    }

    @Override
    public void onComplete(boolean needRelease) {
        Message message = mUIHandler.obtainMessage();
        message.what = RELEASE_WAKELOCK;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_RELEASE_WAKELOCK, needRelease);
        message.setData(bundle);
        mUIHandler.sendMessage(message);
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onComplete();
        }
    }

    @Override
    public void onVideoPause() {
        onPlayButtonStateChange(true);
        if (isLoadingSubtitle()) {
            mFeedBackHelper.pausePlay();
        }
        onLoadingEnd();
    }

    /**
     * Switches to the playing image and resumes feedback timing for a selected subtitle.
     */
    @Override
    public void onVideoResume() {
        onPlayButtonStateChange(false);
        if (isLoadingSubtitle()) {
            mFeedBackHelper.resumePlayback();
        }
    }

    /**
     * 弹出流量提示框
     **/
    @Override
    public void onStartForbid() {
        mUIHandler.sendEmptyMessage(ON_START_FORBID);
    }

    @Override
    public void onLoadingStart() {
        mUIHandler.sendEmptyMessage(SHOW_PROGRESSVIEW);
    }

    @Override
    public void onLoadingEnd() {
        mUIHandler.sendEmptyMessage(HIDE_PROGRESSVIEW);
    }

    @Override
    public void onLoadingStartWithText(String loadingText) {
        Message message = new Message();
        message.what = SHOW_LOADING;
        Bundle bundle = new Bundle();
        bundle.putString(LOADING_KEY, loadingText);
        message.setData(bundle);
        mUIHandler.sendMessage(message);
    }

    @Override
    public void onSeekComplete() {
        mBtnCount = 0;
        if (null != mUIHandler) {
            mUIHandler.sendEmptyMessage(REFRESH_PROGRESS);
        }
    }

    @Override
    public void onErrorCompletion(int retCode) {
        Message message = new Message();
        message.what = ON_ERROR;
        VideoPlayerConstants.VideoInfoError errorCode;
        if (retCode == FORBIDDEN_PLAY_ERROR_CODE) {
            errorCode = VideoPlayerConstants.VideoInfoError.FORBIDDEN_PLAY_VIDEO;
            // 读取服务端配置的提示文案
            AlertTextConfig setting = new AlertTextConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ALERT_TEXT_INFO));
            if (setting.enable) {
                mAlertMsg = setting.alertText;
            }
        } else {
            errorCode = VideoPlayerConstants.VideoInfoError.UNKNOW_ERROR;
        }
        message.arg1 = errorCode.ordinal();
        mUIHandler.sendMessage(message);
    }

    //下面是gesture的listener
    public void onGestureBegin() {
        // Lets playRecord mark the start of a gesture before any speed or seek calls arrive.
        mVideoPlayerPresenter.playRecord.onGestureBegin();
    }


    public void onGestureCancel() {
        mIsInScrollingGesture = false;
    }

    /*
     * 滚动完成时停止进度
     */
    public void onGestureComplete() {
        mIsInScrollingGesture = false;
    }

    /**
     * Each scroll update moves playRecord's drag position by VIDEO_STEP_VALUE in the given
     * direction. With seekImmediately it only moves two of the bars and shows the centre time; the
     * real seek happens in seekVideoWhenScroll.
     */
    public void speedVideoTime(boolean speedForward, boolean seekImmediately) {
        //设置全局滚动标志位为true.
        mIsInScrollingGesture = true;

        //快进(快退)的秒数.
        int dragProgress = mVideoPlayerPresenter.playRecord.speed(speedForward, VIDEO_STEP_VALUE);

        if (seekImmediately) {
            videoSeekBar.setProgress(dragProgress);
            mVideoPromptProgress.setProgress(dragProgress);
            showVideoCurrentTime(true);
        }
    }

    /**
     * Seeks to the position built up by the scroll, unless playRecord reports it as invalid. The
     * gesture flag is left for onGestureComplete to clear.
     */
    public void seekVideoWhenScroll() {
        int seekProgress = mVideoPlayerPresenter.playRecord.getScrollSeekProgress();
        if (seekProgress == INVALID_SEEK_PROGRESS) {
            return;
        }
        int seekIntervalStep = seekProgress - mVideoPlayerPresenter.getProgress();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_slide_video_seek_step", true, String.valueOf(seekIntervalStep));
        mVideoPlayerPresenter.seekToSecond(seekProgress);
        setVideoProgress(seekProgress);
    }

    /**
     * One fling jumps by VIDEO_STEP_VALUE_WHEN_FLING in the given direction, then seeks and
     * updates the bars at once.
     */
    public void seekVideoWhenFling(boolean speedForward) {
        int seekProgress = mVideoPlayerPresenter.playRecord.getFlingSeekProgress(speedForward, VIDEO_STEP_VALUE_WHEN_FLING);
        if (seekProgress == INVALID_SEEK_PROGRESS) {
            return;
        }
        int seekIntervalStep = seekProgress - mVideoPlayerPresenter.getProgress();
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("vast_fling_video_seek_step", true, String.valueOf(seekIntervalStep));
        mVideoPlayerPresenter.seekToSecond(seekProgress);
        setVideoProgress(seekProgress);
    }

    /**
     * Continues the current view after returning without an upgrade, unless that view is paused,
     * in which case it stays paused.
     */
    private void resumeVideo() {
        if (mVideoPlayerPresenter == null) {
            return;
        }
        NetDiskLog.d(TAG, "付费失败，播放原视频");
        if (getCurrentVastView() != null) {
            if (getCurrentVastView().isPaused()) {
                return;
            }
        }
        mVideoPlayerPresenter.sendPlayForCurrentView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NetDiskLog.d(TAG, "requestCode = " + requestCode);
        NetDiskLog.d(TAG, "resultCode = " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VAST_VIEW_720P_RESULT) {
            NetDiskLog.d(TAG, "切换720P回调");
            if (AccountUtils.getInstance().getLevel() == 0) {
                resumeVideo();
            } else {
                mVideoPlayerPresenter.requestResolutionChange(VideoPlayerConstants.VideoPlayResolution.RESOLUTION_720P);
            }
        } else if (requestCode == VAST_VIEW_1080P_RESULT) {
            NetDiskLog.d(TAG, "切换1080P回调");
            if (AccountUtils.getInstance().getLevel() == 0) {
                resumeVideo();
            } else {
                mVideoPlayerPresenter.requestResolutionChange(VideoPlayerConstants.VideoPlayResolution.RESOLUTION_1080P);
            }
        } else if (requestCode == VAST_VIEW_ORIGIN_RESULT) {
            NetDiskLog.d(TAG, "切换无损画质回调");
            if (AccountUtils.getInstance().getLevel() != 2) {
                resumeVideo();
            } else {
                mVideoPlayerPresenter.requestResolutionChange(VideoPlayerConstants.VideoPlayResolution.RESOLUTION_ORIGIN);
            }
        } else if (requestCode == SVIP_BUY_SUCCESS_BY_CARTON) {
            if (AccountUtils.getInstance().isSvip()) {
                showCartonPaySuccess();
            }
            resumeVideo();
        } else {
            resumeVideo();
        }
    }

    /**
     * Skips loading while the ad retry layout or the flow dialog is on screen, because each of
     * those starts loading itself once the user acts.
     */
    public void initPlayer() {
        if ((mAdTimeoutLayout != null && mAdTimeoutLayout.getVisibility() == View.VISIBLE)
                || (mFlowAlertDialog != null && mFlowAlertDialog.isShowing())) {
            NetDiskLog.d(TAG, "ad retry layout or flow alert dialog is shown,  do not perform init video");
            return;
        }
        mVideoPlayerPresenter.loadVideoInfo();
    }

    @Override
    public void pauseOrPlay() {
        if (mVideoPlayerPresenter == null) {
            return;
        }
        boolean isPlaying = mVideoPlayerPresenter.isPlaying();
        onPlayButtonStateChange(!isPlaying);
        if (isPlaying) {
            mVideoPlayerPresenter.performPauseVideo();
            this.releaseWakeLock();
            // 显示暂停广告图片
            showPauseAdvertise(mPauseAdvertise);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_pause");
        } else {
            mVideoPlayerPresenter.startPlay();
            this.acquireWakeLock();
            hidePauseAdLayout();
        }
    }

    @Override
    public boolean checkPageHasExit() {
        try {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return true;
            }
            return activity.isFinishing();
        } catch (NullPointerException e) {
            NetDiskLog.e(TAG, e.getMessage(), e);
            return true;
        }
    }

    public boolean checkPageAvailable() {
        // Available means the activity is still alive and the fragment is attached.
        return !checkPageHasExit() && isAdded();
    }


    public void stopPlayForDlna() {
        // Drops the wake lock and stops local playback.
        releaseWakeLock();
        mVideoPlayerPresenter.stopPlay();
    }

    public int getDuration() {
        return mVideoPlayerPresenter.getDuration();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        if (!preferences.getBoolean(SUBTITLE_BUTTON, true)) {
            return;
        }
        if (mSubTitleList == null || mSubTitleList.size() == 0) {
            return;
        }
        if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
            return;
        }

        if (position < 1 || position > mSubTitleList.size()) {
            return;
        }
        SubtitleInfo info = mSubTitleList.get(position - 1);
        NetDiskLog.d(TAG, "info :" + info.toString());
        NetDiskLog.d(TAG, "position :" + position);
        if (mSelectedPosition == (position - 1)) {
            NetDiskLog.d(TAG, " mSelectedPosition:" + mSelectedPosition + " is selected ,return");
            return;
        }
        if (position > mSubTitleList.size()) {
            NetDiskLog.d(TAG, "mSelectedPosition : " + mSelectedPosition + " is not position of subTitleList");
            return;
        }
        // 本地已有字幕文件则直接加载，否则下载
        String subtitlePath = StorageConfigUtil.getPreviewDefaultSaveDir() + info.filePath;
        File file = new File(subtitlePath);
        if (file.exists()) {
            doLoadSubtitle(info);
        } else {
            if (mDownloadingPosition > -1) {
                return;
            }
            if (downloadSubtitleFile(info)) {
                mDownloadingPosition = position - 1;
                mSubtitleListAdapter.notifyDataSetChanged();
            }
        }

        //字幕反馈统计
        mFeedBackHelper.onPlayCompleted(isLoadingSubtitle(), getSubtitleCallBackForFeedback());

        mSelectedPosition = (position - 1);
        NetDiskLog.d(TAG, "mSelectedPosition :" + mSelectedPosition);
        // Logs 0 when the first entry is picked and 1 for any other, for example row 3 → index 2 →
        // 1.
        int isFirst = mSelectedPosition == 0 ? 0 : 1;
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_subtitle_item_clicked", String.valueOf(isFirst));
    }

    //设置选择和取消模式
    private void setChoiceMode(int mode) {
        if (mChoiceMode == mode) {
            return;
        }
        mChoiceMode = mode;
        mSubtitleListView.setChoiceMode(mChoiceMode);
        mSubtitleListAdapter.notifyDataSetChanged();
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE && !isAllData) {
            mSubtitleFooterView.setVisibility(View.VISIBLE);
        } else {
            mSubtitleFooterView.setVisibility(View.GONE);
            mSubtitleListView.setIsRefreshable(false);
        }
        if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
            boolean isEnabled = true;
            refreshSubtitleAdjustViewByCheckBtn(isEnabled);
        } else {
            boolean isEnabled = false;
            refreshSubtitleAdjustViewByCheckBtn(isEnabled);
        }

    }

    @Override
    public void revertSubtitleList(ArrayList<SubtitleInfo> resultList, int error) {
        boolean isTwoErro = false;
        switch (error) {
            case 0:
                // 加载成功
                mCurrentPage++;
                mSubTitleList.addAll(resultList);
                mSubtitleFooterView.showFooterRefreshMore();
                mSubtitleListView.setIsRefreshable(false);
                mSubtitleFooterView.setVisibility(View.GONE);
                mSubtitleListView.removeFooterView(mSubtitleFooterView);
                isAllData = true;
                break;
            case 2:
                mSubtitleListView.setIsRefreshable(false);
                mSubtitleFooterView.setVisibility(View.GONE);
                mSubtitleListView.removeFooterView(mSubtitleFooterView);
                isAllData = true;
                break;
            case 1:
                // 服务端错误
                if (mSubtitleCheckBtn.isChecked() && isLoadDataCompletedByActivity) {
                    ToastUtil2.showToast(R.string.subtitle_error_view_txt);
                }
                mSubtitleFooterView.showFooterRefreshMore();
                mSubtitleFooterView.setVisibility(View.VISIBLE);
                break;
            case 3:
                // 网络错误
                if (mSubtitleCheckBtn.isChecked() && isLoadDataCompletedByActivity) {
                    ToastUtil2.showToast(R.string.subtitle_error_network);
                }
                mSubtitleFooterView.showFooterRefreshMore();
                mSubtitleFooterView.setVisibility(View.VISIBLE);
                isTwoErro = true;
                break;
            default:
                break;
        }
        mSubtitleListView.onRefreshComplete(true);
        mSubtitleListAdapter.notifyDataSetChanged();
        if (mSubTitleList.isEmpty()) {
            if (isTwoErro) {
                mSubtitleListView.setVisibility(View.GONE);
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                mSubtitleEmptyView.setText(R.string.subtitle_network_error_retry);
                stopEmptyImgAnim();
                mSubtitleRetryBtn.setVisibility(View.VISIBLE);
            } else {
                mSubtitleListView.setVisibility(View.GONE);
                mSubtitleEmptyView.setVisibility(View.VISIBLE);
                mSubtitleEmptyView.setText(R.string.subtitle_empty_view_txt);
                showEmptyImgNoData();
                mSubtitleRetryBtn.setVisibility(View.GONE);

            }
        } else {
            mSubtitleListView.setVisibility(View.VISIBLE);
            mSubtitleEmptyView.setVisibility(View.GONE);
            stopEmptyImgAnim();
            mSubtitleRetryBtn.setVisibility(View.GONE);
            if (mSubtitleCheckBtn.isChecked()) {
                setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
        }

        if (!mSubtitleCheckBtn.isChecked()) {
            mSubtitleListView.setVisibility(View.GONE);
            mSubtitleEmptyView.setVisibility(View.VISIBLE);
            stopEmptyImgAnim();
            mSubtitleRetryBtn.setVisibility(View.GONE);
            mSubtitleEmptyView.setText(R.string.subtitle_close_view_txt);
        }
        // Clears the request guard and re-enables the reload button, so later errors can toast.
        isLoadData = false;
        isLoadDataCompletedByActivity = true;
        reloadBtn.setEnabled(true);

    }

    @Override
    public void onLoadPauseSubtitle(SubtitleInfo info) {
        NetDiskLog.d(TAG, "onLoadPauseSubtitle 读取缓存 sinfo : " + info.filePath);
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        if (preferences.getBoolean(SUBTITLE_BUTTON, true)) {
            // 列表为空时显示本地字幕
            if (mSubTitleList.isEmpty()) {
                String BDUSS = AccountUtils.getInstance().getBduss();
                CloudFileDbHelper parser = new CloudFileDbHelper(BDUSS);
                Cursor dataCursor = parser.queryByPath(getContext(), info.filePath);
                if (dataCursor != null && dataCursor.getCount() > 0) {
                    // 下载过该字幕文件
                    mSubTitleList.add(0, info);
                    if (mSelectedPosition == -1) {
                        // 缓存存在则默认选中缓存
                        mSelectedPosition = 0;
                        Message msg = mSubtitleHandler.obtainMessage(REFRESH_CURRENTITEM);
                        mSubtitleHandler.sendMessage(msg);
                    }
                    mSubtitleListAdapter.notifyDataSetChanged();
                }
                if (dataCursor != null) {
                    dataCursor.close();
                }
            }
            if (preferences.getBoolean(SUBTITLE_BUTTON, true)) {
                mFeedBackHelper.onPlayCompleted(false, null);
            }
        }
    }

    //选中的position
    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    //正在下载的position
    public int getDownloadingPosition() {
        return mDownloadingPosition;
    }


    /**
     * Goes through the subtitle handler so the load runs on a later turn of the loop, with arg1 1
     * meaning a first load.
     */
    public void sendMsgLoadSubtitleData(boolean isFirstLoad) {
        Message message = mSubtitleHandler.obtainMessage(REFRESH_SUBITITLE);
        message.arg1 = isFirstLoad ? 1 : 0;
        mSubtitleHandler.sendMessage(message);
    }

    /**
     * Empty unless the selected entry has a callback. For example a callback "cb" with offset -500
     * gives "cb&adjust=-500&result=1".
     */
    private String getSubtitleCallBackForFeedback() {
        String callBack = "";
        if (mSelectedPosition >= 0 && mSubTitleList != null && mSelectedPosition < mSubTitleList.size()) {
            SubtitleInfo subtitleInfo = mSubTitleList.get(mSelectedPosition);
            if (subtitleInfo != null && !TextUtils.isEmpty(subtitleInfo.callback)) {
                callBack = subtitleInfo.callback + "&adjust=" + mCurrentAdjust + "&result=" + result;
                NetDiskLog.d(TAG, "subtitle feed back :" + callBack);
            }
        }
        return callBack;
    }

    /**
     * A selection at index 0 or above is what the feedback timing follows.
     */
    private boolean isLoadingSubtitle() {
        return mSelectedPosition >= 0;
    }

    @Override
    public void onUpdateIsOnlinePlay(boolean isOnlinePlay) {
        mIsOnlinePlay = isOnlinePlay;
    }

    @Override
    public void onUpdateQuality(VideoPlayerConstants.VideoPlayQuality quality) {
        if (isLocalVideoFromAlbum) {
            return;
        }
        if (null == qulitiyBtn) {
            return;
        }
        if (getActivity() != null && getActivity() instanceof IVideoPlayerView) {
            ((IVideoPlayerView) getActivity()).onQualityUpdate(quality);
        }
        if (null == quality) {
            qulitiyBtn.setText(R.string.origin_quality);
            qulitiyBtn.setVisibility(View.GONE);
            qulitiyBtn.setEnabled(false);
        } else {
            if (!mIsOnlinePlay) {
                qulitiyBtn.setVisibility(View.VISIBLE);
            }
            switch (quality) {
                case ORIGINAL:
                    qulitiyBtn.setText(R.string.origin_quality);
                    break;
                case SMOOTH:
                    qulitiyBtn.setText(R.string.low_quality);
                    break;
                default:
                    break;
            }
            if (mIsOnlinePlay) {
                qulitiyBtn.setEnabled(true);
            } else {
                qulitiyBtn.setEnabled(false);
            }
        }
    }

    @Override
    public void onUpdateResolution(VideoPlayerConstants.VideoPlayResolution resolution) {
        if (!mIsOnlinePlay) {
            mResolutionRl.setVisibility(View.GONE);
            qulitiyBtn.setVisibility(View.VISIBLE);
            qulitiyBtn.setEnabled(false);
            return;
        }
        if (isLocalVideoFromAlbum) {
            return;
        }
        if (null == mResolutionRl) {
            return;
        }
        if (null == mResolutionBtn) {
            return;
        }
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onResolutionUpdate(resolution);
        }
        if (null == resolution) {
            mResolutionBtn.setText(R.string.resolution_480p_text);
            mResolutionRl.setVisibility(View.GONE);
            mResolutionRl.setEnabled(false);
        } else {
            mResolutionRl.setVisibility(View.VISIBLE);
            switch (resolution) {
                case RESOLUTION_360P:
                    mResolutionBtn.setText(R.string.resolution_360p_text);
                    break;
                case RESOLUTION_480P:
                    mResolutionBtn.setText(R.string.resolution_480p_text);
                    break;
                case RESOLUTION_720P:
                    mResolutionBtn.setText(R.string.resolution_720p_text);
                    break;
                case RESOLUTION_1080P:
                    mResolutionBtn.setText(R.string.resolution_1080p_text);
                    break;
                case RESOLUTION_ORIGIN:
                    mResolutionBtn.setText(R.string.resolution_origin_text);
                    break;
                default:
                    break;
            }
            if (mIsOnlinePlay) {
                mResolutionRl.setEnabled(true);
            } else {
                mResolutionRl.setEnabled(false);
            }
        }
    }

    @Override
    public void onUpdateResolutionUI(VideoPlayerConstants.VideoPlayResolutionUI resolutionUI) {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.updateResolutionUI(resolutionUI);
        }
    }

    @Override
    public void onUpdateResolutionChecked(VideoPlayerConstants.VideoPlayResolution resolution) {
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onResolutionUpdate(resolution);
        }
    }

    //清晰度档位选择弹出框是否显示
    @Override
    public boolean isChangQualityLayout() {
        boolean isChangeQualityShow = false;
        if (getActivity() != null && getActivity() instanceof VideoPlayerActivity) {
            isChangeQualityShow = ((VideoPlayerActivity) getActivity()).isChangQualityLayout();
        }
        return isChangeQualityShow;
    }

    @Override
    public void onUpdateSubtitleEnable(boolean isEnable) {
        if (subtitleBtn == null) {
            return;
        }
        if (isEnable) {
            subtitleBtn.setEnabled(true);
        } else {
            subtitleBtn.setEnabled(false);
        }
    }


    /**
     * 显示视频广告
     */
    @Override
    public void showCloudAdvertise(Advertise2 advertise) {
        // Routes the ad by position id: the icon slot shows a float ad now, and the pause slot is
        // only kept until the user pauses.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (null == advertise) {
            return;
        }
        String posId = advertise.data.posId;
        if ("android-videoicon".equalsIgnoreCase(posId)) {
            // 悬浮窗视频广告
            showFloatAdvertise(advertise);
        } else if ("android-videopause".equalsIgnoreCase(posId)) {
            // 暂停广告
            mPauseAdvertise = advertise;
        }
    }

    @Override
    public void hideAdvertiseView(String slotId, boolean isInvalid) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // hide ad
        if ("android-videoicon".equalsIgnoreCase(slotId)) {
            // 悬浮窗
            hideFloatLayout();
            if (isInvalid) {
                mFloatAdvertise = null;
            }
        } else if ("android-videopause".equalsIgnoreCase(slotId)) {
            // 暂停
            hidePauseAdLayout();
        }
    }

    /**
     * 显示广告图片
     */
    @Override
    public void showAdvertiseImage(Advertise2 advertise, Bitmap bitmap) {
        // Receives a bitmap that AdvertisePresenter loaded from a URL after a local decode failed,
        // stores it for later recycling and shows it in the matching slot.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if ("android-videoicon".equalsIgnoreCase(advertise.data.posId)) {
            mFloatResource = bitmap;
            showFloatView(advertise);
        } else if ("android-videopause".equalsIgnoreCase(advertise.data.posId)) {
            mPauseResource = bitmap;
            showPauseAdView(advertise);
        }
    }

    /**
     * 隐藏暂停广告图片
     */
    private void hidePauseAdLayout() {
        // Hides the pause ad image and its close button; each null view is skipped.
        if (mPauseAdContent != null) {
            mPauseAdContent.setVisibility(View.GONE);
        }
        if (mPauseAdClose != null) {
            mPauseAdClose.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏浮层
     */
    private void hideFloatLayout() {
        // Hides the float ad, its close button and its ad mark.
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
        if (mFloatClose != null) {
            mFloatClose.setVisibility(View.GONE);
        }
        if (mAdvertiseMark != null) {
            mAdvertiseMark.setVisibility(View.GONE);
        }
    }

    /**
     * 显示暂停广告，超级会员不显示
     */
    private void showPauseAdvertise(Advertise2 advertise) {
        // Skipped when there is no pause ad or the account level is 2 or higher. Only the first
        // image path is used, and an ad without images hides the pause layout.
        if (advertise == null) {
            return;
        }
        if(AccountUtils.getInstance().getLevel()>= 2) {
            return ;
        }
        if (advertise.imagePaths != null && !advertise.imagePaths.isEmpty()) {
            mPauseAdvertise = advertise;
            String path = advertise.imagePaths.get(0);
            showPauseAdvertiseByPath(advertise, path);
        } else {
            hidePauseAdLayout();
        }
    }

    /**
     * 显示浮层
     */
    private void showFloatAdvertise(Advertise2 advertise) {
        // Caches the ad so it can be shown again later and uses its first image path; an ad
        // without images hides the float layout.
        if (advertise == null) {
            return;
        }
        if (advertise.imagePaths != null && !advertise.imagePaths.isEmpty()) {
            mFloatAdvertise = advertise;
            String path = advertise.imagePaths.get(0);
            showFloatAdvertiseByPath(advertise, path);
        } else {
            hideFloatLayout();
        }
    }

    /**
     * 根据本地路径显示暂停广告
     */
    private void showPauseAdvertiseByPath(final Advertise2 advertise, String path) {
        // Decodes the ad's locally stored file first. If that fails, the presenter loads the image
        // by URL and the result comes back through showAdvertiseImage.
        if (!TextUtils.isEmpty(path) && getActivity() != null && !getActivity().isFinishing()) {
            mPauseResource = XrayBitmapInstrument.decodeFile(advertise.getLocalPath(path));
            if (mPauseResource != null) {
                NetDiskLog.d(TAG, "Show banner by path!");
                showPauseAdView(advertise);
                return;
            }
            mAdvertisePresenter.onLoadImageByUrl(advertise, path);
        } else {
            hidePauseAdLayout();
        }
    }

    /**
     * 根据本地路径显示浮层广告
     */
    private void showFloatAdvertiseByPath(final Advertise2 advertise, String path) {
        // Same local-then-URL fallback as the pause ad, for the float slot.
        if (!TextUtils.isEmpty(path) && getActivity() != null && !getActivity().isFinishing()) {
            mFloatResource = XrayBitmapInstrument.decodeFile(advertise.getLocalPath(path));

            if (mFloatResource != null) {
                NetDiskLog.d(TAG, "Show banner by path!");
                showFloatView(advertise);
                return;
            }
            mAdvertisePresenter.onLoadImageByUrl(advertise, path);
        } else {
            hideFloatLayout();
        }
    }

    /**
     * 显示暂停广告图片
     */
    private void showPauseAdView(final Advertise2 advertise) {
        // Shows the pause ad with click and close handlers and reports the impression. Nothing
        // happens until a decoded bitmap exists.
        if (advertise == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mPauseAdContent != null && mPauseResource != null) {
            mPauseAdContent.setVisibility(View.VISIBLE);
            mPauseAdContent.setImageDrawable(new BitmapDrawable(getResources(), mPauseResource));
            mPauseAdContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdvertisePresenter.onAdvertiseClick(advertise, 0);
                }
            });
            mPauseAdClose.setVisibility(View.VISIBLE);
            mPauseAdClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdvertisePresenter.onCloseClick(advertise, false);
                }
            });

            mAdvertisePresenter.onAdvertiseShown(advertise);
        }
    }

    /**
     * 显示浮层
     */
    private void showFloatView(final Advertise2 advertise) {
        // Not shown while the controls are hidden; fullScreenMode(false) brings it back through
        // showFloatAdvertise. The close button appears only if the ad allows closing, and closing
        // also forgets the cached ad. The ad mark shows only with warning text.
        if (advertise == null || getActivity() == null || getActivity().isFinishing() || mIsFullScreenMode) {
            return;
        }

        if (mFloatLayout != null && mFloatResource != null && mAdvertiseMark != null) {
            mFloatLayout.setVisibility(View.VISIBLE);
            mFloatLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mFloatResource));
            mFloatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdvertisePresenter.onAdvertiseClick(advertise, 0);
                }
            });
            mFloatClose.setVisibility(advertise.data.canClose() ? View.VISIBLE : View.GONE);
            mFloatClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAdvertisePresenter.onCloseClick(advertise, true);
                    mFloatAdvertise = null;
                }
            });
            if (!TextUtils.isEmpty(advertise.data.adWarn)) {
                mAdvertiseMark.setText(advertise.data.adWarn);
                mAdvertiseMark.setVisibility(View.VISIBLE);
            }
            mAdvertisePresenter.onAdvertiseShown(advertise);
        }
    }

    @Override
    public void onChange(int level) {
        if (level >= 2 && mVideoPlayerPresenter != null && mVideoPlayerPresenter.isOriginalViewActive()) {
            hidePauseAdLayout();
            mVideoPlayerPresenter.requestAdvertisement();
        }
    }

    @Override
    public void onPlayingWifiClosed() {
        mUIHandler.sendEmptyMessage(VIDEO_WIFI_CLOSED);
    }

    @Override
    public void onGetInfo(VideoInfo videoInfo) {
        mVideoPlayerView.onGetInfo(videoInfo);
    }

    @Override
    public void onGetInfoStart() {
        setVideoDuration(0);
        setVideoProgress(0);
    }

    /**
     * True only when a loading box is visible with neither the hint nor the ad loading layout
     * showing.
     */
    public boolean isNeedShowBack() {
        return (videoLoadingBoxNotSvip.getVisibility() == View.VISIBLE || videoLoadingBoxSvip.getVisibility() == View.VISIBLE) && mProgressHint.getVisibility() == View.GONE && mReloadLayout.getVisibility() == View.GONE;
    }

    /**
     * Accepts status updates without acting on them.
     */
    public void updateP2pStatus(int status) {
    }

    /**
     * Creates the presenter on first use. The factory may return null, which is why each caller
     * checks before using mSpeedUpPresent.
     */
    public SpeedUpPresent getSpeedUpPresent() {
        if (null == mSpeedUpPresent) {
            mSpeedUpPresent = SpeedUpPresentFactory.create(getActivity());
        }
        return mSpeedUpPresent;
    }

    /**
     * 播放视频
     */
    private void playTargetVideo(int position) {
        // A negative index is ignored. The host index is set one before the target, and then the
        // shared next-video path runs.
        if (position < 0) {
            return;
        }
        mVideoPlayerView.setSourceIndex(position - 1);
        playNextVideo();
    }

    //播放下一视频
    private void playNextVideo() {
        // Needs a connection and a next item. Moving on forces landscape, stops speed-up, saves
        // history with the selected subtitle, asks the host for the next source and resets the
        // presenter to it. Next stays disabled until ON_PREPARED, and its image shows whether the
        // new item is last.
        if (!NetworkUtils2.isConnected(context)) {
            ToastUtil2.showToast(R.string.audio_play_net_error);
            return;
        }
        if (mVideoPlayerView.isLast()) {
            mVideoPlayerView.showPlayLastHint();
            NetDiskLog.d(TAG, "last one");
            return;
        }
        if (!isOrientationLandscape()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            controlViewsSwitchOrientation();
            mVideoPlayerView.onOrientationChange();
        }
        if (null != getSpeedUpPresent()) {
            mSpeedUpPresent.stopSpeedUp();
            mSpeedUpPresent.setVideoChanged(true);
        }
        mVideoPlayerPresenter.savePlayHistory(mSelectedPosition != -1 && mSelectedPosition < mSubTitleList.size() ? mSubTitleList.get(mSelectedPosition) : null);
        mSource = mVideoPlayerView.sourceDataChange();
        if (null != mSource) {
            setVideoPlayerNextPanelViewEnable(false);
            mVideoPlayerPresenter.resetForSource(mSource);
        }
        if (mVideoPlayerView.isLast()) {
            playNextBtn.setImageResource(R.drawable.video_play_next_pressed);
        } else {
            playNextBtn.setImageResource(R.drawable.video_play_next);
        }
    }


    @Override
    public void reloadSubtitle() {
        //设置重新下载字幕
        if (mSelectedPosition >= 0 && mSubTitleList != null && mSelectedPosition < mSubTitleList.size()) {
            SubtitleInfo info = mSubTitleList.get(mSelectedPosition);
            if (info != null) {
                mVideoSubtitlePresenter.loadSubtitle(info);
            }
        }

    }

    @Override
    public void changeQualityMode(VideoPlayerConstants.VideoPlayQuality quality, int state) {
        switch (state) {
            case 10:
                // 切换中
                if (qulitiyBtn != null && mIsOnlinePlay) {
                    qulitiyBtn.setEnabled(false);
                }
                break;
            case 11:
                // 切换成功
                onUpdateQuality(mVideoPlayerPresenter.getCurrentQuality());
                break;
            case 12:
                // 切换失败
                if (qulitiyBtn != null && mIsOnlinePlay) {
                    qulitiyBtn.setEnabled(true);
                }
                break;
            default:
                break;
        }
        if (mVideoPlayerView != null) {
            mVideoPlayerView.changeQualityView(quality, state);
        }
    }

    @Override
    public void changeResolutionMode(VideoPlayerConstants.VideoPlayResolution mode, int state) {
        switch (state) {
            case 10:
                // 切换中
                if (mResolutionRl != null && mIsOnlinePlay) {
                    mResolutionRl.setEnabled(false);
                }
                break;
            case 12:
                // 切换失败
                if (mResolutionRl != null && mIsOnlinePlay) {
                    mResolutionRl.setEnabled(true);
                }
                break;
            case 11:
                // 切换成功
                onUpdateResolution(mVideoPlayerPresenter.getCurrentResolution());
                VideoPlayerConstants.VideoPlayResolutionUI ui = mSource.getOnlinePlayDefaultResolutionUI(getContext());
                if ((mVideoPlayerPresenter.getCurrentResolution() == VideoPlayerConstants.VideoPlayResolution.RESOLUTION_ORIGIN)
                        && (ui == VideoPlayerConstants.VideoPlayResolutionUI.MAST_RESOLUTION_UI_4K)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_change_to_4k_succeed");
                } else if ((mVideoPlayerPresenter.getCurrentResolution() == VideoPlayerConstants.VideoPlayResolution.RESOLUTION_ORIGIN)
                        && (ui == VideoPlayerConstants.VideoPlayResolutionUI.MAST_RESOLUTION_UI_2K)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_change_to_2k_succeed");
                }
                break;
            default:
                break;
        }
        if (mVideoPlayerPresenter != null && mVideoPlayerView != null && mVideoPlayerPresenter.isResolutionAvailable(mode)) {
            mVideoPlayerView.changeResolutionView(mode, state);
        }
    }

    @Override
    public void resetSubtitleInfo() {
        mSubTitleList.clear();
        mSelectedPosition = -1;
        isLoadDataByOpenSubtitleView = true;
        mVideoSubtitlePresenter.resetSubtitleInfo();
    }

    //硬解软解的切换
    public void switchDecodeMode(VideoPlayerConstants.VideoDecodeMode targetMode) {
        // Forwards the decode-mode change only after the presenter exists.
        if (mVideoPlayerPresenter != null) {
            mVideoPlayerPresenter.changeDecodeMode(targetMode);
        }
    }

    public void refreshControlOperation() {
        if (mVideoPlayerPresenter != null) {
            mVideoPlayerPresenter.refreshControlOperation();
        }
    }


    //当前播放位置
    public int getVideoDuration() {
        return currPositon;
    }

    /**
     * Last value given to setVideoDuration, in seconds.
     */
    public int getTotalTime() {
        return totalTime;
    }

    //本地视频隐藏倍速、清晰度、字幕按钮
    public void initShowLocalVideoBottomOperation() {
        if (isLocalVideoFromAlbum) {
            mSpeedLayout.setVisibility(View.GONE);
            qulitiyBtn.setVisibility(View.GONE);
            mResolutionRl.setVisibility(View.GONE);
            subtitleBtn.setVisibility(View.GONE);
        }
    }

    public void setLocalVideoFromAlbum(boolean fromAlbum) {
        isLocalVideoFromAlbum = fromAlbum;
    }

    /**
     * Svip users get the Lottie box, which is restarted on each call by cancelling and reloading
     * its asset, plus the line animation. Everyone else gets the rotating spinner. The other box
     * and its animations are stopped so only one shows.
     */
    private void showVideoLoading() {
        //是否是超级会员
        if (AccountUtils.getInstance().isSvip()) {
            if (videoLoadingBoxNotSvip.getVisibility() == View.VISIBLE) {
                videoLoadingBoxNotSvip.setVisibility(View.GONE);
            }
            //停止普通旋转动画
            videoLoadingBoxNotSvip.clearAnimation();
            videoLoadingBoxSvip.setVisibility(View.VISIBLE);
            if (mPrepareStatusSvip.isAnimating()) {
                mPrepareStatusSvip.cancelAnimation();
            }
            mPrepareStatusSvip.setImageAssetsFolder("images/");
            mPrepareStatusSvip.setAnimation("svip_video_loading.json");
            mPrepareStatusSvip.loop(true);
            if (!mPrepareStatusLineSvipDrawable.isRunning()) {
                mPrepareStatusLineSvipDrawable.start();
            }
            mPrepareStatusSvip.playAnimation();
        } else {
            if (videoLoadingBoxSvip.getVisibility() == View.VISIBLE) {
                videoLoadingBoxSvip.setVisibility(View.GONE);
            }
            //停止超级会员动画
            if (mPrepareStatusLineSvipDrawable.isRunning()) {
                mPrepareStatusLineSvipDrawable.stop();
            }
            if (mPrepareStatusSvip.isAnimating()) {
                mPrepareStatusSvip.cancelAnimation();
            }
            videoLoadingBoxNotSvip.setVisibility(View.VISIBLE);
            mPrepareStatus.startAnimation(myAnimationRotate);
        }
    }

    /**
     * Hides both loading boxes and stops the spinner and the Lottie animation.
     */
    private void hideVideoLoading() {
        if (videoLoadingBoxNotSvip.getVisibility() == View.VISIBLE) {
            videoLoadingBoxNotSvip.setVisibility(View.GONE);
        }
        mPrepareStatus.clearAnimation();
        if (videoLoadingBoxSvip.getVisibility() == View.VISIBLE) {
            videoLoadingBoxSvip.setVisibility(View.GONE);
        }
        if (mPrepareStatusSvip.isAnimating()) {
            mPrepareStatusSvip.cancelAnimation();
        }
    }

    //用户打开4K，2K视频时是否展现档位对比弹框
    @Override
    public void showVideoQualityGuide(final int requestCode) {
        // Hides the controls first; if either guide from the config is missing it returns without
        // pausing. Otherwise it pauses, fills the texts by account level (0 uses normalGuide, 1
        // uses vipGuide, other levels keep the earlier texts) and wires the buy button to
        // startVipActivity with the given request code.
        if (mVideoPlayerView != null) {
            mVideoPlayerView.onControlViewStateChanged(false);
        }
        final VideoQualityConfig config = new VideoQualityConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.VIDEO_QUALITY_CONFIG));
        if (config.normalGuide == null || config.vipGuide == null) {
            return;
        }

        if (mVideoPlayerPresenter != null && mVideoPlayerPresenter.isPlaying()) {
            pauseOrPlay();
        }

        if (AccountUtils.getInstance().getLevel() == 0) {
            tvVideoQualityGuideTitle.setText(config.normalGuide.title);
            tvVideoQualityGuideSubTitle.setText(config.normalGuide.subTitle);
            btnVideoQualityGuideToBuy.setText(config.normalGuide.buttonText);
        } else if (AccountUtils.getInstance().getLevel() == 1) {
            tvVideoQualityGuideTitle.setText(config.vipGuide.title);
            tvVideoQualityGuideSubTitle.setText(config.vipGuide.subTitle);
            btnVideoQualityGuideToBuy.setText(config.vipGuide.buttonText);
        }
        btnVideoQualityGuideToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoPlayerPresenter != null) {
                    mVideoPlayerPresenter.startVipActivity(requestCode);
                    hideVideoQualityGuide();
                }
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_quality_buy_svip_click", String.valueOf(AccountUtils.getInstance().getLevel()), config.statisticsValue);
            }
        });
        ivVideoQualityGuideClose.setOnClickListener(this);
        layoutVideoQualityGuide.setVisibility(View.VISIBLE);
        layoutVideoQualityGuide.setOnClickListener(this);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("video_quality_guide_show_count", String.valueOf(AccountUtils.getInstance().getLevel()), config.statisticsValue);
    }

    /**
     * Only hides the guide; the close click handles resuming playback.
     */
    public void hideVideoQualityGuide() {
        layoutVideoQualityGuide.setVisibility(View.GONE);
    }

    /**
     * Binds the guide views that showVideoQualityGuide fills in.
     */
    private void initVideoQualityGuideView(View view) {
        layoutVideoQualityGuide = view.findViewById(R.id.layout_video_quality_guide);
        tvVideoQualityGuideTitle = (TextView) view.findViewById(R.id.tv_video_quality_guide_title);
        tvVideoQualityGuideSubTitle = (TextView) view.findViewById(R.id.tv_video_quality_guide_subtitle);
        btnVideoQualityGuideToBuy = (Button) view.findViewById(R.id.btn_video_quality_guide_tobuy);
        ivVideoQualityGuideClose = view.findViewById(R.id.iv_video_quality_guide_close);
    }

    /**
     * Shows the loading image and spins it while the list is being fetched.
     */
    private void startEmptyImgAnim() {
        mSubtitleEmptyImg.setVisibility(View.VISIBLE);
        Animation animationRotate = AnimationUtils.loadAnimation(getContext(), R.drawable.video_subtitle_anim_loading);
        mSubtitleEmptyImg.setAnimation(animationRotate);
        mSubtitleEmptyImg.startAnimation(animationRotate);
    }

    private void stopEmptyImgAnim() {
        mSubtitleEmptyImg.clearAnimation();
        mSubtitleEmptyImg.setVisibility(View.GONE);
    }

    /**
     * Swaps the spinner for the static "no data" image.
     */
    private void showEmptyImgNoData() {
        mSubtitleEmptyImg.clearAnimation();
        mSubtitleEmptyImg.setVisibility(View.VISIBLE);
        mSubtitleEmptyImg.setImageResource(R.drawable.ic_video_subtitle_no_data);
    }

    /**
     * Applies the subtitle, redraws the list so the selection mark moves, and logs the click.
     */
    private void doLoadSubtitle(SubtitleInfo info) {
        mVideoSubtitlePresenter.loadSubtitle(info);
        mSubtitleListAdapter.notifyDataSetChanged();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("subtitle_listitem_click");
    }

    /**
     * URI of the last inserted download task; onCreateLoader watches it.
     */
    private Uri mDownloadTaskUri;

    //下载该字幕文件
    private boolean downloadSubtitleFile(SubtitleInfo info) {
        downloadingSubtitleInfo = info;
        DownloadStorageHelper downloader = new DownloadStorageHelper(AccountUtils.getInstance().getBduss());
        ContentResolver resolver = getContext().getContentResolver();
        String savePath = StorageConfigUtil.getPreviewDefaultSaveDir() + info.filePath;
        DownloadTask downloadTask = new DownloadTask(savePath, info.filePath, info.size, info.md5, AccountUtils.getInstance().getBduss(), AccountUtils.getInstance().getUid());
        downloadTask.setTransmitterType("1");
        downloadTask.setPreviewMode(true);
        NetDiskLog.d(TAG, "addDownloadingTask");
        mDownloadTaskUri = downloader.insertTask(resolver, downloadTask, true, true);
        NetDiskLog.d(TAG, "mDownloadTaskUri : " + mDownloadTaskUri);
        if (null != mDownloadTaskUri) {
            downloadTask.taskId = (int) ContentUris.parseId(mDownloadTaskUri);
            NetDiskLog.d(TAG, "mTaskId : " + downloadTask.taskId);
        }
        if (downloadTask.taskId > 0) {
            if ((Loader) getActivity().getSupportLoaderManager().getLoader(0) == null) {
                getActivity().getSupportLoaderManager().initLoader(0, null, this);
            } else {
                getActivity().getSupportLoaderManager().restartLoader(0, null, this);
            }
            return true;
        }
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Uri uri = mDownloadTaskUri;
        if (uri == null) {
            uri = PreviewContract.PreviewUriBuilder.getPreviewUri(AccountUtils.getInstance().getBduss());
        }
        return new SafeCursorLoader(getContext(), uri, new String[]{
                "offset_size",
                "size",
                "rate",
                "state",
                "extra_info_num",
                "extra_info",
                "_id"
        }, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        NetDiskLog.d(TAG, "onLoadFinished data : " + data);
        try {
            if (!CursorUtils.isValid(data)) {
                NetDiskLog.d(TAG, "data为空");
                return;
            }
            int index = data.getColumnIndex("state");
            int state = data.getInt(index);
            int errIndex = data.getColumnIndex("extra_info_num");
            int errorInfo = data.getInt(errIndex);

            NetDiskLog.d(TAG, "onLoadFinished file status:" + state);
            switch (state) {
                case 106:
                    // 下载失败
                    if (errorInfo == 9) {
                        int errStringIndex = data.getColumnIndex("extra_info");
                        String errInfo = data.getString(errStringIndex);
                        NetDiskLog.d(TAG, "下载失败 : " + errInfo);
                    } else {
                        NetDiskLog.d(TAG, "下载失败");
                    }
                    mDownloadingPosition = -1;
                    mSubtitleListAdapter.notifyDataSetChanged();
                    break;
                case 110:
                    // 下载完成
                    NetDiskLog.d(TAG, "下载完成");
                    mDownloadingPosition = -1;
                    doLoadSubtitle(downloadingSubtitleInfo);
                    break;
                default:
                    if (mDownloadTaskUri == null) {
                        break;
                    }
                    NetDiskLog.d(TAG, "开始下载");
            }
        } catch (Exception e) {
            NetDiskLog.w(TAG, "onLoadFinished", e);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onSyncError(boolean hasError, int type) {
    }
}
