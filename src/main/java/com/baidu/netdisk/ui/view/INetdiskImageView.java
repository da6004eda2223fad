package com.baidu.netdisk.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A list screen of cloud files (images and others) that the file presenter drives: its items and
 * selection, where it is, and the outcome of the presenter's jobs.
 */
public interface INetdiskImageView {

    Activity getActivity();

    ArrayList<Integer> getSelectedItemsPosition();

    CloudFile getItem(int position);

    boolean isViewMode();

    void cancelEditMode();

    void onRenameSuccess(int position);

    void onRenameSuccess(String path, String fileName, String newName);

    Handler getHandler();

    int getAdapterCount();

    void onDiffFinished(int errorCode, Bundle bundle);

    void setRefreshComplete(boolean isFromDiff);

    void onGetDirectoryFinished();

    int getCurrentCategory();

    String getCurrentPath();

    EmptyView getEmptyView();

    void onDeleteSuccess(int res);

    void onDeleteFailed(int res);

    void onMoveFinished(int res);

    void handleCannotMoveFiles(HashSet<Integer> cannotMoveFiles);

    void cancelCollectionSuccess(int res);

    void onCollectionSuccess(int res);
}
