/*
 * Shows the device's local photo album as a date timeline by plugging album-specific pieces into
 * the shared timeline fragment: a local-album adapter, a cursor loader with a fixed id, timeline
 * and cluster URIs for the current account, and a newest-first sort. The bottom bar keeps only
 * delete and create-video actions. Delete goes through a confirmation dialog to the presenter
 * using the selected positions. The loader is restarted when the page becomes visible again while
 * resumed. Tapping a picture opens a preview that reuses the same URI and sort, so preview order
 * matches the list.
 */
package com.baidu.netdisk.cloudimage.ui.album;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CursorCloudFileReader;
import com.baidu.netdisk.cloudimage.LocalAlbumFileWrapper;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract.CloudImageUriFactory;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineAdapter;
import com.baidu.netdisk.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisk.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.DialogBuilder;
import com.baidu.netdisk.ui.preview.image.ImagePreviewExtras;
import com.baidu.netdisk.ui.webview.CommonWebViewActivity;
import com.baidu.netdisk.ui.widget.titlebar.BaseTitleBar;
import com.baidu.netdisk.ui.widget.titlebar.ImageCategoryTitleBar;
import com.baidu.netdisk.widget.fastscroller.FastScroller;
import com.baidu.netdisk.widget.fastscroller.callback.SpannableCallback;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.bralatec.themeskin.base.SkinBaseActivity;
import com.bralatec.themeskin.loader.ThemeSkinLoader;

/**
 * 本地相册
 */

@Instrumented
public class AlbumLocalFragment extends TimelineFragment implements OnAlbumItemClickListener {
    public static final String TAG = "AlbumLocalFragment";

    private Button mMusicVideoButton;

    /**
     * True only between onResume and onPause, so setUserVisibleHint restarts the loader only for a
     * fragment that is currently resumed.
     */
    private boolean mInit = false;

    /**
     * Query suffixes appended to web page addresses to mark which entry point opened them; only
     * the list suffix is used in this class.
     */
    public static final String FROM_LOCAL_LIST = "?from=A5";

    public static final String FROM_LOCAL_PREVIEW = "?from=A6";

    public static final String FROM_ALBUM_CLOSE_DIALOG = "?from=xcA2";

    public static final String FROM_YIKE_GUIDE_HEAD = "?from=xcA1";

    /**
     * Returning false keeps the base class from running its diff step on resume; refreshes come
     * from loader restarts in setUserVisibleHint instead.
     */
    @Override
    protected boolean runDiffWhenOnResume() {
        return false;
    }

    @Override
    protected void addPreLoadTask() {
        // do nothing
    }

    /**
     * No location URI is provided for the local album, so no location-based view is backed by a
     * query here.
     */
    @Override
    protected Uri buildLocationUri() {
        return null;
    }

    @Override
    protected void setBottomBar(View pBottomRoot) {
        // 下载
        mDownloadButton = (Button) pBottomRoot.findViewById(R.id.btn_to_download);
        mDownloadButton.setVisibility(View.GONE);
        // 移动
        mMoveButton = (Button) pBottomRoot.findViewById(R.id.btn_to_move);
        mMoveButton.setVisibility(View.GONE);
        // 分享
        mShareButton = (Button) pBottomRoot.findViewById(R.id.btn_to_share);
        mShareButton.setVisibility(View.GONE);
        // 更多
        mMoreButton = (Button) pBottomRoot.findViewById(R.id.btn_more);
        mMoreButton.setVisibility(View.GONE);
        // 删除
        mDeleteButton = (Button) pBottomRoot.findViewById(R.id.btn_to_delete);
        // Delete does not remove anything directly; it opens a confirmation dialog, and the actual
        // deletion happens in the dialog's OK handler.
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                showImagesDeleteDialog();
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "local_album_list_delete_click");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // 制作视频
        mMusicVideoButton = (Button) pBottomRoot.findViewById(R.id.btn_to_create);
        mMusicVideoButton.setVisibility(View.VISIBLE);
        mMusicVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XrayTraceInstrument.enterViewOnClick(this, view);
                // The list-origin suffix is substituted for %s at the end of the template page
                // address, so the opened page can tell it was reached from the album list.
                String url = String.format("https://cloud-drive.example/photo/wap/videotemplateshow%s", FROM_LOCAL_LIST);
                CommonWebViewActivity.startActivity(BaseActivity.getTopAvailableActivity(), url);
                NetdiskStatisticsLogForMutilFields.getInstance().recordOp(
                "local_album_list_create_click");
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    @Override
    protected TimelineAdapter initDateAdapter() {
        return new AlbumTimelineAdapter(this);
    }

