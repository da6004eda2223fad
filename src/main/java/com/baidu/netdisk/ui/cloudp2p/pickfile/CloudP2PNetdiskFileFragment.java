/*
 * Fragment listing netdisk folders from which the user picks files to send or share. initView
 * fills two view stubs with the share bar and the path header, then reads the source-page and
 * show-guide flags from the arguments. Tapping a file enters edit mode, which reveals the bar and
 * enables the share button while at least one item is selected. shareFile packs the picks into a
 * bundle and routes it by mFromPage. onActivityResult handles an upload chain (requests 11 then
 * 14) and the cloud-image picker. On API 14 and up, the cloud-image list header is shown only at
 * the root directory.
 */
package com.baidu.netdisk.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudp2p.network.model.ShareFile;
import com.baidu.netdisk.component.filesystem.caller.ConstantApiCaller;
import com.baidu.netdisk.component.filesystem.caller.ImageApiCaller;
import com.baidu.netdisk.component.filesystem.caller.MediaApiCaller;
import com.baidu.netdisk.component.filesystem.caller.UIRouterCaller;
import com.baidu.netdisk.component.filesystem.caller.UiComponentFactory;
import com.baidu.netdisk.filesystem.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.architecture.db.cursor.ObjectCursor;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;
import com.baidu.netdisk.ui.cloudfile.BaseNetdiskFragment;
import com.baidu.netdisk.ui.cloudfile.view.FileCategoryAdapter;
import com.baidu.netdisk.ui.cloudp2p.ICloudP2PNetdiskBackView;
import com.baidu.netdisk.ui.cloudp2p.ITransFilePick;
import com.baidu.netdisk.ui.localfile.baseui.FolderItemClickListener;
import com.baidu.netdisk.ui.transfer.UploadProgressListener;
import com.baidu.netdisk.ui.widget.EmptyView;
import com.baidu.netdisk.ui.widget.FSFolderPathLayout;
import com.baidu.netdisk.ui.widget.ShareGuidePopMenu;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import java.util.ArrayList;

