package com.baidu.netdisk.ui.cloudfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baidu.netdisk.R;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.config.CloudFileCursorBuilder;
import com.baidu.netdisk.component.filesystem.caller.UiComponentFactory;
import com.baidu.netdisk.main.caller.LocalFileCaller;
import com.baidu.netdisk.transfer.base.UploadTaskInfo;
import com.baidu.netdisk.transfer.task.IUploadTaskManager;
import com.baidu.netdisk.transfer.task.upload.processor.UploadProcessorFactory;
import com.baidu.netdisk.ui.cloudfile.presenter.CreateFolderHelper;
import com.baidu.netdisk.ui.transfer.UploadProgressListener;

import java.util.ArrayList;

/**
 * The file list of the Files tab and of the pages built on it: the edit bar of a selection
 * (download, share, delete, move, more) and the list's own actions (upload, new folder, sort).
 */
public class MyNetdiskFragment extends BaseNetdiskFragment implements IMyNetdiskFragment, View.OnClickListener {

    /** Request code of the upload picker. */
    static final int REQUEST_UPLOAD = 200;

    /** Request code of the folder picker of a move (as the presenter opens it, style 102). */
    static final int REQUEST_MOVE = 110;

    protected IShareDirectoryPresenter mShareDirectoryPresenter;

    /** The dialog of the "more" actions of a selection, while shown. */
    protected Dialog mMoreDialog;

    /** Whether "move into the safe box" is offered: the files listed are not of the safe box. */
    protected boolean mMoveSafeBox;