    @Override
    protected void initDateLoader() {
        // Loader id 102 must match the id used in destroyDataLoader, setUserVisibleHint and the
        // observer created here, or the wrong loader would be started or torn down.
        mDateObserver = createDateObserver(102, this);
        getLoaderManager().initLoader(102, null, this);
    }

    @Override
    protected void destoryDataLoader() {
        getLoaderManager().destroyLoader(102);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Restarts only when resumed and now visible, and only if the loader was already created
        // by initDateLoader; otherwise initLoader remains the first load.
        if (mInit && getUserVisibleHint()) {
            Loader<Cursor> loader = getLoaderManager().getLoader(102);
            if (loader != null) {
                getLoaderManager().restartLoader(102, null, this);
            }
        }
    }

    @Override
    protected void setLoadNoData() {
        mEmptyView.setLoadNoData(R.string.image_timeline_empty);
    }

    @Override
    protected void viewPicture(int pPosition, View pSharedView) {
        // Uses the same timeline URI, local-album projection and sort as the list, so the preview
        // cursor lines up with pPosition in the grid.
        Uri tUri = buildTimelineUri();
        // 记录 起始点的bounds
        Rect tRect = getCurrentViewPictureRect(pSharedView);

        PreviewBeanLoaderParams tLoaderParams = new PreviewBeanLoaderParams(tUri,
                CloudImageContract.AlbumLocalMediaFileQuery.PROJECTION, getTimelineSort(), pPosition, getImagePagerFrom());
        tLoaderParams.fromPage = currentPage();
        ImagePreviewExtras tExtras = createImagePreviewExtra(tRect);
        // Marks the preview as backed by files on the device rather than remote-only items.
        tExtras.hasLocalFile = true;
        mNetdiskFilePresenter.openPreview(pPosition, tLoaderParams, tExtras);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("local_album_list_image_preview_click");
    }

