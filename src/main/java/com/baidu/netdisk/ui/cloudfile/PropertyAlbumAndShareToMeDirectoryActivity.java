/*
 * Runs the property-album pages and the "shared to me" directory as fragments inside one abstract
 * activity. The entry methods put a file, its source and a guide flag into an Intent only to carry
 * extras; onEntryPropertyAlbumFragment copies them into fields, and for directory types 1, 2 or 3
 * it pushes the result of switchFragment onto mFragmentHistory. switchFragment picks and shows the
 * fragment for mProperty, records statistics, stamps the entry time and copies mProperty into
 * mCurrentProperty. When a directory-info result comes back, setDirPropertyFragment compares the
 * new property with mCurrentProperty and swaps or pops the fragment. onExitPropertyAlbumFragment
 * logs the elapsed seconds and resets the property state.
 */
package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.BabyTimelineFragment;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.NormalPropertyAlbumFragment;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.TravelTimelineFragment;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.FileCommonCaller;
import com.baidu.netdisk.main.caller.NetdiskObjectFactory;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.statistics.activation.ActivationStatistics;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.FileTitleBar;
import com.baidu.netdisk.widget.ClickGuard;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

public abstract class PropertyAlbumAndShareToMeDirectoryActivity extends SupportAudioPlayerActivity implements IUpdateTitleBarListener {

    private static final String TAG = "PropertyAlbumAndShareToMeActivity";
    /**
     * Used both as the key in mFragmentHistory and as the tag that switchFragment and
     * switchTitleBar dispatch on; the property fragment itself is added under its own class-name
     * tag.
     */
    public static final String PROPERTY_ALBUM_FRAGMENT_TAG = "PropertyAlbumFragmentTag";
    /**
     * Unlike the property tag, this one is also the FragmentManager tag under which the shared
     * directory fragment is added.
     */
    public static final String SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG = "ShareToMeDirectoryFragmentTag";
    private static final String SAVE_PROPERTY = "save_property";

    public static final int START_PROPERTY_ALBUM_REQUEST_CODE = 103;
    public static final String CHANGE_PROPERTY_TO_NORMAL_DIR = "change_property_to_normal_dir";
    public static final String EXTRA_FROM_GUIDE = "extra_from_guide";

    //本次进入请求的参数设置
    private Boolean mIsGuide = false;
    /**
     * Passed to the property fragment as "extra_file_from"; it is 1 when the caller is a
     * HomeActivity and 0 otherwise.
     */
    private int mFrom = 0;

    //当前子Fragment的相关状态变量
    private int mProperty;
    /**
     * Property of the fragment last shown by switchFragment; setDirPropertyFragment compares
     * mProperty against it to decide whether the page must change.
     */
    private int mCurrentProperty; // 本次进入的property
    /**
     * Directory being shown; switchFragment overwrites its directory type with mProperty before
     * handing it to a fragment, and getCurrentPath reads its path.
     */
    private CloudFile mFileWrapper;
    /**
     * Set by startShareToMeDirectoryActivity before switchFragment reads it; if it is still null
     * then, it is replaced with a CloudFile for "/<share>".
     */
    private CloudFile mShareToMeDirectoryCloudFile;

    //记录各种统计时间相关的变量
    private long mEnterTime;
    /**
     * Reset on every property switch, so the per-type time covers only the last shown type, while
     * mEnterTime covers the whole stay.
     */
    private long mEnterFragmentTime;

    protected ClickGuard mButtonClickCtrl = new ClickGuard();

