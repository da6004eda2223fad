/*
 * Runs the home tab screen: a stack of fragments (mFragmentHistory) shares the R.id.content
 * container and is swapped with hide/show transactions, while the activity-level title bar is
 * changed to match whichever fragment is shown. Entry methods such as startMoreRecentData,
 * startOpenNetDisk and startAlbumFragment build an Intent of extras, call switchFragment, then
 * push the result onto the history so that back presses and same-tab taps can pop it. A floating
 * advertisement is driven by the advertise show manager and AdvertisePresenter: onShow stores the
 * ad, the presenter calls back into showCloudAdvertise or showAdvertiseImage, and showFloatView
 * wires up the views. Listeners are registered in onResume and removed in onPause, and VIP,
 * nickname, profile and configuration events are forwarded to HomePageFragment only while it is
 * the current fragment.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.backup.wechatbackup.WechatBackupConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.BabyTimelineFragment;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.NormalPropertyAlbumFragment;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.TravelTimelineFragment;
import com.baidu.netdisk.kernel.architecture.config.ConfigStore;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.FileCommonCaller;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.OnVipStatusChangeListener;
import com.baidu.netdisk.main.caller.VipStatusFacade;
import com.baidu.netdisk.payment.wallet.WalletProxy;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.baidu.netdisk.recent.ui.model.StoryCluster;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.story.detail.view.StoryDetailActivity;
import com.baidu.netdisk.ui.MainActivity;
import com.baidu.netdisk.ui.advertise.IAdvertiseShowable;
import com.baidu.netdisk.ui.advertise.loader.Advertise2;
import com.baidu.netdisk.ui.advertise.loader.BannerAdvertiseData;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseCloseable;
import com.baidu.netdisk.ui.advertise.manager.IAdvertiseShowManageable;
import com.baidu.netdisk.ui.advertise.manager.IOnAdvertiseShowListener;
import com.baidu.netdisk.ui.advertise.presenter.AdvertisePresenter;
import com.baidu.netdisk.ui.advertise.presenter.IAdvertiseView;
import com.baidu.netdisk.ui.cloudp2p.presenter.ISetNickNameView;
import com.baidu.netdisk.ui.home.HomePageFragment;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.quota.viewmodel.QuotaOverrunViewModel;
import com.baidu.netdisk.ui.search.SearchPageBuilder;
import com.baidu.netdisk.ui.share.constant.ShareConstants;
import com.baidu.netdisk.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.userguide.IHomeTabGuideView;
import com.baidu.netdisk.ui.userguide.UserGuideManager2;
import com.baidu.netdisk.ui.view.IBindBankcardView;
import com.baidu.netdisk.ui.widget.FloatLayout;
import com.baidu.netdisk.ui.widget.countdowntimer.CountdownTextView;
import com.baidu.netdisk.ui.widget.titlebar.FileTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.ui.widget.titlebar.IndicatorTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;
import com.baidu.netdisk.widget.ClickGuard;
import com.baidu.netdisk.widget.refreshable.RefreshHelper;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.io.File;
import java.util.ArrayList;

/**
 * Home tab activity that hosts the home page and the detail, file browsing and album fragments
 * opened from it, plus a floating advertisement and transfer progress indicators on its title
 * bars.
 */
