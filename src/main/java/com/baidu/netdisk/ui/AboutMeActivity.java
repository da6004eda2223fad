/*
 * Builds and runs the signed-in user's personal page: a header with avatar and name, a capacity
 * bar with its tooltips, a points entry, a membership card, an advertising banner, two grids of
 * feature shortcuts, and rows for settings, feedback and logout. onCreate creates the presenters
 * before calling the base onCreate. initView wires the widgets once. onResume re-reads cached
 * preferences, rebuilds the grids, refreshes user data and re-registers the advertising listener
 * that onPause removes. Presenters report back through the view callbacks implemented here, which
 * write into shared fields such as the current banner, the overdue flag and the recycle-bin
 * source. Banner images rotate through ShowInTurnHandler, which posts one delayed message per
 * image until it is paused or the banner changes.
 */
package com.baidu.netdisk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountLogoutHelper;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.QrScanLauncher;
import com.baidu.netdisk.account.io.model.VipCenterConfigResponse;
import com.baidu.netdisk.account.model.ConfigRecycleBin;
import com.baidu.netdisk.account.ui.BindSingkilActivity;
import com.baidu.netdisk.backup.pim.manager.PimBackupManager;
import com.baidu.netdisk.backup.pim.control.PimBackupStatus;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.storage.config.AccountManagerConfig;
import com.baidu.netdisk.base.storage.config.AiAppsEntranceConfig;
import com.baidu.netdisk.base.storage.config.MissionCenterConfig;
import com.baidu.netdisk.base.storage.config.MyPointsConfig;
import com.baidu.netdisk.base.storage.config.SearchBoxConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.VipCenterConfig;
import com.baidu.netdisk.base.storage.config.PersonalVipCenterConfig;
import com.baidu.netdisk.base.storage.config.FeedbackConfig;
import com.baidu.netdisk.base.storage.config.NewMoreServiceConfig;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.cloudp2p.service.CloudP2PGroupService;
import com.baidu.netdisk.kernel.android.ext.ActivityHandler;
import com.baidu.netdisk.kernel.android.util.TimeUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;
import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.main.caller.VipStatusFacade;
import com.baidu.netdisk.mypoint.IMyPoint;
import com.baidu.netdisk.mypoint.MyPointManagerImpl;
import com.baidu.netdisk.payment.wallet.WalletProxy;
import com.baidu.netdisk.singkil.SingkilHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.StatisticsSendManager;
import com.baidu.netdisk.statistics.activation.ActivationStatsSender;
import com.baidu.netdisk.statistics.activation.resend.ActivationResendHelper;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.trade.external.api.TradeApiFacade;
import com.baidu.netdisk.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisk.ui.advertise.loader.AdvertiseInfo;
import com.baidu.netdisk.ui.advertise.loader.BannerAdvertise;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisk.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisk.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisk.ui.advertise.presenter.IDSPAdvertiseView;
import com.baidu.netdisk.ui.aiapps.AiAppsConfig;
import com.baidu.netdisk.ui.aiapps.AiAppsSquareActivity;
import com.baidu.netdisk.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisk.ui.cloudp2p.GridLayoutPresenter;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.manager.DialogCtrListener;
import com.baidu.netdisk.ui.mypoint.IMypointView;
import com.baidu.netdisk.ui.mypoint.MyPointPresenter;
import com.baidu.netdisk.ui.presenter.BackCenterPresenter;
import com.baidu.netdisk.ui.presenter.CapacityBarPresenter;
import com.baidu.netdisk.ui.presenter.FeedBackPresenter;
import com.baidu.netdisk.ui.presenter.ShowCouponPresenter;
import com.baidu.netdisk.ui.presenter.ShowOverduePresenter;
import com.baidu.netdisk.ui.presenter.ShowVipPresenter;
import com.baidu.netdisk.ui.preview.audio.helper.AudioPlayListHelper;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewHelper;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.view.IBackupStatusChangedView;
import com.baidu.netdisk.ui.view.ICapacityBarView;
import com.baidu.netdisk.ui.view.IFeedBackView;
import com.baidu.netdisk.ui.view.IQuotaTipView;
import com.baidu.netdisk.ui.view.IShowVipOverdueTipView;
import com.baidu.netdisk.ui.view.IShowVipView;
import com.baidu.netdisk.ui.vip.VipActivity;
import com.baidu.netdisk.ui.vip.VipPayActivity;
import com.baidu.netdisk.ui.webview.OfflineH5PackageActivity;
import com.baidu.netdisk.ui.widget.CircleImageView;
import com.baidu.netdisk.ui.widget.DNSettingsItemView;
import com.baidu.netdisk.ui.widget.GridItemType;
import com.baidu.netdisk.ui.widget.GridViewItem;
import com.baidu.netdisk.ui.widget.ObservableScrollView;
import com.baidu.netdisk.ui.widget.tooltip.ToolTip;
import com.baidu.netdisk.ui.xpan.device.DeviceListActivity;
import com.baidu.netdisk.ui.xpan.transmission.TransAssistantActivity;
import com.baidu.netdisk.util.ExternalDownloadHelper;
import com.baidu.netdisk.util.imageloader.AvatarImageLoader;
import com.baidu.netdisk.util.newtips.NewTipsHelper;
import com.baidu.netdisk.util.newtips.RecycleBinPrivilegeHelper;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.widget.FixedRatioImageView;
import com.baidu.swan.extener.external.ExternalUtils;
import com.baidu.swan.launcher.SwanLauncher;
import com.baidu.ufosdk.FeedbackIntentFactory;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bumptech.glide.Glide;
import com.bralatec.themeskin.SkinUtils;
import com.bralatec.themeskin.listener.SkinLoaderListener;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for every presenter whose interface it implements. The same instance is also
 * the click listener for the header and row views, and the item-click listener for the
 * offline-download choice list.
 */
