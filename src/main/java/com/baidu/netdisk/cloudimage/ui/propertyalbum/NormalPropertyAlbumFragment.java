/*
 * Shows one cloud directory as a three-tab photo album (timeline, classification, latest images),
 * built on the tab machinery of CloudImageFragment through createFragment, tabCount and switchTab.
 * onCreate reads the directory from the "extra_file" argument. onViewCreated then builds the
 * collapsing title bar, the upload button and the tip views, and at most one first-run guide is
 * shown. The timeline and latest child fragments report edit-state and photo-count changes back
 * through the listener interfaces. Those reports toggle the upload button, the edit button and
 * title bar dragging. Upload picks come back through onActivityResult and are queued on the upload
 * service, while CloudImageGuidePresenter drives the folder-view switch and the share guide
 * callbacks.
 */
package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.base.storage.config.GuideTipConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.cloudimage.io.model.ImagePerson;
import com.baidu.netdisk.cloudimage.ui.CloudImageFragment;
import com.baidu.netdisk.cloudimage.ui.CloudImageGuidePresenter;
import com.baidu.netdisk.cloudimage.ui.ICloudImageGuideView;
import com.baidu.netdisk.cloudimage.ui.classification.ClassificationFragment;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.listener.OnEditStateChangeListener;
import com.baidu.netdisk.cloudimage.ui.propertyalbum.listener.OnPhotoCountChangedListener;
import com.baidu.netdisk.component.base.ui.OnCollapsingTitleStateChangeListener;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.android.util.FileUtils.FileNameUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.FSConstantFacade;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisk.ui.cloudfile.PropertyAlbumAndShareToMeDirectoryActivity;
import com.baidu.netdisk.ui.transfer.UploadProgressListener;
import com.baidu.netdisk.ui.transfer.UploadToastMaker;
import com.baidu.netdisk.ui.widget.IGuideClickListener;
import com.baidu.netdisk.ui.widget.PhotoShareGuidePopMenu;
import com.baidu.netdisk.ui.widget.TextGuidePopMenu;
import com.baidu.netdisk.ui.widget.TextPopupMenu;
import com.baidu.netdisk.ui.widget.titlebar.CollapsingTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICollapsingTopToolbarClickListener;
import com.baidu.netdisk.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("PMD")
public class NormalPropertyAlbumFragment extends CloudImageFragment implements ICloudImageGuideView,
        OnEditStateChangeListener, OnPhotoCountChangedListener, OnCollapsingTitleStateChangeListener, IGuideClickListener {
    /**
     * Request code used by both upload pickers; onActivityResult treats only this code as an
     * upload result and passes every other code to the superclass.
     */
    public static final int NORMAL_TIMELINE_PICK_UPLOAD_FILE_CODE = 11;
    public static final String TAG = "NormalPropertyAlbumFragment";
    /**
     * Album directory taken from the "extra_file" argument; many methods dereference it without a
     * null check, so the fragment expects that argument to be present.
     */
    private CloudFile mCloudFile;
    /**
     * File name of mCloudFile; getTitleString uses it as the title when the path is not one of the
     * two special app paths.
     */
    private String mDirName;
    /**
     * Stays -1 only when there are no arguments; if the bundle lacks "extra_file_from", getInt
     * yields 0. A value of 1 hides the right switch button in initTitleBar.
     */
    private int mFrom = -1;
    /**
     * Remembered so switchTab can show the tip again when the user returns to the timeline tab;
     * onInfoClick also reads it to decide the guest flag.
     */
    private boolean mShowDiffingTips = false;
    /**
     * Last value passed to showEditButtom; nothing else in this class reads it.
     */
    private boolean mHasImage = false;

    private ImageView mOperateButton;
    private CollapsingTitleBar mCollapsingTitleBar;
    /** 用来在导航栏的下方显示一个空的view **/
    private boolean mShowBottomBarView = false;
    private View mFragmentView;
    /**
     * Tab indices must match the branches of createFragment, because switchTab, hideFastScroller
     * and setOperateBtnVisibility cast getCurrentFragment() according to these values.
     */
    private static final int INDEX_TIMELINE_TAB = 0;
    private static final int INDEX_CLASSIFICATION_TAB = 1;
    private static final int INDEX_LATESTIMAGE_TAB = 2;

    private View mBottomView;
    private View mSwitchAutoBackupAlbumPropertyGuide;
    private CloudImageGuidePresenter mCloudImageGuidePresenter;
    /**
     * Last photo count reported by the timeline tab; a value of zero with no diff tips showing
     * opens the info screen as guest.
     */
    private int mTimelineImageCount;
    private TextView mTimelineDiffingTips;
    /**
     * Created only when the grouped upload dialog is used; onStop dismisses its dialog.
     */
    private UploadDialogHelper mUploadHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mCloudFile stays null and mFrom keeps -1.
        if (getArguments() != null) {
            mCloudFile = getArguments().getParcelable("extra_file");
            mFrom = getArguments().getInt("extra_file_from");
            if (mCloudFile != null) {
                mDirName = mCloudFile.getFileName();
            }
            mShowBottomBarView = getArguments().getBoolean("extra_show_bottom_empty_view");
        }

        // The presenter is created here so that it already exists when onViewCreated calls
        // showGuide.
        mCloudImageGuidePresenter = new CloudImageGuidePresenter(this, getLoaderManager());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentView = view;
        // initTitleBar creates mCollapsingTitleBar, so it must run before the bar is handed to the
        // inherited mTitleBar and before setTopBarListener is called.
        initTitleBar(mFragmentView);
        mTitleBar = mCollapsingTitleBar;
        setTopBarListener();
        mOperateButton = (ImageView) mFragmentView.findViewById(R.id.upload_image);
        mOperateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 上传到普通相册也将分相册和分视频，此处打开分组上传选择对话框
                if (ConfigPreferences.getInstance().getBoolean("album_video_diff_open")
                        && !mCloudFile.isSharedToMeRootAndSubDirectory()) {
                    mUploadHelper = new UploadDialogHelper();
                    mUploadHelper.showUploadDialog(getActivity(),
                            mCloudFile, NORMAL_TIMELINE_PICK_UPLOAD_FILE_CODE);
                } else {
                    LocalFileCaller.startBucketActivityForUpload(getActivity(), mCloudFile, NORMAL_TIMELINE_PICK_UPLOAD_FILE_CODE);
                }
            }
        });
        // With a bottom tab bar present, the button is lifted by 24dp plus the tab bar height; for
        // example 72.0 px plus 147.5 px gives a bottom margin of 219 after the int cast.
        if (getArguments() != null && getArguments().getBoolean("extra_show_bottom_empty_view")) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mOperateButton.getLayoutParams();
            int bottomMargin = (int) (getActivity().getResources().getDimension(R.dimen.dimen_24dp) +
                    getActivity().getResources().getDimension(R.dimen.main_tab_background_height));
            params.bottomMargin = bottomMargin;
            mOperateButton.setLayoutParams(params);
        }
        mBottomView = mFragmentView.findViewById(R.id.bottom_view);
        mTimelineDiffingTips = (TextView) mFragmentView.findViewById(R.id.timeline_diffing_tip);
        // The diff tip only needs to clear the tab bar, so it gets the tab bar height without the
        // extra 24dp.
        if (mShowBottomBarView) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mTimelineDiffingTips.getLayoutParams();
            int bottomMargin = (int) getActivity().getResources().getDimension(R.dimen.main_tab_background_height);
            params.bottomMargin = bottomMargin;
            mTimelineDiffingTips.setLayoutParams(params);
        }
        mSwitchAutoBackupAlbumPropertyGuide = mFragmentView.findViewById(R.id.switch_auto_backup_album_property_guide_layout);
        // showGuide anchors popups to mBottomView and title bar views, so it runs after all of
        // them are looked up.
        showGuide(mFragmentView);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_normal_property_count");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.normal_timeline_fragment_layout;
    }

    @Override
    protected Fragment createFragment(int position) {
        // Every child gets the same argument bundle. Only the timeline and latest tabs register
        // this fragment for edit-state and photo-count callbacks, so the classification tab never
        // drives the buttons through them.
        if (position == INDEX_TIMELINE_TAB) {
            NormalAlbumTimelineFragment timelineFragment = new NormalAlbumTimelineFragment();
            if (getArguments() != null) {
                timelineFragment.setArguments(getArguments());
            }
            timelineFragment.setEditStateChangeListener(this);
            timelineFragment.setPhotoCountChangeListener(this);
            return timelineFragment;
        } else if (position == INDEX_CLASSIFICATION_TAB) {
            ClassificationFragment classifyFragment = new ClassificationFragment();
            if (getArguments() != null) {
                classifyFragment.setArguments(getArguments());
            }
            return classifyFragment;
        } else if (position == INDEX_LATESTIMAGE_TAB) {
            NormalAlbumLatestFragment latestFragment = new NormalAlbumLatestFragment();
            if (getArguments() != null) {
                latestFragment.setArguments(getArguments());
            }
            latestFragment.setEditStateChangeListener(this);
            latestFragment.setPhotoCountChangeListener(this);
            return latestFragment;
        } else {
            // Any position outside 0..2 is rejected.
            throw new IllegalArgumentException("页面位置 " + position + " 不在正确的范围内");
        }
    }

    @Override
    protected int tabCount() {
        // Must equal the number of positions createFragment accepts.
        return 3;
    }

    @Override
    protected void switchTab(int position) {
        super.switchTab(position);
        Logger2.d(TAG, "switchTab current index:" + mCurrentIndex);
        // The decisions below read mCurrentIndex after the superclass call. Classification always
        // hides both buttons. Timeline shows them only when the cluster type is 0 and its adapter
        // has items. Latest shows them when its adapter has items. A null current fragment hides
        // them.
        if (mCurrentIndex == INDEX_CLASSIFICATION_TAB) {
            mOperateButton.setVisibility(View.GONE);
            showEditButtom(false);
        } else if (mCurrentIndex == INDEX_TIMELINE_TAB) {
            if (getCurrentFragment() != null
                    && ((NormalAlbumTimelineFragment) getCurrentFragment()).getCurrentClusterType() == 0
                    && ((NormalAlbumTimelineFragment) getCurrentFragment()).getAdapterCount() > 0) {
                showEditButtom(true);
            } else {
                showEditButtom(false);
            }
        } else if (mCurrentIndex == INDEX_LATESTIMAGE_TAB) {
            if (getCurrentFragment() != null && ((NormalAlbumLatestFragment) getCurrentFragment()).getAdapterCount() > 0) {
                showEditButtom(true);
            } else {
                showEditButtom(false);
            }
        }
        // The diff tip is visible only on the timeline tab, and only while showTimelineDiffingTips
        // last set the flag.
        if (mCurrentIndex == INDEX_TIMELINE_TAB && mShowDiffingTips) {
            mTimelineDiffingTips.setVisibility(View.VISIBLE);
        } else {
            mTimelineDiffingTips.setVisibility(View.GONE);
        }
        setTitleText(mCollapsingTitleBar, getTitleString());
        // Pull-to-refresh follows the title bar state, as the onState callbacks do: it is enabled
        // only while the bar is expanded.
        if (mCollapsingTitleBar.isExpanded()) {
            setViewRefreshEnabled(true);
        } else {
            setViewRefreshEnabled(false);
        }

    }

    @Override
    protected void setTabText(int position, TextView tabText) {
        // Only the latest tab has its own label; the other two use the superclass text.
        if (position == INDEX_LATESTIMAGE_TAB) {
            tabText.setText(R.string.latestimage_tab_text);
        } else {
            super.setTabText(position, tabText);
        }
    }

    @Override
    protected void countSwitchTab(int position) {
        // Clicks on the timeline tab record nothing. A classification click records one extra op
        // when the directory is shared to the user.
        if (position == INDEX_LATESTIMAGE_TAB) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("property_album_latest_image_tab_click");
        } else if (position == INDEX_CLASSIFICATION_TAB) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("property_album_classification_tab_click");
            if (mCloudFile != null && mCloudFile.isSharedToMeDirectory()) {
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_shared_to_me_property_album_classification");
            }
        }
    }

    @Override
    public void onClick(View view, int index) {
        super.onClick(view, index);
        // The clicked index is stored only while the inherited canchangeTab flag allows tab
        // changes.
        if (canchangeTab) {
            mCurrentIndex = index;
        }
    }

    private void initTitleBar(View inflate) {
        mCollapsingTitleBar = new CollapsingTitleBar(getActivity(), inflate, R.id.base_collapsing_title);
        setTitleText(mCollapsingTitleBar, getTitleString());
        // Sets the icons to a dark grey, 0x333333.
        mCollapsingTitleBar.setIconColor(Color.rgb(51, 51, 51));
        // The edit button starts hidden; setCountChangedState and showEditButtom reveal it once
        // photos are known to exist.
        mCollapsingTitleBar.getRightEditButton().setVisibility(View.GONE);
        mCollapsingTitleBar.setSubInfoVisible(false);
        mCollapsingTitleBar.setTimelineVisible(true);
        // 时间轴，更多
        mCollapsingTitleBar.getTimelineView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumTimelineActivity.startActivity(0, getActivity());
                NetdiskStatisticsLog.recordEvent("click_normal_property_to_albumtimeline_count");
            }
        });

        mCollapsingTitleBar.setClickListener(new ICollapsingTopToolbarClickListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onFolderClick() {
                // Asks the presenter to switch the directory's display property; the outcome
                // returns through showSwitchResult.
                if (mCloudImageGuidePresenter != null) {
                    mCloudImageGuidePresenter.switchFolderProperty(mCloudFile.getFilePath(), new DirectoryAttribute(mCloudFile.getFileId(), 0));
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_property_to_filelist_count");
                }
            }

            @Override
            public void onSelectModeClick() {
                switchEditMode();
            }

            // 更多，相册信息
            @Override
            public void onInfoClick() {
                // Reads the file from the arguments again rather than using mCloudFile, and does
                // nothing if it is absent.
                Bundle data = getArguments();
                CloudFile cloudFile = data.getParcelable("extra_file");
                if (cloudFile == null) {
                    return;
                }
                // Guest only when the timeline reported zero photos and no diff tip is pending:
                // count 0 with tips off gives true, while count 0 with tips on gives false.
                boolean guest = mTimelineImageCount == 0 && !mShowDiffingTips;
                UiRouterCaller.startDirectorInfoActivityForResult(getActivity(), cloudFile, false, guest);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_property_click");
            }
        });
        mCollapsingTitleBar.setStateChangeListener(this);
        // Because && binds tighter than ||, the switch button is hidden for shared-to-me
        // directories, or whenever mFrom is 1 even if mCloudFile is null.
        if (mCloudFile != null && mCloudFile.isSharedToMeDirectory() || mFrom == 1) {
            mCollapsingTitleBar.hideRightSwitchButton();
        }
    }

    @Override
    public void onStateExpanded(AppBarLayout appBarLayout) {
        // The fast scroller is hidden on expand and idle but left alone on collapse; refresh is
        // allowed only in the expanded state.
        setViewRefreshEnabled(true);
        hideFastScroller();
    }

    @Override
    public void onStateCollapsed(AppBarLayout appBarLayout) {
        setViewRefreshEnabled(false);
    }

    @Override
    public void onStateIdle(AppBarLayout appBarLayout) {
        setViewRefreshEnabled(false);
        hideFastScroller();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is recomputed because its share icon depends on the share flags of mCloudFile,
        // which updateArguments can change.
        if (mCollapsingTitleBar != null) {
            setTitleText(mCollapsingTitleBar, getTitleString());
        }
        // When hosted in MyNetdiskActivity, that activity's own title bar is hidden because this
        // fragment draws a collapsing one.
        if (getActivity() instanceof MyNetdiskActivity) {
            ((MyNetdiskActivity) getActivity()).setActivityTitleBarVisible(false);
        }
    }

    @Override
    public void updateArguments(Bundle data) {
        super.updateArguments(data);
        if (data != null) {
            // Reads "extra_file" from getArguments() rather than from data, so it sees whatever
            // the superclass call left there. Only the two my-shared flags are copied onto the
            // existing mCloudFile object.
            Bundle outData = getArguments();
            CloudFile cloudFile = outData.getParcelable("extra_file");
            if (cloudFile != null) {
                mCloudFile.setMySharedRootDirectory(cloudFile.isMySharedRootDirectory());
                mCloudFile.setMySharedSubDirectory(cloudFile.isMySharedSubDirectory());
            }
        }
    }

    private void hideFastScroller() {
        // The classification tab has no fast scroller, so only the other two tabs are handled.
        if (mCurrentIndex == INDEX_TIMELINE_TAB) {
            ((NormalAlbumTimelineFragment) getCurrentFragment()).hideFastScroller();
        } else if (mCurrentIndex == INDEX_LATESTIMAGE_TAB) {
            ((NormalAlbumLatestFragment) getCurrentFragment()).hideFastScroller();
        }
    }

    private String getTitleString() {
        // The bare paths "/apps" and "/apps/album" are matched exactly, and their forms with
        // PATH_CONNECTOR appended are matched ignoring case; each maps to a fixed string resource.
        // Any other path, such as "/Photos/Trip" named "Trip", gives "Trip", and an empty name
        // falls back to the type_pic string.
        String path = mCloudFile.getFilePath();
        if (!TextUtils.isEmpty(path)) {
            if ("/apps".equals(path) || path.equalsIgnoreCase("/apps" + FileNameUtils.PATH_CONNECTOR)) {
                return getResources().getString(R.string.my_app_data);
            } else if ("/apps/album".equals(path)
                    || path.equalsIgnoreCase("/apps/album" + FileNameUtils.PATH_CONNECTOR)) {
                return getResources().getString(R.string.baidu_album);
            }
        }
        if (!TextUtils.isEmpty(mDirName)) {
            return mDirName;
        }
        return getResources().getString(R.string.type_pic);
    }

    public CollapsingTitleBar getTitleBar() {
        return mCollapsingTitleBar;
    }

    private void showGuide(View view) {
        Logger2.d(TAG, "mCloudFile:" + mCloudFile);
        // Each branch that shows a guide sets its preference flag and returns, so at most one
        // first-run guide appears per call. The shared-to-me toast appears only once.
        if (mCloudFile.isSharedToMeDirectory()) {
            if (!ConfigPreferences.getInstance().getBoolean("config_tip_share_album_photo", false)) {
                ToastUtil2.showToast(getActivity(), R.string.first_share_album_tip);
                ConfigPreferences.getInstance().putBoolean("config_tip_share_album_photo", true);
                ConfigPreferences.getInstance().commit();
                return;
            }
        } else {
            boolean autoBackupGuideShown = ConfigPreferences.getInstance()
                    .getBoolean("key_show_auto_backup_album_guide", false);
            // The auto-backup popup also marks the browse-mode guide as shown, so the next visit
            // does not show a second popup anchored at the same switch button.
            if (CloudFileUtils.shouldShowAutoBackupGuide(mCloudFile)
                    && new AlbumBackupChecker().needsBackup() && !autoBackupGuideShown) {
                TextPopupMenu viewPopMenu = new TextPopupMenu(getContext(), true, null);
                viewPopMenu.showRightScreenBelow(view.findViewById(R.id.right_switch_button));
                ConfigPreferences.getInstance().putBoolean("key_show_auto_backup_album_guide", true);
                ConfigPreferences.getInstance().putBoolean("config_guide_switch_file_browse_mode", true);
                ConfigPreferences.getInstance().asyncCommit();
                return;
            }

            if (!ConfigPreferences.getInstance().getBoolean("config_guide_switch_file_browse_mode", false)) {
                TextPopupMenu viewPopMenu = new TextPopupMenu(getContext(), true, null);
                viewPopMenu.showRightScreenBelow(view.findViewById(R.id.right_switch_button));
                ConfigPreferences.getInstance().putBoolean("config_guide_switch_file_browse_mode", true);
                ConfigPreferences.getInstance().commit();
                return;
            }
        }

        // Reached when no first-run guide was shown. The bottom guide appears if the screen was
        // opened from a guide and the server guide config is enabled. Otherwise, if
        // "support_face_and_things" is on (default true), the presenter loads the share guide,
        // which arrives in onShowShareGuide.
        if (this.getArguments().getBoolean("extra_from_guide")
                && new GuideTipConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.GUIDE_TIP))
                .isEnabled) {
            TextGuidePopMenu guidePopMenu = new TextGuidePopMenu(getContext(), false, this);
            guidePopMenu.showScreenBottom(mBottomView);
        } else if (ConfigPreferences.getInstance().getBoolean("support_face_and_things", true)) {
            Logger2.d(TAG, "support personal face");
            mCloudImageGuidePresenter.onLoadNormalShareGuide(getArguments());
        }
    }

    @Override
    public void onClickOk() {
        NetdiskStatisticsLogForMutilFields
                .getInstance()
                .recordOp("click_guide_all_netdisk_normal_album_form_sub_dir");
        // Handles the OK button of the TextGuidePopMenu created in showGuide with this fragment as
        // its listener.
        mCloudImageGuidePresenter.onLoadAllGuideNormalAlbum();
    }

    @Override
    public void onClickClose() {
        // Closing that guide only records a statistic; no preference is changed.
        NetdiskStatisticsLogForMutilFields
                .getInstance()
                .recordOp("click_guide_close_all_netdisk_normal_album_form_sub_dir");
    }

    /**
     * Looks up the local cloud file row whose server_path equals path and builds a CloudFile from
     * the first row. Returns null when there is no context, no row, or any exception.
     */
    private CloudFile getFileWrapper(String path) {
        if (getContext() == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String bduss = AccountUtils.getInstance().getBduss();
            cursor = getContext().getContentResolver().query(
                    CloudFileContract.CloudFileUris2.buildUri(bduss),
                    CloudFileContract.Query.PROJECTION, "server_path=?",
                    new String[]{path}, new CloudFileCursorBuilder().build());

            if (cursor != null && cursor.moveToFirst()) {
                ObjectCursor<CloudFile> objectCursor = new ObjectCursor<CloudFile>(cursor,
                        CloudFile.FACTORY);
                // The object is built before the finally block closes the cursor, so returning
                // from inside try is safe for the cursor.
                return objectCursor.getObject();
            }
        } catch (Exception e) {
            Logger2.e(TAG, "getFileWrapper error");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public void showSwitchResult() {
        // The directory is re-read from the local table so the switched attributes are used. The
        // intent reaches the activity only when the host is
        // PropertyAlbumAndShareToMeDirectoryActivity; otherwise it is dropped.
        CloudFile cloudFile = getFileWrapper(mCloudFile.getFilePath());
        if (cloudFile == null) {
            Logger2.d(TAG, "sub getFileWrapper is null");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(FSConstantFacade.getDirectorInfoActivity2ExtraKeyFile(), cloudFile);
        if (getActivity() instanceof PropertyAlbumAndShareToMeDirectoryActivity) {
            ((PropertyAlbumAndShareToMeDirectoryActivity) getActivity()).setDirPropertyFragment(intent);
        }
    }

    @Override
    public void onShowShareGuide(List<String> imageUrl, final ArrayList<String> extraData) {
        if (mCloudFile == null) {
            Logger2.d(TAG, "exception onShowShareGuide mCloudFile is null return");
            return;
        }

        // OK opens the directory info screen in share mode with extraData. Close raises the ignore
        // counter by one, for example from 2 to 3.
        PhotoShareGuidePopMenu guidePopMenu = new PhotoShareGuidePopMenu(getContext(), new IGuideClickListener() {
            @Override
            public void onClickOk() {
                UiRouterCaller.startDirectorInfoActivityForResult(getActivity(), mCloudFile, true, extraData);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_ok_share_guide_album");
            }

            @Override
            public void onClickClose() {
                int oldCount = ConfigPreferences.getInstance().getInt(
                        "config_guide_ignore_normal_album", 0);
                Logger2.d(TAG, "onClickClose oldCount:" + oldCount);
                ConfigPreferences.getInstance().putInt("config_guide_ignore_normal_album",
                        oldCount + 1);
                ConfigPreferences.getInstance().commit();
            }
        });
        // The popup is shown only when the preference is on, but the shown-time below is written
        // either way.
        if (ConfigPreferences.getInstance().getBoolean("support_face_and_things", true)) {
            guidePopMenu.showNormalShare(mBottomView, imageUrl);
        }
        // The key is per directory: a file id of 123 gives
        // "config_guide_show_normal_album_time123", and it stores the current time in
        // milliseconds.
        String key = "config_guide_show_normal_album_time" + mCloudFile.getFileId();
        Logger2.d(TAG, "onShowShareGuide key:" + key);
        ConfigPreferences.getInstance().putLong(key, System.currentTimeMillis());
        ConfigPreferences.getInstance().commit();

        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("show_share_guide_normal_album");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NORMAL_TIMELINE_PICK_UPLOAD_FILE_CODE) {
            // resultCode is not checked; a null intent or a missing EXTRA_STREAM list queues
            // nothing.
            if (data == null) {
                return;
            }
            ArrayList<Uri> selectedPaths = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            String upLoadPath = data.getStringExtra("com.baidu.netdisk.TO_UPLOAD_PATH");
            if (selectedPaths == null) {
                return;
            }
            UploadProcessorFactory factory = new UploadProcessorFactory(AccountUtils.getInstance().getBduss(),
                    AccountUtils.getInstance().getUid(), new UploadProgressListener());
            // All selected Uris go into one task aimed at upLoadPath, and the toast maker is given
            // their count.
            UploadTaskInfo taskInfo = new UploadTaskInfo(selectedPaths, new UploadToastMaker(selectedPaths.size()), upLoadPath, 1);
            IUploadTaskManager uploadTaskManager = (IUploadTaskManager) getService("upload_service");
            uploadTaskManager.addUploadTask(taskInfo, factory, null);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("normal_album_manual_upload_count");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setCountChangedState(int count) {
        // An empty album is forced expanded with dragging disabled and the edit button hidden, so
        // it cannot collapse; a non-zero count re-enables dragging and shows the button.
        if (count == 0) {
            mCollapsingTitleBar.getAppBarLayout().setExpanded(true);
            mCollapsingTitleBar.setDragEnabled(false);
            mCollapsingTitleBar.getRightEditButton().setVisibility(View.GONE);
        } else {
            mCollapsingTitleBar.setDragEnabled(true);
            mCollapsingTitleBar.getRightEditButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPhotoCountChanged(int photoCount, int currentItem) {
        Logger2.d(TAG, "onPhotoCountChanged");
        // A count from the timeline tab is always stored, but it updates the title bar only while
        // the timeline tab is current. A report with item 1 updates the title bar only while the
        // latest tab is current; all other reports are ignored.
        if (currentItem == INDEX_TIMELINE_TAB) {
            mTimelineImageCount = photoCount;
            if (mCurrentIndex == INDEX_TIMELINE_TAB) {
                setCountChangedState(photoCount);
            }
        } else if (currentItem == INDEX_CLASSIFICATION_TAB && mCurrentIndex == INDEX_LATESTIMAGE_TAB) {
            setCountChangedState(photoCount);
        }
    }

    @Override
    public boolean onBackKeyPressed() {
        return super.onBackKeyPressed();
    }

    @Override
    public void changeToEditState() {
        // While a child fragment is in edit mode the upload button is hidden; changeToNormalState
        // shows it again whatever the photo count.
        mOperateButton.setVisibility(View.GONE);
    }

    @Override
    public void changeToNormalState() {
        mOperateButton.setVisibility(View.VISIBLE);
    }

    public void showTimelineDiffingTips(boolean show) {
        // The flag is always stored, but visibility changes now only on the timeline tab;
        // switchTab applies it later otherwise.
        mShowDiffingTips = show;
        if (mCurrentIndex == INDEX_TIMELINE_TAB) {
            if (show) {
                mTimelineDiffingTips.setVisibility(View.VISIBLE);
            } else {
                mTimelineDiffingTips.setVisibility(View.GONE);
            }
        }
    }

    private void setTitleText(CollapsingTitleBar titleBar, String titleString) {
        // A null title becomes empty. Directories shared by or to the user get a share icon after
        // two spaces, using a different drawable and offset for the expanded and collapsed titles.
        if (titleString == null) {
            titleString = "";
        }
        SpannableStringBuilder expandText = new SpannableStringBuilder(titleString);
        SpannableStringBuilder collapseText = new SpannableStringBuilder(titleString);
        Resources res = getResources();
        if (mCloudFile != null && (mCloudFile.isMySharedDirectory() || mCloudFile.isSharedToMeDirectory())) {
            expandText = ClipboardTextUtils.appendImage(titleString, "  ",
                    res.getDrawable(R.drawable.icon_share_travel_baby),
                    res.getDimensionPixelSize(R.dimen.left_margin_icon_share_offset_to_photo));
            collapseText = ClipboardTextUtils.appendImage(titleString, "  ",
                    res.getDrawable(R.drawable.icon_share_title),
                    res.getDimensionPixelSize(R.dimen.left_margin_icon_share_offset_to_title));
        }
        titleBar.setSpannableTitle(expandText, collapseText);
    }

    private void showEditButtom(boolean hasImage) {
        // The upload button and the title bar edit button always change visibility together.
        mHasImage = hasImage;
        if (mHasImage) {
            mOperateButton.setVisibility(View.VISIBLE);
            mCollapsingTitleBar.getRightEditButton().setVisibility(View.VISIBLE);
        } else {
            mOperateButton.setVisibility(View.GONE);
            mCollapsingTitleBar.getRightEditButton().setVisibility(View.GONE);
        }
    }

    public void setOperateBtnVisibility(boolean show) {
        // On the timeline tab the requested visibility applies only when the cluster type is 0,
        // and a null current fragment forces them hidden. Every other tab, classification
        // included, takes the value as given.
        if (mCurrentIndex == INDEX_TIMELINE_TAB) {
            if (getCurrentFragment() != null
                    && ((NormalAlbumTimelineFragment) getCurrentFragment()).getCurrentClusterType() == 0) {
                showEditButtom(show);
            } else {
                showEditButtom(false);
            }
        } else {
            showEditButtom(show);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any open upload dialog is dismissed when the fragment stops.
        if (mUploadHelper != null) {
            mUploadHelper.dismissDialog();
        }
    }

    @Override
    public boolean isRootOrTimeLine() {
        // Always false for this fragment.
        return false;
    }

    /**
     * Mark lists from the presenter are ignored here.
     */
    @Override
    public void onShowMarkView(ArrayList<ImagePerson> markList) { }
}
