/*
 * Hosts the audio browsing screen: a playlist header fragment sits above an audio file list
 * fragment filtered by category, inside a collapsing app bar with pull-to-refresh. onCreate works
 * out the category from the intent extra, or from router injection when the extra is absent, then
 * adds or re-shows both fragments. getCurrentFragment finds the list fragment by its tag, and
 * refresh, sort, edit mode, the back key, activity results and view-mode changes are all passed to
 * it through IAudioServiceFileFragment. The app bar offset is state shared by the offset listener
 * and the drag callback, which together decide when refresh and dragging are allowed.
 */
package com.baidu.netdisk.audioservice.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.netdisk.IBackKeyListener;
import com.baidu.netdisk.R;
import com.baidu.netdisk.audioservice.ui.IAudioServiceFileFragmentView;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.FileCommonCaller;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.cloudfile.IAudioServiceFileFragment;
import com.baidu.netdisk.ui.cloudfile.SupportAudioPlayerActivity;
import com.baidu.netdisk.ui.home.swiperefresh.CustomSwipeRefreshLayout;
import com.baidu.netdisk.ui.home.swiperefresh.NetdiskSwipeRefreshLayout;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.ServiceTitleBar;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.TitleBarOption;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import io.reactivex.annotations.NonNull;

/**
 * 专辑，音频FileFragmentActivity
 */
