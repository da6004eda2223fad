package com.baidu.netdisk.ui.cloudfile.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.view.INetdiskImageView;
import com.baidu.netdisk.ui.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The file list as the file presenter sees it: what is shown and selected, and the results of the
 * list, diff and file operations it started. The same members as {@link INetdiskImageView}, so a file list
 * can be handed to the presenter factories that take that type.
 */
public interface INetdiskFileView extends INetdiskImageView {

    Activity getActivity();

    ArrayList<Integer> getSelectedItemsPosition();

    CloudFile getItem(int position);

    boolean isViewMode();

    void cancelEditMode();

    void onRenameSuccess(int status);

    void onRenameSuccess(String oldName, String newName, String newPath);

    Handler getHandler();

    int getAdapterCount();

    void onDiffFinished(int resultCode, Bundle resultData);

    void setRefreshComplete(boolean isSuccess);

    void onGetDirectoryFinished();

    int getCurrentCategory();

    String getCurrentPath();

    EmptyView getEmptyView();

    void onDeleteSuccess(int deletedCount);

    void onDeleteFailed(int errorCode);

    void onMoveFinished(int status);

    void handleCannotMoveFiles(HashSet<Integer> cannotMoveItemSet);

    void cancelCollectionSuccess(int resultCode);

    void onCollectionSuccess(int resultCode);
}
