/*
 * Shows one file category in a single activity: images, recent files, or one of the other
 * categories. The category arrives as an intent extra or, when that is absent, from the router's
 * "category" field, and initParams copies it into mCategory. In onCreate, mCategory then decides
 * which fragment switchFragment adds, and in initView it decides which title bar is built.
 * getCurrentFragment and switchFragment choose the same tag from mCategory, so later lookups for
 * key handling, edit mode, results and sorting find the fragment that onCreate placed.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.IBackKeyListener;
import com.baidu.netdisk.R;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.ServerConfigSwitch;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudimage.ui.CloudImageFragment;
import com.baidu.netdisk.cloudimage.ui.CloudImageFragmentWithStory;
import com.baidu.netdisk.cloudimage.ui.search.ImageSearchActivity;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.FileCommonCaller;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.story.detail.view.StoryDetailActivity;
import com.baidu.netdisk.ui.transfer.FinishedIndicatorHelper;
import com.baidu.netdisk.ui.transfer.TransferListTabActivity;
import com.baidu.netdisk.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.RecentTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ServiceTitleBar;
import com.baidu.netdisk.uiframe.containerimpl.titlebar.TitleBarOption;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

@Route(path = "/netdisk/native/category/MyCategoryActivity")
@Instrumented
public class MyCategoryActivity extends SupportAudioPlayerActivity implements ICommonTitleBarClickListener, ServiceTitleBar.MoreOptionClickListener {
    public static final String TAG = "MyCategoryActivity";

    public static final String EXTRA_CATEGORY = "com.baidu.netdisk.ui.cloudfile.MyCategoryActivity.EXTRA_CATEGORY"; // 设置展示文件类型，-1 为最近文件，3 为图片

    /**
     * When both this and the title extra are non-empty, initParams opens the story detail screen
     * on top of this one.
     */
    public static final String EXTRA_GOTO_STORY_DETAIL_ID = "extra_goto_story_detail_id";

    public static final String EXTRA_GOTO_STORY_DETAIL_TITLE = "extra_goto_story_detail_title";

    /**
     * Starts at 3, the image category, and falls back to it when there are no extras or the
     * category extra is missing.
     */
    private int mCategory = 3;

    /**
     * Filled by ARouter injection only when the intent has no category extra, and then written
     * into the intent as that extra.
     */
    @Autowired(name = "category")
    public int mRouterCategory;

    /**
     * Built only for categories other than 3 and -1; the same object is also stored in mTitleBar.
     */
    private ServiceTitleBar mServiceTitleBar;

    /**
     * True only when the "extra_file" parent exists and reports itself as a shared-to-me
     * directory. It hides the title bar's right side and tag and puts the directory name in the
     * label.
     */
    private boolean mIsInSharedToMeDirectory;

    /**
     * Read from the "extra_file" extra, which startTimeline sets, and possibly null.
     */
    @Nullable
    private CloudFile mParentDirectory;

    /**
     * @param context  needs activity or context
     * @param category 设置展示文件类型，取值 1~7，或 -1 表示最近文件
     * @param flag     调用来源，若来自小程序
     */
    public static void startActivity(Context context, int category, String flag) {
        // Because && binds tighter than ||, this accepts 1 to 7 or -1. A value such as 0 or 8
        // starts nothing and records no statistic.
        if (category >= 1 && category <= 7 || category == -1) {
            Intent intent = new Intent(context, MyCategoryActivity.class);
            intent.putExtra(EXTRA_CATEGORY, category);
            context.startActivity(intent);
            // 来自小程序
            if (flag != null) {
                // The launch statistic is recorded only when a source flag is given, after the
                // activity start is requested.
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("wap_small_program_launch_app_page", String.valueOf(category), flag);
            }
        }
    }

    /**
     * 开启默认时光轴页面
     *
     * @param activity
     * @param extra
     */

    public static void startTimeline(Activity activity, int year, int month, int day, @Nullable CloudFile extra) {
        // Always opens the image category. The date extras reach the image fragment because
        // switchFragment passes the whole intent extras to it as arguments.
        Intent intent = new Intent(activity, MyCategoryActivity.class);
        intent.putExtra(EXTRA_CATEGORY, 3);
        intent.putExtra("extra_year", year);
        intent.putExtra("extra_month", month);
        intent.putExtra("extra_day", day);
        intent.putExtra("extra_file", extra);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        // Window features must be requested before any content view is set, which initView does
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When the extra is missing, the routed "category" value is used as the extra. This runs
        // before super.onCreate so the base class already sees the routed value.
        if (!getIntent().hasExtra(EXTRA_CATEGORY)) {
            ARouter.getInstance().inject(this);
            getIntent().putExtra(EXTRA_CATEGORY, mRouterCategory);
        }
        super.onCreate(savedInstanceState);

        // The tag chosen here must match the one getCurrentFragment derives, or later lookups
        // return null.
        if (mCategory != 3) {
            switchFragment(FSConstantFacade.getCategoryFileFragment2Tag(), mCategory);
        } else {
            switchFragment("CloudImageFragment", mCategory);
        }
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    public void initParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A bundle without this key still falls back to the image category.
            mCategory = bundle.getInt(EXTRA_CATEGORY, 3);
            mParentDirectory = bundle.getParcelable("extra_file");
            mIsInSharedToMeDirectory = mParentDirectory != null && mParentDirectory.isSharedToMeDirectory();
            String storyId = bundle.getString(MyCategoryActivity.EXTRA_GOTO_STORY_DETAIL_ID);
            String storyTitle = bundle.getString(MyCategoryActivity.EXTRA_GOTO_STORY_DETAIL_TITLE);
            // Both id and title are required; if either is empty no story screen opens.
            if(!TextUtils.isEmpty(storyId) && !TextUtils.isEmpty(storyTitle)){
                StoryDetailActivity.start(this, storyId, storyTitle, -1, -1);
            }
        } else {
            mCategory = 3;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // An exception while restoring state is logged and dropped, so the activity continues
        // without the restored state instead of failing.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ex) {
            Logger2.e(TAG, "onRestoreInstanceState");
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true reports the search request as handled after the app's own search screen
        // is started.
        startSearchActivity();
        return true;
    }
    private void startSearchActivity() {
        UiRouterCaller.startSearchActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to whichever fragment matches the current category's tag, if it
        // has been added.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
        super.onResume();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the image category passes the new intent on to its fragment.
        if(mCategory == 3){
            ((CloudImageFragment) getCurrentFragment()).onNewIntent();
        }
    }

    @Override
    protected void onDestroy() {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
        super.onDestroy();
        mTitleBar.destroy();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
    }

    @Override
    protected void initView() {
        // Non-image categories get a plain background; the image page keeps the window's own.
        if (mCategory != 3) {
            getWindow().setBackgroundDrawableResource(R.color.activity_view_bg);
        }
        setContentView(R.layout.activity_my_netdisk);
        // 最近文件页面
        if (mCategory == -1) {
            // Category -1, recent files: the search button records a statistic and opens the
            // general search screen.
            mTitleBar = new RecentTitleBar(this);
            ((RecentTitleBar) mTitleBar).setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("recent_search");
                    startSearchActivity();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else if (mCategory == 3) {
            mTitleBar = new ImageCategoryTitleBar(this);
            // In a shared-to-me directory no search or edit listeners are attached, since the
            // right-side layout is hidden.
            if (mIsInSharedToMeDirectory) {
                // Hide right button layout in shared-to-me directory.
                mTitleBar.setRightLayoutVisible(false);
            } else {
                ((ImageCategoryTitleBar) mTitleBar).setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        startImageSearchActivity();
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });

                ((ImageCategoryTitleBar) mTitleBar).setOnEditClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XrayTraceInstrument.enterViewOnClick(this, v);
                        switchEditMode();
                        XrayTraceInstrument.exitViewOnClick();
                    }
                });
            }
        } else { // 服务化页面
            mServiceTitleBar = new ServiceTitleBar(this);
            // The menu built here produces the item indices that dealOnClick handles: selection,
            // then sort by time, then sort by name.
            TitleBarOption option = new TitleBarOption.Builder(this).addItemFromResource(R.string.video_service_choose_more, R.drawable.video_more_popup_icon_choose).addSortByTime().addSortByName().build();
            mServiceTitleBar.setMoreOptions(option.mOptionItems);
            mServiceTitleBar.setMoreOptionClickListener(this);
            mTitleBar = mServiceTitleBar;
            mTitleBar.setTopTitleBarClickListener(this);
            mTitleBar.setSelectModeBackgroundResource(R.color.bg_dn_home_page);
        }

        // The finished-transfer tag shows only when the helper has something to indicate and the
        // page is not a shared-to-me directory.
        final boolean showTag = FinishedIndicatorHelper.getInstance().shouldShowIndicator() && !mIsInSharedToMeDirectory;
        mTitleBar.setRightButtonTagVisible(showTag);


        // Set for every category, so back and right-button clicks reach onBackButtonClicked and
        // onRightButtonClicked, which opens the transfer list.
        mTitleBar.setTopTitleBarClickListener(this);
    }

    /**
     * Does nothing when no fragment is present. The story-fragment cast is taken only for a story
     * fragment; the server switch may have turned on after a plain fragment was made.
     */
    private void switchEditMode() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }
        //如果该用户开始了云相册灰度转化，则走故事相册的切换编辑模式
        if (new ServerConfigSwitch(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.CLOUD_IMAGE)).isEnabled && currentFragment instanceof CloudImageFragmentWithStory) {
            ((CloudImageFragmentWithStory) currentFragment).switchEditMode();
        } else if (currentFragment instanceof CloudImageFragment) {
            ((CloudImageFragment) currentFragment).switchEditMode();
        } else if (FileCommonCaller.isNetdiskFileFragment(currentFragment)) {
            FileCommonCaller.showCategoryFileFragmentEditModeView(currentFragment, -1);
        }
    }

    /**
     * Counts as empty when there is no fragment or when it is not a netdisk file fragment; the
     * image fragment therefore always reports empty.
     */
    public boolean isEmpty() {
        Fragment currentFragment = getCurrentFragment();
        if(currentFragment == null) {
            return true;
        }
        if(FileCommonCaller.isNetdiskFileFragment(currentFragment)) {
            return FileCommonCaller.isCategoryFileFragmentEmpty(currentFragment);
        }else {
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // A back key press is first offered to the current fragment, for example to leave edit
        // mode. Only when the fragment declines, or for other keys and actions, does the default
        // handling run.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if(((IBackKeyListener) getCurrentFragment()).onBackKeyPressed()){
                    XrayTraceInstrument.exitOnKeyDown();
                    return true;
                }
            }
        }
        boolean onKeyDown = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return onKeyDown;
    }

    @Override
    protected Fragment getCurrentFragment() {
        // Category 3 maps to "CloudImageFragment"; every other category shares the category file
        // fragment tag.
        String tag = (mCategory == 3) ? "CloudImageFragment" : FSConstantFacade.getCategoryFileFragment2Tag();
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected Fragment switchFragment(String tag, int category) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The image branch hides any category file fragment and then either reuses the existing
        // image fragment or adds a new one, so an existing one keeps its state.
        if (tag.equals("CloudImageFragment")) {
            CloudImageFragment cloudImageFragment = (CloudImageFragment) getSupportFragmentManager().findFragmentByTag(tag);
            Fragment replaceFragment = getSupportFragmentManager().findFragmentByTag(FSConstantFacade.getCategoryFileFragment2Tag());
            if (replaceFragment != null) {
                transaction.hide(replaceFragment);
            }
            if (cloudImageFragment == null) {
                CloudImageFragment fragment;
                //如果该用户开始了云相册灰度转化，则走故事相册
                if (new ServerConfigSwitch(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.CLOUD_IMAGE)).isEnabled) {
                    fragment = new CloudImageFragmentWithStory();
                } else {
                    fragment = new CloudImageFragment();
                }
                // The fragment receives all intent extras, including the timeline date and parent
                // directory, as its arguments.
                fragment.setArguments(getIntent().getExtras());
                transaction.add(R.id.content, fragment, "CloudImageFragment");
            } else {
                transaction.show(cloudImageFragment);
                // A reused fragment hooks itself up to the title bar again when it is shown.
                cloudImageFragment.setTopBarListener();
            }
            String parentTitle = mParentDirectory != null ? mParentDirectory.getFileName() : null;
            // The label is the parent directory's name only in a shared-to-me directory with a
            // non-empty name; otherwise it is the picture string.
            if (mIsInSharedToMeDirectory && !TextUtils.isEmpty(parentTitle)) {
                mTitleBar.setLeftLabel(parentTitle);
            } else {
                mTitleBar.setLeftLabel(R.string.type_pic);
            }
        } else {
            // Other categories always get a new fragment that replaces whatever occupies the
            // content container, with the category passed in its arguments.
            Fragment fragment = NetdiskObjectFactory.createCategoryFileFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(FSConstantFacade.getCategoryFileFragment2CategoryExtra(), category);
            fragment.setArguments(bundle);
            transaction.replace(R.id.content, fragment, FSConstantFacade.getCategoryFileFragment2Tag());
        }
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of losing it if the activity is later restored.
        transaction.commitAllowingStateLoss();
        return null;
    }

    @Override
    public void onRightButtonClicked(View view) {
        startActivity(TransferListTabActivity.getDefaultIntent(this));
    }

    private void startImageSearchActivity() {
        Intent intent = new Intent(this, ImageSearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackButtonClicked() {
        onBackPressed();
    }

    /**
     * Maps menu indices to actions: 0 enters edit mode, 2 asks for time order 1 and 3 asks for
     * name order 0. A sort is saved and applied only when it differs from the stored order. For
     * example, with stored order 0, choosing 2 saves 1 and refreshes, while choosing 3 does
     * nothing.
     */
    @Override
    public void dealOnClick(int which) {
        boolean isRefresh = false;
        int newOrder = 0;
        CloudFileCursorBuilder builder = new CloudFileCursorBuilder();
        switch (which) {
        case 0:
            Logger2.d(TAG, "服务化titlebar, 选择文件");
            switchEditMode();
            break;
        case 2:
            Logger2.d(TAG, "服务化titlebar, 按时间排序");
            int sortType = builder.getSortOrder();
            if (sortType != 1) {
                isRefresh = true;
                newOrder = 1;
            }
            break;
        case 3:
            Logger2.d(TAG, "服务化titlebar, 按名称排序");
            sortType = builder.getSortOrder();
            if (sortType != 0) {
                isRefresh = true;
                newOrder = 0;
            }
            break;
        default:
            break;
        }
        if (isRefresh) { // 选择了时间或名称排序
            Logger2.d(TAG, "服务化titlebar, 保存排序，刷新列表排序");
            builder.saveSortOrder(newOrder);
            // The new order is saved regardless of the fragment type; only a my-netdisk fragment
            // is told to re-sort its list right away.
            if (FileCommonCaller.isMyNetdiskFragment(getCurrentFragment())) {
                ((IMyNetdiskFragment) getCurrentFragment()).refreshListBySort(newOrder);
            }
        }
    }

    /**
     * The default-fragment hooks are left empty because fragments here are placed by
     * switchFragment according to the category.
     */
    @Override
    protected void initDefaultFragment() {}

    @Override
    protected int getLayoutId() {return 0;}

    @Override
    protected Fragment getDefaultFragment() {return null;}

    @Override
    protected String getDefaultFragmentTag() {return "";}

    @Override
    protected void restoreDefaultFragment() {}

    @Override
    public boolean isActivityDark() {
        // Returns true for every category.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