public class AboutMeActivity
        extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, IGridLayoutView,
        MainActivity.OnSameTabChooseListener, IOnAdvertiseShowListener, IDSPAdvertiseView, IMypointView,
        IBackupStatusChangedView, ICapacityBarView, IFeedBackView, IQuotaTipView, IShowVipOverdueTipView,
        IShowVipView, ObservableScrollView.ScrollViewListener {

    private static final String TAG = "AboutMeActivity";

    private ImageView mSettingImage;
    private ImageView mScanImage;
    private IAdvertiseShowManageable mAdvertiseManager;

    private TextView mNickname;
    private TextView mTitlePersonName;
    private RelativeLayout mTitleLayout;

    private TextView mTotalStorage;//存储空间
    private TextView mManageSpace;//管理空间
    private CapacityBarPresenter mCapacityBarPresenter;
    private FeedBackPresenter mFeedBackPresenter;
    private MyPointPresenter mMyPointPresenter;
    private LottieAnimationView mMypointLottieView;
    /**
     * Default shortcut items in display order. initXiaoMiTopDefaultView fills the top list and
     * initBottomDefaultView fills the bottom one. When the matching isFromConfig flag is false,
     * refreshGridLayoutView fills the grid from these lists instead of the config lists.
     */
    private ArrayList<GridViewItem> mTopDefaultGridViewList = new ArrayList<>();
    private ArrayList<GridViewItem> mBottomDefaultGridViewList = new ArrayList<>();
    private List<GridViewItem> mTopConfigGridViewList = new ArrayList<>();
    private List<GridViewItem> mBottomConfigGridViewList = new ArrayList<>();
    private GridLayoutPresenter mGridLayoutPresenter;
    private GridLayout mPopAbleGridLayout;
    private GridLayout mMoreServiceGridLayout;
    private NewMoreServiceConfig configTopGridLayout;
    private NewMoreServiceConfig configBotoomGridLayout;
    /**
     * These flags choose which list feeds each grid, and which list refreshGridRibbon walks.
     * initView sets isFromConfigTop to false, so the top grid uses the default list.
     * isFromConfigBottom is copied from the server config's fromConfig flag.
     */
    private boolean isFromConfigTop;
    private boolean isFromConfigBottom;
    private boolean isMoreServiceLayoutOpen;

    private TextView mMypointSum;
    private IMyPoint mMyPointManager;
    private String mPointText; // 积分服务器格式化化字符串
    private int mPointNumber; // 待领取积分数
    private PersonalVipCenterConfig mVipCenterConfig;
    private TextView mExpandSpaceText;//容量文本提示
    private ShowVipPresenter mShowVipPresenter;
    private RelativeLayout mPersonalVipCenterLayout;
    private ImageView mPersonalVipCenterLeftIcon;
    private TextView mPersonalVipCenterGuideTip;
    private TextView mPersonalVipCenterRemindTip;
    private TextView mPersonalVipCenterPriviledgeTip;

    private RelativeLayout mPersonalPointsLayout;
    private ShowOverduePresenter mShowOverduePresenter;
    /**
     * True while showVipStatusOverdueTip holds a non-empty text. In that state the VIP shortcut
     * opens the overdue page, passing the button tip kept in the item's tag, instead of the normal
     * VIP page.
     */
    private boolean mIsOverdueTextShow;
    /**
     * Last membership level seen by updateStatus. Because it starts at UNKNOWN_LEVEL (-1), the
     * first update with a real level reloads the membership card. initPersonalCenterInfo resets it
     * to -1 when a null card arrives, so the next update tries again.
     */
    private int currentLevel = UNKNOWN_LEVEL;
    private static final int UNKNOWN_LEVEL = -1;
    private String mPersonalVipCenterUrl;
    private GridViewItem mMyVipEntrance;
    private GridViewItem mMyWalletEntrance;
    private GridViewItem mSearchBoxEntranceView;
    private GridViewItem mSmartDeviceEntrance;
    private GridViewItem mTransPlatformEntrance;
    private GridViewItem mSingkilEntrance;
    private GridViewItem mMissionCenterEntranceView;
    private GridViewItem mCombinedVipEntrance;//联合会员
    private GridViewItem mFreeVipEntrance;//赠送会员
    private GridViewItem mMoreFunctionEntranceView;
    private GridViewItem mP2pShare;
    private GridViewItem mAIAppsEntrance;//AI应用入口
    private AiAppsEntranceConfig mConfig;
    private GridViewItem mPlayerPluginsView;
    private GridViewItem mBackupEntranceView;
    private RelativeLayout mBannerViewLayout;
    private FixedRatioImageView mBannerView;
    private TextView mAdvertiseWarn;
    private AdvertiseInfo mBannerAdvertise;
    private Bitmap mBannerResource;
    private DNSettingsItemView mDarkSetting;
    private DNSettingsItemView mNetdiskSettings;
    private DNSettingsItemView mFeedBackEntrance;
    private GridViewItem mTransferAssistant;
    private GridViewItem mOrderEntrance;//我的订单
    private GridViewItem mOffLineDownloadEntrance;
    private GridViewItem mRecycleBinEntrance;
    private Dialog mOfflineFunction;
    /**
     * Index picked in the offline-download choice dialog. It is reset to 0 each time the dialog
     * opens and updated by onItemClick, so pressing OK without touching the list acts as choice 0.
     */
    private int mOfflineSelectedPosition;
    private CircleImageView mAvatar;
    /**
     * The only message code ShowInTurnHandler acts on. onPause and showBanner remove pending
     * messages with this code to stop a running rotation.
     */
    private static final int SHOW_SELECT_IMG = 0;
    private String mFeedBackText = null;
    private String mFeedBackUrl = null;
    private ArrayList<String> mFeedBackType = null;
    private boolean isShowSvipFeedBack = false;

    /**
     * Source value passed to the VIP pages when the recycle-bin tooltip is clicked. getPeriodFrom
     * sets it to 29 or 30 while a tip is active, and it is -1 otherwise. Only positive values are
     * forwarded.
     */
    private int mRecycleBinFrom;

    private ToolTip mRecycleBinToolTip;
    private ToolTip mQuotaFullTooltip;
    private ToolTip mVipQuotaOverdueToolTip;
    /**
     * Free-space threshold for the expansion tooltip. 10 * 1024 * 1024 is evaluated as the int
     * 10,485,760. Multiplying by 1024L then widens it to long, giving 10,737,418,240 bytes (10
     * GiB) without int overflow.
     */
    private static long EXPANSION_LIMIT = 10 * 1024 * 1024 * 1024L;

    /**
     * Height of the title bar, read once after the first layout pass. onScrollChanged uses it as
     * the scroll distance over which the title name fades in.
     */
    private int mTitleHeight;
    private ObservableScrollView mScrollContainer;

    /**
     * Shortcut items keyed by the short ids used in the server config, for example "backup", "vip"
     * and "wallet". The map is handed to buildConfigItems to build the config-driven list, so each
     * init method must register its items before that call.
     */
    private Map<String, GridViewItem> mMap = new HashMap<>();

    private AdvertisePresenter mAdvertisePresenter;
    /**
     * Advertisement tab version read from ConfigStore when a banner arrives. onResume passes it
     * together with mBannerAdvertise to onCheckAdvertiseValid. Both are cleared together when a
     * banner is dropped.
     */
    private String mAdvertiseVersion;
    private ShowInTurnHandler mShowInTurnHandler;

    private BackCenterPresenter mBackCenterPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before the content view is installed. initPresenter runs
        // before the base onCreate because initView dereferences mCapacityBarPresenter,
        // mMyPointPresenter, mShowVipPresenter and mGridLayoutPresenter, so they must exist by
        // then.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initPresenter();
        super.onCreate(savedInstanceState);
        // showBanner and onPause both use this handler without a null check, so it must exist
        // before any banner callback or pause.
        mShowInTurnHandler = new ShowInTurnHandler(this);
        mAdvertiseManager = (IAdvertiseShowManageable) getService("advertise_show_service");
        // -1 means no recycle-bin source yet. Until refreshRecycleBinTip computes one, a tooltip
        // click opens the VIP pages without a source.
        mRecycleBinFrom = -1;
        new ShowCouponPresenter(this).loadCouponTips(getSupportLoaderManager());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_me;
    }

    @Override
    protected void initView() {
        // Forces portrait only when the activity starts in landscape. A portrait start leaves the
        // requested orientation as declared.
        initOrientation();
        isMoreServiceLayoutOpen = false;
        // The membership-center config supplies the optional guide text under the capacity bar and
        // the link that onClick opens for it.
        String vipCenterConfig = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.PERSONAL_VIP_CENTER);
        mVipCenterConfig = new PersonalVipCenterConfig(vipCenterConfig);
        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        mScrollContainer = (ObservableScrollView) findViewById(R.id.scroll_container);
        mPopAbleGridLayout = (GridLayout) findViewById(R.id.grid_view_root);
        mMoreServiceGridLayout = (GridLayout) findViewById(R.id.more_service);

        // The nine-grid expander row and the more-service container both start hidden.
        mNineMore = (LinearLayout) findViewById(R.id.nine_more);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.more_service_container);
        mNineMore.setVisibility(View.GONE);
        container.setVisibility(View.GONE);

        isFromConfigTop = false;
        // Builds the top default items and registers them in mMap. The VIP, transfer-assistant and
        // recycle-bin items created here are used further down, so this call must come before the
        // listener wiring and before initLocalToolTip.
        initXiaoMiTopDefaultView();

        // Bottom grid: the server config decides through fromConfig whether the grid shows the
        // config-built list or the defaults. initBottomDefaultView runs first so that its items
        // are already in mMap when buildConfigItems receives it.
        String configBottomList = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.NEW_MORE_SERVICE_CONFIG);
        configBotoomGridLayout = new NewMoreServiceConfig(configBottomList);
        isFromConfigBottom = configBotoomGridLayout.fromConfig;
        initBottomDefaultView();
        mBottomConfigGridViewList = mGridLayoutPresenter.buildConfigItems(configBotoomGridLayout, mMap);

        // 右上角设置按钮
        mSettingImage = (ImageView) findViewById(R.id.setting_image);
        mSettingImage.setOnClickListener(this);
        // 左上角扫码按钮
        mScanImage = (ImageView) findViewById(R.id.scan_image);
        mScanImage.setOnClickListener(this);

        // 头像
        mAvatar = (CircleImageView) findViewById(R.id.avatar_image);
        mAvatar.setOnClickListener(this);
        // 昵称
        mNickname = (TextView) findViewById(R.id.nickname);
        mNickname.setOnClickListener(this);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_info);
        mTitlePersonName = (TextView) findViewById(R.id.title_person_name);
        // Falls back to the user id when there is no display name, the same rule setNickName
        // applies to the large name field.
        if (TextUtils.isEmpty(AccountUtils.getInstance().getDisplayName())) {
            String uid = AccountUtils.getInstance().getUid();
            mTitlePersonName.setText(uid);
        } else {
            mTitlePersonName.setText(AccountUtils.getInstance().getDisplayName());
        }

        // The starting color matches a scroll offset of 0 in onScrollChanged: white on the default
        // skin, black on any other skin.
        if (SkinUtils.isDefaultSkin(getContext())) {
            mTitlePersonName.setTextColor(Color.argb(255, 255, 255, 255));
        } else {
            mTitlePersonName.setTextColor(Color.argb(255, 0, 0, 0));
        }
        // Only registers a layout listener here. Scroll events are wired later, once the title
        // height is known.
        initScrollView();
        // 容量总数
        mTotalStorage = (TextView) findViewById(R.id.total_storage_expired);
        ImageView capacity = (ImageView) findViewById(R.id.capacity);
        capacity.setImageDrawable(mCapacityBarPresenter.getCapacityDrawable());

        mExpandSpaceText = (TextView) findViewById(R.id.expand_space_text);
        // The guide text is shown only when the config asks for it. Its click is handled by the
        // expand_space_text branch of onClick.
        if (mVipCenterConfig.showGuideInUserinfo) {
            mExpandSpaceText.setText(mVipCenterConfig.guideTextInUserinfo);
            mExpandSpaceText.setOnClickListener(this);
            mExpandSpaceText.setVisibility(View.VISIBLE);
        }
        mManageSpace = (TextView) findViewById(R.id.manage_space);
        // Stays hidden until showManageSpace receives non-empty text.
        mManageSpace.setVisibility(View.GONE);

        // Both capacity tooltips anchor on the total-storage text inside the root layout.
        // showQuotaFullTip and refreshRecycleBinTip check which of them is showing, so the bubbles
        // do not stack on one another.
        mVipQuotaOverdueToolTip = new ToolTip(root, mTotalStorage).setAnchorParent((View) mTotalStorage.getParent());
        mVipQuotaOverdueToolTip.setOnCloseButtonClickListener(new ToolTip.OnCloseButtonClickListener() {
            @Override
            public void onCloseButtonClick() {
                closeVipOverdueTip();
            }
        });

        mQuotaFullTooltip = new ToolTip(root, mTotalStorage).setAnchorParent((View) mTotalStorage.getParent());
        mQuotaFullTooltip.setText(getString(R.string.capacity_is_full)).setOnToolTipClickListener(new ToolTip.OnToolTipClickListener() {
            @Override
            public void onToolTipClick() {
                // The click is recorded before the network check, so offline taps are counted but
                // open nothing.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_expansion_tip");
                NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                if (!networkChecker.isNetworkAvailable()) {
                    return;
                }
                VipActivity.startActivityByLevel(AboutMeActivity.this.getActivity(), 17);
            }
        });

        // 我的积分
        mPersonalPointsLayout = (RelativeLayout) findViewById(R.id.my_points_layout);
        mPersonalPointsLayout.setOnClickListener(this);
        mMypointSum = (TextView) findViewById(R.id.my_point_sum);
        mMypointLottieView = (LottieAnimationView) findViewById(R.id.mypoint_lottie);
        // The cached point text and pending count are rendered at once, so the row is filled
        // before loadMyPoint returns. Fresh values are rendered later through onSelectFinish.
        mPointText = ConfigPreferences.getInstance().getString("key_my_point_text_show");
        mPointNumber = ConfigPreferences.getInstance()
                .getInt("key_my_point_number_show", 0);
        onUpdateView(mPointNumber, mPointText);
        mMyPointPresenter.loadMyPoint();

        // 个人会员中心
        mPersonalVipCenterLayout = (RelativeLayout) findViewById(R.id.personal_member_center);
        mPersonalVipCenterLeftIcon = (ImageView) findViewById(R.id.personal_member_center_img_left);
        mPersonalVipCenterGuideTip = (TextView) findViewById(R.id.personal_member_center_left_text);
        mPersonalVipCenterRemindTip = (TextView) findViewById(R.id.personal_member_center_left_hint);
        mPersonalVipCenterPriviledgeTip = (TextView) findViewById(R.id.personal_member_center_right_text);
        // Renders whatever card info the presenter already holds. A null response only resets
        // currentLevel, so the next updateStatus reloads the card.
        VipCenterConfigResponse response = mShowVipPresenter.getVipCenterCardInfo();
        initPersonalCenterInfo(response);

        //顶部广告banner
        mBannerViewLayout = (RelativeLayout) findViewById(R.id.banner_discovery_layout);
        mBannerView = (FixedRatioImageView) findViewById(R.id.banner_discovery);
        mAdvertiseWarn = (TextView) findViewById(R.id.ad_mark);

        // Sets the level badge from the cached account level before any status callback arrives.
        onVipStatusUpdate(AccountUtils.getInstance().getLevel());
        mMyVipEntrance.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                NetworkChecker networkChecker = new NetworkChecker(getContext());
                // Offline taps do nothing, and no status sync is triggered.
                if (networkChecker.isNetworkAvailable()) {
                    //打开VIP(达到过期状态的)
                    if (mIsOverdueTextShow) {
                        // The tag holds the button tip stored by showVipEntranceTip.
                        VipActivity.startOverdueActivity(AboutMeActivity.this, (String) mMyVipEntrance.getTag());
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_push_vip_overdue_my_vip");

                    } else {
                        VipActivity.startActivity(AboutMeActivity.this, 52, -1);
                    }
                    VipStatusFacade.syncStatus();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mMyWalletEntrance.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                onButtonWalletLoanClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mSearchBoxEntranceView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                onButtonSearchBoxClicked();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mDarkSetting = (DNSettingsItemView) findViewById(R.id.dark_settings);
        mDarkSetting.setTitleBold();
        mDarkSetting.setChecked(!SkinUtils.isDefaultSkin(getContext()));
        mDarkSetting.setOnCheckBoxClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                // Switching to dark loads a skin package asynchronously and updates the checkbox
                // in the listener; the audio circle view is notified only after onSuccess.
                // Switching back restores the default skin synchronously and notifies the audio
                // view right away. In both branches the external app flag is set immediately.
                if (SkinUtils.isDefaultSkin(getContext())) {
                    ThemeSkinLoader.getInstance().loadSkin("dark_theme.skin", new SkinLoaderListener() {
                        @Override
                        public void onStart() {
                            Log.i("SkinLoaderListener", "正在切换中");
                        }

                        @Override
                        public void onSuccess() {
                            Log.i("SkinLoaderListener", "切换成功");
                            mDarkSetting.switchCheckboxNormalMode();
                            mDarkSetting.setChecked(true);
                            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("skin_switch_to_dark");
                            AudioCircleViewManager.getInstance().onDarkModeChange();
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            Log.i("SkinLoaderListener", "切换失败:" + errMsg);
                            // On failure the checkbox goes back to unchecked, so it matches the
                            // default skin that is still active.
                            mDarkSetting.switchCheckboxNormalMode();
                            mDarkSetting.setChecked(false);
                        }
                    });
                    ExternalUtils.setAppFlags(true);
                } else {
                    // Loading mode covers only the synchronous restore and ends immediately after
                    // it.
                    mDarkSetting.switchCheckboxLoadingMode();
                    ThemeSkinLoader.getInstance().restoreDefaultSkin();
                    ExternalUtils.setAppFlags(false);
                    mDarkSetting.switchCheckboxNormalMode();
                    mDarkSetting.setChecked(false);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("skin_switch_to_day");
                    AudioCircleViewManager.getInstance().onDarkModeChange();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        mNetdiskSettings = (DNSettingsItemView) findViewById(R.id.netdisk_settings);

        AccountManagerConfig accountManagerConfig = new AccountManagerConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.ACCOUNT_MANAGER));
        // The settings row keeps its new tag unless the account-manager config turns it off.
        if (!accountManagerConfig.showNewTag) {
            mNetdiskSettings.disableNewTag();
        }
        mNetdiskSettings.setTitleBold();
        mFeedBackEntrance = (DNSettingsItemView) findViewById(R.id.feed_back_entrance);
        // Debug builds only: a copy of the feedback row, built from its attributes and layout
        // params, is appended to the same parent and opens a hybrid test page.
        if (NetDiskLog.isDebug()) {
            DNSettingsItemView debugEntry = new DNSettingsItemView(this, mFeedBackEntrance.getAttrs());
            debugEntry.setLayoutParams(mFeedBackEntrance.getLayoutParams());
            debugEntry.setTitle("debug");
            debugEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "http://h5-test.example:8080/hybrid/test/index.html";

                    startActivity(OfflineH5PackageActivity.getStartIntent(AboutMeActivity.this, url, "2004"));
                }
            });
            ViewGroup parent = (ViewGroup) mFeedBackEntrance.getParent();
            parent.addView(debugEntry);
        }

        // The feedback config must be read before isShowSvipFeedBack, which needs mFeedBackText,
        // mFeedBackUrl and mFeedBackType. The result is cached in the field of the same name for
        // onClick.
        initFeedBackInfo();
        isShowSvipFeedBack = isShowSvipFeedBack();
        if (isShowSvipFeedBack && !TextUtils.isEmpty(mFeedBackText)) {
            mFeedBackEntrance.setTitle(mFeedBackText);
        } else {
            mFeedBackEntrance.setTitle(getResources().getString(R.string.video_feedback_button));
        }
        mFeedBackEntrance.setOnClickListener(this);
        mFeedBackEntrance.setmBottomLineGone();
        mFeedBackEntrance.setTitleBold();

        // Bound users, meaning any type other than UNBIND_SINGKI_USER, get the new tag cleared.
        // Unbound users get it set once, guarded by has_show_singkil_new_tag_tips, so later starts
        // leave the tag in whatever state it has. NewTipsHelper is refreshed after each change so
        // other badges follow.
        if (SingkilHelper.getSingkilUserType() != SingkilHelper.SingKilUserType.UNBIND_SINGKI_USER) {
            ConfigPreferences.getInstance().putBoolean("show_singkil_new_tag_tips", false);
            ConfigPreferences.getInstance().asyncCommit();
            NewTipsHelper.refreshNewTips();
        } else if (!ConfigPreferences.getInstance().getBoolean("has_show_singkil_new_tag_tips", false)) {
            ConfigPreferences.getInstance().putBoolean("show_singkil_new_tag_tips", true);
            ConfigPreferences.getInstance().putBoolean("has_show_singkil_new_tag_tips", true);
            ConfigPreferences.getInstance().asyncCommit();
            NewTipsHelper.refreshNewTips();

        }
        mSingkilEntrance.refreshNewTag();
        mSingkilEntrance.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                BindSingkilActivity.startBindSingkilActivity(AboutMeActivity.this, 60);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("singkil_setting_click");
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        TextView logout = (TextView) findViewById(R.id.button_logout);
        logout.setPadding((int) getResources().getDimension(R.dimen.dimen_14dp), (int) getResources().getDimension(R.dimen.dimen_14dp)
                , (int) getResources().getDimension(R.dimen.dimen_14dp), (int) getResources().getDimension(R.dimen.dimen_14dp));
        logout.setOnClickListener(this);

        // Paired with the removal in onDestroy.
        VipStatusFacade.addOnVipStatusChangeListener(mShowVipPresenter);

        // The null check is needed because initXiaoMiTopDefaultView does not create this item.
        // When the item exists, its ribbon shows the brand from getSmartDeviceBrand. A click hides
        // the ribbon, removes the stored id-and-brand pair and clears the new tag before opening
        // the device list.
        if (mSmartDeviceEntrance != null) {
            mSmartDeviceEntrance.setSingleClickRibbon(getSmartDeviceBrand());
            mSmartDeviceEntrance.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this,view);
                    mSmartDeviceEntrance.hideRibbonDecs();
                    if (ConfigPreferences.getInstance().has("key_smart_device_id_and_brand")) {
                        ConfigPreferences.getInstance().remove("key_smart_device_id_and_brand");
                    }
                    ConfigPreferences.getInstance().putBoolean("key_smart_device_new_tag_tips", false);
                    ConfigPreferences.getInstance().asyncCommit();
                    NewTipsHelper.refreshNewTips();

                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("smart_device_enter_click");
                    DeviceListActivity.startActivity(AboutMeActivity.this);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }

        // initXiaoMiTopDefaultView does not create this item either, hence the null check.
        if (mTransPlatformEntrance != null) {
            mTransPlatformEntrance.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this,view);
                    TradeApiFacade.startTradeActivity(view.getContext());
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }

        // Must run after the top grid lists exist, because it may remove the mission-center item
        // from them.
        systemLimit();

        // Runs last because the recycle-bin tooltip anchors to mRecycleBinEntrance inside
        // mPopAbleGridLayout, and both are set above.
        initLocalToolTip();
    }


    private void initScrollView() {
        // Waits for the first global layout to read the title height, then removes itself so the
        // height is read once. Only after that is the scroll listener attached. Attached earlier,
        // onScrollChanged would see mTitleHeight as 0, and any positive scroll would jump straight
        // to the final color.
        mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mTitleHeight = mTitleLayout.getHeight();
                mScrollContainer.setOnScrollListener(AboutMeActivity.this);
            }
        });
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Fades the title name in as the page scrolls. At 0 or less it keeps the header color,
        // white on the default skin. Across the title height the opposite color's alpha rises
        // linearly, and past it the color is fully opaque. Example: with a title height of 200 and
        // scrollY 50, 50/200 * 255 = 63.75, truncated to alpha 63.
        if (SkinUtils.isDefaultSkin(getContext())) {
            if (scrollY <= 0) {
                mTitlePersonName.setTextColor(Color.argb(255, 255, 255, 255));
            } else if (scrollY > 0 && scrollY <= mTitleHeight) {
                mTitlePersonName.setTextColor(Color.argb((int) (((float) scrollY / mTitleHeight) * 255), 0, 0, 0));
            } else {
                mTitlePersonName.setTextColor(Color.argb(255, 0, 0, 0));
            }
        } else {
            if (scrollY <= 0) {
                mTitlePersonName.setTextColor(Color.argb(255, 0, 0, 0));
            } else if (scrollY > 0 && scrollY <= mTitleHeight) {
                mTitlePersonName.setTextColor(Color.argb((int) (((float) scrollY / mTitleHeight) * 255), 255, 255, 255));
            } else {
                mTitlePersonName.setTextColor(Color.argb(255, 255, 255, 255));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds both grids for the new configuration.
        refreshGridLayoutView();
    }

    public void initOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
    }

    /**
     * Walks the list that actually feeds each grid, chosen by the same flags as
     * refreshGridLayoutView. Items whose ribbon persists are asked to re-check its time window.
     */
    private void refreshGridRibbon() {
        if (isFromConfigTop) {
            for (GridViewItem item : mTopConfigGridViewList) {
                if (item.isRibbonPersistentShow()) {
                    item.checkRibbonTime();
                }
            }
        } else {
            for (GridViewItem item : mTopDefaultGridViewList) {
                if (item.isRibbonPersistentShow()) {
                    item.checkRibbonTime();
                }
            }
        }
        if (isFromConfigBottom) {
            for (GridViewItem item : mBottomConfigGridViewList) {
                if (item.isRibbonPersistentShow()) {
                    item.checkRibbonTime();
                }
            }
        } else {
            for (GridViewItem item : mBottomDefaultGridViewList) {
                if (item.isRibbonPersistentShow()) {
                    item.checkRibbonTime();
                }
            }
        }
    }

    /**
     * Each grid is emptied before it is refilled, so the refill does not add a second set of item
     * views to a grid that already holds them.
     */
    private void refreshGridLayoutView() {
        if (mPopAbleGridLayout != null) {
            mPopAbleGridLayout.removeAllViews();
            mGridLayoutPresenter.fillGridLayout(isFromConfigTop, mTopDefaultGridViewList, mTopConfigGridViewList, mPopAbleGridLayout);
        }
        if (mMoreServiceGridLayout != null) {
            mMoreServiceGridLayout.removeAllViews();
            mGridLayoutPresenter.fillGridLayout(isFromConfigBottom, mBottomDefaultGridViewList, mBottomConfigGridViewList, mMoreServiceGridLayout);
        }
    }

    private void systemLimit() {
        // Applies the mission-center config. When it is shown, a non-empty keyOfNew that differs
        // from the stored key raises the new tag and stores the key. For example, stored "a" and
        // config "b" sets the tag and stores "b", and the next start with "b" changes nothing. An
        // empty key clears the tag. When it is hidden, the item is taken out of a top list and its
        // tag is cleared.
        MissionCenterConfig configMissionCenter = new MissionCenterConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.MISSION_CENTER));
        NetDiskLog.d(TAG, "misson_center = " + ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.MISSION_CENTER));
        if (configMissionCenter.isShow) {       // 有金刚位的新标识
            // 増加机型系统判断
            if (!configMissionCenter.hideUnderAndroidKitkat || Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String newTag = configMissionCenter.keyOfNew;
                String oldTag = ConfigPreferences.getInstance().getString("MISSION_RESOURCES_NEW_TAG", "");
                NetDiskLog.d(TAG, "new =" + newTag + ", old =" + oldTag);
                if (!TextUtils.isEmpty(newTag) && !newTag.equals(oldTag)) {
                    ConfigPreferences.getInstance().putBoolean("MISSION_CENTER_NEW_TAG", true);
                    ConfigPreferences.getInstance().putString("MISSION_RESOURCES_NEW_TAG", newTag);
                    ConfigPreferences.getInstance().asyncCommit();
                } else if (TextUtils.isEmpty(newTag)) { // config下发了，新标识为空，清除金刚位新标识
                    ConfigPreferences.getInstance().putBoolean("MISSION_CENTER_NEW_TAG", false);
                    ConfigPreferences.getInstance().asyncCommit();
                }

                if (mMissionCenterEntranceView != null) {
                    mMissionCenterEntranceView.setOnItemClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            XrayTraceInstrument.enterViewOnClick(this,view);
                            onButtonMissionCenterClicked();
                            XrayTraceInstrument.exitViewOnClick();
                        }
                    });
                }

            } else {  // 4.4以下，有config下发，也隐藏金刚位
                // A non-empty config list is taken as the sign that the config list, not the
                // default list, feeds the top grid.
                if (CollectionUtils.isNotEmpty(mTopConfigGridViewList)) {
                    mTopConfigGridViewList.remove(mMissionCenterEntranceView);
                } else {
                    mTopDefaultGridViewList.remove(mMissionCenterEntranceView);
                }
                ConfigPreferences.getInstance().putBoolean("MISSION_CENTER_NEW_TAG", false);
                ConfigPreferences.getInstance().asyncCommit();
            }
        } else {    // config下发了，值false，隐藏金刚位
            if (CollectionUtils.isNotEmpty(mTopConfigGridViewList)) {
                mTopConfigGridViewList.remove(mMissionCenterEntranceView);
            } else {
                mTopDefaultGridViewList.remove(mMissionCenterEntranceView);
            }
            ConfigPreferences.getInstance().putBoolean("MISSION_CENTER_NEW_TAG", false);
            ConfigPreferences.getInstance().asyncCommit();
        }
    }

    private void initLocalToolTip() {
        // A tooltip click opens the pay page or the VIP page, depending on the VIP_CENTER config's
        // usePayPage, and passes mRecycleBinFrom only when it is positive. A click and a close
        // both store the current time, which refreshRecycleBinTip passes to shouldShowTip as the
        // last click time. The negative 15dp offset shifts the bubble relative to the recycle-bin
        // item.
        mRecycleBinToolTip = new ToolTip(mPopAbleGridLayout, mRecycleBinEntrance)
                .setOnToolTipClickListener(new ToolTip.OnToolTipClickListener() {
                    @Override
                    public void onToolTipClick() {
                        VipCenterConfig vipCenterConfig = new VipCenterConfig(ServerConfigKey
                                .getConfigString(ServerConfigKey.ConfigType.VIP_CENTER));

                        if (mRecycleBinFrom > 0) {
                            if (vipCenterConfig.usePayPage) {
                                VipPayActivity.startActivity(AboutMeActivity.this, mRecycleBinFrom);
                            } else {
                                VipActivity.startActivity(AboutMeActivity.this, mRecycleBinFrom);
                            }
                        } else {
                            if (vipCenterConfig.usePayPage) {
                                VipPayActivity.startActivity(AboutMeActivity.this);
                            } else {
                                VipActivity.startActivity(AboutMeActivity.this);
                            }
                        }

                        updateClickRecycleBinTipTime();
                    }
                }).setOnCloseButtonClickListener(new ToolTip.OnCloseButtonClickListener() {
                    @Override
                    public void onCloseButtonClick() {
                        updateClickRecycleBinTipTime();
                    }
                }).setOffset(-getResources().getDimensionPixelSize(R.dimen.dimen_15dp));

    }

    @Override
    public void onBackupStatusChanged(IBackupStatusChangedView.BackupStatus status) {

        // Maps the backup status to the backup shortcut's running indicator. Any other status
        // leaves the indicator unchanged.
        switch (status) {
            case END:
                mBackupEntranceView.setIsRunning(false);
                break;
            case RUNNING:
                mBackupEntranceView.setIsRunning(true);
                break;
            case ERROR:
                mBackupEntranceView.setRunningError();
                break;
            default:
                break;
        }

    }

    /**
     * The count-carrying variant is left empty. onResume calls the status-only overload above.
     */
    @Override
    public void onBackupStatusChanged(BackupStatus status, int backupTotal, int backupSuccess) {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pending rotation messages and the advertising listener are dropped while paused.
        // onResume re-adds the listener and re-checks the banner.
        mShowOverduePresenter.onViewPause(getSupportLoaderManager());
        mShowInTurnHandler.removeMessages(SHOW_SELECT_IMG);
        mAdvertiseManager.removeShowListener(this);
    }

    @Override
    public void showTotalStorageText(String text) {
        mTotalStorage.setVisibility(View.VISIBLE);
        mTotalStorage.setText(text);
    }

    @Override
    public void hideTotalStorage() {
        mTotalStorage.setVisibility(View.GONE);
    }

    /**
     * Each call with non-empty text records the show event again and replaces the click listener,
     * so the latest url and from value win. Empty text leaves the view as it was. A click with an
     * empty url does nothing.
     */
    public void showManageSpace(String manageText, final String manageSpaceUrl, final String from) {
        if (mManageSpace == null) {
            return;
        }

        if (!TextUtils.isEmpty(manageText)) {
            mManageSpace.setText(manageText);
            mManageSpace.setVisibility(View.VISIBLE);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("capacity_bar_manage_space_show", from);
            mManageSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    XrayTraceInstrument.enterViewOnClick(this,view);
                    if (!TextUtils.isEmpty(manageSpaceUrl)) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                                "capacity_bar_manage_space_click", from);

                        startActivity(RichMediaActivity.getStartIntent(getContext(), manageSpaceUrl));
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    @Override
    public void hideManageSpace() {
        if (mManageSpace != null) {
            mManageSpace.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing while either capacity tooltip is up. Otherwise, at level 0 or 1 with less than
     * EXPANSION_LIMIT free and no tip yet today, it shows the will-be-full text, or hides the
     * bubble if the recycle-bin tip is showing. Either way it stores the time, so the day counts
     * as used. For example, 5 GiB free at level 1 with the last show yesterday shows the tip once
     * today.
     */
    public void showQuotaFullTip(long free) {
        // 如果已有容量提示的toolTips在显示，就不再显示。
        if (!mQuotaFullTooltip.isShowing() && !mVipQuotaOverdueToolTip.isShowing()) {
            long lastShowTime = ConfigPreferences.getInstance().getLong("expansion_tip_show_time", 0L);
            if (free < EXPANSION_LIMIT
                    && AccountUtils.getInstance().getLevel() <= 1
                    && !isTheSameDay(lastShowTime, TimeUtils.getTime())) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("expansion_popup_in_about_me_page");
                if (mRecycleBinToolTip.isShowing()) {
                    mQuotaFullTooltip.hide();
                } else {
                    // 10G以内且本自然日无capacity expansion弹出
                    mQuotaFullTooltip.setText(getString(R.string.capacity_will_full)).show();
                }
                ConfigPreferences.getInstance().putLong("expansion_tip_show_time",
                        System.currentTimeMillis());
                ConfigPreferences.getInstance().asyncCommit();
            }

            // This runs after the possible show, so a bubble just shown with the will-be-full text
            // is relabelled when no space is left.
            if (free <= 0) {
                mQuotaFullTooltip.setText(getString(R.string.capacity_is_full));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioCircleViewManager.getInstance().refresh();

        // The grids are rebuilt before ribbons are checked, so the ribbon check runs on the items
        // now attached. The backup listener is started before its status is read and applied.
        refreshGridLayoutView();
        refreshGridRibbon();

        NetDiskLog.d(TAG, "refreshUserData");
        refreshUserData();    // refresh avatar, name & quota
        mBackCenterPresenter.startListenBackup();
        BackupStatus status = mBackCenterPresenter.getBackupStatus();
        onBackupStatusChanged(status);
        mFeedBackPresenter.checkFeedBackReply();

        NewTipsHelper.refreshNewTips();

        NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("about_me_personal_member_and_activity_bar_ilevel_show",
                        String.valueOf(AccountUtils.getInstance().getLevel()));

        // Overdue tips are loaded and the presenter is resumed on every resume, matching
        // onViewPause in onPause.
        mShowOverduePresenter.onLoadOverdueTips(getSupportLoaderManager());
        mShowOverduePresenter.onViewResume(getSupportLoaderManager());

        VipStatusFacade.syncStatus();
        // Re-validates the banner kept from before the pause, then re-registers for the
        // advertising show events that onPause removed.
        mAdvertisePresenter.onCheckAdvertiseValid(mBannerAdvertise, mAdvertiseVersion);
        mAdvertiseManager.addShowListener(this);

        if (mMissionCenterEntranceView != null) {
            mMissionCenterEntranceView.refreshNewTag();
        }
        refreshRecycleBinTip();
        getSelfInfo();
        if (mSearchBoxEntranceView != null && mSearchBoxEntranceView.getVisibility() == View.VISIBLE) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_box_entrance_shown");

        }

        boolean result = ConfigPreferences.getInstance().getBoolean("SHARED_RESOURCES_NEW_TAG", false);
        if (mMissionCenterEntranceView != null) {
            mMoreFunctionEntranceView.setIsNew(result);
        }

        // The cached points are rendered again before loadMyPoint, for the same reason as in
        // initView.
        mPointText = ConfigPreferences.getInstance().getString("key_my_point_text_show");
        mPointNumber = ConfigPreferences.getInstance()
                .getInt("key_my_point_number_show", 0);
        onUpdateView(mPointNumber,mPointText);

        mMyPointPresenter.loadMyPoint();
    }

    @Override
    protected void onDestroy() {
        // Recycles the banner bitmap, stops the backup listener started in onResume and removes
        // the VIP listener added in initView, then sends pending statistics.
        clearBannerResource();
        super.onDestroy();
        mBackCenterPresenter.stopListenBackup();
        VipStatusFacade.removeOnVipStatusChangeListener(mShowVipPresenter);
        StatisticsSendManager.sendStatistics();
    }

    @Override
    public void showFeedBackTip(boolean show) {
        mFeedBackEntrance.showMessageTag(R.drawable.set_feedback_reply, show);
    }

    @Override
    public void showAdvertiseImage(AdvertiseInfo advertiseInfo, Bitmap resource) {
        // Entry point for a bitmap loaded after showBannerByPath found no local file. The bitmap
        // must be stored before showBannerView runs, because that method reads its size.
        if (isFinishing() || mBannerViewLayout == null || mBannerView == null) {
            return;
        }
        mBannerResource = resource;

        showBannerView(advertiseInfo);
    }

    @Override
    public void showDSPAdvertise(AdvertiseInfo advertiseInfo) {
        // Stores the banner and the tab version so onResume can re-validate it, then renders it.
        // showCloudAdvertise renders without storing either.
        if (isFinishing() || mBannerViewLayout == null || mBannerView == null || advertiseInfo == null) {
            return;
        }
        mBannerAdvertise = advertiseInfo;
        mAdvertiseVersion = ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION", "0");
        showBanner(advertiseInfo);
    }

    @Override
    public void countDSPTimeout() {

    }

    @Override
    public void showCloudAdvertise(AdvertiseInfo advertiseInfo) {
        if (isFinishing() || mBannerViewLayout == null || mBannerView == null || advertiseInfo == null) {
            return;
        }
        showBanner(advertiseInfo);
    }

    /**
     * Decides whether the recycle-bin downgrade tip shows. The RECYCLE_BIN_TIPS flag must be on,
     * and shouldShowTip must accept at least one end time together with the last click time. End
     * times are stored in seconds and scaled to milliseconds; 1,000 s becomes 1,000,000 ms. SVIP
     * is checked before VIP, and the matching period picks the label, period text, kept days and
     * mRecycleBinFrom. If neither end time is in its period, the tip hides and the source resets
     * to -1.
     */
    public void refreshRecycleBinTip() {
        if (isFinishing()) {
            return;
        }

        if (!ConfigPreferences.getInstance().getBoolean("RECYCLE_BIN_TIPS", false)) {
            mRecycleBinToolTip.hide();
            return;
        }

        long vipEndTime = ConfigPreferences.getInstance().getLong("vip_endtime") * 1000L;
        long svipEndTime =
                ConfigPreferences.getInstance().getLong("svip_endtime")
                        * 1000L;
        long clickTime = ConfigPreferences.getInstance().getLong("click_recycle_bin_time");
        long nowTime = TimeUtils.getTime();
        RecycleBinPrivilegeHelper helper = new RecycleBinPrivilegeHelper();
        if (!helper.shouldShowTip(clickTime, nowTime, svipEndTime)
                && !helper.shouldShowTip(clickTime, nowTime, vipEndTime)) {
            mRecycleBinToolTip.hide();
            return;
        }

        String nickName;
        String periodTypeText;
        int reservedDay;
        if (helper.isInPeriod(nowTime, svipEndTime)) {
            nickName = this.getString(R.string.backup_svip);
            reservedDay =
                    ConfigRecycleBin.getKeepPeriod(svipEndTime < vipEndTime ? 1 : 0);
            int periodType = helper.getPeriodType(nowTime, svipEndTime);
            periodTypeText = getPeriodText(periodType);
            mRecycleBinFrom = getPeriodFrom(periodType);
        } else if (helper.isInPeriod(nowTime, vipEndTime)) {
            nickName = this.getString(R.string.backup_vip);
            reservedDay = ConfigRecycleBin.getKeepPeriod(0);
            int periodType = helper.getPeriodType(nowTime, vipEndTime);
            periodTypeText = getPeriodText(periodType);
            mRecycleBinFrom = getPeriodFrom(periodType);
        } else {
            mRecycleBinToolTip.hide();
            mRecycleBinFrom = -1;
            NetDiskLog.w(TAG, "RefreshRecycleBinTip error!");
            return;
        }

        String text =
                getString(R.string.recycle_bin_privilege_degrade, nickName, periodTypeText, reservedDay);
        mRecycleBinToolTip.setText(text);

        // When a capacity tooltip is already showing, the recycle tip is not shown. Storing the
        // click time instead makes shouldShowTip treat the tip as dismissed at the next check.
        if (mVipQuotaOverdueToolTip.isShowing() || mQuotaFullTooltip.isShowing()) {
            NetDiskLog.d(TAG, "mVipQuotaOverdueToolTip.isShowing()");
            updateClickRecycleBinTipTime();
        } else {
            mRecycleBinToolTip.show();
        }

    }

    private void showVipQuotaOverdueTip(String tip, String highlightText, Quota quota) {
    }

    @Override
    public void showVipQuotaOverdueTip(final String tip, final String highlightText) {
        NetDiskLog.d(TAG, "showVipQuotaOverdueTip");
        showVipQuotaOverdueTip(tip, highlightText, mCapacityBarPresenter.getQuota());
    }

    @Override
    public void showVipStatusOverdueTip(String text, String buttonTip) {
        // Empty text clears the overdue flag, so the VIP shortcut opens the normal page again.
        // Either way the text and button tip are handed to the VIP item, with the tip going into
        // its tag.
        if (TextUtils.isEmpty(text)) {
            mIsOverdueTextShow = false;
        } else {
            mIsOverdueTextShow = true;
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_push_vip_overdue_my_vip");

        }
        showVipEntranceTip(text, R.style.NetDisk_TextAppearance_GridToolTipStateText_Golden, buttonTip);
    }

    public void onQuotaChanged(Quota quota) {
        NetDiskLog.d(TAG, "onQuotaChanged");
        showVipQuotaOverdueTip(mShowOverduePresenter.getQuotaTip(), mShowOverduePresenter.getQuotaUrl(),
                quota);
    }

    @Override
    public void updateStatus(int newLevel) {
        // The badge is refreshed on every call, but the card is reloaded only when the level
        // differs from currentLevel. Example: with currentLevel 1, another update of 1 changes
        // only the badge, while an update of 2 reloads the card and stores 2.
        onVipStatusUpdate(newLevel);
        if (newLevel != currentLevel) {
            currentLevel = newLevel;
            mShowVipPresenter.loadVipCenterCardInfo();
        }
    }

    @Override
    public void onGetVipCenterCardInfo(VipCenterConfigResponse response) {
        initPersonalCenterInfo(response);
    }

    /**
     * Handles the header, rows, points area and membership card that register this activity as
     * their listener, dispatching on view id. Grid items use their own listeners instead.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.avatar_image) {
            PersonalInfoActivity.startActivity(this, "from_about_me_head");
        } else if (v.getId() == R.id.nickname) {//nickname
            PersonalInfoActivity.startActivity(this, "from_about_me_nick_name");
        } else if (v.getId() == R.id.feed_back_entrance) {
            // Opens the config feedback page only when the decision cached in initView allows it
            // and a url is set. Otherwise it uses the feedback SDK's intent.
            if (isShowSvipFeedBack && !TextUtils.isEmpty(mFeedBackUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_new_feed_back");
                startActivity(RichMediaActivity.getStartIntent(this, mFeedBackUrl));
            } else {
                startActivity(FeedbackIntentFactory.getFeedbackIntent(this));
            }
        } else if (v.getId() == R.id.button_logout) {
            doLogout();
        } else if (v.getId() == R.id.my_points_layout) {
            String configContent = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.MY_POINTS);
            MyPointsConfig myPointsConfig = new MyPointsConfig(configContent);
            String checkMyTotalPointsUrl = myPointsConfig.checkMyTotalPointsUrl;
            // Opens the points page only when a url is configured and a network is available. The
            // click statistic below is recorded in every case.
            if (!TextUtils.isEmpty(checkMyTotalPointsUrl) && new NetworkChecker(this).isNetworkAvailable()) {
                Intent intent = RichMediaActivity.getStartIntent(this, checkMyTotalPointsUrl);
                if (intent != null) {
                    // 标记一下，h5页面需要这个标记，判断是从哪开始的h5页面
                    intent.putExtra("extra_from_entry", "my_integral");
                    startActivity(intent);
                }
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("about_me_my_points_center_click");
        } else if (v.getId() == R.id.personal_member_center) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                    "about_me_personal_member_and_activity_bar_click");
            NetdiskStatisticsLogForMutilFields.getInstance()
                .recordOp("about_me_personal_member_and_activity_bar_ilevel_click",
                            String.valueOf(AccountUtils.getInstance().getLevel()));
            NetworkChecker netWorkChecker = new NetworkChecker(this);
            if (netWorkChecker.isNetworkAvailable()) {
                // Prefers the url from the last membership card; without one, it opens the VIP
                // page.
                if (!TextUtils.isEmpty(mPersonalVipCenterUrl)) {
                    NetDiskLog.d(TAG, "show url : " + mPersonalVipCenterUrl);
                    startActivity(RichMediaActivity.getStartIntent(AboutMeActivity.this, mPersonalVipCenterUrl));
                } else {
                    VipActivity.startActivity(this, 74, -1);
                }
            }
        } else if (v.getId() == R.id.setting_image) {
            startActivity(new Intent(this, SettingsActivity.class));
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("about_me_right_top_setting");
        } else if (v.getId() == R.id.scan_image) {
            QrScanLauncher.startScan(this);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("about_me_left_top_scan");
        } else if (v.getId() == R.id.expand_space_text) {
            // A null intent from RichMediaActivity is skipped, not started.
            Intent intent = RichMediaActivity.getStartIntent(AboutMeActivity.this, mVipCenterConfig.guideInUserinfoUrl);
            if (intent != null) {
                AboutMeActivity.this.startActivity(intent);
            }
        }
    }

    @Override
    public void onSelectFinish(int pointNumber, String pointText) {
        NetDiskLog.d(TAG, "onSelectFinish" + pointNumber + " " + pointText);
        onUpdateView(pointNumber,pointText);
    }

    /**
     * Reloads the animation from the mypoint.json asset synchronously on every call. A non-zero
     * pending count shows the waiting-to-claim text and starts the looping animation if it is not
     * already running. Zero shows the total text built from pointText, stops the animation and
     * puts the static point icon in its place.
     */
    private void onUpdateView(int pointNumber, String pointText) {
        LottieComposition composition = LottieComposition.Factory.fromFileSync(getContext(), "mypoint.json");
        mMypointLottieView.setComposition(composition);
        mMypointLottieView.loop(true);
        if (0 != pointNumber) {
            mMypointSum.setText(getResources().getString(R.string.my_point_wait_reveive_sum, String.valueOf(pointNumber)));
            if (!mMypointLottieView.isAnimating()) {
                mMypointLottieView.playAnimation();
            }
        } else {
            mMypointSum.setText(getResources().getString(R.string.my_point_all_sum, pointText));
            mMypointLottieView.cancelAnimation();
            mMypointLottieView.setImageResource(R.drawable.personal_icon_point);
        }
    }

    /**
     * The first four items of the config list stay visible; items from index 4 onward follow
     * visible. With 6 items, indices 4 and 5 toggle, and with 4 or fewer nothing changes. Only the
     * config list is touched, not the defaults.
     */
    public void setMoreServiceItemVisibility(boolean visible) {
        // 更多服务中前4个常驻显示，其余按需展开或收起
        if (mBottomConfigGridViewList != null && mBottomConfigGridViewList.size() > 4) {
            for (int i = 4; i < mBottomConfigGridViewList.size(); i++) {
                mBottomConfigGridViewList.get(i).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onGetQuotaSuccess(Quota quota) {
        onQuotaChanged(quota);
    }

    /**
     * Asks for confirmation, with a stronger warning while a PIM backup is running. On OK it
     * records logout statistics, clears activation resend data, stops the PIM backup and logs out.
     * It then tears down audio: clears the play list when it has a play source, removes the
     * manual-close flag with a blocking commit, disables and unbinds the audio circle, and
     * broadcasts the stop-audio action locally. Cancel does nothing.
     */
    private void doLogout() {
        DialogBuilder builder = new DialogBuilder();

        PimBackupStatus pimBackupStatus = new PimBackupStatus();
        if (pimBackupStatus.isRunning()) {
            builder.buildTipsDialog(this, R.string.logout_recheck,
                    R.string.pim_logout_warning,
                    R.string.ok, R.string.cancel);
        } else {
            builder.buildTipsDialog(this, R.string.logout_recheck,
                    R.string.logout_tips,
                    R.string.ok, R.string.cancel);
        }
        builder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                ActivationStatsSender.sendStats(getApplicationContext(),
                        "i_stats_logout");
                NetdiskStatisticsLog.updateCount("logout_count");
                AppStatsManager.getInstance().onLogout();
                ActivationResendHelper.clearResendData(getApplicationContext());
                PimBackupManager.getInstance().stopBackup(7);
                AccountLogoutHelper.logout(AboutMeActivity.this,true,0);
                if (AudioPlayListHelper.getInstance().getPlaySource() != null) {
                    AudioPlayListHelper.getInstance().clear();
                }
                ConfigPreferences.getInstance().remove("is_manual_close_audio_circle");
                ConfigPreferences.getInstance().commit();
                AudioCircleViewManager.getInstance().disable();
                AudioCircleViewManager.getInstance().unbindPlayService();
                AudioCircleViewHelper.getInstance().release();
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                Intent broadIntent = new Intent("com.baidu.netdisk.ui.preview.player.ACTION_STOP_AUDIO_PLAY");
                localBroadcastManager.sendBroadcast(broadIntent);
            }

            @Override
            public void onCancelBtnClick() {
            }
        });
    }

    /**
     * Result receiver for the self-info request. On success it asks the activity to reload the
     * avatar, name and quota. Being static, it reaches the activity only through its base class,
     * not through an inner-class reference.
     */
    private static class GetSelfInfoResultReceiver extends BaseResultReceiver<AboutMeActivity> {

        GetSelfInfoResultReceiver(AboutMeActivity activity, Handler handler) {
            super(activity, handler, null);
        }

        @Override
        protected void onSuccess(@NonNull AboutMeActivity activity, @Nullable Bundle resultData) {
            super.onSuccess(activity, resultData);
            activity.refreshUserData();
        }
    }

    /**
     * Each presenter receives this activity as its view; the points presenter also receives its
     * manager.
     */
    private void initPresenter() {
        mMyPointManager = new MyPointManagerImpl();
        mMyPointPresenter = new MyPointPresenter(this, mMyPointManager);

        mShowOverduePresenter = new ShowOverduePresenter(this);
        mFeedBackPresenter = new FeedBackPresenter(this);
        mShowVipPresenter = new ShowVipPresenter(this);
        mAdvertisePresenter = new AdvertisePresenter(this);
        mBackCenterPresenter = new BackCenterPresenter(this);
        mCapacityBarPresenter = new CapacityBarPresenter(this);
        mGridLayoutPresenter = new GridLayoutPresenter(this);
    }

    private void setNickName(String dislayName) {
        // Returns early if called before initView has found the view. An empty name falls back to
        // the user id.
        if (mNickname == null) {
            return;
        }
        if (TextUtils.isEmpty(dislayName)) {
            String uk = AccountUtils.getInstance().getUid();
            mNickname.setText(uk);
        } else {
            mNickname.setText(dislayName);
        }
    }

    private void updateClickRecycleBinTipTime() {
        // refreshRecycleBinTip reads this time back as the last click time for shouldShowTip.
        ConfigPreferences.getInstance().putLong("click_recycle_bin_time",
                TimeUtils.getTime());
        ConfigPreferences.getInstance().asyncCommit();
    }

    private String getPeriodText(int type) {
        String text = "";
        String statsString = "";
        // Type 0 maps to the before-deadline text and type 1 to the deadline-day text, and each
        // also records a show statistic. Any other type logs an error and returns an empty string
        // without recording anything.
        switch (type) {
            case 0:
                text = getString(R.string.recycle_bin_period_before_deadline);
                statsString = "show_recycle_bin_pre_deadline_tip";
                break;
            case 1:
                text = getString(R.string.recycle_bin_period_deadline_day);
                statsString = "show_recycle_bin_deadline_day_tip";
                break;
            default:
                NetDiskLog.e(TAG, "getPeriodText error!");
                break;
        }

        if (!TextUtils.isEmpty(statsString)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(statsString);
        }

        return text;
    }

    /**
     * Compares year, month and day in the default time zone, so two instants an hour apart across
     * local midnight count as different days. A stored 0, meaning nothing shown yet, falls on a
     * day long past and does not match the current time.
     */
    private boolean isTheSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        calendar2.setTimeInMillis(time2);

        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Static handler; ActivityHandler passes the activity in as the target of handleMessage.
     */
    private static class ShowInTurnHandler extends ActivityHandler {

        ShowInTurnHandler(AboutMeActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Object target, Message msg) {
            handleBannerTurn((AboutMeActivity) target, msg);
        }

        protected void handleBannerTurn(AboutMeActivity activity, Message msg) {
            // Drops the message when the activity is finishing, the banner views are gone, no
            // banner is current, or the code is not SHOW_SELECT_IMG. It also drops messages for a
            // banner whose id differs from the current one, so a replaced banner's rotation stops.
            // An expired banner is hidden instead of shown.
            if (activity.isFinishing() || activity.mBannerViewLayout == null || activity.mBannerView == null
                    || activity.mBannerAdvertise == null
                    || msg.what != SHOW_SELECT_IMG) {
                return;
            }

            int select = msg.arg1;
            AdvertiseInfo advertiseInfo = (AdvertiseInfo) msg.obj;

            if (advertiseInfo == null || !advertiseInfo.data.id.equalsIgnoreCase(activity.mBannerAdvertise.data.id)) {
                return;
            }

            if (advertiseInfo.isActivated()) {
                activity.showBannerInTurn(advertiseInfo, select);
            } else {
                activity.hideBannerView();
            }
        }
    }

    private void clearBannerResource() {
        // Guards against recycling twice; setting the field to null makes a second call return
        // early.
        if (mBannerResource == null || mBannerResource.isRecycled()) {
            return;
        }

        mBannerResource.recycle();
        mBannerResource = null;
    }

    @Override
    public boolean onSameTabChoose() {
        if (mScrollContainer != null) {
            mScrollContainer.smoothScrollTo(0, 0);
        }
        return true;
    }

    private void onButtonWalletEntranceClick() {
        // Opens the wallet main page when a network is available, and records the entry.
        NetworkChecker checker = new NetworkChecker(NetDiskApplication.getInstance());
        if (checker.isNetworkAvailable()) {
            final WalletProxy walletManager = new WalletProxy();
            walletManager.startWallet(getContext());
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_wallet_main");
        }
    }

    private void onButtonWalletLoanClick() {
        // Opens the wallet item's url as an H5 module. Offline taps do nothing.
        NetworkChecker checker = new NetworkChecker(NetDiskApplication.getInstance());
        if (checker.isNetworkAvailable()) {
            final WalletProxy walletManager = new WalletProxy();
            walletManager.openH5Module(AboutMeActivity.this, mMyWalletEntrance.mUrl, false);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_wallet_loan");
        }
    }

    private boolean isShowSvipFeedBack() {
        // True when the user's SVIP type is listed in the config or the sign status is 1, and both
        // the feedback text and url are non-empty.
        if (isShowAccordingType() || isShowAccordingSignStatus()) {
            return isSvipInfoNotNull();
        }
        return false;
    }

    private boolean isSvipInfoNotNull() {
        return !TextUtils.isEmpty(mFeedBackText) && !TextUtils.isEmpty(mFeedBackUrl);
    }

    private void initFeedBackInfo() {
        String feedBackConfig = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.FEEDBACK_CONFIG);
        FeedbackConfig feeds = new FeedbackConfig(feedBackConfig);
        mFeedBackText = feeds.getFeedbackText();
        mFeedBackUrl = feeds.getFeedbackUrl();
        mFeedBackType = feeds.getFeedbackTypes();
    }

    private boolean isShowAccordingType() {
        // False when either the account's SVIP type or the config's type list is null.
        String svipType = AccountUtils.getInstance().getSvipType();
        if (svipType != null && mFeedBackType != null) {
            return mFeedBackType.contains(svipType);
        }
        return false;
    }

    private boolean isShowAccordingSignStatus() {
        return AccountUtils.getInstance().getSignStatus() == 1;
    }

    //点击金刚位
    private void onButtonMissionCenterClicked() {
        // The new tag is cleared and the click counted even when the url is empty or there is no
        // network. setFlags replaces any flags RichMediaActivity set on the intent with
        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS.
        NetDiskLog.d(TAG, "on button mission center clicked!");
        String configMissionCenterStr = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.MISSION_CENTER);
        MissionCenterConfig configMissionCenter = new MissionCenterConfig(configMissionCenterStr);
        NetDiskLog.d(TAG, "configMissionCenter.url: " + configMissionCenter.activityUrl);
        String url = configMissionCenter.activityUrl;
        if (!TextUtils.isEmpty(url)) {
            NetworkChecker networkChecker = new NetworkChecker(this);
            if (networkChecker.isNetworkAvailable()) {
                Intent intent = RichMediaActivity.getStartIntent(this, url);
                if (intent != null) {
                    intent.putExtra("extra_from_entry", "misson_center");
                    startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                }
            }
        }

        ConfigPreferences.getInstance().putBoolean("MISSION_CENTER_NEW_TAG", false);
        ConfigPreferences.getInstance().asyncCommit();
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("mission_center_click_count");
    }

    private void onButtonSearchBoxClicked() {
        // First tries to launch the external app by the configured command. If that fails, it
        // falls back to the H5 url when one is set and a network is available. Each path records
        // its own statistic, and the click count is recorded every time.
        String config = ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.SEARCH_BOX);
        SearchBoxConfig configSearchBox = new SearchBoxConfig(config);
        if (!new ExternalDownloadHelper().launchByCommand(this, null, configSearchBox.invokeCommand)) {
            NetDiskLog.d(TAG, "launch mobile baidu failed");
            if (!TextUtils.isEmpty(configSearchBox.url)) {
                NetworkChecker checker = new NetworkChecker(this);
                if (checker.isNetworkAvailable()) {
                    startActivity(RichMediaActivity.getStartIntent(this, configSearchBox.url));
                }
            }
            // 拉起失败、进入H5搜索首页的打点
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_search_box_h5");
        } else {
            // 点击后，拉起百度APP成功的打点
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("launch_search_box_success");
        }
        // 只要点击就会打点
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("search_box_click_count");
    }

    private void showBanner(AdvertiseInfo advertiseInfo) {
        // Hides the banner when there are no images to show. Any pending rotation is cancelled
        // before starting over, so a restart does not leave an older rotation running. Rotation
        // needs a non-zero imgTime and at least two images; otherwise the first image is shown
        // once.
        if (advertiseInfo == null
                || advertiseInfo.imagePaths == null || advertiseInfo.imagePaths.isEmpty()) {
            hideBannerView();
            return;
        }

        mShowInTurnHandler.removeMessages(SHOW_SELECT_IMG);
        if (advertiseInfo.data.imgTime != 0
                && advertiseInfo.imagePaths.size() > 1) {
            showBannerInTurn(advertiseInfo, 0);
        } else {
            showBannerByPath(advertiseInfo, advertiseInfo.imagePaths.get(0));
        }
    }

    private void showBannerInTurn(AdvertiseInfo advertiseInfo, int select) {
        // Shows image select, then posts the next index after imgTime seconds, wrapping to 0 at
        // the end. Example: with three images and select 2, arg1 becomes 0, and with imgTime 5 the
        // delay is 5,000 ms. An out-of-range select ends the chain.
        NetDiskLog.d(TAG, "showBannerInTurn select = " + select);

        if (advertiseInfo == null || advertiseInfo.imagePaths == null
                || select >= advertiseInfo.imagePaths.size()) {
            return;
        }

        String bannerPath = advertiseInfo.imagePaths.get(select);
        showBannerByPath(advertiseInfo, bannerPath);

        Message msg = new Message();
        msg.arg1 = select + 1 >= advertiseInfo.imagePaths.size() ? 0 : select + 1;
        msg.obj = advertiseInfo;
        msg.what = SHOW_SELECT_IMG;
        mShowInTurnHandler.sendMessageDelayed(msg, ((long) advertiseInfo.data.imgTime) * 1000);
    }

    private void showBannerByPath(AdvertiseInfo advertiseInfo,
                                  String bannerPath) {
        // Decodes the cached local file. If that yields no bitmap, the presenter is asked to load
        // the image from its url, and rendering is left to that load.
        if (advertiseInfo == null || TextUtils.isEmpty(bannerPath)
                || isFinishing()) {
            hideBannerView();
            return;
        }

        mBannerResource = BitmapFactory.decodeFile(advertiseInfo.getLocalPath(bannerPath));
        if (mBannerResource != null) {
            NetDiskLog.d(TAG, "Show banner by path!");
            showBannerView(advertiseInfo);
        } else {
            mAdvertisePresenter.onLoadImageByUrl(advertiseInfo, bannerPath);
        }
    }

    private void showBannerView(AdvertiseInfo advertiseInfo) {
        // Requires mBannerResource to be set, because its size drives the fixed-ratio view. Clicks
        // are reported with index 0. The ad mark shows only when adWarn is set. The show is
        // reported on every render, including each rotation step.
        mBannerViewLayout.setVisibility(View.VISIBLE);
        mBannerView.setVisibility(View.VISIBLE);
        mBannerView.setSize(mBannerResource.getWidth(), mBannerResource.getHeight());
        mBannerView.setImageBitmap(mBannerResource);
        mBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                mAdvertisePresenter.onAdvertiseClick(advertiseInfo, 0);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        if (!TextUtils.isEmpty(advertiseInfo.data.adWarn)) {
            mAdvertiseWarn.setText(advertiseInfo.data.adWarn);
            mAdvertiseWarn.setVisibility(View.VISIBLE);
        }

        mAdvertisePresenter.onAdvertiseShown(advertiseInfo);
    }

    private void hideBannerView() {
        if (mBannerViewLayout != null && mBannerView != null) {
            mBannerView.setVisibility(View.GONE);
            mBannerViewLayout.setVisibility(View.GONE);
        }

        if (mAdvertiseWarn != null) {
            mAdvertiseWarn.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideAdvertiseView(String pos, boolean isChange) {
        // A true isChange also forgets the current banner and version, so onResume has nothing
        // left to re-validate. Otherwise the banner is only hidden.
        if (isFinishing() || mBannerViewLayout == null || mBannerView == null) {
            return;
        }
        NetDiskLog.d(TAG,"hideAdvertiseView");
        hideBannerView();

        if (isChange) {
            mBannerAdvertise = null;
            mAdvertiseVersion = null;
        }
    }

    @Override
    public void onShow(IAdvertiseShowable showable) {
        // Accepts banner advertisements only. The version snapshot is stored with the banner for
        // later validation.
        if (showable == null || !(showable instanceof BannerAdvertise)) {
            NetDiskLog.e(TAG, "onShow advertise is null or is not banner!");
            return;
        }
        mBannerAdvertise = (BannerAdvertise) showable;
        mAdvertiseVersion = ConfigStore.getInstance().getString("KEY_ADVERTISES_TAB_VERSION", "0");
        mAdvertisePresenter.onShowAdvertise(mBannerAdvertise);
    }

    @Override
    public void onHide(String pos) {
        // By Java precedence this reads as (pos is set and is not the discovery banner) or a
        // banner view is missing. A null pos therefore passes and is handled like the discovery
        // banner.
        if (pos != null && !"android-discovery-banner"
                .equalsIgnoreCase(pos) || mBannerViewLayout == null || mBannerView == null) {
            NetDiskLog.w(TAG, "onHide advertise : pos is not support yet or banner view is null");
            return;
        }
        mAdvertisePresenter.onHideAdvertise(pos);
        mBannerAdvertise = null;
        mAdvertiseVersion = null;
    }

    private String getSmartDeviceBrand() {
        // Parses the stored "id@#brand" pair and returns the part after the separator. "abc@#X"
        // has the separator at index 3 and yields "X". A missing value, a missing separator or a
        // separator at index 0 gives null.
        String text = ConfigPreferences.getInstance().getString(
                "key_smart_device_id_and_brand", null);

        String brand = null;

        if (!TextUtils.isEmpty(text)) {
            // 格式为 "设备id@#品牌"
            int seperatorIndex = text.indexOf("@#");
            if (seperatorIndex > 0) {
                brand = text.substring(seperatorIndex + 2);
            }
        }

        return brand;
    }

    private void initTopDefaultView() {
        // Builds the full set of ten top items in display order. Each is registered in mMap under
        // its config key and appended to mTopDefaultGridViewList. Most items carry an activity
        // class name; the ones built with setCustomClick get their handlers wired in this class.
        mBackupEntranceView = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_phone)
                .setTitle(R.string.phone_backup)
                .setActivityClassName("com.baidu.netdisk.ui.BackUpCenterActivity")
                .setStatisticsKey("backup_center_click")
                .build(this, GridItemType.GRID_ITEM);
        mBackupEntranceView.setNewKeyOfClickStatistics("new_backup_center_click");
        mMap.put("backup", mBackupEntranceView);
        mTopDefaultGridViewList.add(mBackupEntranceView);

        mRecycleBinEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_recycle)
                .setTitle(R.string.recycle_bin)
                .setStatisticsKey("recycle_bin_click")
                .setActivityClassName("com.baidu.netdisk.ui.cloudfile.RecycleBinActivity")
                .build(this, GridItemType.GRID_ITEM);
        mRecycleBinEntrance.setNewKeyOfClickStatistics("new_recycle_bin_click");
        mMap.put("recyclebin", mRecycleBinEntrance);
        mTopDefaultGridViewList.add(mRecycleBinEntrance);

        mMyVipEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_membership)
                .setTitle(R.string.about_vip_item)
                .setCustomClick(true)
                .setStatisticsKey("my_vip_click")
                .build(this, GridItemType.GRID_ITEM);
        mMyVipEntrance.setNewKeyOfClickStatistics("new_my_vip_click");
        mMap.put("vip", mMyVipEntrance);
        mTopDefaultGridViewList.add(mMyVipEntrance);

        mMissionCenterEntranceView = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_activity)
                .setTitle(R.string.grid_title_mission_center)
                .setCustomClick(true)
                .setNewTagKey("MISSION_CENTER_NEW_TAG")
                .build(this, GridItemType.GRID_ITEM);
        mMap.put("misson_center", mMissionCenterEntranceView);
        mTopDefaultGridViewList.add(mMissionCenterEntranceView);

        mSmartDeviceEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_hardware)
                .setTitle(R.string.smart_device_entrance)
                .setCustomClick(true)
                .build(this, GridItemType.GRID_ITEM);
        mMap.put("smart_device", mSmartDeviceEntrance);
        mTopDefaultGridViewList.add(mSmartDeviceEntrance);

        mTransPlatformEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_resource)
                .setTitle(R.string.grid_title_trans_platform)
                .setCustomClick(true)
                .setStatisticsKey("trans_platform_click")
                .build(this, GridItemType.GRID_ITEM);
        mMap.put("trans_platform", mTransPlatformEntrance);
        mTopDefaultGridViewList.add(mTransPlatformEntrance);

        mOffLineDownloadEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_download)
                .setTitle(R.string.grid_title_offLine_download)
                .setCustomClick(true)
                .setStatisticsKey("trans_platform_click")
                .build(this, GridItemType.GRID_ITEM);
        // A click opens the offline-download choice dialog.
        mOffLineDownloadEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this,v);
                onOfflineDownloadClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mMap.put("offline", mOffLineDownloadEntrance);
        mTopDefaultGridViewList.add(mOffLineDownloadEntrance);

        mTransferAssistant = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_trans_assist)
                .setTitle(R.string.grid_title_transfer_assistant)
                .build(this, GridItemType.GRID_ITEM);
        mTransferAssistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this,v);
                onTransAssistantClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mMap.put("transfer_assistant", mTransferAssistant);
        mTopDefaultGridViewList.add(mTransferAssistant);

        mP2pShare = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_more_transfer)
                .setTitle(R.string.p2pshare_title)
                .setStatisticsKey("p2pshare_click")
                .setActivityClassName("com.baidu.netdisk.p2pshare.ui.P2PShareActivity")
                .build(this, GridItemType.GRID_ITEM);
        mP2pShare.setNewKeyOfClickStatistics("new_p2pshare_click");

        mMap.put("p2p", mP2pShare);
        mTopDefaultGridViewList.add(mP2pShare);

        mMoreFunctionEntranceView = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_more)
                .setTitle(R.string.grid_title_more_tools)
                .setStatisticsKey("more_tools_click")
                .setActivityClassName("com.baidu.netdisk.ui.DiscoveryActivity")
                .build(this, GridItemType.GRID_ITEM);
        mMoreFunctionEntranceView.setNewKeyOfClickStatistics("new_more_tools_click");
        mMap.put("moretools", mMoreFunctionEntranceView);
        mTopDefaultGridViewList.add(mMoreFunctionEntranceView);
    }

    private void initXiaoMiTopDefaultView() {
        // Alternative top set used by initView, with eight items. It leaves out mission center,
        // smart device, trans platform and more tools, and adds garbage-file scan and data line.
        // The fields it leaves out stay null, which the null checks in initView and onResume
        // account for.
        mBackupEntranceView = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_phone)
                .setTitle(R.string.phone_backup)
                .setActivityClassName("com.baidu.netdisk.ui.BackUpCenterActivity")
                .setStatisticsKey("backup_center_click")
                .build(this, GridItemType.GRID_ITEM);
        mBackupEntranceView.setNewKeyOfClickStatistics("new_backup_center_click");
        mMap.put("backup", mBackupEntranceView);
        mTopDefaultGridViewList.add(mBackupEntranceView);

        mRecycleBinEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_recycle)
                .setTitle(R.string.recycle_bin)
                .setStatisticsKey("recycle_bin_click")
                .setActivityClassName("com.baidu.netdisk.ui.cloudfile.RecycleBinActivity")
                .build(this, GridItemType.GRID_ITEM);
        mRecycleBinEntrance.setNewKeyOfClickStatistics("new_recycle_bin_click");
        mMap.put("recyclebin", mRecycleBinEntrance);
        mTopDefaultGridViewList.add(mRecycleBinEntrance);

        mMyVipEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_membership)
                .setTitle(R.string.about_vip_item)
                .setCustomClick(true)
                .setStatisticsKey("my_vip_click")
                .build(this, GridItemType.GRID_ITEM);
        mMyVipEntrance.setNewKeyOfClickStatistics("new_my_vip_click");
        mMap.put("vip", mMyVipEntrance);
        mTopDefaultGridViewList.add(mMyVipEntrance);


        mTransferAssistant = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_trans_assist)
                .setTitle(R.string.grid_title_transfer_assistant)
                .build(this, GridItemType.GRID_ITEM);
        mTransferAssistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this,v);
                onTransAssistantClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mMap.put("transfer_assistant", mTransferAssistant);
        mTopDefaultGridViewList.add(mTransferAssistant);

        mOffLineDownloadEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_download)
                .setTitle(R.string.grid_title_offLine_download)
                .setCustomClick(true)
                .setStatisticsKey("trans_platform_click")
                .build(this, GridItemType.GRID_ITEM);
        mOffLineDownloadEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this,v);
                onOfflineDownloadClick();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mMap.put("offline", mOffLineDownloadEntrance);
        mTopDefaultGridViewList.add(mOffLineDownloadEntrance);

        mP2pShare = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_more_transfer)
                .setTitle(R.string.p2pshare_title)
                .setStatisticsKey("p2pshare_click")
                .setActivityClassName("com.baidu.netdisk.p2pshare.ui.P2PShareActivity")
                .build(this, GridItemType.GRID_ITEM);
        mP2pShare.setNewKeyOfClickStatistics("new_p2pshare_click");

        mMap.put("p2p", mP2pShare);
        mTopDefaultGridViewList.add(mP2pShare);

        // Kept in local variables, so this item and the data-line item are reachable only through
        // mMap and the default list.
        GridViewItem  mClipTrash = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_garbage_file_clear)
                .setTitle(R.string.grid_title_garbage_file_scan)
                .setStatisticsKey("phone_clean_click")
                .setActivityClassName("com.baidu.netdisk.ui.gc.GarbageMainActivity")
                .build(this, GridItemType.GRID_ITEM);

        mMap.put("garbage_file_scan", mClipTrash);
        mTopDefaultGridViewList.add(mClipTrash);

        GridViewItem  mDataLine = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.more_icon_usb)
                .setTitle(R.string.p2pshare_dataline)
                .setStatisticsKey("p2pshare_dataline_click")
                .setActivityClassName("com.baidu.netdisk.p2pshare.ui.dataline.P2PShareDataLineDetectionActivity")
                .build(this, GridItemType.GRID_ITEM);

        mMap.put("dataline", mDataLine);
        mTopDefaultGridViewList.add(mDataLine);

    }

    private LinearLayout mNineMore;

    private void initBottomDefaultView() {
        // Builds the seven bottom default items in display order and registers each in mMap.
        // initView calls buildConfigItems after this method.
        mAIAppsEntrance =
                new GridViewItem.GridViewItemBuilder().setIcon(R.drawable.personal_icon_aiapps).setTitle(R.string.grid_title_aiapps)
                        .setCustomClick(true)
                        .build(this, GridItemType.GRID_ITEM);
        mAIAppsEntrance.setIsRedNew(false);
        mAIAppsEntrance.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                // The AI apps config is parsed on the first click and kept in mConfig. The square
                // page opens when it is forced or when the config does not open the app directly.
                if (null == mConfig) {
                    mConfig = new AiAppsEntranceConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.AIAPPS));
                }

                if (AiAppsConfig.forceSquare || !mConfig.openSwanDirectly) {
                    AiAppsSquareActivity.startActivity(AboutMeActivity.this);
                } else {
                    SwanLauncher.launch("bdnetdisk://swan/YOUR_SWAN_APP_KEY");
                }

                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("aiapps_entrance_clicked");
                XrayTraceInstrument.exitViewOnClick();

            }
        });
        mMap.put("aiapps", mAIAppsEntrance);
        mBottomDefaultGridViewList.add(mAIAppsEntrance);

        mOrderEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_order)
                .setTitle(R.string.grid_title_order)
                .setCustomClick(true)
                .setStatisticsKey("order_click")
                .build(this, GridItemType.GRID_ITEM);
        mOrderEntrance.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this,view);
                TradeApiFacade.startTradePersonalActivity(AboutMeActivity.this);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mMap.put("order", mOrderEntrance);
        mBottomDefaultGridViewList.add(mOrderEntrance);

        mCombinedVipEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_partner)
                .setTitle(R.string.grid_title_combined_vip)
                .setStatisticsKey("combined_vip_click")
                .build(this, GridItemType.GRID_ITEM);
        mCombinedVipEntrance.setNewKeyOfClickStatistics("new_combined_vip_click");
        mMap.put("combined_vip", mCombinedVipEntrance);
        mBottomDefaultGridViewList.add(mCombinedVipEntrance);

        mFreeVipEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_sendmember)
                .setTitle(R.string.grid_title_free_vip)
                .setStatisticsKey("free_vip_click")
                .build(this, GridItemType.GRID_ITEM);
        mFreeVipEntrance.setNewKeyOfClickStatistics("new_free_vip_click");
        mMap.put("free_vip", mFreeVipEntrance);
        mBottomDefaultGridViewList.add(mFreeVipEntrance);

        mMyWalletEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_money).setTitle(R.string.about_wallet_item)
                .setCustomClick(true)
                .setUrl("https://loan.example/index?from=cloudapp")
                .setStatisticsKey("my_wallet_click")
                .build(this, GridItemType.GRID_ITEM);
        mMyWalletEntrance.setNewKeyOfClickStatistics("new_my_wallet_click");
        mMap.put("wallet", mMyWalletEntrance);
        mBottomDefaultGridViewList.add(mMyWalletEntrance);

        mSearchBoxEntranceView = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_search)
                .setTitle(R.string.grid_title_search_box)
                .setCustomClick(true)
                .build(this, GridItemType.GRID_ITEM);
        mSearchBoxEntranceView.setNewKeyOfClickStatistics("new_search_box_click_count");
        mMap.put("searchbox", mSearchBoxEntranceView);
        mBottomDefaultGridViewList.add(mSearchBoxEntranceView);

        mSingkilEntrance = new GridViewItem.GridViewItemBuilder()
                .setIcon(R.drawable.personal_icon_card)
                .setTitle(R.string.grid_title_singkil_entrance)
                .setCustomClick(true)
                .build(this, GridItemType.GRID_ITEM);
        mSingkilEntrance.setNewKeyOfClickStatistics("new_singkil_setting_click");
        mMap.put("singkil", mSingkilEntrance);
        mBottomDefaultGridViewList.add(mSingkilEntrance);
    }

    private void onTransAssistantClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("trans_assist_me_entrance_click");
        startActivity(TransAssistantActivity.IntentFactory.createIntent(this, -1, 0));
    }

    public void onOfflineDownloadClick() {
        // Builds the dialog on the topmost available activity, which may be another screen, and
        // does nothing if that activity is missing or finishing. The single-choice list reports
        // taps to this activity's onItemClick.
        Activity activity = getTopAvailableActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mOfflineSelectedPosition = 0;
        String[] function = getResources().getStringArray(R.array.offline_download_function);
        DialogBuilder dialogBuilder = new DialogBuilder();
        mOfflineFunction = dialogBuilder.buildSingleChoiceDialog(
                activity,
                R.string.no_network_offline_download,
                R.string.ok,
                R.string.cancel,
                function,
                null,
                -1,
                this);
        dialogBuilder.setOnDialogCtrListener(new DialogCtrListener() {
            @Override
            public void onOkBtnClick() {
                handleOfflineDialogConfirmClick(mOfflineSelectedPosition);
            }

            @Override
            public void onCancelBtnClick() {
                mOfflineFunction.dismiss();
            }
        });
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("CLICK_OFFLINE_DOWNLOAD");

    }

    private void handleOfflineDialogConfirmClick(int position) {

        // Position 0 opens a link task at the default folder, and position 1 opens the BT file
        // picker from the top activity. Any other value just closes the dialog.
        if (position == 0) {
            String strUrl = "/我的资源";//默认路径
            UrlLinkActivity.startActivity(getTopActivity(), strUrl);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("OFFLINE_CREATE_NORMAL_TASK");
        } else if (1 == position) {
            Intent intent = new Intent(BaseActivity.getTopActivity(), LocalFileCaller.getPickBtFileActivity());
            getTopActivity().startActivity(intent);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("OFFLINE_CREATE_BT_TASK");
        }
        if (mOfflineFunction != null) {
            mOfflineFunction.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mOfflineSelectedPosition = position;
    }

    public void initPersonalCenterInfo(VipCenterConfigResponse response) {
        // Applies only non-empty fields, so a partial response keeps the earlier values. The
        // remind tip hides when empty unless the account level is 2. A null response keeps the
        // views and resets currentLevel. The click listener is set on every call, so the card is
        // clickable even before any data arrives.
        if (response != null) {
            if (!TextUtils.isEmpty(response.identityIconUrl)) {
                Glide.with(this)
                        .load(response.identityIconUrl)
                        .into(mPersonalVipCenterLeftIcon);
            }
            if (!TextUtils.isEmpty(response.guideTip)) {
                mPersonalVipCenterGuideTip.setText(response.guideTip);
            }
            if (TextUtils.isEmpty(response.remindTip)) {
                //remindTip为空则隐藏
                if (AccountUtils.getInstance().getLevel() != 2) {
                    //svip不隐藏
                    mPersonalVipCenterRemindTip.setVisibility(View.GONE);
                }
            } else {
                //显示提示
                mPersonalVipCenterRemindTip.setVisibility(View.VISIBLE);
                mPersonalVipCenterRemindTip.setText(response.remindTip);

            }
            if (!TextUtils.isEmpty(response.privilegeTip)) {
                mPersonalVipCenterPriviledgeTip.setText(response.privilegeTip);
            }
            if (!TextUtils.isEmpty(response.url)) {
                mPersonalVipCenterUrl = response.url;
            }
        } else {
            currentLevel = UNKNOWN_LEVEL;
        }
        mPersonalVipCenterLayout.setOnClickListener(this);
    }

    private void showVipEntranceTip(String text, int textAppearance, String tag) {
        // The status text is drawn on the VIP item, and the button tip is stored as its tag for
        // the overdue click.
        mMyVipEntrance.showStatusText(text, textAppearance);
        mMyVipEntrance.setTag(tag);
    }

    private void closeVipOverdueTip() {
        mShowOverduePresenter.clearQuotaTipInfo();
    }

    private void setAvatar(String url) {
        AvatarImageLoader.getInstance().displayAvatar(url, R.drawable.default_user_head_icon, mAvatar);
    }

    public void onVipStatusUpdate(int level) {
        int imgSrc;
        // Shows the level badge to the right of the nickname. Levels other than 1 and 2 fall back
        // to the common badge.
        switch (level) {
            case 0:
                imgSrc = R.drawable.personal_membership_common;
                break;
            case 1:
                imgSrc = R.drawable.personal_membership_vip;
                break;
            case 2:
                imgSrc = R.drawable.personal_membership_svip;
                break;
            default:
                imgSrc = R.drawable.personal_membership_common;
                break;
        }
        mNickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgSrc, 0);
    }

    private void getSelfInfo() {
        // The receiver's Handler is created on the calling thread, which is the main thread when
        // called from onResume, so the success callback runs there.
        CloudP2PGroupService.requestSelfInfo(getContext(),
                new GetSelfInfoResultReceiver(AboutMeActivity.this, new Handler()), true);
    }

    private void refreshUserData() {
        // Guarded because this also runs from the asynchronous self-info result, which may arrive
        // after the activity has started being destroyed.
        if (isDestroying()) {
            return;
        }

        setAvatar(AccountUtils.getInstance().getCloudAvatarURL());
        setNickName(AccountUtils.getInstance().getDisplayName());

        mCapacityBarPresenter.refreshQuota();
    }

    private int getPeriodFrom(int type) {
        // Maps period type 0 to source 29 and type 1 to 30. Anything else gives -1, which the
        // tooltip click treats as no source.
        if (type == 0) {
            return 29;
        }
        if (type == 1) {
            return 30;
        }
        return -1;
    }

    @Override
    public boolean isActivityDark() {
        // Returns true whatever skin is active.
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