    /**
     * 根据传入的文件进入对应的属性相册
     */
    protected void onEntryPropertyAlbumFragment(Intent intent) {
        // Missing extras fall back to a null file, source 0 and guide false.
        mFileWrapper = intent.getParcelableExtra("extra_file");
        mFrom = intent.getIntExtra("extra_file_from", 0);
        mIsGuide = intent.getBooleanExtra(EXTRA_FROM_GUIDE, false);

        // With no file the method returns before any state changes, so nothing is pushed and
        // mProperty keeps its previous value.
        if (mFileWrapper == null) {
            return;
        }

        // Only types 1, 2 and 3 open a property page; any other type leaves the activity unchanged
        // apart from the stored fields.
        mProperty = mFileWrapper.getDirectoryType();
        // 只有属性相册类型的文件夹才进入属性相册
        if (mProperty == 1
                || mProperty == 2
                || mProperty == 3) {
            // Stamped once on entry; setDirPropertyFragment does not touch it, so later type
            // changes still count toward the same total time.
            mEnterTime = System.currentTimeMillis();
            //设置PropertyAlbumFragment
            mFragmentHistory.push(new Pair<String, Fragment>(PROPERTY_ALBUM_FRAGMENT_TAG,
                    switchFragment(PROPERTY_ALBUM_FRAGMENT_TAG, 0, null)));
            // The notification presenter is only called when the directory has a non-empty path.
            if (mFileWrapper != null && !TextUtils.isEmpty(mFileWrapper.path)) {
                FileCommonCaller.onLoadChangeShareDirectoryNotificationPresenterNotification(
                        this, mFileWrapper.path, null);
            }
            // Activation is reported for directories that are either my shared directory or shared
            // to me.
            if (mFileWrapper != null && (mFileWrapper.isMySharedDirectory() || mFileWrapper.isSharedToMeDirectory())) {
                ActivationStatistics.reportShareDirectoryEntered();
            }
        }
    }

    protected void onExitPropertyAlbumFragment() {
        // The cast applies to the millisecond difference and the division then truncates to whole
        // seconds, e.g. 90500 ms gives 90.
        int currentTime = (int) (System.currentTimeMillis() - mEnterTime) / 1000;
        NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(
                currentTime, "property_album_total_time");
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("property_album_time", true,
                String.valueOf(currentTime));
        // Must run before the reset below, since it reads mCurrentProperty to pick the per-type
        // counter names.
        statisticsPropertyTime(mCurrentProperty);

        // 重置状态变量
        mProperty = 0;
        // With both values at 0, a later result that also returns property 0 counts as no change
        // in setDirPropertyFragment. mFileWrapper is kept.
        mCurrentProperty = 0;
        mIsGuide = false;
    }

    @Override
    protected void restoreDefaultFragment() {
        // Leaving the default fragment only records statistics and resets state here.
        onExitPropertyAlbumFragment();
    }

    public void startPropertyAlbumFragment(Activity activity, CloudFile file, boolean isFromGuide) {
        // The Intent is not started; it only carries extras into onEntryPropertyAlbumFragment, so
        // its target class has no effect.
        Intent bdNetdiskIntent = new Intent(activity, BaseActivity.class);
        bdNetdiskIntent.putExtra("extra_file", file);
        bdNetdiskIntent.putExtra(EXTRA_FROM_GUIDE, isFromGuide);
        onEntryPropertyAlbumFragment(bdNetdiskIntent);
    }

    /**
     * 从外部入口进入文件夹属性相册
     */
    public void startPropertyAlbumFragmentForResult(Activity activity, CloudFile file, final boolean isFromGuide,
                                                    final int requestCode) {
        Intent bdNetdiskIntent = new Intent(activity, BaseActivity.class);
        bdNetdiskIntent.putExtra("extra_file", file);
        //record stat
        if (activity instanceof HomeActivity) {
            // Marks entries from HomeActivity with source 1 for statistics; other callers keep the
            // default 0.
            bdNetdiskIntent.putExtra("extra_file_from", 1);
        }
        bdNetdiskIntent.putExtra(EXTRA_FROM_GUIDE, isFromGuide);
        onEntryPropertyAlbumFragment(bdNetdiskIntent);
    }

    /**
     * 从外部入口进入文件夹属性相册
     */
    public void startPropertyAlbumFragmentForResult(Activity activity, CloudFile file,
                                                    final int requestCode) {
        // Same entry with the guide flag set to false.
        startPropertyAlbumFragmentForResult(activity, file, false, requestCode);
    }

    /**
     * 进入"共享给我的"目录
     *
     * @param file
     */
    public void startShareToMeDirectoryActivity(CloudFile file) {
        // Must be stored before switchFragment runs, which reads it to build the fragment
        // arguments.
        mShareToMeDirectoryCloudFile = file;
        // Pushing onto mFragmentHistory lets back navigation return from this page.
        mFragmentHistory.push(new Pair<String, Fragment>(SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG,
                switchFragment(SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG, 0, null)));
    }

