/*
 * Declares the contract between the bottom option bar and its file-operation helper: one callback
 * per bar button, plus hooks for edit mode, activity results, opening a directory, progress count
 * and operation state.
 */
package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.content.Intent;

public interface ICloudFileOperationHelper {

    void onCopyClick();

    void onMoveClick();

    void onDeleteClick();

    void onShareClick();

    void onDownloadClick();

    void onRenameClick();

    void onSelectAllClick();

    void onCancelEditClick();

    void onRefreshClick();

    void onCreateFolderClick();

    void onUploadClick();

    void setEditModeEnabled(boolean enable);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void openDir();

    void setProgressCount(int currentCount);

	 void setOperationState(int state);
}
