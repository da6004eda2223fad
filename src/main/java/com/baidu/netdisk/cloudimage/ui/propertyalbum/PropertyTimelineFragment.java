/*
 * Shared base for the travel and baby property-album timeline screens: it draws a collapsing title
 * bar with an album cover behind it and adds upload, guide and diffing-tip behavior to the
 * inherited timeline. Cover choice runs through two cursor loaders. The detail-info loader (id 3)
 * gives the user-set cover path, and when that path is empty or fails to load, the cover loader
 * (id 6) queries the earliest-created image as a fallback. mCoverFromUserSet and
 * mFirstUploadCoverPath are shared between the loader callbacks and the image-load callbacks to
 * decide which cover wins. Subclasses supply the detail URI, projection, cover column index, title
 * layout and property type. Upload buttons either open an upload dialog or launch a bucket picker
 * whose result comes back under request code 11 and is queued as an upload task.
 */
package com.baidu.netdisk.cloudimage.ui.propertyalbum;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.imageloader.GlideLoadingListener;
import com.baidu.netdisk.base.imageloader.ImageLoader;
import com.baidu.netdisk.base.imageloader.ImageRequest;
import com.baidu.netdisk.base.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.storage.config.GuideTipConfig;
import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupChecker;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.DirectoryAttribute;
import com.baidu.netdisk.cloudfile.service.CloudFileService;
import com.baidu.netdisk.cloudfile.utils.CloudFileUtils;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.ui.classification.ClassificationActivity;
import com.baidu.netdisk.component.base.ui.OnCollapsingTitleStateChangeListener;
import com.baidu.netdisk.kernel.android.util.ClipboardTextUtils;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.kernel.architecture.db.SafeCursorLoader;
import com.baidu.netdisk.kernel.architecture.db.cursor.IThumbUrlCacheable;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.main.caller.UiRouterCaller;
import com.baidu.netdisk.sharecloudimage.provider.ShareCloudImageUris;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;
import com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity;
import com.baidu.netdisk.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisk.ui.transfer.UploadProgressListener;
import com.baidu.netdisk.ui.transfer.UploadToastMaker;
import com.baidu.netdisk.ui.widget.TextPopupMenu;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.CollapsingTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ICollapsingTopToolbarClickListener;
import com.baidu.netdisk.util.ToastUtil2;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

/**
 * 宝宝纪念页，足迹相册共用
 *
 */