    /**
     * 切换到指定的fragment
     *
     * @param ftag        入口标示
     * @return 当前目标的fragment
     */
    @Override
    protected Fragment switchFragment(String ftag, int entryCode, Intent intent) {
        //照片 文件夹属性切换
        if (ftag.equals(PROPERTY_ALBUM_FRAGMENT_TAG)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            BaseFragment target = null;
            Bundle bundle = new Bundle();
            // Writing mProperty back keeps the file's type in step with the page after
            // setDirPropertyFragment has changed it.
            if (mFileWrapper != null) {
                mFileWrapper.setDirectoryType(mProperty);
            }
            bundle.putParcelable("extra_file", mFileWrapper);
            bundle.putInt("extra_file_from", mFrom);
            bundle.putBoolean(EXTRA_FROM_GUIDE, mIsGuide);
            // The property fragments always receive true for this flag, whatever the file.
            bundle.putBoolean("extra_show_bottom_empty_view", true);
            //统计开始进入属性相册的次数
            if (mFileWrapper != null && mFileWrapper.isSharedToMeDirectory()) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_shared_to_me_property_album_count");
            }
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_property_album_count");
            // An extra counter is recorded only while the "album_video_diff_open" config flag is
            // true.
            if(ConfigPreferences.getInstance().getBoolean("album_video_diff_open")) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("open_video_enter_property_album_count");
            }
            // Each case reuses a fragment already held under its tag, updating its arguments and
            // showing it, or else creates one and adds it to R.id.content. For any mProperty
            // outside 1 to 3, target stays null, an empty transaction is committed and null is
            // returned.
            switch (mProperty) {
                case 3:
                    target = (BabyTimelineFragment) fragmentManager.findFragmentByTag("BabyTimelineFragment");
                    if (target == null) {
                        target = new BabyTimelineFragment();
                        target.setArguments(bundle);
                        transaction.add(R.id.content, target, "BabyTimelineFragment");
                    } else {
                        ((BabyTimelineFragment) target).updateArguments(bundle);
                        transaction.show(target);
                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_baby_album_count");
                    break;
                case 2:
                    target = (TravelTimelineFragment) fragmentManager.findFragmentByTag("TravelTimelineFragment");
                    if (target == null) {
                        target = new TravelTimelineFragment();
                        target.setArguments(bundle);
                        transaction.add(R.id.content, target, "TravelTimelineFragment");
                    } else {
                        ((TravelTimelineFragment) target).updateArguments(bundle);
                        transaction.show(target);
                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_travel_album_count");
                    break;
                case 1:
                    target = (NormalPropertyAlbumFragment) fragmentManager.findFragmentByTag("NormalPropertyAlbumFragment");
                    if (target == null) {
                        target = new NormalPropertyAlbumFragment();
                        target.setArguments(bundle);
                        transaction.add(R.id.content, target, "NormalPropertyAlbumFragment");
                    } else {
                        ((NormalPropertyAlbumFragment) target).updateArguments(bundle);
                        // Only the normal album fragment has its top bar listener set again when
                        // it is reused.
                        transaction.show(target);
                        ((NormalPropertyAlbumFragment) target).setTopBarListener();
                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_normal_album_count");
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_normal_album_count_85");
                    break;
            }
            // commitAllowingStateLoss lets the switch go through even after the activity state was
            // saved, at the cost of the change being dropped if that state is later restored.
            transaction.commitAllowingStateLoss();

            // Set only after the commit so that mCurrentProperty always names the type just shown,
            // e.g. 2 after a travel page is opened.
            mEnterFragmentTime = System.currentTimeMillis();
            mCurrentProperty = mProperty;
            switchTitleBar(PROPERTY_ALBUM_FRAGMENT_TAG, target, intent);

            return target;
        } else if (ftag.equals(SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG)) { // 切换到共享给我的页签
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A new file fragment is created and added on each call; existing instances are not
            // looked up as in the property branch.
            Fragment targetFileFragment = NetdiskObjectFactory.createNetdiskFileFragment();
            if (mShareToMeDirectoryCloudFile == null) {
                mShareToMeDirectoryCloudFile = new CloudFile("/<share>");
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(FSConstantFacade.getBaseNetdiskFragment2ExtraDirectory(), mShareToMeDirectoryCloudFile);
            bundle.putBoolean(FSConstantFacade.getBaseNetdiskFragment2ExtraParamFromShareDirectory(), true);
            bundle.putBoolean(FSConstantFacade.getNetdiskFileFragment2ExtraHideBottomEmptyView(), false);
            targetFileFragment.setArguments(bundle);
            transaction.add(R.id.content, targetFileFragment, SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
            switchTitleBar(SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG, targetFileFragment, intent);
            return targetFileFragment;
        }
        // Any other tag is handled by the parent activity.
        return super.switchFragment(ftag, entryCode, intent);
    }

    /**
     * 根据特定的fragment来替换titlebar
     *
     * @param ftag
     * @param fragment
     */
    @Override
    protected void switchTitleBar(String ftag, Fragment fragment, Intent intent) {
        //照片 文件夹属性切换
        if (ftag.equals(PROPERTY_ALBUM_FRAGMENT_TAG)) {
            // No title bar is built here; property pages get theirs through getAbstractTitleBar.
            ArchitectureUtils.logger.d(TAG, "switchTitleBar PROPERTY_ALBUM_FRAGMENT_TAG");
        } else if (ftag.equals(SHARE_TO_ME_DIRECTORY_FRAGMENT_TAG)) { // 切换到共享给我的页签
            // Created once and reused; resetTitleBar clears earlier state before each use.
            if (mFileTitleBar == null) {
                mFileTitleBar = new FileTitleBar(this);
                mFileTitleBar.setSelectModeBackgroundResource(R.color.bg_dn_home_page);
            }
            mFileTitleBar.resetTitleBar();
            mFileTitleBar.setRootViewVisible(true);
            // mTitleBar now points at the shared file title bar, so later label and mode calls act
            // on it.
            mTitleBar = mFileTitleBar;
            mTitleBar.setLeftLabel(R.string.share_directory_to_me);

            // 文件列表的更多入口
            mFileTitleBar.setRightIconListener(R.drawable.bg_dn_common_titlebar_icon_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    // The more click is handed to whichever fragment is current when the click
                    // happens.
                    FileCommonCaller.onNetdiskFileFragmentNavigationMoreClick(getCurrentFragment(), v);
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        } else {
            super.switchTitleBar(ftag, fragment, intent);
        }
    }

    @Override
    protected Fragment getDefaultFragment() {
        // With no default fragment and an empty tag, pages only appear through the entry methods.
        return null;
    }

    @Override
    protected String getDefaultFragmentTag() {
        return "";
    }

    @Override
    protected void initDefaultFragment() {
    }

    /**
     * 处理文件夹属性修改后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ArchitectureUtils.logger.d(TAG, "onActivityResult:" + requestCode + " resultCode:" + resultCode);
        // Only a successful result for request code 300 that carries data triggers a property
        // change.
        if (requestCode == 300
                && Activity.RESULT_OK == resultCode && data != null) {
            setDirPropertyFragment(data);
        }
    }

    protected abstract void onTitleBarUploadClick(View view);

    protected abstract void onTitleBarMoreClick(View view);

    /**
     * 根据当前属性返回对应子Fragment的标题栏
     */
    @Override
    public BaseTitleBar getAbstractTitleBar() {
        // Without a current fragment the parent's title bar is used.
        if (getCurrentFragment() == null) {
            return super.getAbstractTitleBar();
        }

        switch (mProperty) {
            case 1:
                // If the current fragment is not a normal album fragment, the cast fails, the
                // exception is logged and the travel check runs next, which then leads to the
                // parent's title bar.
                try {
                    return ((NormalPropertyAlbumFragment) getCurrentFragment()).getTitleBar();
                } catch (Exception e) {
                    ArchitectureUtils.logger.i(TAG, e.toString());
                }
                // fall through
            case 2:
                if (getCurrentFragment() instanceof TravelTimelineFragment) {
                    return ((TravelTimelineFragment) getCurrentFragment()).getTitleBar();
                }
                break;
            case 3:
                if (getCurrentFragment() instanceof BabyTimelineFragment) {
                    return ((BabyTimelineFragment) getCurrentFragment()).getTitleBar();
                }
                break;
        }

        // Property 0 and any unmatched type use the parent's title bar.
        return super.getAbstractTitleBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Tracing hooks wrap the parent call.
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

    /**
     * 根据返回文件的属性切换属性相册
     */
    public void setDirPropertyFragment(Intent intent) {
        // The returned file holds the directory as it is after its properties were edited.
        CloudFile origFile = intent.getParcelableExtra(FSConstantFacade.getDirectorInfoActivity2ExtraKeyFile());
        if (origFile == null) {
            // A missing file is treated as property 0, which closes the property page below.
            mProperty = 0;  // 文件夹为空
        } else {
            mProperty = origFile.getDirectoryType();
            // If a wrapper already exists, only its two share flags are copied from the returned
            // file; its other fields stay, and its type is set from mProperty in switchFragment.
            if (mFileWrapper == null) {
                mFileWrapper = origFile;
            }

            if (mFileWrapper != null) {
                mFileWrapper.setMySharedRootDirectory(origFile.isMySharedRootDirectory());
                mFileWrapper.setMySharedSubDirectory(origFile.isMySharedSubDirectory());
            }
        }

        ArchitectureUtils.logger.d(TAG, "new Property:"
                + mProperty + " current property:" + mCurrentProperty);

        // For example, current 2 and new 3 pops the travel page and pushes the baby page, leaving
        // mCurrentProperty at 3; equal values change nothing.
        if (mProperty != mCurrentProperty) {
            if (mProperty == 0) {
                onPopFragment(true);
                // The cast is guarded by isMyNetdiskFragment, so the returned file is only passed
                // back to a fragment of that kind.
                if (origFile != null && FileCommonCaller.isMyNetdiskFragment(getCurrentFragment())) {
                    ((IMyNetdiskFragment) getCurrentFragment()).handleStartPropertyAlbumResult(origFile);
                }
            } else { // 正常的属性文件夹则切换到响应的属性
                onPopFragment(false); // 先把原有的property fragment从栈中pop出去
                mFragmentHistory.push(new Pair<String, Fragment>(PROPERTY_ALBUM_FRAGMENT_TAG,
                        switchFragment(PROPERTY_ALBUM_FRAGMENT_TAG, 0, null)));
            }
        }
    }

    /**
     * 获取当前文件的路径
     */
    public String getCurrentPath() {
        // Returns null until a file has been set by an entry method or a result.
        if (mFileWrapper == null) {
            return null;
        } else {
            return mFileWrapper.path;
        }
    }

    /**
     * 属性相册的统计
     *
     * @param property
     */
    private void statisticsPropertyTime(int property) {
        // Time since the last switch, truncated to whole seconds as in
        // onExitPropertyAlbumFragment.
        int currentTime = (int) (System.currentTimeMillis() - mEnterFragmentTime) / 1000;
        String filedName = "";
        String totalName = "";
        switch (property) {
            case 3:
                filedName = "baby_album_time";
                totalName = "baby_album_total_time";
                break;
            case 2:
                filedName = "travel_album_time";
                totalName = "travel_album_total_time";
                break;
            case 1:
                filedName = "normal_album_time";
                totalName = "norma_album_total_time";
                break;
            default:
                // Property 0 or any unknown type records nothing.
                return;
        }

        // The seconds are recorded both as a count under the total name and as a field value under
        // the per-type name.
        NetdiskStatisticsLogForMutilFields.getInstance().recordOpWithCount(currentTime, totalName);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount(filedName, true, String.valueOf(currentTime));
    }

    @Override
    public void onBackPressed() {
        ArchitectureUtils.logger.e(TAG, "onBackPressed");
        // The fragment history gets the first chance; only if backFragment reports false does the
        // default back handling run.
        if (backFragment()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void updateTitleBarMode(int mode) {
        // Modes are ignored until the shared directory title bar has been created.
        if (mFileTitleBar == null) {
            return;
        }

        // The mode is always stored; only 0, 1, 3 and 4 also switch the visible layout, so any
        // other value just records the mode.
        mFileTitleBar.setTitleBarMode(mode);

        if (mode == 0) {
            mFileTitleBar.showNormalMode();
        } else if (mode == 1) {
            mFileTitleBar.showEditMode();
        } else if (mode == 3) {
            mFileTitleBar.showTransferMode();
        } else if (mode == 4) {
            mFileTitleBar.showShareMode();
        }
    }

}
