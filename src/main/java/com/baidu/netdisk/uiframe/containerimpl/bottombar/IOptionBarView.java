package com.baidu.netdisk.uiframe.containerimpl.bottombar;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.ui.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The list screen behind a bottom option bar: the file operation helpers read its selection and
 * place, and tell it how an operation went (the int is a status: 1 done, 2 started, 3 nothing
 * left to do).
 */
public interface IOptionBarView {

    Activity getActivity();

    Context getContext();

    /** The files ticked in edit mode. */
    List<CloudFile> getSelectedFiles();

    /** The files to check a move against. */
    List<CloudFile> getCheckedFiles();

    /** The folder shown; null or empty when the list is a category. */
    String getCurrentPath();

    /** The category shown, 0 or less for a folder. */
    int getCurrentCategory();

    /** The source of the files, for statistics. */
    int getSourceType();

    /** The list's empty view, or null when it has none. */
    EmptyView getEmptyView();

    ArrayList<String> getFileIds(List<CloudFile> files);

    void cancelEditMode();

    void showMoreMenu();

    void showProcessingDialog(int messageId);

    void handleCannotMoveFiles(Set<CloudFile> cannotMove);

    void onMoveFinished(int status);

    void onDeleteSuccess(int status);

    void onDeleteFailed(int status);

    void onRenameSuccess(int status);

    void onRenameSuccess(String oldPath, String newPath, String newFileName);

    void onCollectionSuccess(int status);

    void cancelCollectionSuccess(int status);
}