@Instrumented
public abstract class PropertyTimelineFragment extends BasePropertyTimelineFragment
																						implements OnCollapsingTitleStateChangeListener{

    private static final String TAG = "PropertyTimelineFragment";

    /**
     * 足迹相册
     */
    protected static final int TYPE_TRAVEL_TIMELINE = 1;
    /**
     * 宝宝相册
     */
    protected static final int TYPE_BABY_TIMELINE = 2;

    /**
     * 展示事物时间轴的guide 时间
     */
    protected long mShareGuideTime = 0;

    /**
     * 用户忽略事物时间轴的guide 次数
     */
    protected int mIgnoreGuideTimes = 0;

    /**
     * 用户clean 事物时间轴的配置时间
     */
    protected long mCleanShareConfigTime = 0;

    /**
     * guide提示的配置
     */
    protected GuideTipConfig mConfigGuide;

    /**
     * Loader ids and the COVER_FROM_* values both use 6 but never meet: loader ids key
     * LoaderManager callbacks, while COVER_FROM_* tags where a cover path came from in
     * setTitleBackground.
     */
    protected static final int LOADER_ID_GET_COVER_SERVER_PATH = 6;
    protected static final int LOADER_ID_GET_DETAIL_INFO = 3;
    /**
     * Passed through setTitleBackground into its image callbacks; only COVER_FROM_USER_SET
     * triggers the fallback on failure and the cover-loader teardown on success.
     */
    protected static final int COVER_FROM_USER_SET = 6;
    protected static final int COVER_FROM_FIRST_IMAGE = 7;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds in one day; computed in int arithmetic, which
     * holds because the product stays below 2,147,483,648.
     */
    protected static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
    /**
     * Created anew by each upload() call and kept so onStop can dismiss its dialog; null until the
     * first upload.
     */
    private UploadDialogHelper mUploadHelper;
    protected String mUserSetCoverPath;
    /**
     * Server path and md5 of the earliest image returned by the cover loader, used as the fallback
     * cover whenever the user-set cover is empty or fails to load.
     */
    protected String mFirstUploadCoverPath, mFirstUploadCoverMd5;
    protected String mUserSetCoverMd5;
    /**
     * Set true only after a user-set cover image has actually loaded, and reset to false if
     * loading it fails; while true, cover-loader results do not replace the title background.
     */
    protected boolean mCoverFromUserSet = false;
    private ImageView mCoverView;
    private TextView mPropertyTimelineDiffingTip;
    /**
     * Records whether stopLoading decided the diffing tip should show, so setChoiceMode can hide
     * it on entering choice mode and restore it on leaving.
     */
    private boolean mShowDiffingTips;
    protected ImageView mUploadImage;
    protected View mBottomView;
    private  View mSwitchView, mTopRightView;
    /**
     * Read from the "extra_file_from" argument in onCreate; the value 1 hides the title bar's
     * right switch button.
     */
    private int mFrom = -1;


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // Passes the shared-to-me flag, share root fid and owner uk along with mFid;
        // mParentDirectory is dereferenced here, so it must be non-null by this point.
        CloudFileService.fetchDirectoryInfo(getActivity(), null, mFid,
                mParentDirectory.isSharedToMeDirectory(), mParentDirectory.getShareRootDirFid(), mParentDirectory.getOwnerUK());
        // Restarts the detail loader if one already exists, otherwise creates it, so cover and
        // detail info are re-queried on every creation.
        initGetDetailInfoLoader();
        //读取guide show time
        mConfigGuide = new GuideTipConfig(ServerConfigKey.getConfigString(ServerConfigKey.ConfigType.GUIDE_TIP));
        // getArguments() is used without a null check, so this fragment must be created with
        // arguments; a missing "extra_file_from" key yields 0.
        mFrom = getArguments().getInt("extra_file_from");
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the collapsing title bar first, because getTitleCoverImageView and the
        // title-state callbacks read mCollapsingTitleBar.
        initCollapsingTitleBar(view);
        mPropertyTimelineDiffingTip = (TextView) view.findViewById(R.id.property_timeline_diffing_tip);
        mUploadImage = (ImageView) view.findViewById(R.id.upload_image);
        mUploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // With the "album_video_diff_open" preference on and an album that is not shared
                // to the user, an upload dialog is shown; otherwise the local bucket picker opens
                // and its result returns to onActivityResult under request code 11.
                if(ConfigPreferences.getInstance().getBoolean("album_video_diff_open") && !mIsSharedToMe){
                    upload();
                } else {
                    LocalFileCaller.startBucketActivityForUpload(getActivity(), mParentDirectory, 11);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // When arguments ask for a bottom empty view, the floating upload button is raised by 24dp
        // plus the main tab background height, so it sits above that area.
        if (getArguments() != null && getArguments().getBoolean("extra_show_bottom_empty_view")) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mUploadImage.getLayoutParams();
            lp.bottomMargin = (int) (getActivity().getResources().getDimension(R.dimen.dimen_24dp) + getActivity().getResources().getDimension(R.dimen.main_tab_background_height));
            mUploadImage.setLayoutParams(lp);
        }
        mBottomView = view.findViewById(R.id.bottom_view);
        mSwitchView = view.findViewById(R.id.right_switch_button);
        mTopRightView = view.findViewById(R.id.right_menu_button);
        // isNeedShareGuide runs first and has side effects: it may show a toast or popup and
        // persist a shown flag even when supportPersonalFace then returns false and loader 2 is
        // not started. Loader 2 is created and consumed by the inherited loader callbacks.
        if(isNeedShareGuide() && supportPersonalFace()) {
            Logger2.d(TAG, "load data to show share guide");
            getLoaderManager().initLoader(2, null, this);
        }
        // Same branch as the floating upload button, so the empty page and the button start
        // uploads the same way.
        mEmptyView.setUploadListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                if(ConfigPreferences.getInstance().getBoolean("album_video_diff_open") && !mIsSharedToMe){
                    upload();
                } else {
                    LocalFileCaller.startBucketActivityForUpload(getActivity(), mParentDirectory, 11);
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * A new helper replaces any previous one on each call, so onStop only dismisses the most
     * recent dialog.
     */
    private void upload(){
        mUploadHelper = new UploadDialogHelper();
        mUploadHelper.showUploadDialog(getActivity(), mParentDirectory, 11);
    }

    @Override
    protected void initEmptyView(final View view) {
        super.initEmptyView(view);
        adjustEmptyViewMargin();
    }

    private void adjustEmptyViewMargin() {
        // Only the bottom padding carries a value; left, top and right are set to 0, replacing any
        // padding the empty view had.
        mEmptyView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.normal_property_album_empty_adjust_bottom));
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Cover query: the projection order server_path, file_md5 matches the getString(0) and
        // getString(1) reads in onLoadFinished, and sorting by server_ctime ascending with LIMIT 1
        // appended to the sort clause returns only the earliest-created image.
        if (id == LOADER_ID_GET_COVER_SERVER_PATH) {
            //获取封面图片server path
            return new CursorLoader(getActivity(), buildGetCoverUri(), new String[]{"server_path", "file_md5"},
                    null, null, "server_ctime ASC LIMIT 1");
        } else if (id == LOADER_ID_GET_DETAIL_INFO) {
            //获取事物时间轴信息
            if (mIsSharedToMe) {
                // Albums shared to this user use a SafeCursorLoader backed by the thumbnail URL
                // cache, with this fragment registered as a thumb URL getter; onFinish below
                // redraws the cover.
                SafeCursorLoader safeCursorLoader = new SafeCursorLoader(getActivity(), buildDetailInfoUri(), getDetailInfoProjection(), null, null, null);
                IThumbUrlCacheable iThumbUrlCacheable = ImageLoader.getInstance().getThumbUrlCache();
                iThumbUrlCacheable.addThumbUrlGetter(this);
                safeCursorLoader.setICacheable(iThumbUrlCacheable);

                return safeCursorLoader;
            } else {
                return new CursorLoader(getActivity(), buildDetailInfoUri(), getDetailInfoProjection(), null,
                        null, null);
            }
        }
        // Any other id, including the share-guide loader 2, is created by the superclass.
        return super.onCreateLoader(id, args);
    }

    /**
     * 加载封面信息的uri
     *
     * @return
     */
    protected Uri buildGetCoverUri() {
        // The bduss ties the URI to the current account. With no server path the query covers all
        // of the account's images. A shared-to-me directory uses the shared image provider scoped
        // to the path, and any other directory uses the user's own images under the path.
        final String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(mServerPath)) {
            return CloudImageContract.CloudImageUris.buildImagesUri(bduss);
        }
        if (mParentDirectory != null && mParentDirectory.isSharedToMeDirectory()) {
            return ShareCloudImageUris.buildImagesByPathUri(mServerPath, bduss);
        }
        return CloudImageContract.CloudImageUris.buildImagesByPathUri(mServerPath, bduss);
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
        int id = loader.getId();
        Logger2.d(TAG, "loader id:" + id);
        // Cover results return before super.onLoadFinished, so the superclass never receives the
        // cover cursor. A null or empty cursor leaves the fallback fields untouched and draws
        // nothing.
        if (id == LOADER_ID_GET_COVER_SERVER_PATH) {
            //获取图片第一张封面的server path
            if (cursor != null && cursor.moveToFirst()) {
                mFirstUploadCoverPath = cursor.getString(0);
                mFirstUploadCoverMd5 = cursor.getString(1);
                Logger2.d(TAG, "serverPath:" + mFirstUploadCoverPath + " count:" + cursor.getCount());
                //不是用户自己设置的封面
                if (!mCoverFromUserSet) {
                    Logger2.d(TAG, "set first image as cover");
                    setTitleBackground(mFirstUploadCoverPath, mFirstUploadCoverMd5, COVER_FROM_FIRST_IMAGE);
                }
            }
            return;
        } else if (id == LOADER_ID_GET_DETAIL_INFO) {
            // Cover handling runs before handleDetailInfo, and the cursor then also goes to super.
            // handlerCoverInfo calls moveToFirst, so handleDetailInfo receives the cursor on its
            // first row when it has rows.
            handlerCoverInfo(cursor);
            handleDetailInfo(cursor);
        }
        super.onLoadFinished(loader, cursor);
    }

    /**
     * Toggles only the floating upload button; GONE rather than INVISIBLE, so the button takes no
     * layout space while hidden.
     */
    public void setOperateBtnVisibility(boolean isVisibility) {
        if (isVisibility) {
            mUploadImage.setVisibility(View.VISIBLE);
        } else {
            mUploadImage.setVisibility(View.GONE);
        }
    }

    /**
     *  初始化空白页
     *  没有检查完成 ———— "正在整理中"
     *  检查完成后为空 ———— "无照片，请点击上传"
     */
    @Override
    protected void setEmptyViewData() {
        // Until the full diff finishes, the page says the timeline is still being built instead of
        // showing the upload prompt, so an album still being indexed is not presented as empty.
        if(isFullDiffFinished()) {
            mEmptyView.setLoadNoData(getString(R.string.property_image_timeline_empty), R.drawable.null_photo_uploading);
        } else {
            mEmptyView.setLoadNoData(R.string.timeline_is_creating);
        }
    }

    protected abstract int getUserSetCoverPathColumnIndex();

    protected abstract void handleDetailInfo(final Cursor cursor);

    protected abstract int getCollapsingTitleLayoutId();

    protected abstract Uri buildDetailInfoUri();

    protected abstract String[] getDetailInfoProjection();

    protected abstract int getPropertyType();

    /**
     * Reads the user-set cover path from the first row of the detail cursor at the
     * subclass-supplied column index; a null or empty cursor gives a null path. Passing that path
     * as COVER_FROM_USER_SET makes setTitleBackground fall back to the first image when it is
     * empty.
     */
    private void handlerCoverInfo(final Cursor cursor) {
    	String coverImagePath = null;
    	String coverImageMD5 = "";
        if (cursor != null && cursor.moveToFirst()) {
            coverImagePath = cursor.getString(getUserSetCoverPathColumnIndex());
        }
        Logger2.d(TAG, "coverImagePath:" + coverImagePath);
        // Stored so onFinish can redraw the user-set cover later.
        this.mUserSetCoverPath = coverImagePath;
        this.mUserSetCoverMd5 = coverImageMD5;

        setTitleBackground(coverImagePath, coverImageMD5, COVER_FROM_USER_SET);
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        // Reapplies the title and its share icon on every resume; the title bar is null if the
        // view was never created. Inside MyNetdiskActivity the host's own title bar is hidden,
        // since this fragment draws its own.
        if (mCollapsingTitleBar != null) {
            setTitleText(mCollapsingTitleBar, getTitleString());
        }
        if (getActivity() instanceof MyNetdiskActivity) {
            ((MyNetdiskActivity) getActivity()).setActivityTitleBarVisible(false);
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    @Override
    protected String getTitleString() {
        // Returning null makes setTitleText show an empty title unless a subclass overrides this.
        return null;
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mParentDirectory != null) {
            // mFid follows the parent directory when one is present; onCreate passes it to
            // fetchDirectoryInfo.
            mFid = mParentDirectory.getFileId();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_timeline_fragment_layout;
    }

    protected void initCollapsingTitleBar(final View view) {
        // Uses the subclass-specific title layout; the listeners below send title-bar actions back
        // into this fragment.
        mCollapsingTitleBar = new CollapsingTitleBar(getActivity(), view, getCollapsingTitleLayoutId());
        mCollapsingTitleBar.setSelectedModeListener(this);
        mCollapsingTitleBar.setTimelineVisible(true);
        mCollapsingTitleBar.getTimelineView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                AlbumTimelineActivity.startActivity(0, getActivity());
                // Records a per-type statistic after opening the album timeline; property types
                // other than travel and baby record nothing.
                if (getPropertyType() == TYPE_TRAVEL_TIMELINE) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_travel_property_to_albumtimeline_count");
                } else if (getPropertyType() == TYPE_BABY_TIMELINE) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_baby_property_to_albumtimeline_count");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        setTitleText(mCollapsingTitleBar, getTitleString());
        mCollapsingTitleBar.setClickListener(new ICollapsingTopToolbarClickListener() {
            @Override
            public void onBackClick() {
                getActivity().onBackPressed();
            }

            @Override
            public void onFolderClick() {
                // Reads the directory from arguments rather than from mParentDirectory; with no
                // argument or no guide presenter the click does nothing.
                CloudFile parentDirectory = getArguments().getParcelable("extra_file");
                if (parentDirectory == null) {
                    return;
                }
                if (mCloudImageGuidePresenter != null) {
                    mCloudImageGuidePresenter.switchFolderProperty(parentDirectory.getFilePath(), new DirectoryAttribute(parentDirectory.getFileId(), 0));
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_property_to_filelist_count");
                }
            }

            @Override
            public void onSelectModeClick() {
                setChoiceMode(true, false);
            }

            @Override
            public void onInfoClick() {
                // The info page offers upload only when the timeline has no items and the full
                // diff has finished, that is, when the album is known to be empty rather than
                // still being built.
                boolean showUpload = mDateAdapter.getItemCount() == 0 && isFullDiffFinished();
                UiRouterCaller.startDirectorInfoActivityForResult(PropertyTimelineFragment.this.getActivity(), mParentDirectory, false, showUpload);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("album_property_click");
            }
        });
        mCollapsingTitleBar.setStateChangeListener(this);
        // The operate button in the app bar opens the classification screen through
        // startClassificationActivity.
        Button butoon = (Button) mCollapsingTitleBar.getAppBarLayout().findViewById(R.id.operate_button);
        butoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                startClassificationActivity();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        
        mCoverView = mCollapsingTitleBar.getAppBarBackground();
        mCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Same info-page launch as onInfoClick, with its own statistic; mParentDirectory
                // is dereferenced, so it must be non-null when the cover is clicked.
                boolean showUpload = mDateAdapter.getItemCount() == 0 && isFullDiffFinished();
                UiRouterCaller.startDirectorInfoActivityForResult(PropertyTimelineFragment.this.getActivity(), mParentDirectory, false, showUpload);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp("enter_detail_page_by_click_album_cover");
                // Directory types 2 and 3 each record one extra statistic; any other type records
                // only the generic cover-click event.
                if (mParentDirectory.getDirectoryType() == 2) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("travel_album_cover_click_count");
                } else if (mParentDirectory.getDirectoryType() == 3) {
                    NetdiskStatisticsLogForMutilFields.getInstance().recordOp("baby_album_cover_click_count");
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        CloudFile directory = getArguments().getParcelable("extra_file");
        // Evaluated as (directory is shared to me) || mFrom == 1, so mFrom 1 hides the switch
        // button even without a directory argument.
        if (directory != null && directory.isSharedToMeDirectory() || mFrom == 1) {
            mCollapsingTitleBar.hideRightSwitchButton();
        }
    }

    protected void startClassificationActivity() {
        ClassificationActivity.startActivity(getActivity(), mParentDirectory);
        // Only albums shared to the user record the classification statistic.
        if (mIsSharedToMe) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("click_shared_to_me_property_album_classification");
        }
    }

    @Override
    public void onStateExpanded(AppBarLayout layout) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded. The fast scrollers
        // are hidden when expanded or idle but left alone on collapse.
        setViewRefreshEnabled(true);
        mFastScroller.hide();
        mMonthFastScroller.hide();
    }

    @Override
    public void onStateCollapsed(AppBarLayout layout) {
        setViewRefreshEnabled(false);
    }

    @Override
    public void onStateIdle(AppBarLayout layout) {
        setViewRefreshEnabled(false);
        mFastScroller.hide();
        mMonthFastScroller.hide();
    }

    @Override
    public boolean needShowBackupNote() {
        // This timeline never shows the backup note.
        return false;
    }

    @Override
    public BaseTitleBar getTitleBar() {
        return mCollapsingTitleBar;
    }
    
    @Override
    public void setChoiceMode(boolean choiceMode, boolean longPress) {
        super.setChoiceMode(choiceMode, longPress);
        if (choiceMode) {
            // Nested scrolling is turned off during selection so the list stops driving the
            // collapsing app bar; leaving choice mode turns it back on and shows the upload button
            // again.
            ViewCompat.setNestedScrollingEnabled(mDateView, false);
            // 长按进入多选时不立即隐藏Upload按钮
            if (!longPress) {
                mUploadImage.setVisibility(View.GONE);
            }
            // The diffing tip is touched only when stopLoading flagged it as showing, so a tip
            // that should stay hidden is not revealed on exit.
            if (mShowDiffingTips) {
                mPropertyTimelineDiffingTip.setVisibility(View.GONE);
            }
        } else {
            ViewCompat.setNestedScrollingEnabled(mDateView, true);
            mUploadImage.setVisibility(View.VISIBLE);
            if (mShowDiffingTips) {
                mPropertyTimelineDiffingTip.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void notifyScaleEnd() {
        super.notifyScaleEnd();
        if (mCollapsingTitleBar == null) {
            return;
        }
        // A switcher status at or below 0 enables the edit button, and a status at or above 1
        // disables it.
        if (mSwitcher.getStatusValue() <= 0) {
            mCollapsingTitleBar.getRightEditButton().setEnabled(true);
        } else if (mSwitcher.getStatusValue() >= 1) {
            mCollapsingTitleBar.getRightEditButton().setEnabled(false);
        }
    }

    @Override
    protected void stopLoading(int groupCount) {
        super.stopLoading(groupCount);
        // A new NetworkChecker is built from the application context on every call. The diffing
        // tips appear only when the full diff is unfinished and the device is connected.
        NetworkChecker mNetWorkChecker = new NetworkChecker(NetDiskApplication.mContext);
        boolean mNetAvailable = mNetWorkChecker.isConnected();

        if (!isFullDiffFinished() && mNetAvailable) {
            mShowDiffingTips = true;
            mTimelineDiffingTip.setVisibility(View.VISIBLE);
            // In choice mode the property tip stays hidden but mShowDiffingTips is still set, so
            // setChoiceMode can show the tip on exit.
            if (mChoiceMode) {
                mPropertyTimelineDiffingTip.setVisibility(View.GONE);
            } else {
                mPropertyTimelineDiffingTip.setVisibility(View.VISIBLE);
            }
        } else {
            mShowDiffingTips = false;
            mTimelineDiffingTip.setVisibility(View.GONE);
            mPropertyTimelineDiffingTip.setVisibility(View.GONE);
        }

        // A group count of zero or less switches to the empty page, which also locks the title
        // bar.
        if(groupCount <= 0) {
            displayEmptyView(false, false);
        }
    }

    @Override
    protected void hideEmptyView() {
        super.hideEmptyView();
        // Reverses displayEmptyView: once data exists the bar can drag again, and the edit button
        // is shown and enabled.
        if (mCollapsingTitleBar != null) {
            // 空白页有数据后显示按钮并开启拖动
            mCollapsingTitleBar.setDragEnabled(true);
            mCollapsingTitleBar.getRightEditButton().setEnabled(true);
            mCollapsingTitleBar.getRightEditButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void displayEmptyView(final boolean show, final boolean animator) {
        // The superclass always receives false for show. The work here is locking the title bar:
        // dragging is turned off and the edit button is disabled and hidden.
        super.displayEmptyView(false, animator);
        if (mCollapsingTitleBar != null) {
            // 空白页状态关闭拖动并隐藏按钮
            mCollapsingTitleBar.setDragEnabled(false);
            mCollapsingTitleBar.getRightEditButton().setEnabled(false);
            mCollapsingTitleBar.getRightEditButton().setVisibility(View.GONE);
        }
    }

    private void initGetCoverServerPathLoader() {
        // Creates the cover loader only when none exists, so repeated fallbacks do not restart a
        // query that is already running; onResourceReady destroys the loader once a user-set cover
        // loads.
        Loader loader = getLoaderManager().getLoader(LOADER_ID_GET_COVER_SERVER_PATH);
        if (loader == null) {
            getLoaderManager().initLoader(LOADER_ID_GET_COVER_SERVER_PATH, null, this);
        }
    }
    
    /**
     * An empty user-set path falls back at once to the remembered first image, or, if none is
     * known yet, starts the cover loader, whose result re-enters here as COVER_FROM_FIRST_IMAGE.
     * The recursion stops after one step because the first-image case never falls back. Example:
     * empty user path, first image already known, so one recursive call draws the first image.
     */
    private void setTitleBackground(final String coverImagePath, final String coverImageMD5, final int from) {
        if (from == COVER_FROM_USER_SET && TextUtils.isEmpty(coverImagePath)) {
            if (!TextUtils.isEmpty(mFirstUploadCoverPath)) {
                setTitleBackground(mFirstUploadCoverPath, mFirstUploadCoverMd5, COVER_FROM_FIRST_IMAGE);
            } else {
                initGetCoverServerPathLoader();
            }
            return;
        }
        Logger2.d(TAG, "serverPath:" + coverImagePath + " from:" + from);
        // An empty first-image path draws nothing.
        if (!TextUtils.isEmpty(coverImagePath)) {
        	
            ImageRequest request = new ImageRequest(coverImagePath, coverImageMD5);
            ImageLoader.getInstance()
                       .displayImage(request, null, null, null, true,
                    ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE, getTitleCoverImageView(), new GlideLoadingListener() {
                @Override
                public void onLoadFailed(@NonNull View v, @Nullable Drawable errorDrawable) {
                    // Image callbacks can arrive after the fragment is detached; isAdded guards
                    // the LoaderManager and fragment-state access below.
                    if(!isAdded()){
                        return;
                    }
                    Logger2.d(TAG, "load failed cover from:" + from);
                    // Only a failed user-set cover triggers the fallback; a failed first image is
                    // left as is, so no retry loop forms.
                    if (from == COVER_FROM_USER_SET) {
                        mCoverFromUserSet = false;
                        if (!TextUtils.isEmpty(mFirstUploadCoverPath)) {
                            setTitleBackground(mFirstUploadCoverPath, mFirstUploadCoverMd5, COVER_FROM_FIRST_IMAGE);
                        } else {
                            initGetCoverServerPathLoader();
                        }
                    }
                }

                @Override
                public void onLoadStarted(@NonNull View v, @Nullable Drawable placeholder) {
                }

                @Override
                public void onResourceReady(@NonNull View v, @NonNull Object resource) {
                    Logger2.d(TAG, "load complete cover from:" + from);
                    if(!isAdded()){
                        return;
                    }
                    // Once a user-set cover is showing, the cover loader is destroyed so a later
                    // first-image result cannot replace it.
                    if (from == COVER_FROM_USER_SET) {
                        mCoverFromUserSet = true;
                        Loader loader = getLoaderManager().getLoader(LOADER_ID_GET_COVER_SERVER_PATH);
                        if (loader!=null) {
                            getLoaderManager().destroyLoader(LOADER_ID_GET_COVER_SERVER_PATH);
                        }
                    }
                }

                @Override
                public void onLoadCleared(@NonNull View v, @Nullable Drawable placeholder) {
                    
                }
            });
        }
    }

    /**
     * Returns null before the title bar is built, in which case the image request gets a null
     * target view.
     */
    private ImageView getTitleCoverImageView() {
        if (mCollapsingTitleBar != null) {
            return mCollapsingTitleBar.getAppBarBackground();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 matches the pickers launched by the upload buttons. This case never
        // calls super, and a result with no data intent or no URI list is dropped.
        switch (requestCode) {
            case 11:
                if (data != null) {
                    ArrayList<Uri> uriList = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    String savePath = data.getStringExtra("com.baidu.netdisk.TO_UPLOAD_PATH");
                    if (uriList == null)
                        return;
                    // savePath is passed through as given, including null when the extra is
                    // absent.
                    addUploadList(uriList, savePath);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void addUploadList(ArrayList<Uri> fileList, String fileDestDir) {
        // Builds an upload processor bound to the current account's bduss and uid with a progress
        // listener, then queues a single task for all the URIs. The toast maker is sized by the
        // file count; for example, three picked files give a maker for 3.
        UploadProcessorFactory factory = new UploadProcessorFactory(
                AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), new UploadProgressListener());

        UploadTaskInfo task = new UploadTaskInfo(fileList, new UploadToastMaker(
                fileList.size()), fileDestDir, 1);

        // The service registered as "upload_service" must implement IUploadTaskManager, or this
        // cast fails.
        IUploadTaskManager uploadTaskManager = (IUploadTaskManager) getService("upload_service");
        uploadTaskManager.addUploadTask(task, factory, null);
    }

    /**
     * 判断是否需要显示在事物时间轴分享guide
     * @return
     */
    protected boolean isNeedShareGuide() {

        // Each guide is shown at most once while its preference flag persists: the flag is written
        // right after showing. The method returns true only on the call that showed a guide, and
        // false with no directory argument.
        CloudFile parentDirectory = getArguments().getParcelable("extra_file");
        if (parentDirectory == null) {
            return false;
        }

        // Albums shared to the user get a one-time toast, committed synchronously.
        if (parentDirectory.isSharedToMeDirectory()) {
            if (!ConfigPreferences.getInstance()
                                    .getBoolean("config_tip_share_album_photo", false)) {
                ToastUtil2.showToast(this.getActivity(), R.string.first_share_album_tip);
                ConfigPreferences.getInstance().putBoolean("config_tip_share_album_photo", true);
                ConfigPreferences.getInstance().commit();
                return true;
            }
        } else {
            boolean hasShownAutAlum = ConfigPreferences.getInstance().getBoolean("key_show_auto_backup_album_guide", false);
            // For the user's own album-backup directory with backup enabled, the popup is anchored
            // below mSwitchView and both flags are set, so the generic switch-mode guide below is
            // skipped later. This branch commits asynchronously and checks mParentDirectory rather
            // than the argument directory.
            if (CloudFileUtils.isAlbumBackupDirectory(mParentDirectory) && new AlbumBackupChecker().isBackupEnabled()&& !hasShownAutAlum ) {
                new TextPopupMenu(getContext(), true, null).showRightScreenBelow(mSwitchView);
                ConfigPreferences.getInstance().putBoolean("key_show_auto_backup_album_guide", true);
                ConfigPreferences.getInstance().putBoolean("config_guide_switch_file_browse_mode", true);
                ConfigPreferences.getInstance().asyncCommit();
                return true;
            } else if (!ConfigPreferences.getInstance().getBoolean("config_guide_switch_file_browse_mode", false)) {
                new TextPopupMenu(getContext(), true, null).showRightScreenBelow(mSwitchView);
                ConfigPreferences.getInstance().putBoolean("config_guide_switch_file_browse_mode", true);
                ConfigPreferences.getInstance().commit();
                return true;
            }
        }

        return false;
    }

    protected void initGetDetailInfoLoader() {
        // An existing loader is restarted to force a fresh query; initLoader alone would reuse its
        // old result.
        Loader loader = getLoaderManager().getLoader(LOADER_ID_GET_DETAIL_INFO);
        if (loader != null) {
            getLoaderManager().restartLoader(LOADER_ID_GET_DETAIL_INFO, null, this);
        } else {
            getLoaderManager().initLoader(LOADER_ID_GET_DETAIL_INFO, null, this);
        }
    }

    @Override
    public void onFinish() {
        // Redraws the cover, preferring the user-set path over the first-image path; with neither
        // known, only super runs.
        Logger2.d(TAG, "IThumbUrlCacheable onFinish cover path:" + mUserSetCoverPath);
        //没有用户设置的封面时，设置首图作封面
        if (!TextUtils.isEmpty(mUserSetCoverPath)) {
            setTitleBackground(mUserSetCoverPath, mUserSetCoverMd5, COVER_FROM_USER_SET);
        } else if (!TextUtils.isEmpty(mFirstUploadCoverPath)) {
            setTitleBackground(mFirstUploadCoverPath, mFirstUploadCoverMd5, COVER_FROM_FIRST_IMAGE);
        }
        super.onFinish();
    }

    @Override
    public void updateArguments(final Bundle args) {
        // Only the two my-shared flags are copied from the "extra_file" argument into the existing
        // mParentDirectory, read through getArguments() after super has run; mParentDirectory must
        // be non-null whenever that file is present.
        super.updateArguments(args);
        if (args != null) {
            CloudFile file = getArguments().getParcelable("extra_file");
            if (file != null) {
                mParentDirectory.setMySharedRootDirectory(file.isMySharedRootDirectory());
                mParentDirectory.setMySharedSubDirectory(file.isMySharedSubDirectory());
            }
        }
    }

    public void setTitleText(CollapsingTitleBar titleBar, String title) {
        // A null title becomes empty so the span builders always get text.
        if (title == null) {
            title = "";
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(title);
        SpannableStringBuilder spannableStringForCollapsed = new SpannableStringBuilder(title);
        // Falls back to the argument directory while mParentDirectory is still null; the field
        // keeps that value afterwards.
        if (mParentDirectory == null) {
            mParentDirectory = getArguments().getParcelable("extra_file");
        }
        // Shared albums, whether shared by the user or shared to the user, get a share icon
        // appended after two spaces. The expanded and collapsed titles each use their own drawable
        // and offset.
        if (mParentDirectory != null
            && (mParentDirectory.isMySharedDirectory() || mParentDirectory.isSharedToMeDirectory())) {
            String spaceText = "  ";
            final Resources resources = getResources();
            spannableString = ClipboardTextUtils.appendImage(title, spaceText,
                    resources.getDrawable(R.drawable.icon_share_travel_baby),
                    resources.getDimensionPixelSize(R.dimen.left_margin_icon_share_offset_to_travel_baby));
            
            spannableStringForCollapsed = ClipboardTextUtils.appendImage(title, spaceText,
                    resources.getDrawable(R.drawable.icon_share_title),
                    resources.getDimensionPixelSize(R.dimen.left_margin_icon_share_offset_to_title));
        }
        titleBar.setSpannableTitle(spannableString, spannableStringForCollapsed);
    }

    @Override public void onStop() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onStop");
        super.onStop();
        // Dismisses any upload dialog still open; there is nothing to dismiss if upload() never
        // ran.
        if (mUploadHelper != null) {
            mUploadHelper.dismissDialog();
        }
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onStop");
    }

    protected boolean supportPersonalFace() {
        // Defaults to true when the preference was never written.
        return ConfigPreferences.getInstance()
                .getBoolean("support_face_and_things", true);
    }
}