@Route(path = "/netdisk/native/audio/activity")
@Instrumented
public class AudioServiceMainActivity extends SupportAudioPlayerActivity
        implements IAudioServiceFileFragmentView, ICommonTitleBarClickListener, ServiceTitleBar.MoreOptionClickListener {

    /**
     * Intent extra key for the category id; -1, the getIntExtra default used throughout, means no
     * category was passed.
     */
    public static final String EXTRA_CATEGORY = "com.baidu.netdisk.ui.cloudfile.MyCategoryActivity.EXTRA_CATEGORY";

    public static final String TAG = "AudioServiceMainActivity";

    /**
     * Filled only by ARouter injection in onCreate, and only when the intent lacks EXTRA_CATEGORY.
     */
    @Autowired(name = "category")
    public int mRouterCategory; // 路由跳转传入的分类参数

    public NetdiskSwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mLayoutSortBarView;
    /**
     * Latest AppBarLayout vertical offset: 0 when fully expanded and negative as it collapses.
     * Written by the offset listener and read by the drag callback.
     */
    private int mAppBarVerticalOffset;
    private View tvSort;
    private ServiceTitleBar mServiceTitleBar;
    /**
     * Category put into the list fragment's arguments; stays -1 when the intent carries no extras.
     */
    private int mCategory = -1;

    /**
     * Passes the category as an explicit extra, so the router fallback in onCreate is skipped.
     */
    public static void startActivity(Context context, int category) {
        Intent intent = new Intent(context, AudioServiceMainActivity.class);
        intent.putExtra(EXTRA_CATEGORY, category);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 兼容外部router跳转 Intent的分类id为invaild的情况
        if (getIntent().getIntExtra(EXTRA_CATEGORY, -1) == -1) {
            // ARouter fills mRouterCategory from the route's "category" parameter. Writing it back
            // into the intent before super.onCreate lets later reads of EXTRA_CATEGORY, such as
            // initParams, see it: a route with category 3 and no extra ends up with extra 3.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
            getIntent().putExtra(EXTRA_CATEGORY, mRouterCategory);
        }
        // initAudioFileFragment below reads mCategory, so the category has to be resolved from the
        // intent by the end of this call.
        super.onCreate(savedInstanceState);
        // Both fragments are looked up by tag first, so after a restore the existing instances are
        // re-shown instead of being added again.
        initPlaylistFragment("PlayListFragment");
        initAudioFileFragment(FSConstantFacade.getAudioServiceFileFragment2Tag(), mCategory);
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void initParams(){
        final Bundle bundle = getIntent().getExtras();
        // Reads the extra as patched by onCreate; missing extras or a missing key both give -1.
        mCategory = bundle != null ? bundle.getInt(EXTRA_CATEGORY, -1) : -1;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // An exception while restoring saved state is logged and swallowed, so the activity keeps
        // running with whatever state the views already had.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            Logger2.e(TAG, "onRestoreInstanceState");
        }
    }

    @Override
    public boolean onSearchRequested() {
        startSearchActivity();
        return true;
    }

    private void startSearchActivity() {
        UiRouterCaller.startSearchActivity(this);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is also forwarded to the list fragment; forwarding is skipped while that
        // fragment has not been added.
        final Fragment fragment = getCurrentFragment();
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        // While this screen is in the foreground the floating audio circle is forced on with no
        // close button; onPause undoes this.
        showAudioCircle();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onPause() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onPause");
        super.onPause();
        hideAudioCircle();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onPause");
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        // Releases the title bar created in initView, after the base class's own teardown has run.
        this.mTitleBar.destroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void initView() {
        getWindow().setBackgroundDrawableResource(R.color.activity_view_bg);
        // The layout is set directly here, which matches getLayoutId returning 0.
        this.setContentView(R.layout.activity_audioservice);
        this.mSwipeRefreshLayout = (NetdiskSwipeRefreshLayout) findViewById(R.id.refreshLayout);

        this.mSwipeRefreshLayout.setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {

            // Asks the list fragment to reload and stops the spinner straight away, so the
            // indicator does not wait for the reload. The current fragment must be an
            // IAudioServiceFileFragment.
            @Override
            public void onRefresh() {
                ((IAudioServiceFileFragment) getCurrentFragment()).reFreshListView();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mAppBarLayout = findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                mAppBarVerticalOffset = verticalOffset;
                // In selection mode, pull-to-refresh is stopped and disabled whatever the offset.
                // Otherwise it is enabled only when the bar is fully expanded: offset 0 enables
                // it, offset -120 disables it.
                if (null != mTitleBar && mTitleBar.isSelectedMode()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                    return;
                }
                mSwipeRefreshLayout.setEnabled(mAppBarVerticalOffset == 0);
            }
        });
        //没有折叠的情况下禁止滚动播放列表
        CoordinatorLayout.LayoutParams layoutParams =
                (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        // The callback is set on the behavior taken from the app bar's CoordinatorLayout params,
        // and that behavior is then set back on the same params.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutParams.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                // Dragging is refused once the collapse distance equals the top of the app bar's
                // second child. With that child's top at 200, offset -200 blocks dragging while
                // -150 still allows it.
                return Math.abs(mAppBarVerticalOffset) != appBarLayout.getChildAt(1).getTop();
            }
        });
        layoutParams.setBehavior(behavior);

        mLayoutSortBarView = findViewById(R.id.layout_sort_bar);
        tvSort = findViewById(R.id.sort);
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // The sort popup opens only when the current fragment is the audio list fragment;
                // it is anchored at the clicked view, and each such click is recorded as a
                // statistics event.
                if (FileCommonCaller.isAudioServiceFileFragment(getCurrentFragment())) {
                    ((IAudioServiceFileFragment) getCurrentFragment()).showSort(v);
                    NetdiskStatisticsLogForMutilFields.getInstance()
                            .recordOp("audio_service_sort_click");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        mServiceTitleBar = new ServiceTitleBar(this);
        // A single "choose" entry in the more-options menu; dealOnClick reacts only to id 0, by
        // switching to edit mode.
        TitleBarOption titleBarOption = new TitleBarOption.Builder(this)
                .addItemFromResource(R.string.video_service_choose_more,
                        R.drawable.video_more_popup_icon_choose)
                .build();
        mServiceTitleBar.showSearchView();
        mServiceTitleBar.setMoreOptions(titleBarOption.mOptionItems);
        mServiceTitleBar.setMoreOptionClickListener(this);
        // The base class's mTitleBar now refers to the service title bar, so onDestroy, the offset
        // listener and the listener setup below all use this instance.
        mTitleBar = mServiceTitleBar;
        this.mTitleBar.setTopTitleBarClickListener(this);
        this.mTitleBar.setSelectModeBackgroundResource(R.color.bg_dn_home_page);
        // The tag on the right button reflects the finished-transfer indicator at the time the
        // view is built; the right button opens the transfer list.
        boolean tagVisible = FinishedIndicatorHelper.getInstance().shouldShowIndicator();
        mTitleBar.setRightButtonTagVisible(tagVisible);
        this.mTitleBar.setTopTitleBarClickListener(this);
    }

    protected void switchEditMode() {
        Fragment fragment = getCurrentFragment();
        // Edit mode is entered only when the current fragment is the audio list fragment;
        // otherwise the menu click does nothing.
        if (FileCommonCaller.isAudioServiceFileFragment(fragment)) {
            ((IAudioServiceFileFragment) getCurrentFragment()).showEditModeView(-1);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected Fragment getDefaultFragment() {
        // There is no default fragment: both fragments are added by hand in onCreate, and
        // initDefaultFragment and restoreDefaultFragment do nothing.
        return null;
    }

    @Override
    protected String getDefaultFragmentTag() {
        return "";
    }

    @Override
    protected void initDefaultFragment() {
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }

    /**
     * Gives true when there is no list fragment or it is of another type; only the audio list
     * fragment's own isEmpty can make this false.
     */
    public boolean isEmpty() {
        Fragment fragment = getCurrentFragment();
        if (null == fragment) {
            return true;
        }

        // 普通文档
        if (FileCommonCaller.isAudioServiceFileFragment(fragment)) {
            return ((IAudioServiceFileFragment) fragment).isEmpty();
        }

        // 如果不是自己的fragment不需要用
        return true;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // Only a back key-down is first offered to the list fragment, which must exist and
        // implement IBackKeyListener. If it returns true the key stops here; otherwise the base
        // class handles the key.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() &&
                KeyEvent.ACTION_DOWN == event.getAction()) {
            IBackKeyListener fragment = (IBackKeyListener) getCurrentFragment();
            if (fragment.onBackKeyPressed()) {
                XrayTraceInstrument.exitOnKeyDown();
                return true;
            }
        }
        boolean handled = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return handled;
    }

    @Override
    protected Fragment getCurrentFragment() {
        // Always looks up the list fragment's tag, so the header playlist fragment is never
        // returned here.
        return getSupportFragmentManager().findFragmentByTag(FSConstantFacade.getAudioServiceFileFragment2Tag());
    }

    // 在content区域添加或者展示Fragment
    protected Fragment initAudioFileFragment(String tag, int category) {
        // The tag argument is used only for the lookup, while a new fragment is always added under
        // the FSConstantFacade tag, so callers pass that same tag for the lookup to find it later.
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (null == fragment) {
            // A new fragment gets this activity as its view callback, the category and the
            // from-audio-playlist flag set to true, and is placed in R.id.content.
            fragment = NetdiskObjectFactory.createAudioServiceFileFragment();
            ((IAudioServiceFileFragment) fragment).setAudioServiceFileFragmentView(this);
            Bundle bundle = new Bundle();
            bundle.putInt(FSConstantFacade.getAudioServiceFileFragment2CategoryExtra(), category);
            bundle.putBoolean(FSConstantFacade.getBaseNetdiskFragment2ExtraParamFromAudioPlayList(),true);
            fragment.setArguments(bundle);
            fTransaction.add(R.id.content, fragment, FSConstantFacade.getAudioServiceFileFragment2Tag());
        } else {
            fTransaction.show(fragment);
        }

        // commitAllowingStateLoss does not throw if the state was already saved, but the change
        // may then be missing after a restore.
        fTransaction.commitAllowingStateLoss();

        // Returns null whether the fragment was added or shown.
        return null;
    }

    protected Fragment initPlaylistFragment(String tag) {
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        // Same add-or-show pattern for the header: the playlist fragment goes into R.id.header
        // under "PlayListFragment", the same tag onCreate passes for the lookup.
        PlayListFragment fragment = (PlayListFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (null == fragment) {
            fragment = new PlayListFragment();
            fTransaction.add(R.id.header, fragment, "PlayListFragment");
        } else {
            fTransaction.show(fragment);
        }

        fTransaction.commitAllowingStateLoss();
        return null;
    }

    @Override
    protected void restoreDefaultFragment() {

    }

    @Override
    public void onRightButtonClicked(View view) {
        // The right button opens the transfer list screen through its default intent.
        startActivity(TransferListTabActivity.getDefaultIntent(this));
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    @Override
    public void dealOnClick(int id) {
        if (id == 0) {
            Logger2.d(TAG,"服务化titlebar, 选择文件");
            switchEditMode();
        }

    }

    @Override
    public void onViewModeChanged(boolean listMode) {
        // Grid mode collapses the app bar with animation and turns off the list's nested scrolling
        // and the sort button, so scrolling the grid does not expand the header. List mode turns
        // nested scrolling, the sort bar and the sort button back on.
        if (!listMode){
            mAppBarLayout.setExpanded(false, true);
            ViewCompat.setNestedScrollingEnabled(((IAudioServiceFileFragment) getCurrentFragment()).getPullWidgetListView(), false);
            tvSort.setEnabled(false);
        } else {
            mLayoutSortBarView.setEnabled(true);
            ViewCompat.setNestedScrollingEnabled(((IAudioServiceFileFragment)getCurrentFragment()).getPullWidgetListView(), true);
            tvSort.setEnabled(true);
        }
    }

    private void showAudioCircle() {
        AudioCircleViewManager.getInstance().setForceShow(true);
        AudioCircleViewManager.getInstance().setShowCloseButton(false);
    }

    private void hideAudioCircle() {
        // Puts back the defaults when leaving: the circle is not forced, the close button is shown
        // and the audio guide flag is cleared.
        AudioCircleViewManager.getInstance().setForceShow(false);
        AudioCircleViewManager.getInstance().setShowCloseButton(true);
        AudioCircleViewManager.getInstance().setShowAudioGuideFlag(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the top-to-bottom close animation for this screen, with no enter animation for the
        // screen underneath.
        overridePendingTransition(0, R.anim.activity_close_from_top_to_bottom);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