    private View mEditBar;
    private View mDownloadButton;
    private View mShareButton;
    private View mDeleteButton;
    private View mMoveButton;
    private View mMoreButton;

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        mMoveSafeBox = !mIsInSafeBox && !(isFromSearch && mSearchType == 0);
        mShareDirectoryPresenter = new ShareDirectoryPresenter(null, this, new ShareDirectoryCaller(),
                getLoaderManager());
        mEditBar = parent.findViewById(R.id.edit_tools_bar);
        mDownloadButton = parent.findViewById(R.id.btn_download);
        mShareButton = parent.findViewById(R.id.btn_share);
        mDeleteButton = parent.findViewById(R.id.btn_delete);
        mMoveButton = parent.findViewById(R.id.btn_move);
        mMoreButton = parent.findViewById(R.id.btn_more);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_download) {
                    onButtonDownloadClick();
                } else if (id == R.id.btn_share) {
                    onButtonShareClick(0);
                } else if (id == R.id.btn_delete) {
                    onButtonDeleteClick();
                } else if (id == R.id.btn_move) {
                    onButtonMove();
                } else if (id == R.id.btn_more) {
                    showMoreAction(v);
                }
            }
        };
        if (mEditBar != null) {
            mDownloadButton.setOnClickListener(listener);
            mShareButton.setOnClickListener(listener);
            mDeleteButton.setOnClickListener(listener);
            mMoveButton.setOnClickListener(listener);
            mMoreButton.setOnClickListener(listener);
            mEditBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewModeChanged(boolean isViewMode) {
        super.onViewModeChanged(isViewMode);
        if (mEditBar != null) {
            mEditBar.setVisibility(isViewMode ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void setEditButtonsEnable(boolean enable) {
        super.setEditButtonsEnable(enable);
        if (mEditBar == null) {
            return;
        }
        mDownloadButton.setEnabled(enable);
        mShareButton.setEnabled(enable);
        mDeleteButton.setEnabled(enable);
        mMoveButton.setEnabled(enable);
        mMoreButton.setEnabled(enable);
    }

    /**
     * Whether exactly one file is selected.
     */
    protected boolean isEditSingleFile() {
        return selectedItems.size() == 1;
    }

    /**
     * The file selected when exactly one is; else null.
     */
    protected CloudFile getCheckedItem() {
        ArrayList<Integer> positions = getSelectedItemsPosition();
        return positions != null && positions.size() == 1 ? getItem(positions.get(0)) : null;
    }

    /**
     * Whether the file can be added to the collection album: one file, not collected yet.
     */
    protected boolean isCollectFile(CloudFile checkedFile) {
        return isEditSingleFile() && checkedFile != null && !checkedFile.isCollectionFile();
    }

    /**
     * Fast scrolling of the list (the thumb to drag).
     */
    protected void setFastScrollEnabled(boolean enabled) {
        mListView.setFastScrollEnabled(enabled);
    }

    /**
     * No view of the list page is wired to the page itself; a page that wires its own handles them.
     */
    @Override
    public void onClick(View view) {
    }

    protected void onButtonDownloadClick() {
        mPresenter.showDownloadGuide(null);
    }

    protected void onButtonShareClick(int from) {
        mPresenter.setCategory(from);
    }

    protected void onButtonDeleteClick() {
        mPresenter.setDeleteEnabled(false);
    }

    /**
     * Moves the selection into a folder the user picks.
     */
    protected void onButtonMove() {
        mPresenter.scrollToPosition(4);
    }

    protected void onButtonCopy() {
        mShareDirectoryPresenter.onButtonCopy();
    }

    protected void onMoveToSafeBoxClick() {
        mPresenter.scrollToPosition(1);
    }

    protected void onRenameButtonClick() {
        mPresenter.enterEditMode();
    }

    /**
     * Opens the folder a file lies in.
     */
    protected void onOpenDirClick(CloudFile cloudFile) {
        if (cloudFile == null) {
            return;
        }
        cancelEditMode();
        String path = cloudFile.getFilePath();
        int index = path == null ? -1 : path.lastIndexOf('/');
        entryFolder(index <= 0 ? "/" : path.substring(0, index));
    }

    /**
     * Shows the details of a file (its folder, size and time).
     */
    protected void onViewDetailClick(CloudFile cloudFile) {
        mPresenter.showViewDirDialog();
    }

    /**
     * The actions of a selection beyond the edit bar: copy, rename, and into the safe box.
     */
    protected void showMoreAction(View anchor) {
        com.baidu.netdisk.ui.widget.dialog.ActionMenuDialogBuilder builder =
                new com.baidu.netdisk.ui.widget.dialog.ActionMenuDialogBuilder(getActivity());
        builder.addItem(R.string.quick_action_copy, R.drawable.edit_tools_copy_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreDialog();
                onButtonCopy();
            }
        });
        if (isEditSingleFile()) {
            builder.addItem(R.string.quick_action_rename, R.drawable.edit_tools_rename_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissMoreDialog();
                    onRenameButtonClick();
                }
            });
        }
        if (mMoveSafeBox) {
            builder.addItem(R.string.quick_action_move_to_safe_box, R.drawable.edit_tools_move_btn,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissMoreDialog();
                            onMoveToSafeBoxClick();
                        }
                    });
        }
        mMoreDialog = builder.build();
        mMoreDialog.show();
    }

    private void dismissMoreDialog() {
        if (mMoreDialog != null && mMoreDialog.isShowing()) {
            mMoreDialog.dismiss();
        }
        mMoreDialog = null;
    }

    /**
     * Upload files of the phone into the folder shown.
     */
    @Override
    public void onTitleBarUploadClick() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        LocalFileCaller.startBucketActivityForUpload(activity, getCurrentFile(), REQUEST_UPLOAD);
    }

    /**
     * The list's own actions: a new folder in the folder shown, or selecting files.
     */
    @Override
    public void onNavigationMoreClick(View view) {
        com.baidu.netdisk.ui.widget.dialog.ActionMenuDialogBuilder builder =
                new com.baidu.netdisk.ui.widget.dialog.ActionMenuDialogBuilder(getActivity());
        builder.addItem(R.string.create_folder, R.drawable.edit_tools_create_folder_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreDialog();
                new CreateFolderHelper(getActivity(), null, getCurrentPath(), null, 0).createFolder();
            }
        });
        builder.addItem(R.string.select_files, R.drawable.edit_tools_select_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMoreDialog();
                showEditModeView(-1);
            }
        });
        mMoreDialog = builder.build();
        mMoreDialog.show();
    }

    /**
     * The folder's album type changed on its info page: the list reloads to show it.
     */
    @Override
    public void handleStartPropertyAlbumResult(CloudFile file) {
        if (file != null && file.isDir()) {
            refresh();
        }
    }

    @Override
    public void refreshListBySort(int sortType) {
        new CloudFileCursorBuilder().saveSortOrder(sortType);
        setSortType();
        destroyLoaderAndCursor();
        showDirFile(mCurrentDir);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ShareDirectoryPresenter.REQUEST_SELECT_FOLDER && resultCode == Activity.RESULT_OK
                && data != null) {
            CloudFile target = data.getParcelableExtra(LocalFileCaller.getSelectFolderActivity2SelectPath());
            if (target != null) {
                mShareDirectoryPresenter.copyFile(target.getFilePath(), target.getDirectoryType());
            }
        } else if (requestCode == REQUEST_MOVE && resultCode == Activity.RESULT_OK && data != null) {
            // the selection goes into the folder picked
            CloudFile target = data.getParcelableExtra(LocalFileCaller.getSelectFolderActivity2SelectPath());
            if (target != null) {
                mPresenter.onFileActionResult(target.getFilePath(), null, target.getDirectoryType());
            }
        } else if (requestCode == REQUEST_UPLOAD && resultCode == Activity.RESULT_OK && data != null) {
            // the phone's files picked go up into the folder they were picked for
            ArrayList<Uri> files = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (files != null) {
                UploadTaskInfo taskInfo = new UploadTaskInfo(files,
                        UiComponentFactory.createUploadToastMaker(files.size()),
                        data.getStringExtra("com.baidu.netdisk.TO_UPLOAD_PATH"), 1);
                ((IUploadTaskManager) getService("upload_service")).addTask(taskInfo,
                        new UploadProcessorFactory(AccountUtils.getInstance().getBduss(),
                                AccountUtils.getInstance().getUid(), new UploadProgressListener()), null);
            }
        }
    }
}
