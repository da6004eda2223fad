/*
 * Hosts the cloud album screen, with three bottom tabs that show a timeline, a classification view
 * and a story view, each in its own lazily created fragment under one container. Each route into a
 * tab ends in onCheckedChanged: the launch index, a tab click or a router index checks a
 * LottieRadioButton. That call restyles the buttons, then switchFragment hides every tagged
 * fragment, adds or shows the chosen one and rebuilds the title area with switchTitleBar.
 * mChildIndex and mLastIndex hold the shared tab state that clicks, the more menu and the back key
 * read. Leaving the screen goes through showYikeGuideDialog, which finishes the activity either at
 * once or after an interval-gated guide dialog.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.IBackKeyListener;
import com.baidu.netdisk.R;
import com.baidu.netdisk.backup.ui.CommonBackupSettingActivity;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.YouaGuideConfig;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.service.AlbumService;
import com.baidu.netdisk.cloudimage.ui.album.AlbumFeaturedActivity;
import com.baidu.netdisk.cloudimage.ui.album.AlbumTimelineFragment;
import com.baidu.netdisk.cloudimage.ui.classification.ClassificationFragment;
import com.baidu.netdisk.cloudimage.ui.classification.CloudImageClassificationFragment;
import com.baidu.netdisk.cloudimage.ui.search.ImageSearchActivity;
import com.baidu.netdisk.cloudimage.ui.story.StoryClusterFragment;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.LottieRadioButton;
import com.baidu.netdisk.ui.manager.DialogBuilder2;
import com.baidu.netdisk.ui.preview.audio.view.AudioCircleViewManager;
import com.baidu.netdisk.ui.webview.CommonWebViewActivity;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.PopupMenu;
import com.baidu.netdisk.ui.widget.dialog.ActionMenuDialog;
import com.baidu.netdisk.ui.widget.titlebar.ITitleBarSelectedModeListener;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;
import com.baidu.netdisk.util.ActivityGuard;
import com.baidu.netdisk.util.receiver.BaseResultReceiver;
import com.baidu.netdisk.util.receiver.ErrorType;
import com.baidu.netdisk.util.receiver.ReceiverCallback;

import java.util.List;

/**
 * Router path under which ARouter can open this activity; the router's "index" parameter is
 * injected into mRouterIndex in onCreate.
 */
@Route(path = "/netdisk/native/timeline/activity")
public class AlbumTimelineActivity extends BaseActivity implements View.OnClickListener, LottieRadioButton.OnCheckedChangeListener {

    private static final String TAG = "AlbumTimelineActivity";

    /**
     * Each fragment field is null until its tab is first selected, or until onAttachFragment fills
     * it when the fragment manager reattaches a saved fragment.
     */
    private AlbumTimelineFragment mAlbumTimelineFragment;
    private BaseFragment mClassificationFragment;
    private BaseFragment mStoryClusterFragment;

    /**
     * Filled only by ARouter.inject in onCreate, and only when the intent does not already carry
     * FRAGFMENT_INDEX.
     */
    @Autowired(name = "index")
    public int mRouterIndex;

    /**
     * The tab index constants must match the order of children in mTab, because
     * getCheckedRadioButtonId maps an index to a view id with mTab.getChildAt(index).
     */
    public static final int ALBUM_TIMELINE_INDEX = 0;
    public static final int CLASSIFICATION_INDEX = 1;
    public static final int STORY_INDEX = 2;
    /**
     * Intent key that holds the initial tab index; onCreate treats a value of -1 as absent.
     */
    public static final String FRAGFMENT_INDEX = "fragfment_index";
    /**
     * Extra set to true on the intent of the pinned home-screen shortcut built in
     * addShortcutCompact.
     */
    protected static final String LAUNCH_FROM_SHORTCUT = "launch_from_shortcut";

    /**
     * Source tag passed to CommonBackupSettingActivity when the more menu opens backup settings.
     */
    private static final String ALBUM_TIMELINE = "album_timeline";

    /**
     * Opens the screen on the given tab; an index outside 0 to 2 falls back to the timeline tab in
     * initDefaultFragment.
     */
    public static void startActivity(int fragmentIndex, Activity contextActivity) {
        Intent intent = new Intent();
        intent.putExtra(FRAGFMENT_INDEX, fragmentIndex);
        intent.setClass(contextActivity, AlbumTimelineActivity.class);
        contextActivity.startActivity(intent);
    }

    /**
     * 启动Activity，显示时间线
     * @param context
     * @param year  初始时定位的年
     * @param month 初始时定位的月
     * @param day   初始时定位的日
     * @param tabIndex
     */
    public static void startTimeline(Activity context, int year, int month, int day, int tabIndex, @Nullable CloudFile targetCloudFile) {
        // All extras reach the timeline fragment, because switchFragment passes
        // getIntent().getExtras() to it as arguments.
        Intent intent = new Intent(context, AlbumTimelineActivity.class);
        intent.putExtra(FRAGFMENT_INDEX, ALBUM_TIMELINE_INDEX);
        intent.putExtra("extra_year", year);
        intent.putExtra("extra_month", month);
        intent.putExtra("extra_day", day);
        intent.putExtra("extra_file", targetCloudFile);
        // A value of 0 or more makes switchFragment treat the launch as coming from the picture
        // viewer, which suppresses one fragment-show statistic.
        intent.putExtra("ALBUM_TIMELINE_EXTRA_TAB_INDEX_KEY", tabIndex);
        context.startActivity(intent);
    }