@Instrumented
public class CloudP2PNetdiskFileFragment extends
        BaseNetdiskFragment implements
        View.OnClickListener,
        ICloudP2PNetdiskBackView,
        FolderItemClickListener,
        ShareGuidePopMenu.ShareGuideTipsClickListener {

    private static final String TAG = "CloudP2PNetdiskFileFragment";
    /**
     * Request code for the cloud-image picker; onActivityResult handles it only when the result is
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1000;
    private View mPickCloudImageView;
    private View mBottomLayout;
    private Bundle mBundle;
    /**
     * Source-page code. shareFile handles 0, 1, 3 and 4, and getInt yields 0 when the key is
     * missing, so such arguments take the conversation route.
     */
    private int mFromPage;
    private FSFolderPathLayout mNetdiskPathHeader;
    protected Button mSendButton;
    private boolean mShowGuide;
    /**
     * Lets the share-guide popup appear at most once per fragment instance; changeListToEditMode
     * clears it.
     */
    private boolean mNeedShowButton = true;

    @Override
    public void initView(View parent) {
        super.initView(parent);

        // The stubs are inflated before the setup calls, because those look up views that exist
        // only in the inflated layouts.
        ViewStub bottomBarStub = (ViewStub) parent.findViewById(R.id.bottom_view_stub);
        bottomBarStub.setLayoutResource(R.layout.push_bottom_bar_layout);
        bottomBarStub.inflate();
        setupBottomBar();

        ViewStub pathStub = (ViewStub) parent.findViewById(R.id.top_view_stub);
        pathStub.setLayoutResource(R.layout.fs_folder_path);
        pathStub.inflate();
        setupPathLayout();

        // Read after the views are set up; with null arguments mFromPage stays 0 and mShowGuide
        // stays false.
        mBundle = getArguments();
        if (mBundle == null) {
            Logger2.d(TAG, "mBundle = null");
        } else {
            mFromPage = mBundle.getInt("com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE");
            mShowGuide = mBundle.getBoolean("com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE");
        }

        EmptyView emptyView = mEmptyView =
                (EmptyView) parent.findViewById(R.id.empty_view);
        emptyView.setUploadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                Intent intent = new Intent(getActivity(), ConstantApiCaller.getHomeEntryActivity());
                // The current folder is passed unless at root, so the opened screen knows the
                // target folder.
                if (!isRootDir()) {
                    intent.putExtra("create_folder_path", getCurrentFile());
                }
                getActivity().startActivityForResult(intent, 11);
                XrayTraceInstrument.exitViewOnClick();
            }
        });

        ((FileCategoryAdapter) mCursorAdapter).setFromGudieView(mShowGuide);
    }

    @Override
    protected void initListAdapter() {
        // initView casts mCursorAdapter to FileCategoryAdapter, so this override must keep
        // creating that type.
        mCursorAdapter = new FileCategoryAdapter(this, mListView);
    }

    @Override
    protected void initListHeaderView() {
        super.initListHeaderView();

        // Below API 14 the header is added once here and stays on the list. On 14 and up,
        // showDirFile adds or removes it per directory.
        mPickCloudImageView = LayoutInflater.from(getContext()).inflate(R.layout.cloudp2p_pick_netdisk_file_cloudimage_header, null);
        mPickCloudImageView.setOnClickListener(this);
        if (Build.VERSION.SDK_INT < 14) {
            mListView.addHeaderView(mPickCloudImageView);
        }
    }

    @Override
    protected void viewItem(ObjectCursor<CloudFile> cursor, int position) {
        // Column 3 holds the value CloudFileContract.isDirectory tests. A folder is opened with
        // its directory type reset to 0; a file enters edit mode at the tapped position instead.
        if (CloudFileContract.isDirectory(cursor.getInt(3))) {
            CloudFile cloudFile = cursor.getModel();
            cloudFile.setDirectoryType(0);
            enterDirectory(cloudFile);
        } else {
            showEditModeView(position);
        }
    }

    @Override
    public void onResume() {
        XrayTraceInstrument.enterFragmentLifecycleMethod(this, "onResume");
        super.onResume();
        // Hides the audio circle while this fragment is visible; share routes 0 and 3 make it
        // visible again when they finish.
        MediaApiCaller.hideAudioCircleViewManagerAudio();
        XrayTraceInstrument.exitFragmentLifecycleMethod(this, "onResume");
    }

    public void setupBottomBar() {
        mBottomLayout = findViewById(R.id.push_bottom_layout);
        mSendButton = (Button) findViewById(R.id.push_file_btn);
        mSendButton.setText(R.string.pickfile_share);
        mSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                shareFile();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
        // Disabled, with the bar hidden, until edit mode starts.
        mSendButton.setEnabled(false);
        mBottomEmptyView.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    private void shareFile() {
        Bundle bundle = null;
        // Routes 0 and 3 return the picks as the activity result and finish; route 1 opens the
        // follow tab and keeps the activity open; route 4 hands the bundle to the host.
        if (mFromPage == 0) {
            bundle = addPickFileArguments(getSelectedItemsPosition(), false);
            Intent intent = new Intent(getActivity(), ConstantApiCaller.getConversationActivity());
            intent.putExtras(bundle);
            // The picked files travel in the intent attached to this result, although the result
            // code is RESULT_CANCELED.
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
            //发送
            MediaApiCaller.setAudioCircleViewManagerAudioCircleVisible(true);
        } else if (mFromPage == 3) {
            bundle = addPickFileArguments(getSelectedItemsPosition(), false);

            Intent intent = new Intent(getActivity(), ConstantApiCaller.getShareListActivity());
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_CANCELED, intent);
            getActivity().finish();
            // 分享
            MediaApiCaller.setAudioCircleViewManagerAudioCircleVisible(true);
        } else if (mFromPage == 1) {
            bundle = addPickFileArguments(getSelectedItemsPosition(), false);
            // The follow tab gets the source page as well, so it can tell this route apart.
            bundle.putInt("com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_PAGE", mFromPage);
            UIRouterCaller.startBaiduYunFollowTabActivity(getActivity(), bundle);
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp("guide_sharefile_pan_ok");
        } else if (mFromPage == 4) {
            // Route 4 always passes backUp true, so the host receives file ids. Nothing happens
            // when the host does not implement ITransFilePick.
            if (getActivity() instanceof ITransFilePick) {
                bundle = addPickFileArguments(getSelectedItemsPosition(), true);
                ((ITransFilePick) getActivity()).onPickFiles(0, bundle);
            }
        } else {
            Logger2.d(TAG, "setupBottomBar 走不到这里");
        }
    }

    /**
     * Maps list positions to files with getItem and skips null items, so the list can be shorter
     * than positions. With more than 1000 positions or backUp, it stores Long ids; otherwise it
     * stores ShareFile parcelables under the same key. For example, 3 positions with backUp false
     * give 3 ShareFile entries, while 1001 positions give up to 1001 ids.
     */
    private Bundle addPickFileArguments(ArrayList<Integer> positions, boolean backUp) {
        Bundle bundle = new Bundle();
        int fileCount = positions.size();

        if (fileCount > 1000 || backUp) {
            // 如果一次超过1000条，则传主键，需要通过ID去查询
            ArrayList<Long> pickFileIds = new ArrayList<Long>();
            for (int i = 0; i < fileCount; i++) {
                CloudFile cloudFile = getItem(positions.get(i));
                if (cloudFile != null) {
                    pickFileIds.add(cloudFile.id);
                }
            }
            bundle.putSerializable(ConstantApiCaller.getConversationActivity2ExtraFiles(), pickFileIds);
        } else {
            ArrayList<ShareFile> pickFiles = new ArrayList<ShareFile>();
            for (int i = 0; i < fileCount; i++) {
                CloudFile cloudFile = getItem(positions.get(i));
                if (cloudFile != null) {
                    pickFiles.add(new ShareFile(cloudFile));
                }
            }
            bundle.putParcelableArrayList(ConstantApiCaller.getConversationActivity2ExtraFiles(), pickFiles);
        }
        // The guide flag goes along on every route.
        bundle.putBoolean("com.baidu.netdisk.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_FORM_SHOW_GUIDE",mShowGuide);
        return bundle;
    }

    public void setupPathLayout() {
        mNetdiskPathHeader = (FSFolderPathLayout) findViewById(R.id.folder_path);
        mNetdiskPathHeader.setFolderItemClickListener(this);
        mNetdiskPathHeader.setFirstItemText(R.string.category_netdisk);
        // Starts at the root path "/", labelled with the netdisk category text.
        mNetdiskPathHeader.refreshViews("/");
    }

    @Override
    public void cancelEditMode() {
        super.cancelEditMode();
        // Hides the bar immediately, without the show animation used on entry.
        mSendButton.setEnabled(false);
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void changeListToEditMode() {
        super.changeListToEditMode();
        mSendButton.setEnabled(true);
        startBottomBarAnim();

        // The guide popup appears only when the show-guide argument was set and it has not been
        // shown yet. Tapping its tips calls onClickTipsRelativeView, which shares.
        if (!mShowGuide || !mNeedShowButton) {
            return;
        }

        ShareGuidePopMenu popMenu = new ShareGuidePopMenu(getActivity(), R.drawable.cloudp2p_share_select_file_ok_guide);
        popMenu.showScreenBottom(mBottomLayout);
        popMenu.setTipsClickListener(this);
        mNeedShowButton = false;
    }

    private void startBottomBarAnim() {
        mBottomLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_bar_show);
        mBottomLayout.startAnimation(anim);
    }

    @Override
    protected void showDirFile(CloudFile file) {
        mNetdiskPathHeader.refreshViews(file.getFilePath());
        // At root the header is added; in any other folder it is removed. super.showDirFile runs
        // after this.
        if (Build.VERSION.SDK_INT >= 14) {
            if (isRootDir()) {
                mListView.addHeaderView(mPickCloudImageView);
            } else {
                mListView.removeHeaderView(mPickCloudImageView);
            }
        }
        super.showDirFile(file);
    }

    @Override
    protected void initTitleBarListener() {
        // Casts the host, so this fragment must live in a BaseActivity.
        mTitleBar = ((BaseActivity) getActivity()).getTitleBar();
        mTitleBar.setSelectedModeListener(this);
    }

    @Override
    public void onFolderItemClicked(View view, String folderPath) {
        // Ignores an empty path or the folder already shown. Otherwise edit mode is cancelled
        // before opening, which disables and hides the share bar.
        if (TextUtils.isEmpty(folderPath) || folderPath.equals(mCurrentDir.getFilePath())) {
            return;
        }
        cancelEditMode();
        openDir(new CloudFile(folderPath));
    }

    @Override
    protected void selectItem(int position) {
        super.selectItem(position);
        updateSendButtonStatus();
    }

    private void updateSendButtonStatus() {
        // The share button is enabled exactly when at least one item is selected.
        if (selectedItems.size() > 0) {
            mSendButton.setEnabled(true);
        } else {
            mSendButton.setEnabled(false);
        }
    }

    @Override
    public void onSelectAllClick() {
        super.onSelectAllClick();
        updateSendButtonStatus();
    }

    @Override
    public void onClick(View view) {
        XrayTraceInstrument.enterViewOnClick(this, view);
        // Only the cloud-image header registered this listener, so only its root id is handled.
        if (view.getId() == R.id.cloudp2p_pick_netdisk_file_cloudimage_header_root) {
            onPickCloudImageButtonClick();
        }
        XrayTraceInstrument.exitViewOnClick();
    }

    private void onPickCloudImageButtonClick() {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("share_file_pick_cloud_image");
        // Passes mFromPage to the picker; its result comes back under REQUEST_CODE_PICK_IMAGE.
        ImageApiCaller.startPickCloudImageActivityForResult(getActivity(), REQUEST_CODE_PICK_IMAGE, mFromPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 11:
                // Only result code 13 with data continues the chain: the returned intent itself is
                // launched for request 14.
                if (resultCode == 13) {
                    if (data != null) {
                        startActivityForResult(data, 14);
                    }
                }
                break;

            case 14:
                if (data != null) {
                    ArrayList<Uri> uris = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    String targetPath = data.getStringExtra("com.baidu.netdisk.TO_UPLOAD_PATH");
                    // The upload starts only when the result carries EXTRA_STREAM uris; targetPath
                    // is passed along as read.
                    if (uris == null) {
                        break;
                    }
                    // The upload is built for the current account's bduss and uid, and its toast
                    // is sized by the number of uris.
                    UploadProcessorFactory processorFactory = new UploadProcessorFactory(
                            AccountUtils.getInstance().getBduss(),
                            AccountUtils.getInstance().getUid(),
                            new UploadProgressListener());
                    UploadTaskInfo taskInfo = new UploadTaskInfo(uris,
                            UiComponentFactory.createUploadToastMaker(uris.size()),
                            targetPath,
                            1);

                    // The task is handed to the service registered as "upload_service".
                    IUploadTaskManager taskManager = (IUploadTaskManager) getService("upload_service");
                    taskManager.addTask(taskInfo, processorFactory, null);
                }
                break;

            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Route 4 hands the image result to an ITransFilePick host; any other route
                    // returns it with result code 2 and finishes.
                    if (mFromPage == 4) {
                        if (getActivity() instanceof ITransFilePick) {
                            ((ITransFilePick) getActivity()).onPickCloudImg(data);
                        }
                    } else {
                        getActivity().setResult(2, data);
                        getActivity().finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onClickTipsRelativeView(int viewId) {
        // A tap on the guide tip acts like the share button.
        shareFile();
    }

    @Override
    public void cancelChooseMode() {
        // Leaving choose mode maps onto cancelEditMode, which also hides the share bar.
        cancelEditMode();
    }

    @Override
    public void goBack() {
        back();
    }
}