    @Override
    public CloudFile getItem(final int pPosition) {
        // Reads the row straight from the adapter's cursor. It returns null when the cursor is
        // closed, the position is outside the cursor, or reading throws.
        Cursor tCursor = mDateAdapter.getCursor();
        if (tCursor.isClosed()) {
            return null;
        }
        try {
            if (tCursor.moveToPosition(pPosition)) {
                CloudFile tCloudFile = new CursorCloudFileReader<>(tCursor,
                        LocalAlbumFileWrapper.FACTORY).read();
                // Copies the owner id from the parent directory when one is set, so items read
                // from the local cursor carry the same owner as their folder.
                if (mParentDirectory != null && tCloudFile != null) {
                    tCloudFile.setOwnerUK(mParentDirectory.getOwnerUK());
                }
                return tCloudFile;
            }
        } catch (Exception pE) {
            return null;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onCreateView");
        // Super is called for its setup side effects, and the returned view is mLayoutView rather
        // than super's return value.
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the header is not attached here; it is only created for
        // later use by the timeline.
        mPhotoBackupNoteHeaderView = inflater.inflate(R.layout.album_timeline_photo_backup_note_header, null);
        View tView = mLayoutView;
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onCreateView");
        return tView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off on both the date and month views because the content comes
        // from the device, not from a server.
        mDateView.setRefreshEnabled(false);
        mMonthView.setRefreshEnabled(false);
        RelativeLayout containerLayout = (RelativeLayout) view.findViewById(R.id.timeline);
        ((SkinBaseActivity) getActivity()).getInflaterFactory().dynamicAddSkinEnableView(getActivity(), containerLayout, "background", R.color.bg_dn_home_page);
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        mInit = true;
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    @Override
    public void onPause() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onPause");
        super.onPause();
        mInit = false;
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onPause");
    }

    @Override
    protected String getTimelineSort() {
        // Newest photos first by capture date; viewPicture passes this same string to the preview
        // so list and preview order agree.
        return "date_taken DESC ";
    }

    private void showImagesDeleteDialog() {
        // Builds a confirm dialog from string and layout resources. Each dismiss and the final
        // show are guarded so they are skipped while the activity is gone or finishing.
        final Dialog dialog = new DialogBuilder().createDialog(getActivity(),
                R.string.timeline_delete_title_dialog, R.string.timeline_delete_button_dialog,
                R.string.timeline_delete_cannal_dialog,
                R.layout.timeline_delete_dialog_location_context);
        View tSureButton = dialog.findViewById(R.id.dialog_button_ok);

        tSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                XrayTraceInstrument.enterViewOnClick(this, pView);
                // Deletes by selected positions only when a selection exists. Edit mode is then
                // cancelled in every case, even when nothing was deleted.
                if (mSelectedItemPositions != null) {
                    mNetdiskFilePresenter.deleteItems(mSelectedItemPositions);
                }
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.dismiss();
                }
                cancelEditMode();
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        View tCancelButton = dialog.findViewById(R.id.dialog_button_cancel);
        tCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                XrayTraceInstrument.enterViewOnClick(this, pView);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.dismiss();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void initEmptyView(View pView) {
        super.initEmptyView(pView);
        // The empty view's refresh control is hidden, matching the disabled pull-to-refresh on
        // this page.
        mEmptyView.setRefreshVisibility(View.GONE);
    }

    @Override
    protected void updateBottomEditView() {
        // Shows a count such as 3 of 10 in the title bar. With 0 selected the delete button is
        // disabled, and with 3 selected it is enabled.
        int tSelectedItemsSize = mSelectedItemPositions.size();

        int tTotalItemsSize = getAdapterCount();

        BaseTitleBar tTitleBar = getTitleBar();
        if (tTitleBar != null) {
            tTitleBar.setSelectedNum(tSelectedItemsSize, tTotalItemsSize);
        }

        mDeleteButton.setEnabled(tSelectedItemsSize > 0);
    }

    @Override
    protected int getImagePagerFrom() {
        return 24;
    }

    @Override
    protected void setEditTitleBarVisable(BaseTitleBar pTitleBar, final boolean pIsMenuVisable) {
        // Only an ImageCategoryTitleBar can show or hide its root view; other title bar types are
        // left unchanged.
        if (pTitleBar instanceof ImageCategoryTitleBar) {
            ((ImageCategoryTitleBar) pTitleBar).setRootViewVisible(pIsMenuVisable);
        }
    }

    @Override
    protected Uri buildTimelineUri() {
        // Both timeline and cluster queries are scoped to the current account's BDUSS and use the
        // same fixed type value, 4.
        return CloudImageUriFactory.buildTimelineUri(AccountUtils.getInstance()
                .getBduss(), 4);
    }

    @Override
    protected Uri buildClusterUri() {
        return CloudImageUriFactory.buildClusterUri(AccountUtils.getInstance()
                .getBduss(), 4);
    }

    @Override
    protected String currentPage() {
        return "my_album";
    }

    @Override
    protected FastScroller initFastScroller(SpannableCallback pCallback) {
        // The thumb drawable comes from the skin loader so it follows the theme, while the label
        // background is read from app resources and must be a nine-patch for the cast to succeed.
        FastScroller pFastScroller = new FastScroller(ThemeSkinLoader.getInstance().getDrawable(R.
            drawable.bg_dn_fast_scroller), pCallback);
        pFastScroller.setLabelBackground((NinePatchDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.timeline_label_bg));
        return pFastScroller;
    }

    @Override
    public void onAlbumItemClick(int position, CloudFile cloudFile) {
        // Only position 1 is forwarded to the presenter with the tapped file; every other position
        // is ignored.
        if (position == 1) {
            mNetdiskFilePresenter.onItemOperation(cloudFile);
        }
    }

    @Override
    public void setChoiceMode(boolean inChoiceMode, boolean isOnAdapter) {
        super.setChoiceMode(inChoiceMode, isOnAdapter);
        // While selecting, pinch scaling and the month view are turned off so the grid layout
        // stays fixed; leaving choice mode turns both back on.
        mSwitcher.setSupportScale(!inChoiceMode);
        mSupportMonthView = !inChoiceMode;
    }
}