    private LinearLayout mTab;
    private LottieRadioButton mAlbumTimelineTab;
    private LottieRadioButton mClassificationTab;
    private LottieRadioButton mStoryTab;
    private LinearLayout mTitleGroup;
    protected ImageCategoryTitleBar mImageCategoryTitleBar;

    private ImageView mCloseImage;
    private ImageView mSearchImage;
    private ImageView mMoreImage;

    private PopupMenu mSortPopupMenu;

    /**
     * Index of the tab currently shown, and the input to getCheckedRadioButtonId; a negative value
     * makes that method return -1.
     */
    private int mChildIndex = 0;
    /**
     * Index of the previously highlighted tab, which refreshTabViewText uses to restore that
     * button's normal icon and gray text before the new one is styled.
     */
    private int mLastIndex = mChildIndex;
    /**
     * Set when the timeline fragment is created from a picture-viewer launch; the next show of
     * that fragment skips its statistic and clears the flag.
     */
    private boolean isComeFromBigPicture = false;
    /**
     * Bottom shadow view, shown only while the timeline tab is active.
     */
    private View mButtomView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An explicit FRAGFMENT_INDEX from startActivity or startTimeline takes priority; router
        // injection runs only when the key is missing.
        if (getIntent() != null && getIntent().getIntExtra(FRAGFMENT_INDEX, -1) == -1) {
            // arouter只对intent里面没有该参数时生效
            ARouter.getInstance().inject(this);
            // Copies the routed index into the intent, so the code below reads the start tab from
            // one place whatever the launch path.
            getIntent().putExtra(FRAGFMENT_INDEX, mRouterIndex);
        }
        // Code after this dereferences the tab views, so they must be bound by initView by this
        // point; otherwise initDefaultFragment would hit null fields.
        super.onCreate(savedInstanceState);

        // When the guard intercepts, the method returns before any fragment or request is set up.
        if (ActivityGuard.shouldIntercept(this)) {
            return;
        }

        getWindow().setBackgroundDrawable(null);

        // Example: startTimeline puts 0, so the timeline tab is checked; a router launch with
        // index 2 reaches here as 2 and selects the story tab.
        int index = (getIntent() != null) ? getIntent().getIntExtra(FRAGFMENT_INDEX, 0) : 0;
        initDefaultFragment(index);
        getUserConfig();