@Instrumented
public class HomeActivity extends PropertyAlbumAndShareToMeDirectoryActivity implements OnVipStatusChangeListener,
        MainActivity.OnSameTabChooseListener, MainActivity.OnSelfInfoUpdateListener, IAdvertiseCloseable,
        IOnAdvertiseShowListener, IAdvertiseView, ISetNickNameView, FinishedIndicatorHelper.FinishedIndicatorSwitch,IHomeTabGuideView, IBindBankcardView {


    /**
     * Request code for the story detail screen; onActivityResult catches it before any fragment
     * sees the result and reopens the album timeline instead.
     */
    public static final int REQUEST_CODE_TO_STORY_DETAIL = 200;
    public static final String TAG = "HomeActivity";

    public static String RTN_EXTRA_SWITCH_TO_FILELIST_PATH              = "switch_to_filelist_path";
    /**
     * Container of the floating advertisement; hideFloatLayout sets it to GONE and showFloatView
     * sets it to VISIBLE.
     */
    private FloatLayout mFloatLayout;

    /**
     * Close button of the floating ad, shown only when the ad's data allows closing.
     */
    private ImageView mFloatClose;
    /**
     * Text label that shows the ad's warning text, made visible only when that text is non-empty.
     */
    private TextView mAdvertiseMark;

    /**
     * Bitmap handed in by showAdvertiseImage; showFloatView uses it as the image background when
     * no path is given, and onDestroy recycles it.
     */
    private Bitmap mFloatResource;
    /**
     * Version read from preferences in onShow, cleared in onHide, and passed with mFloatAdvertise
     * to the validity check in onResume.
     */
    private String mAdvertiseVersion;
    /**
     * Ad currently shown or waiting to be shown; it is set to null on close, on countdown end, on
     * hide and in onPause, and cancelEditMode re-shows it if it is still set.
     */
    private Advertise2 mFloatAdvertise;

    /**
     * Show manager taken from the "advertise_show_service" service in onCreate; it is shared with
     * the presenter and with getAdvertiseShowManager.
     */
    private IAdvertiseShowManageable mAdvertiseManager;

    private AdvertisePresenter mAdvertisePresenter;

    private Drawable mFloatDrawableResource;
    /**
     * Guard consulted by onSameTabChoose to decide whether a repeated tab tap may return early
     * instead of refreshing.
     */
    private ClickGuard btnClick = new ClickGuard();
    private CountdownTextView mCountdownText;
    private ImageView mFloatImage;

    /**
     * Guide manager created and started in onCreate; it also receives the activity results of the
     * request codes listed in onActivityResult.
     */
    private UserGuideManager2 mUserGuideManager;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so the window setup comes
        // before super.onCreate and the layout it installs.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // 禁止屏幕旋转
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Start time for the "TabTime" log below, which reports how long onCreate took.
        long atime2 = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that the fragment manager and the content container exist;
        // it seeds the history with the home fragment.
        initDefaultFragment();

        // The manager must exist before the presenter is built, because the presenter is
        // constructed with it.
        mAdvertiseManager = (IAdvertiseShowManageable) getService("advertise_show_service");
        mAdvertisePresenter = new AdvertisePresenter(this, mAdvertiseManager);

        // Registered before the sync so that a status change from syncStatus can reach onChange;
        // onDestroy removes this listener.
        VipStatusFacade.addOnVipStatusChangeListener(this);
        // 同步VIP状态
        VipStatusFacade.syncStatus();

        // 首页用户引导
        mUserGuideManager = new UserGuideManager2(this);
        mUserGuideManager.start();

        // 悬浮球相关
        mFloatLayout = (FloatLayout) findViewById(R.id.float_layout);
        // Passes the bottom tab background height as the float layout's bottom distance.
        mFloatLayout.setDistanceToBottom(getResources().getDimension(R.dimen.main_tab_background_height));
        mFloatClose = (ImageView) findViewById(R.id.float_close);
        mAdvertiseMark = (TextView) findViewById(R.id.ad_mark);
        // 悬浮球图片
        mFloatImage = (ImageView) findViewById(R.id.float_image);
        // 悬浮球倒计时
        mCountdownText = (CountdownTextView) findViewById(R.id.float_countdown);

        // Records one statistics operation for each WeChat backup kind that is enabled.
        reportUserWechatBackupStatus();

        Logger2.i("TabTime", "HomeActivity onCreate:" + (System.currentTimeMillis() - atime2));
        // Only the observer is attached here; the data itself is fetched again on every onResume.
        observeQuotaOverrun();

        // 登录支付账号
        new WalletProxy().login(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    /** 恢复状态出错时只记录日志 */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception thrown while restoring saved state is logged and dropped, so the activity
        // keeps starting with whatever state was restored.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Logger2.e(TAG, "onRestoreInstanceState");
        }
    }

    @Override
    public void initParams() {
    }

    @Override
    public boolean onSearchRequested() {
        // Consumes the search key by opening the app's own search page; returning true stops the
        // default search UI.
        new SearchPageBuilder().show4(this);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The story detail result is handled here and returns early, so the current fragment and
        // the guide manager never see this code, whatever the resultCode is.
        if (requestCode == REQUEST_CODE_TO_STORY_DETAIL) {
            toStoryCluster();
            return;
        }
        // Other results go first to the visible fragment; guide-related codes then go to the guide
        // manager as well.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        // 用户引导发起的请求交给引导管理器处理
        switch (requestCode) {
            // These specific request codes are routed to the guide manager; every other code is
            // only forwarded to the fragment.
            case 1000:
            case 16:
            case 4096:
            case 4097:
            case 4098:
            case 4099:
                mUserGuideManager.handleActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
        Logger2.w(TAG, "onActivityResult resultCode:" + resultCode);
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        long atime = System.currentTimeMillis();
        super.onResume();

        // Quota data is fetched again on each resume; the observer attached in onCreate receives
        // the result.
        fetchQuotaLimitData();
        Logger2.d(TAG, "onResume:" + (System.currentTimeMillis() - atime));
        AudioCircleViewManager.getInstance().refresh();
        // Re-checks the remembered ad against the stored version. onPause clears mFloatAdvertise,
        // so after a pause this check receives null.
        mAdvertisePresenter.onCheckAdvertiseValid(mFloatAdvertise, mAdvertiseVersion);
        // Paired with removeShowListener in onPause, so advertise callbacks only reach this
        // activity while it is resumed.
        mAdvertiseManager.addShowListener(this);

        Logger2.i("TabTime", "HomeActivity onResume:" + (System.currentTimeMillis() - atime));
        Logger2.i("TabTime", "HomeActivity click:" + (System.currentTimeMillis() - MainActivity.mInitTime));
        // Registers this activity as the indicator switch for showIndicator and hideIndicator; it
        // is removed in onPause.
        FinishedIndicatorHelper.getInstance().addSwitch(this);
        // Refreshes the transfer counts on the active title bar, because they may have changed
        // while the activity was paused.
        if (mTitleBar instanceof ImageCategoryTitleBar) {
            ((ImageCategoryTitleBar) mTitleBar).getIndicatorBar().showIndicator(
                    FinishedIndicatorHelper.getInstance().getFinishedCount(),
                    FinishedIndicatorHelper.getInstance().getTotalCount());
        }
        if (mTitleBar instanceof FileTitleBar) {
            ((FileTitleBar) mTitleBar).getIndicatorBar().showIndicator(
                    FinishedIndicatorHelper.getInstance().getFinishedCount(),
                    FinishedIndicatorHelper.getInstance().getTotalCount());
        }
        if (mFileTitleBar != null) {
            // Resets the file title bar's transfer icon to the small variant.
            mFileTitleBar.setTransferIcon(R.drawable.bg_dn_common_titlebar_btn_transfer_small);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    private void observeQuotaOverrun(){
        ViewModelProviders.of(this).get(QuotaOverrunViewModel.class).observeQuotaLimitData(this);
    }

    private void fetchQuotaLimitData(){
        ViewModelProviders.of(this).get(QuotaOverrunViewModel.class).fetchQuotaLimitData();
    }
    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();

        VipStatusFacade.removeOnVipStatusChangeListener(this);
        // release  bitmap
        if(mFloatResource != null && ! mFloatResource.isRecycled()){
            mFloatResource.recycle();
            mFloatResource = null;
        }
        // Releases the shared indicator helper with the application context.
        FinishedIndicatorHelper.getInstance().release(getApplicationContext());
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void initView() {
        // The layout is set here directly, which is why getLayoutId returns 0.
        setContentView(R.layout.activity_home);
    }



    @Override
    protected void initDefaultFragment() {
        // The home fragment becomes the bottom entry of the history; the pair's tag matches the
        // one used by getDefaultFragment.
        mFragmentHistory.push(new Pair<String, Fragment>("HomePageFragment",
                switchFragment("HomePageFragment", 0, null)));
    }

    /**
     * Each known tag follows the same pattern: hide the current fragment, look up an existing
     * fragment by tag, create and add it with arguments if it is absent or show it if present,
     * commit, then set the title bar. The commits allow state loss, so a switch after
     * onSaveInstanceState does not throw. Every branch except the home branch reads
     * intent.getExtras(), and the album branches read it even when the fragment already exists, so
     * those tags need a non-null intent. Unknown tags go to the superclass.
     */
    @Override
    protected Fragment switchFragment(String fragmentTag, int type, Intent intent) {
        // The hide is committed in its own transaction before the target fragment's transaction is
        // built.
        if(getCurrentFragment() != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(getCurrentFragment());
            ft.commitAllowingStateLoss();
        }
        if (fragmentTag.equals("HomePageFragment")) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            HomePageFragment fragment = (HomePageFragment) getDefaultFragment();
            Logger2.d(TAG, "fragment:" + fragment);
            // The home fragment is created only once and takes the activity's own launch extras,
            // not the intent parameter.
            if (fragment == null) {
                fragment = new HomePageFragment();
                fragment.setArguments(getIntent().getExtras());
                ft.add(R.id.content, fragment, "HomePageFragment");
            } else {
                ft.show(fragment);
                // Re-attaches the top bar listener whenever an existing home fragment is shown
                // again.
                fragment.setTopBarListener();
            }

            ft.commitAllowingStateLoss();
            switchTitleBar("HomePageFragment", fragment, null);
            return fragment;
        } else if (fragmentTag.equals(FSConstantFacade.getRecentFileDetailFragment2Tag())) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    FSConstantFacade.getRecentFileDetailFragment2Tag());
            // The recent file detail fragment comes from the factory; if it already exists it is
            // only shown, and its old arguments are kept.
            if (fragment == null) {
                fragment = NetdiskObjectFactory.createRecentFileDetailFragment();
                fragment.setArguments(intent.getExtras());
                ft.add(R.id.content, fragment, FSConstantFacade.getRecentFileDetailFragment2Tag());
            } else {
                ft.show(fragment);
            }

            ft.commitAllowingStateLoss();
            switchTitleBar(FSConstantFacade.getRecentFileDetailFragment2Tag(), fragment, intent);
            return fragment;
        } else if (fragmentTag.equals("RecentlyImagesDetailFragment")) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            RecentlyImagesDetailFragment fragment = (RecentlyImagesDetailFragment) getSupportFragmentManager()
                    .findFragmentByTag("RecentlyImagesDetailFragment");
            if (fragment == null) {
                fragment = new RecentlyImagesDetailFragment();
                fragment.setArguments(intent.getExtras());
                ft.add(R.id.content, fragment, "RecentlyImagesDetailFragment");
            } else {
                ft.show(fragment);
            }

            ft.commitAllowingStateLoss();
            switchTitleBar("RecentlyImagesDetailFragment", fragment, intent);
            return fragment;
        } else if (fragmentTag.equals(FSConstantFacade.getOpenNetdiskFragment2Tag())) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                    FSConstantFacade.getOpenNetdiskFragment2Tag());
            if (fragment == null) {
                fragment = NetdiskObjectFactory.createOpenNetdiskFragment();
                fragment.setArguments(intent.getExtras());
                ft.add(R.id.content, fragment, FSConstantFacade.getOpenNetdiskFragment2Tag());
            } else {
                ft.show(fragment);
            }

            ft.commitAllowingStateLoss();
            switchTitleBar(FSConstantFacade.getOpenNetdiskFragment2Tag(), fragment, intent);
            return fragment;
        }else if (fragmentTag.equals("NormalPropertyAlbumFragment")) {
            //普通相册
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            NormalPropertyAlbumFragment fragment = (NormalPropertyAlbumFragment) getSupportFragmentManager()
                    .findFragmentByTag("NormalPropertyAlbumFragment");
            if (fragment == null) {
                fragment = new NormalPropertyAlbumFragment();
                fragment.setArguments(intent.getExtras());
                ft.add(R.id.content, fragment, "NormalPropertyAlbumFragment");
            } else {
                // An existing album fragment is reused, but it gets the new extras first, so
                // opening a different album updates the same instance.
                fragment.updateArguments(intent.getExtras());
                ft.show(fragment);
                fragment.setTopBarListener();
            }

            ft.commitAllowingStateLoss();
            switchTitleBar("NormalPropertyAlbumFragment", fragment, intent);
            return fragment;
        } else if (fragmentTag.equals("TravelTimelineFragment")) {
            //旅行相册
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            TravelTimelineFragment fragment = (TravelTimelineFragment) getSupportFragmentManager()
                    .findFragmentByTag("TravelTimelineFragment");
            if (fragment == null) {
                fragment = new TravelTimelineFragment();
                fragment.setArguments(intent.getExtras());
                ft.add(R.id.content, fragment, "TravelTimelineFragment");
            } else {
                fragment.updateArguments(intent.getExtras());
                ft.show(fragment);
            }

            ft.commitAllowingStateLoss();
            switchTitleBar("TravelTimelineFragment", fragment, intent);
            return fragment;
        } else if (fragmentTag.equals("BabyTimelineFragment")) {
            //宝宝相册
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            BabyTimelineFragment fragment = (BabyTimelineFragment) getSupportFragmentManager()
                    .findFragmentByTag("BabyTimelineFragment");
            if (fragment == null) {
                fragment = new BabyTimelineFragment();
                fragment.setArguments(intent.getExtras());
                ft.add(R.id.content, fragment, "BabyTimelineFragment");
            } else {
                fragment.updateArguments(intent.getExtras());
                ft.show(fragment);
            }

            ft.commitAllowingStateLoss();
            switchTitleBar("BabyTimelineFragment", fragment, intent);
            return fragment;
        }
        // Tags not handled here fall back to the superclass's switching.
        return super.switchFragment(fragmentTag, type, intent);
    }

    /**
     * Chooses the title bar for the fragment just shown. The home page uses the home fragment's
     * own bar; the recent detail and open-netdisk pages share one lazily created FileTitleBar;
     * album pages show no bar; anything else goes to the superclass. mTitleBar is repointed to the
     * bar that is now visible, and the instanceof checks in onResume rely on this.
     */
    @Override
    protected void switchTitleBar(String fragmentName, Fragment fragment, Intent intent) {
        HomePageFragment homeFragment = (HomePageFragment) getDefaultFragment();
        if (fragmentName.equals("HomePageFragment")) {
            if (mFileTitleBar != null) {
                mFileTitleBar.setRootViewVisible(false);
            }
            if (mTitleBar != null) {
                mTitleBar.setRootViewVisible(false);
            }
            if (mImageCategoryTitleBar != null) {
                mImageCategoryTitleBar.setRootViewVisible(false);
            }
            if (embedBaseTitleBar != null) {
                embedBaseTitleBar.setRootViewVisible(false);
            }
            // The home fragment's bar becomes mTitleBar and is cast to IndicatorTitleBar to seed
            // it with the current transfer counts.
            if (homeFragment != null && homeFragment.getTitleBar() != null) {
                homeFragment.getTitleBar().setRootViewVisible(true);
                mTitleBar = homeFragment.getTitleBar();
                ((IndicatorTitleBar) homeFragment.getTitleBar()).getIndicatorBar().showIndicator(
                        FinishedIndicatorHelper.getInstance().getFinishedCount(),
                        FinishedIndicatorHelper.getInstance().getTotalCount());
            }
        } else if (fragmentName.equals("RecentlyImagesDetailFragment")
                || fragmentName.equals(FSConstantFacade.getRecentFileDetailFragment2Tag())) {
            // Created on first use and then kept; both file-style branches reuse the same
            // instance.
            if (mFileTitleBar == null) {
                mFileTitleBar = new FileTitleBar(this);
                mFileTitleBar.setSelectModeBackgroundResource(R.color.bg_dn_home_page);
            }
            if (mTitleBar != null) {
                mTitleBar.setRootViewVisible(false);
            }
            if (mImageCategoryTitleBar != null) {
                mImageCategoryTitleBar.setRootViewVisible(false);
            }
            if (embedBaseTitleBar != null) {
                embedBaseTitleBar.setRootViewVisible(false);
            }
            // The file bar is made visible before it becomes mTitleBar, so the hide calls above
            // only touch the bars that were shown before.
            mFileTitleBar.setRootViewVisible(true);
            mTitleBar = mFileTitleBar;

            mFileTitleBar.resetLayout();
            // The left label comes from the intent's title extra, with null turned into an empty
            // string, and the middle title is cleared.
            if(intent!=null&&intent.hasExtra(RecentDetailActivity.EXTRA_TITLE)){
                String title=intent.getStringExtra(RecentDetailActivity.EXTRA_TITLE);
                mTitleBar.setLeftLabel(title==null?"":title);
                mTitleBar.setMiddleTitle("");
            }
            mFileTitleBar.setTransferIcon(R.drawable.bg_dn_common_titlebar_btn_transfer_small, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_transfer_click");
                    TransferListTabActivity.startProcessingTabActivity(HomeActivity.this);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            // Fragments that implement the selected-mode listener receive the title bar's
            // selection mode events.
            if (fragment instanceof ITitleBarSelectedModeListener) {
                mTitleBar.setSelectedModeListener((ITitleBarSelectedModeListener) fragment);
            }
            mFileTitleBar.getIndicatorBar().showIndicator(FinishedIndicatorHelper.getInstance().getFinishedCount(),
                    FinishedIndicatorHelper.getInstance().getTotalCount());
            // Detail pages show no right-side layout.
            mTitleBar.setRightLayoutVisible(false);
            if(homeFragment!=null&&homeFragment.getTitleBar()!=null) {
                homeFragment.getTitleBar().setRootViewVisible(false);
            }
        } else if (fragmentName.equals(FSConstantFacade.getOpenNetdiskFragment2Tag())) {
            if (mFileTitleBar == null) {
                mFileTitleBar = new FileTitleBar(this);
                mFileTitleBar.setSelectModeBackgroundResource(R.color.bg_dn_home_page);
            }
            // Here only the previously active bar is hidden before the file bar is shown.
            if (mTitleBar != null) {
                mTitleBar.setRootViewVisible(false);
            }
            mFileTitleBar.setRootViewVisible(true);
            mTitleBar = mFileTitleBar;
            mFileTitleBar.resetLayout();
            // The top bar click listener is built for the fragment passed in, and only when a
            // current fragment exists.
            if (getCurrentFragment() != null) {
                mTitleBar.setTopTitleBarClickListener(FileCommonCaller.getMyNetdiskFragmentTitleBarClickListener(fragment));
            }
            mFileTitleBar.setMoreButton(R.drawable.bg_dn_common_titlebar_icon_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // The more button reads the current fragment at click time and forwards only
                    // when it is the my-netdisk type.
                    Fragment currentFragment = getCurrentFragment();
                    if (FileCommonCaller.isMyNetdiskFragment(currentFragment)) {
                        ((IMyNetdiskFragment) currentFragment).onNavigationMoreClick(v);
                    }
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            mFileTitleBar.setTransferIcon(R.drawable.bg_dn_common_titlebar_btn_transfer_small, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_transfer_click");
                    TransferListTabActivity.startProcessingTabActivity(HomeActivity.this);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            mFileTitleBar.getIndicatorBar().showIndicator(FinishedIndicatorHelper.getInstance().getFinishedCount(),
                    FinishedIndicatorHelper.getInstance().getTotalCount());
            // The add button casts the current fragment to IMyNetdiskFragment at click time to
            // forward the upload tap.
            mFileTitleBar.setAddButton(R.drawable.bg_dn_common_titlebar_btn_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    ((IMyNetdiskFragment) getCurrentFragment()).onTitleBarUploadClick();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
            if(homeFragment!=null&&homeFragment.getTitleBar()!=null) {
                homeFragment.getTitleBar().setRootViewVisible(false);
            }
        } else if (fragmentName.equals("NormalPropertyAlbumFragment")
                        ||fragmentName.equals("TravelTimelineFragment")
                        ||fragmentName.equals("BabyTimelineFragment")
                        ||fragmentName.equals("PropertyAlbumFragmentTag")) {
            //相册页面：隐藏所有标题栏
            if (mFileTitleBar != null) {
                mFileTitleBar.setRootViewVisible(false);
            }
            if (mTitleBar != null) {
                mTitleBar.setRootViewVisible(false);
            }
            if (mImageCategoryTitleBar != null) {
                mImageCategoryTitleBar.setRootViewVisible(false);
            }
            if (embedBaseTitleBar != null) {
                embedBaseTitleBar.setRootViewVisible(false);
            }
            if (homeFragment != null && homeFragment.getTitleBar() != null) {
                homeFragment.getTitleBar().setRootViewVisible(false);
            }
        } else {
            // The superclass picks the bar, then the home fragment's bar is hidden so that two
            // bars never show at once.
            super.switchTitleBar(fragmentName, fragment, intent);
            if(homeFragment!=null&&homeFragment.getTitleBar()!=null) {
                homeFragment.getTitleBar().setRootViewVisible(false);
            }
        }
    }

    @Override
    public void onSelfInfoUpdate() {
        // Profile updates reach the home page only when it is the current fragment; otherwise they
        // are dropped.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) getCurrentFragment()).onSelfInfoUpdate();
        }
    }

    @Override
    public void onSetNickNameFinished() {
        // Same forwarding rule: the nickname result is delivered only while the home page is
        // current.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) getCurrentFragment()).onSetNickNameFinished();
        }
    }

    @Override
    public void onChange(int vip) {
        // A VIP level change is applied to the home page only while it is current; a later sync
        // has to deliver it again otherwise.
        if (getCurrentFragment() != null && getCurrentFragment() instanceof HomePageFragment) {
            ((HomePageFragment) getCurrentFragment()).setVipLevel(vip);
        }
    }

    @Override
    public void showHomeTabGuide() {
        Fragment fragment = getCurrentFragment();
        // Forwards the guide request to any current fragment that implements the guide view.
        if (fragment != null && fragment instanceof IHomeTabGuideView) {
            ((IHomeTabGuideView)fragment).showHomeTabGuide();
        }
    }

    public UserGuideManager2 getUserGuideManager() {
        return mUserGuideManager;
    }

    @Override
    protected void onTitleBarMoreClick(View v) {
    }

    @Override
    protected void onTitleBarUploadClick(View v) {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    @Override
    protected String getDefaultFragmentTag() {
        // The same tag is used by initDefaultFragment, switchFragment and getDefaultFragment, so
        // all three stay in step.
        return "HomePageFragment";
    }

    @Override
    protected void restoreDefaultFragment() {
    }

    @Override
    protected Fragment getDefaultFragment() {
        // Returns null until the home fragment has been added by switchFragment.
        return getSupportFragmentManager().findFragmentByTag("HomePageFragment");
    }
    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        // Stops advertise callbacks and drops the remembered ad, so any ad shown later must come
        // through onShow again.
        mAdvertiseManager.removeShowListener(this);
        mFloatAdvertise = null;
        // Stops indicator updates while paused; onResume adds the switch back.
        FinishedIndicatorHelper.getInstance().removeSwitch(this);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because initView sets the layout itself.
        return 0;
    }

    public void handlerViewChange(boolean show) {

    }

    /**
     * Restores the floating ad hidden by showEditMode, but only if an ad is still remembered.
     */
    public void cancelEditMode() {
        if (mFloatAdvertise != null){
            showFloatAdvertise(mFloatAdvertise);
        }
    }

    public void refreshQuota() {
    }

    @Override
    public void hideAdvertiseView(String pos, boolean clearAdvertise) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideFloatLayout();
        if (clearAdvertise) {
            mFloatAdvertise = null;
        }
    }

    @Override
    public void showAdvertiseImage(Advertise2 advertise2, Bitmap bitmap) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The bitmap is stored even when it is null, but the view is shown only for a non-null
        // bitmap; the null path makes showFloatView use it as the background.
        mFloatResource = bitmap;
        if (mFloatResource != null) {
            showFloatView(advertise2, null);
        }
    }

    @Override
    public void showCloudAdvertise(Advertise2 advertise2) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showFloatAdvertise(advertise2);
    }

    private void showFloatAdvertise(Advertise2 advertise2) {
        // An ad with no image paths hides the float instead of showing an empty layout.
        if (advertise2 == null || advertise2.imagePaths == null || advertise2.imagePaths.isEmpty()) {
            hideFloatLayout();
            return;
        }
        Logger2.d(TAG, "showFloatAdvertise");
        mFloatAdvertise = advertise2;
        // Only the first image path is used.
        showFloatAdvertiseByPath(advertise2, advertise2.imagePaths.get(0));
    }

    /**
     * A path whose image file is already cached locally is shown at once; otherwise the presenter
     * is asked to load the image by URL.
     */
    private void showFloatAdvertiseByPath(final Advertise2 advertise2, final String path) {
        if (TextUtils.isEmpty(path)) {
            hideFloatLayout();
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            hideFloatLayout();
            return;
        }

        String localPath = advertise2.getLocalPath(path);
        File local = new File(localPath);
        if (local.exists()) {
            showFloatView(advertise2, path);
            return;
        }
        mAdvertisePresenter.onLoadImageByUrl(advertise2,path);
    }

    /**
     * Each view is null-checked, so this is harmless if called before onCreate has looked up the
     * views; the countdown is destroyed before it is hidden.
     */
    private void hideFloatLayout(){
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
        if (mFloatClose != null) {
            mFloatClose.setVisibility(View.GONE);
        }
        if (mAdvertiseMark != null) {
            mAdvertiseMark.setVisibility(View.GONE);
        }
        if (mCountdownText != null) {
            mCountdownText.destroy();
            mCountdownText.setVisibility(View.GONE);
        }
    }
    /**
     * Returns quietly when there is no ad, the activity is finishing, or the layout or mark views
     * are missing. It then records show statistics, sets the image from the local file (when a
     * path is given) or from mFloatResource, and attaches the countdown, click and close handlers
     * before telling the presenter the ad was shown.
     */
    private void showFloatView(final Advertise2 advertise2, String path){
        if(advertise2 ==null){
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mFloatLayout == null || mAdvertiseMark == null) {
            return;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_list_icon_in_main_page");
        if (isRecharge(advertise2)) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_list_icon_in_main_page_recharge");
        }
        mFloatLayout.setVisibility(View.VISIBLE);
        mFloatImage.setVisibility(View.VISIBLE);
        // When a path is given but its local file does not exist, no image is set here.
        if(!TextUtils.isEmpty(path)){
            String localPath = advertise2.getLocalPath(path);
            File local = new File(localPath);
            if(local.exists()){

                ImageLoader.getInstance().displayImage(local, mFloatImage);
            }
        }else if(mFloatResource!=null){
            mFloatImage.setBackgroundDrawable(new BitmapDrawable(getResources(),mFloatResource));
        }

        // When the countdown ends the ad is closed just as if the close button had been tapped,
        // and it is forgotten.
        if ( advertise2.data.showCountDown()) {
            mCountdownText.setCountdownTime(advertise2.data.end);
            mCountdownText.setOnCountdownListener(new CountdownTextView.OnCountdownListener() {
                @Override
                public void onEnd() {
                    mAdvertisePresenter.onCloseClick(advertise2, true);
                    mFloatAdvertise = null;
                }
            });
        } else {
            mCountdownText.setVisibility(View.GONE);
        }



        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mAdvertisePresenter.onAdvertiseClick(advertise2, 0);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                        "click_list_icon_in_main_page");
                if (isRecharge(advertise2)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "click_list_icon_in_main_page_recharge");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // The close button is visible only when the ad's data allows closing.
        mFloatClose.setVisibility(advertise2.data.canClose() ? View.VISIBLE : View.GONE);
        mFloatClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                mAdvertisePresenter.onCloseClick(advertise2, true);
                if (isRecharge(advertise2)) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                            "close_list_icon_in_main_page_recharge");
                }
                mFloatAdvertise = null;
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // The mark is only ever made visible here; hideFloatLayout is what hides it again.
        if (!TextUtils.isEmpty(advertise2.data.adWarn)) {
            mAdvertiseMark.setText(advertise2.data.adWarn);
            mAdvertiseMark.setVisibility(View.VISIBLE);
        }
        mAdvertisePresenter.onAdvertiseShown(advertise2);
    }

    public void showEditMode() {
        hideFloatLayout();
    }

    /**
     * Null-safe check of both the ad and its data, so statistics code can call it with any ad.
     */
    private boolean isRecharge(Advertise2 advertise2) {
        return advertise2 != null && advertise2.data != null && advertise2.data.isAdRecharge();
    }

    @Override
    public void onShow(IAdvertiseShowable advertise) {
        if (advertise == null || !(advertise instanceof BannerAdvertiseData)) {
            Logger2.e(TAG, "onShow advertise is null or is not banner!");
            return;
        }
        BannerAdvertiseData bannerAdvertise = (BannerAdvertiseData) advertise;
        if (bannerAdvertise.data.isAdRecharge() && AccountUtils.getAccountInfo().isVip()) {
            Logger2.i(TAG, "first_buy advertise will not show , current user is vip!");
            return;
        }
        mFloatAdvertise = bannerAdvertise;
        mAdvertiseVersion = ConfigStore.getPreferences().getString("KEY_ADVERTISES_TAB_VERSION", "0");
        mAdvertisePresenter.onShowAdvertise(mFloatAdvertise);
    }

    @Override
    public void onHide(String pos) {
        if (pos != null && !"android-listicon".equalsIgnoreCase(pos)) {
            Logger2.w(TAG, "onHide advertise : pos is not support yet");
            return;
        }
        mAdvertisePresenter.onHideAdvertise(pos);
        mFloatAdvertise = null;
        mAdvertiseVersion = null;
    }

    @Override
    public IAdvertiseShowManageable getAdvertiseShowManager() {
        return mAdvertiseManager;
    }

    /**
     * EXTRA_MORE is true only when the group has more than 100 items: a count of 101 gives true
     * and 100 gives false. The file list is passed only when isMore is set. Type 2 image groups
     * open the image detail page; type 0, or type 2 without images, opens the file detail page;
     * any other type does nothing.
     */
    public void startMoreRecentData(RecentFileGroupItem groupItem,boolean isMore){
        Intent intent = new Intent();
        intent.putExtra(RecentDetailActivity.EXTRA_GROUPID, groupItem.groupId);
        intent.putExtra(RecentDetailActivity.EXTRA_TYPE, groupItem.type);
        intent.putExtra(RecentDetailActivity.EXTRA_TITLE,groupItem.title);
        intent.putExtra(RecentDetailActivity.EXTRA_MORE, groupItem.count > 100);
        intent.putExtra(RecentDetailActivity.EXTRA_ACTION, groupItem.actionType);
        if(isMore)intent.putExtra(RecentDetailActivity.EXTRA_ACTION_DATA, (ArrayList)groupItem.files);
        intent.putExtra("extra_show_bottom_empty_view", true);
        if (2 == groupItem.type && groupItem.isImageGroup() ) {
            // more image
            Fragment fragment = switchFragment("RecentlyImagesDetailFragment", 0,
                            intent);
            // Pushed after the switch, so the history top always matches the fragment now shown.
            mFragmentHistory.push(new Pair<String, Fragment>("RecentlyImagesDetailFragment",
                            fragment));
        }else if (groupItem.type == 0
                || 2 == groupItem.type && !groupItem.isImageGroup() ) {
            // more data
            Fragment fragment = switchFragment(
                            FSConstantFacade.getRecentFileDetailFragment2Tag(),
                            0, intent);
            mFragmentHistory.push(new Pair<String, Fragment>(
                            FSConstantFacade.getRecentFileDetailFragment2Tag(),
                            fragment));
        }
    }

    /**
     * Opens a folder inside the home tab as an embedded page with a left-aligned title. The
     * from-recent flag is false only when refer equals ShareConstants.combineRefer(1, 7), and true
     * for every other refer.
     */
    public void startOpenNetDisk(CloudFile file,int refer){
        Intent intent = new Intent();
        intent.setAction(FSConstantFacade.getOpenNetdiskActivity2ActionOpenFile());
        Bundle bundle = new Bundle();
        bundle.putParcelable(FSConstantFacade.getOpenNetdiskActivity2ExtraOpenDirPath(), file);
        bundle.putBoolean(FSConstantFacade.getOpenNetdiskFragment2ExtraEmbedInMainTab(), true);
        bundle.putBoolean(FSConstantFacade.getOpenNetdiskFragment2ExtraTitleAlignLeft(), true);
        if (refer == ShareConstants.combineRefer(1, 7)) {
            bundle.putBoolean(FSConstantFacade.getOpenNetdiskFragment2ExtraFromRecent(), false);
        } else {
            bundle.putBoolean(FSConstantFacade.getOpenNetdiskFragment2ExtraFromRecent(), true);
        }
        intent.putExtras(bundle);
        Fragment fragment = switchFragment(FSConstantFacade.getOpenNetdiskFragment2Tag(), 0,
                intent);
        mFragmentHistory.push(new Pair<String, Fragment>(
                FSConstantFacade.getOpenNetdiskFragment2Tag(),
                fragment));

    }

    /**
     * The directory type chooses the album page: 1 opens the normal album, 2 the travel timeline,
     * 3 the baby timeline. Any other value switches nothing and pushes nothing.
     */
    public void startAlbumFragment(CloudFile mFile){
        int source = mFile.getDirectoryType();
        mFile.setDirectoryType(source);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_file", mFile);
        bundle.putInt("extra_file_from", 1);
        bundle.putBoolean("extra_from_guide",false);
        bundle.putBoolean("extra_show_bottom_empty_view", true);
        intent.putExtras(bundle);

        switch (source){
            case 1:
                //普通相册
                Fragment fragment=switchFragment("NormalPropertyAlbumFragment",0,intent);
                mFragmentHistory.push(new Pair<String,Fragment>("NormalPropertyAlbumFragment",fragment));
            break;
        case 2:
            //旅行相册
            Fragment fragment2=switchFragment("TravelTimelineFragment",0,intent);
            mFragmentHistory.push(new Pair<String,Fragment>("TravelTimelineFragment",fragment2));
            break;
        case 3:
            //宝宝相册
            Fragment fragment3=switchFragment("BabyTimelineFragment",0,intent);
            mFragmentHistory.push(new Pair<String,Fragment>("BabyTimelineFragment",fragment3));
            break;
        }
    }



    /**
     * With isMore the story detail opens for a result, and returning from it reopens the album
     * timeline through onActivityResult; without isMore the timeline opens directly.
     */
    public void toStoryCluster(StoryCluster storyCluster, boolean isMore){
        if(isMore){
            Intent intent = StoryDetailActivity.getIntent(HomeActivity.this,storyCluster.getClusterId(),storyCluster.getStoryTitle(),1);
            intent.putExtra("category_story_extra_from",ShareConstants.combineRefer(1, 5));
            intent.putExtra("extra_return_story_cluster",true);
            startActivityForResult(intent, REQUEST_CODE_TO_STORY_DETAIL);
        }else{
            toStoryCluster();
        }
    }

    public void toStoryCluster(){
        AlbumTimelineActivity.startActivity(2, this);
    }
    @Override
    public synchronized boolean onPopFragment(boolean isSlide) {
        return super.onPopFragment(isSlide);
    }

    @Override
    public boolean onSameTabChoose() {
        if (!onPopFragment(true) && btnClick.isAllowed()) {
            return true;
        }
        return RefreshHelper.tryRefresh(getCurrentFragment());
    }

    /**
     * Each enabled backup kind is checked on its own, so one launch can record several of these
     * operations.
     */
    private void reportUserWechatBackupStatus(){
        WechatBackupConfig wechatBackupConfig = new WechatBackupConfig();
        if (wechatBackupConfig.isPhotoBackupEnabled()){
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_backup_photo_backup_enable");
        }
        if (wechatBackupConfig.isVideoBackupEnabled()){
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_backup_video_backup_enable");
        }
        if (wechatBackupConfig.isFileBackupEnabled()){
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_backup_file_backup_enable");
        }
        if (wechatBackupConfig.isOtherFileBackupEnabled()){
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_backup_other_file_backup_enable");
        }
        if (wechatBackupConfig.isAllBackupEnabled()){
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wechat_backup_all_backup_enable");
        }
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    public void showIndicator(long finishedCount, long totalCount) {
        if (mFileTitleBar != null) {
            mFileTitleBar.getIndicatorBar().showIndicator(finishedCount, totalCount);
        }
        if (mImageCategoryTitleBar != null) {
            mImageCategoryTitleBar.getIndicatorBar().showIndicator(finishedCount, totalCount);
        }
    }

    @Override
    public void hideIndicator() {
        if (mFileTitleBar != null) {
            mFileTitleBar.getIndicatorBar().hideIndicator();
        }
        if (mImageCategoryTitleBar != null) {
            mImageCategoryTitleBar.getIndicatorBar().hideIndicator();
        }
    }

    @Override
    public void onSyncError(boolean isVip, int errorCode) {

    }

    @Override
    public void onBackPressed() {
        Logger2.e(TAG,"onBackPressed");
        // A back press first pops a fragment from the history; the activity's default back runs
        // only when nothing was popped.
        if(backFragment()) return;
        super.onBackPressed();
    }

    @Override
    public boolean backFragment() {
        Logger2.e(TAG,"backFragment");
        // Pops with the same flag that onSameTabChoose uses.
        return onPopFragment(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the home page receives configuration changes; other current fragments are not
        // notified here.
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment instanceof HomePageFragment) {
            ((HomePageFragment)currentFragment).onConfigurationChanged(newConfig);
        }
    }
}