        // By now onCheckedChanged has already set mChildIndex; this maps it through the checked
        // tab's view id, and mLastIndex is synced so the next tab change restores the right
        // button.
        mChildIndex = getCurrentTabIndex();
        mLastIndex = mChildIndex;
    }

    private void getUserConfig() {
        // The receiver is static and its onSuccess is empty, so the user-config result is not
        // applied on this screen.
        GetUserConfigResultReceiver receiver = new GetUserConfigResultReceiver(this, new Handler(), null);
        AlbumService.requestUserConfig(getContext(), receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioCircleViewManager.getInstance().refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the loaders with these ids, if any exist, when the activity goes away.
        Loader<Object> searchLoader = getLoaderManager().getLoader(101);
        if (searchLoader != null) {
            getLoaderManager().destroyLoader(101);
        }
        Loader<Object> entryListLoader = getLoaderManager().getLoader(103);
        if (entryListLoader != null) {
            getLoaderManager().destroyLoader(103);
        }
        Loader<Object> storyListLoader = getLoaderManager().getLoader(104);
        if (storyListLoader != null) {
            getLoaderManager().destroyLoader(104);
        }
    }

    @Override
    protected int getLayoutId() {
        // Sets the soft-input mode as a side effect while handing the layout id to the base class.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_album_timeline;
    }

    @Override
    protected void initView() {
        mTab = (LinearLayout) findViewById(R.id.rg_tabs);

        // The search, close and more buttons all route through onClick, which branches on the view
        // id.
        mMoreImage = (ImageView) findViewById(R.id.album_timeline_more);
        mMoreImage.setOnClickListener(this);
        mSearchImage = (ImageView) findViewById(R.id.album_timeline_search);
        mSearchImage.setOnClickListener(this);
        mCloseImage = (ImageView) findViewById(R.id.album_timeline_close);
        mCloseImage.setOnClickListener(this);
        mTitleGroup = (LinearLayout) findViewById(R.id.album_timeline_middle);
        mButtomView = findViewById(R.id.shadow_buttom);

        mAlbumTimelineTab = (LottieRadioButton) findViewById(R.id.rb_album_timeline);
        mAlbumTimelineTab.setOnCheckedChangeListener(this);
        mAlbumTimelineTab.setOnClickListener(this);
        mClassificationTab = (LottieRadioButton) findViewById(R.id.rb_classification);
        mClassificationTab.setOnCheckedChangeListener(this);
        mClassificationTab.setOnClickListener(this);
        mStoryTab = (LottieRadioButton) findViewById(R.id.rb_story);
        mStoryTab.setOnCheckedChangeListener(this);
        mStoryTab.setOnClickListener(this);
        // The classification tab shows an indicator until it is first clicked; onClick then stores
        // the preference flag that stops it appearing again.
        if (!ConfigPreferences.getPreferences().getBoolean("key_album_classification_has_clicked")) {
            mClassificationTab.showIndicator();
        }
    }

    /**
     * Checking a tab starts the fragment switch through onCheckedChanged; it does not touch
     * fragments directly.
     */
    protected void initDefaultFragment(int index) {
        switch (index) {
            case ALBUM_TIMELINE_INDEX:
                mAlbumTimelineTab.setChecked(true);
                break;
            case CLASSIFICATION_INDEX:
                mClassificationTab.setChecked(true);
                break;
            case STORY_INDEX:
                mStoryTab.setChecked(true);
                break;
            // Unknown indexes fall back to the timeline tab, the same as index 0.
            default:
                mAlbumTimelineTab.setChecked(true);
                break;
        }
    }

    private static final String ALBUM_TIMELINE_FRAGMENT_FLAG = "AlbumTimelineFragment";
    private static final String CLASSIFICATION_FRAGMENT_FLAG = "ClassificationFragment";
    private static final String STORY_CLUSTER_FRAGMENT_FLAG = "StoryClusterFragment";

    /**
     * Returns the fragment now shown, or null for an empty or unknown flag; in the null case no
     * transaction is begun. The fragment fields are reused once created, so each tab's fragment is
     * added at most once while its field is set.
     */
    protected Fragment switchFragment(String fragmentFlag) {
        Logger2.i(TAG, "switchFragment tag  = " + fragmentFlag);
        if (TextUtils.isEmpty(fragmentFlag)) {
            Logger2.i(TAG, "switchFragment tag is null");
            return null;
        }

        // 取消上一次tab选择的效果
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every fragment found by tag, not just the last one, so exactly the newly chosen
        // fragment stays visible after the commit.
        hideFragment(transaction);

        // Example: launched with a tab-index extra of 1, creation sets the flag and records
        // nothing. Switching away and back hits the show branch, records nothing and clears the
        // flag. Only the next return records the "all" or "featured" statistic.
        if (fragmentFlag.equals(ALBUM_TIMELINE_FRAGMENT_FLAG)) {
            if (mAlbumTimelineFragment == null) {
                Logger2.i(TAG, "*************************************** init AlbumTimelineFragment");
                mAlbumTimelineFragment = new AlbumTimelineFragment();
                // The timeline fragment receives every launch extra, including the year, month,
                // day and target file from startTimeline.
                mAlbumTimelineFragment.setArguments(getIntent().getExtras());
                transaction.add(R.id.content, mAlbumTimelineFragment, ALBUM_TIMELINE_FRAGMENT_FLAG);
                // The -1 default means a plain launch, which records the featured-fragment
                // statistic on first creation.
                int tabIndex = getIntent().getIntExtra("ALBUM_TIMELINE_EXTRA_TAB_INDEX_KEY", -1);
                if (tabIndex >= 0) {
                    isComeFromBigPicture = true;
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_featured_fragment_show");
                }
            } else {
                // Returning to an existing fragment only shows it again; its state and arguments
                // are kept.
                transaction.show(mAlbumTimelineFragment);
                if (!isComeFromBigPicture) {
                    if (mAlbumTimelineFragment.isAllTab()) {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_all_fragment_show");
                    } else {
                        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_featured_fragment_show");
                    }
                } else {
                    isComeFromBigPicture = false;
                }
            }
            switchTitleBar(ALBUM_TIMELINE_FRAGMENT_FLAG, mAlbumTimelineFragment);
            // commitAllowingStateLoss lets the switch run even after the activity has saved its
            // state, at the cost that this change can be missing from the saved state.
            transaction.commitAllowingStateLoss();
            return mAlbumTimelineFragment;
        } else if (fragmentFlag.equals(CLASSIFICATION_FRAGMENT_FLAG)) {
            if (mClassificationFragment == null) {
                mClassificationFragment = new CloudImageClassificationFragment();
                // getExtras() returns null when the intent has no extras, so an empty Bundle is
                // used before the flag is added.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Only the classification fragment gets this flag added to its arguments.
                bundle.putBoolean("extra_show_operation", true);
                mClassificationFragment.setArguments(bundle);
                transaction.add(R.id.content, mClassificationFragment, CLASSIFICATION_FRAGMENT_FLAG);
            } else {
                transaction.show(mClassificationFragment);
            }
            switchTitleBar(CLASSIFICATION_FRAGMENT_FLAG, mClassificationFragment);
            transaction.commitAllowingStateLoss();
            return mClassificationFragment;
        } else if (fragmentFlag.equals(STORY_CLUSTER_FRAGMENT_FLAG)) {
            // The story fragment is handled like classification, but gets the launch extras with
            // no added flag.
            if (mStoryClusterFragment == null) {
                mStoryClusterFragment = new StoryClusterFragment();
                mStoryClusterFragment.setArguments(getIntent().getExtras());
                transaction.add(R.id.content, mStoryClusterFragment, STORY_CLUSTER_FRAGMENT_FLAG);
            } else {
                transaction.show(mStoryClusterFragment);
            }
            switchTitleBar(STORY_CLUSTER_FRAGMENT_FLAG, mStoryClusterFragment);
            transaction.commitAllowingStateLoss();
            return mStoryClusterFragment;
        } else {
            Logger2.d(TAG, "switchFragment nothing");
            return null;
        }
    }

    /**
     * Covers all three tags, because fragments restored by the fragment manager can be present
     * even before this activity creates its own.
     */
    private void hideFragment(FragmentTransaction transaction) {
        hideFragment(transaction, ALBUM_TIMELINE_FRAGMENT_FLAG);
        hideFragment(transaction, CLASSIFICATION_FRAGMENT_FLAG);
        hideFragment(transaction, STORY_CLUSTER_FRAGMENT_FLAG);
    }

    private void hideFragment(FragmentTransaction transaction, String fragmentFlag) {
        // Looks up by the tag passed to transaction.add in switchFragment; a tab not yet added
        // yields null and is skipped.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragmentFlag);
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * Clears the middle title group and refills it for the given tab; for an empty flag it returns
     * before removing anything.
     */
    protected void switchTitleBar(String fragmentFlag, BaseFragment fragment) {
        if (TextUtils.isEmpty(fragmentFlag)) {
            return;
        }

        mTitleGroup.removeAllViews();

        if (fragmentFlag.equals(ALBUM_TIMELINE_FRAGMENT_FLAG)) {
            // The category title bar is built once and reused. It is also assigned to the
            // inherited mTitleBar, and its edit, cancel and select-all callbacks forward to the
            // timeline fragment.
            if (mImageCategoryTitleBar == null) {
                mImageCategoryTitleBar = new ImageCategoryTitleBar(this);
                mTitleBar = mImageCategoryTitleBar;
                mImageCategoryTitleBar.setEditClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlbumTimelineFragment.switchEditMode();
                    }
                });
                mImageCategoryTitleBar.setSelectedModeListener(new ITitleBarSelectedModeListener() {
                    @Override
                    public void onCancelClick() {
                        mAlbumTimelineFragment.onCancelClick();
                    }

                    @Override
                    public void onSelectAllClick() {
                        mAlbumTimelineFragment.onSelectAllClick();
                    }
                });
            }
            // All title-bar controls and its root view are hidden here; the timeline tab's title
            // area shows the fragment's tab strip instead.
            mImageCategoryTitleBar.setEditVisible(false);
            mImageCategoryTitleBar.setCancelVisible(false);
            mImageCategoryTitleBar.setSelectAllVisible(false);
            mImageCategoryTitleBar.setMoreVisible(false);
            mImageCategoryTitleBar.setRootViewVisible(false);
            // The strip is added only when the fragment already has one; addAlbumTimelineTabStrip
            // lets the fragment add it later.
            if (fragment != null && fragment instanceof AlbumTimelineFragment) {
                AlbumTimelineFragment timelineFragment = (AlbumTimelineFragment) fragment;
                if (timelineFragment.getAlbumTimelineTabStrip() != null) {
                    mTitleGroup.addView(timelineFragment.getAlbumTimelineTabStrip());
                }
            }
            // The shadow is shown for the timeline tab; the other two tabs set it to GONE.
            mButtomView.setVisibility(View.VISIBLE);
        } else if (fragmentFlag.equals(CLASSIFICATION_FRAGMENT_FLAG)) {
            // The classification and story tabs show a plain styled text title built by
            // getTextLayout.
            mTitleGroup.addView(getTextLayout(R.string.tab_classfication));
            mButtomView.setVisibility(View.GONE);
        } else if (fragmentFlag.equals(STORY_CLUSTER_FRAGMENT_FLAG)) {
            mTitleGroup.addView(getTextLayout(R.string.tab_story));
            mButtomView.setVisibility(View.GONE);
        } else {
            Logger2.d(TAG, "switchTitleBar nothing");
        }
    }

    /**
     * Lets the timeline fragment replace the title area later. The call is ignored before views
     * are bound, when another tab is active, or when the view is null.
     */
    public void addAlbumTimelineTabStrip(View view) {
        if (null == mTitleGroup) {
            return;
        }

        // Checking mChildIndex stops a late call from the timeline fragment from overwriting the
        // title of the classification or story tab.
        if (mChildIndex == ALBUM_TIMELINE_INDEX) {
            if (view == null) {
                return;
            }
            mTitleGroup.removeAllViews();
            mTitleGroup.addView(view);
        }
    }

    /**
     * The resource-id and plain-string overloads differ only in how the text is set; both go
     * through configTextView.
     */
    private TextView getTextLayout(int id) {
        TextView textView = new TextView(this);
        textView.setText(id);
        return configTextView(textView);
    }

    private TextView getTextLayout(String title) {
        TextView textView = new TextView(this);
        textView.setText(title);
        return configTextView(textView);
    }

    /**
     * The close animation is applied right after finish(), so every exit path, including those
     * from the guide dialog, uses the top-to-bottom transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_from_top_to_bottom);
    }

    /**
     * Applies the bold title text appearance, centers the view in the title group and registers
     * its text color with the skin system, so theme changes restyle it.
     */
    private TextView configTextView(TextView textView) {
        textView.setSelected(true);
        textView.setTextAppearance(getContext(), R.style.NetDisk_TextAppearance_Large_LightBlack2blue_Bold);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(imageParams);
        getInflaterFactory().dynamicAddSkinEnableView(this, textView, "textColor",
                R.drawable.bg_dn_album_timeline_title_drawable);

        return textView;
    }

    /**
     * Puts a text title in place of the timeline strip, only while the timeline tab is active,
     * because it goes through addAlbumTimelineTabStrip.
     */
    public void addTextLayout(String title) {
        addAlbumTimelineTabStrip(getTextLayout(title));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Logger2.i(TAG, "onBackPressed");
        // When backFragment() does not handle back, the guide-dialog path runs; that path finishes
        // the activity at once or after the dialog closes.
        if (!backFragment()) {
            showYikeGuideDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the tab that is already checked goes to onSameTabClick and returns; search,
        // close and more have ids that never match a tab id, so they pass through.
        if (getCheckedRadioButtonId() == view.getId()) {
            Logger2.i(TAG, "onSameTabClick");
            onSameTabClick();
            return;
        }
        String type = "";
        // mChildIndex is set before setChecked, so getCheckedRadioButtonId already reports the new
        // tab while the resulting tab change runs.
        if (view.getId() == R.id.rb_album_timeline) {
            type = "0";
            mChildIndex = ALBUM_TIMELINE_INDEX;
            mAlbumTimelineTab.setChecked(true);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("time_line_tab_click");
        } else if (view.getId() == R.id.rb_classification) {
            type = "1";
            mChildIndex = CLASSIFICATION_INDEX;
            mClassificationTab.setChecked(true);
            mClassificationTab.hideIndicator();
            // Stores the flag that stops initView from showing the classification indicator on
            // later launches.
            ConfigPreferences.getPreferences().putBoolean("key_album_classification_has_clicked", true);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("intelligent_classification_tab_click");
        } else if (view.getId() == R.id.rb_story) {
            type = "2";
            mChildIndex = STORY_INDEX;
            mStoryTab.setChecked(true);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("story_tab_click");
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("all_story_tab_click");
        } else if (view.getId() == R.id.album_timeline_search) {
            type = "";
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_time_line_search");
            startImageSearchActivity();
        } else if (view.getId() == R.id.album_timeline_close) {
            type = "";
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_time_line_close");
            showYikeGuideDialog();
        } else if (view.getId() == R.id.album_timeline_more) {
            type = "";
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_time_line_more");
            onNavigationMoreClick(view);
        }
        // type is "0", "1" or "2" for tab clicks and empty for the toolbar buttons; after logging,
        // the method returns either way.
        Logger2.i(TAG, "onClick type=" + type);
        if (TextUtils.isEmpty(type)) {
            return;
        }
    }

    private void startImageSearchActivity() {
        Intent intent = new Intent(this, ImageSearchActivity.class);
        startActivity(intent);
    }

    /**
     * Maps the checked tab's view id back to an index constant; before views are bound it returns
     * the timeline index.
     */
    private int getCurrentTabIndex() {
        if (null == mTab) {
            return ALBUM_TIMELINE_INDEX;
        }
        int currentIndex = ALBUM_TIMELINE_INDEX;
        int checkedTabId = getCheckedRadioButtonId();
        if (checkedTabId == R.id.rb_album_timeline) {
            currentIndex = ALBUM_TIMELINE_INDEX;
        } else if (checkedTabId == R.id.rb_classification) {
            currentIndex = CLASSIFICATION_INDEX;
        } else if (checkedTabId == R.id.rb_story) {
            currentIndex = STORY_INDEX;
        }

        return currentIndex;
    }

    /**
     * Picks the fragment field for the checked tab; it can return null for a tab whose fragment
     * has not been created yet, and it returns the timeline field before views are bound.
     */
    private BaseFragment getCurrentFragment() {
        BaseFragment currentFragment = mAlbumTimelineFragment;
        if (null == mTab) {
            return currentFragment;
        }
        final int checkedTabId = getCheckedRadioButtonId();
        if (checkedTabId == R.id.rb_album_timeline) {
            currentFragment = mAlbumTimelineFragment;
        } else if (checkedTabId == R.id.rb_classification) {
            currentFragment = mClassificationFragment;
        } else if (checkedTabId == R.id.rb_story) {
            currentFragment = mStoryClusterFragment;
        }

        return currentFragment;
    }

    /**
     * mChildIndex must lie within mTab's child count, because getChildAt returns null for an
     * out-of-range index and getId() would then throw.
     */
    private int getCheckedRadioButtonId() {
        if (mChildIndex < 0) {
            return -1;
        } else {
            // Example: mChildIndex 1 returns the id of mTab's second child, which must be
            // rb_classification for the comparisons elsewhere to hold.
            return mTab.getChildAt(mChildIndex).getId();
        }
    }

    @Override
    public void onCheckedChanged(LottieRadioButton buttonView, boolean isChecked) {
        // Unchecked events are ignored; all work happens for the button that became checked.
        if (!isChecked) {
            return;
        }

        // Restyling runs before mLastIndex is updated below, so it still points at the tab being
        // left.
        refreshTabViewText(buttonView);
        if (buttonView.getId() == R.id.rb_album_timeline) {
            mAlbumTimelineTab.setImageResource(R.drawable.bottombar_icon_timeline_choose);
            switchFragment(ALBUM_TIMELINE_FRAGMENT_FLAG);
            mChildIndex = ALBUM_TIMELINE_INDEX;
        } else if (buttonView.getId() == R.id.rb_classification) {
            mClassificationTab.setImageResource(R.drawable.bottombar_icon_classica_choose);
            switchFragment(CLASSIFICATION_FRAGMENT_FLAG);
            mChildIndex = CLASSIFICATION_INDEX;
        } else if (buttonView.getId() == R.id.rb_story) {
            mStoryTab.setImageResource(R.drawable.bottombar_icon_story_choose);
            switchFragment(STORY_CLUSTER_FRAGMENT_FLAG);
            mChildIndex = STORY_INDEX;
        }
        // After each tab change both indexes are equal; they differ only between a tab click and
        // the next check.
        mLastIndex = mChildIndex;
    }

    /**
     * Example: mLastIndex 0 and the classification button checked. The timeline button stops its
     * animation, takes its normal icon and plain gray text, and the classification button turns
     * light blue and bold. When both are the same button, the blue bold styling is applied last,
     * so it stays highlighted.
     */
    private void refreshTabViewText(LottieRadioButton lastButton) {
        LottieRadioButton recordButton;
        int recordButtonId = -1;
        switch (mLastIndex) {
            case ALBUM_TIMELINE_INDEX:
                recordButtonId = R.id.rb_album_timeline;
                recordButton = (LottieRadioButton) findViewById(recordButtonId);
                recordButton.cancelAnimation();
                recordButton.setImageResource(R.drawable.bottombar_icon_timeline_nor);
                break;
            case CLASSIFICATION_INDEX:
                recordButtonId = R.id.rb_classification;
                recordButton = (LottieRadioButton) findViewById(recordButtonId);
                recordButton.cancelAnimation();
                recordButton.setImageResource(R.drawable.bottombar_icon_classica_nor);
                break;
            case STORY_INDEX:
                recordButtonId = R.id.rb_story;
                recordButton = (LottieRadioButton) findViewById(recordButtonId);
                recordButton.cancelAnimation();
                recordButton.setImageResource(R.drawable.bottombar_icon_story_nor);
                break;
        }

        // recordButtonId stays -1 only when mLastIndex holds none of the three tab constants, and
        // then no button is grayed.
        if (recordButtonId != -1) {
            recordButton = (LottieRadioButton) findViewById(recordButtonId);
            recordButton.textView.setTextColor(getResources().getColor(R.color.gray));
            recordButton.textView.getPaint().setFakeBoldText(false);
        }
        // The text styling is applied to the checked button here; its selected icon is set by
        // onCheckedChanged.
        if (null != lastButton) {
            TextPaint tp = lastButton.textView.getPaint();
            lastButton.textView.setTextColor(getResources().getColor(R.color.light_blue));
            tp.setFakeBoldText(true);
        }
    }

    /**
     * When the fragment manager reattaches saved fragments, this fills the empty fields, so
     * switchFragment shows those instances instead of adding duplicates under the same tag.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each field is filled only while it is null, so the first attached fragment of each type
        // wins.
        if (mAlbumTimelineFragment == null && fragment instanceof AlbumTimelineFragment) {
            mAlbumTimelineFragment = (AlbumTimelineFragment) fragment;
        } else if (mClassificationFragment == null && fragment instanceof ClassificationFragment) {
            mClassificationFragment = (BaseFragment) fragment;
        } else if (mStoryClusterFragment == null && fragment instanceof StoryClusterFragment) {
            mStoryClusterFragment = (BaseFragment) fragment;
        }
    }

    /**
     * Always returns false and does nothing; onClick ignores the result.
     */
    private boolean onSameTabClick() {
        return false;
    }

    /**
     * Builds the more menu in this order: featured, then, on the timeline tab only, select
     * pictures and recently deleted, then backup settings and add to desktop.
     */
    public void onNavigationMoreClick(View view) {
        final ActionMenuDialog dialog = new ActionMenuDialog(this);

        View.OnClickListener myFeaturedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AlbumTimelineActivity.this, AlbumFeaturedActivity.class));
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_my_featured");
            }
        };
        dialog.addItem(R.string.my_featured, R.drawable.ic_featured, myFeaturedListener);

        // mChildIndex 0 is ALBUM_TIMELINE_INDEX; the edit and recycle-bin items exist only on the
        // timeline tab.
        if (mChildIndex == 0) {
            View.OnClickListener editListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rechecks at click time that the activity is not finishing and that the
                    // timeline fragment is still current before toggling edit mode; the statistics
                    // are recorded either way.
                    if (!isFinishing()) {
                        Fragment fragment = getCurrentFragment();
                        if (fragment instanceof AlbumTimelineFragment) {
                            mAlbumTimelineFragment.switchEditMode();
                        }
                    }

                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_time_line_choose_picture");
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_time_line_diaglog_choose_picture");
                }
            };
            dialog.addItem(R.string.new_timeline_choose, R.drawable.titlebar_more_select, editListener);

            View.OnClickListener recycleListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiRouterCaller.startRecycleBinActivity(AlbumTimelineActivity.this, FSConstantFacade.getRecycleBinActivity2AlbumRecyclebinIndex());
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_time_line_diaglog_recent_delete");
                }
            };
            dialog.addItem(R.string.new_timeline_last_delete, R.drawable.recyclebin_icon, recycleListener);
        }

        // Opens the shared backup settings screen, tagged with the ALBUM_TIMELINE source string.
        View.OnClickListener backupListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_time_line_backup_setting");
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_time_line_diaglog_backup_setting");
                CommonBackupSettingActivity.startActivity(AlbumTimelineActivity.this, ALBUM_TIMELINE);
            }
        };
        dialog.addItem(R.string.new_timeline_backup_setting, R.drawable.album_timeline_set, backupListener);

        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShortcutCompact(AlbumTimelineActivity.this);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_timeline_more_add_shortcut");
            }
        };

        dialog.addItem(R.string.new_timeline_add_to_desktop, R.drawable.album_timeline_to_desktop, addListener);
        dialog.getDialog().show();
    }

    /**
     * Requests a pinned home-screen shortcut when the launcher supports pinning; the follow-up
     * dialog is shown in both cases.
     */
    public void addShortcutCompact(Activity context) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context.getApplicationContext())) {
            Intent intent = new Intent(context, AlbumTimelineFromShortcutActivity.class);
            // Shortcut intents need an action, so ACTION_VIEW is set before building the
            // ShortcutInfoCompat.
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra(AlbumTimelineActivity.LAUNCH_FROM_SHORTCUT, true);
            // The fixed shortcut id means every request describes the same shortcut, which opens
            // AlbumTimelineFromShortcutActivity with LAUNCH_FROM_SHORTCUT true.
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(context, "com.baidu.netdisk.album.SHORTCUT")
                            .setIcon(IconCompat.createWithResource(getApplicationContext(), R.drawable.service_album_icon))
                            .setShortLabel(getString(R.string.album))
                            .setIntent(intent)
                            .build();
            ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null);
        }
        // Shown even when pinning is unsupported and no shortcut was requested.
        showShortCutDialog();
    }

    /**
     * Builds a dialog from a custom layout with no title or message ids. It hides the standard
     * footer, zeroes the content's top margin and keeps one blue button that only dismisses.
     */
    public void showShortCutDialog() {
        final Dialog dialog = new DialogBuilder2()
                .create(this, -1, -1, -1,
                        R.layout.album_timeline_shortcut_dialog);
        dialog.findViewById(R.id.dialog_footer).setVisibility(android.view.View.GONE);

        LinearLayout llayout = (LinearLayout) dialog.findViewById(R.id.contentLayout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llayout.getLayoutParams();
        // Only the top margin changes; the left, right and bottom margins keep their layout
        // values.
        layoutParams.setMargins(layoutParams.leftMargin, 0, layoutParams.rightMargin, layoutParams.bottomMargin);

        llayout.setLayoutParams(layoutParams);
        TextView tv = (TextView) dialog.findViewById(R.id.dialog_button_blue);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.new_timeline_has_known));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.e(TAG, "onKeyDown");
        // Only the back key's down event is offered to the fragment; every other key goes straight
        // to default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            IBackKeyListener fragment = getCurrentFragment();
            // getCurrentFragment returns a BaseFragment used as an IBackKeyListener. A fragment
            // that returns true consumes back, for example to leave its own mode, and the activity
            // stays.
            if (null != fragment && fragment.onBackKeyPressed()) {
                return true;
            }
        }
        // Unconsumed keys fall through to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the bottom tab bar between VISIBLE and GONE; it needs mTab to be bound.
     */
    public void setTabVisable(boolean visable) {
        mTab.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isActivityDark() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped before any fragment sees them.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        // Results reach the timeline fragment only while it is the current tab; on other tabs they
        // are dropped.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof AlbumTimelineFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static nested receiver, so it has no implicit reference to the activity; the owner is handed
     * to BaseResultReceiver. It overrides onFailed only to call super and leaves onSuccess empty.
     */
    private static class GetUserConfigResultReceiver extends BaseResultReceiver<AlbumTimelineActivity> {

        public GetUserConfigResultReceiver(@NonNull AlbumTimelineActivity owner, @NonNull Handler mainHandler,
                                           ReceiverCallback callback) {
            super(owner, mainHandler, callback);
        }

        @Override
        protected boolean onFailed(@NonNull AlbumTimelineActivity owner, @NonNull final ErrorType errorType, final
        int statusCode, @NonNull final Bundle bundle) {
            return super.onFailed(owner, errorType, statusCode, bundle);
        }

        /**
         * The success callback is empty, so a successful config request changes nothing on this
         * screen.
         */
        @Override
        protected void onSuccess(@NonNull final AlbumTimelineActivity owner, @Nullable Bundle bundle) {
        }
    }

    //======以下为友啊指引部分=======//
    private YikeGuideDialog mYikeGuideDialog;

    /**
     * 显示友啊弹窗
     */
    private void showYikeGuideDialog() {
        // Reads the server config each time the screen is closed. Every path through this method
        // ends in finish(), either at once or from the dialog's close button, action button or
        // dismiss listener.
        YouaGuideConfig youaGuideConfig = new YouaGuideConfig(
                ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.YOUA_GUIDE)
        );
        // 上次显示弹窗时间
        long lastShowTime = ConfigPreferences.getPreferences()
                .getLong("key_last_show_album_close_page_time", 0);
        // 上次显示到现在过去的天数
        int pastDays = (int) ((System.currentTimeMillis() - lastShowTime) / (1000 * 60 * 60 * 24));
        // 达标的天数
        int expectedDays = isYikeInstalled() ?
                youaGuideConfig.albumClosePageInstalledDays :
                youaGuideConfig.albumClosePageUninstalledDays;
        // 天数为0则不显示弹窗
        if (youaGuideConfig.albumClosePageInstalledDays == 0 && youaGuideConfig.albumClosePageUninstalledDays == 0) {
            // Both day counts being zero turns the dialog off whether or not the package is
            // installed; when only one is zero, that case shows the dialog on every close.
            finish();
            return;
        }
        // pastDays is whole days since the stored time, truncated by integer division by
        // 86,400,000. Example: expected 3 and last shown 2.5 days ago gives 2, so the activity
        // just finishes. With no stored time the default is 0, which yields a very large count, so
        // the first close shows the dialog.
        if (pastDays < expectedDays) {
            finish();
            return;
        }
        // 显示引导弹窗
        mYikeGuideDialog = new YikeGuideDialog(this, false);
        // Each text falls back to a string resource when the config value is empty; the image URL
        // falls back to an empty string instead.
        String topStr = TextUtils.isEmpty(youaGuideConfig.albumClosePageText) ?
                getString(R.string.album_yike_guide_close_top_desc) :
                youaGuideConfig.albumClosePageText;
        String middleStr = TextUtils.isEmpty(youaGuideConfig.albumClosePageSubText) ?
                getString(R.string.album_yike_guide_close_mid_desc) :
                youaGuideConfig.albumClosePageSubText;
        String topImageUrl = TextUtils.isEmpty(youaGuideConfig.albumClosePageImgUrl) ?
                "" :
                youaGuideConfig.albumClosePageImgUrl;
        String buttonStr = TextUtils.isEmpty(youaGuideConfig.albumClosePageBtnText) ?
                getString(R.string.album_yike_guide_close_btn) :
                youaGuideConfig.albumClosePageBtnText;
        // 设置弹窗文案
        mYikeGuideDialog.setTopDesc(topStr)
                .setMiddleDesc(middleStr)
                .setButtonText(buttonStr)
                .setTopImageUrl(topImageUrl)
                .setCloseClick(v -> {
                    // Closing the dialog finishes the activity and records the cancel statistic.
                    finish();
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_yike_close_page_dialog_cancel");
                })
                .setButtonClick(v -> {
                    // finish() runs before the launch, so the app or web page opens as this
                    // activity closes.
                    finish();
                    launchYikeApp(youaGuideConfig.youaGuideLoadUrl);
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_yike_close_page_dialog_confirm");
                })
                .show();
        // Dismissing the dialog in any other way also finishes, so the dialog never leaves the
        // user on this screen.
        mYikeGuideDialog.setOnDismissListener(dialog -> {
            finish();
        });
        // The time is stored only when the dialog is actually shown, so early finishes do not
        // reset the interval.
        ConfigPreferences.getPreferences()
                .putLong("key_last_show_album_close_page_time", System.currentTimeMillis());
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_yike_close_page_dialog_show");
    }

    /**
     * 判断友啊是否安装
     * @return
     */
    private boolean isYikeInstalled() {
        // Scans the full installed-package list with a case-insensitive name match, returning true
        // on the first hit.
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        for(int i = 0; i < packageInfos.size(); i++) {
            String packageName = packageInfos.get(i).packageName;
            // Same package name that launchYikeApp asks the package manager to launch.
            if(packageName.equalsIgnoreCase("com.baidu.youavideo")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载友啊或者 依据友啊下载页URL 加载说明页
     * @param loadUrl 友啊说明页URL
     */
    private void launchYikeApp(String loadUrl) {
        // Prefers opening the installed app; the web fallback runs only when no launch intent
        // exists.
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.baidu.youavideo");
        // A launch intent is started in a new task so the app does not join this finishing
        // activity's task.
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        // 增加埋点
        String guideUrl = TextUtils.isEmpty(loadUrl) ?
                String.format("https://netdisk.example/photo/wap/introduction%s", "?from=xcA2"):
                (loadUrl + "?from=xcA2");
        // 网络链接不为空，跳转
        if (!TextUtils.isEmpty(guideUrl)) {
            // The web page is started from BaseActivity.getTopAvailableActivity() rather than this
            // activity, which the button handler has already finished.
            CommonWebViewActivity.startActivity(BaseActivity.getTopAvailableActivity(), guideUrl);
        }
    }
    //======以上为友啊指引部分=======//
}
