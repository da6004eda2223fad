package com.baidu.netdisk.ui.cloudfile.view;

import android.app.Activity;

/**
 * A recycle bin list as its presenter sees it: the results of loading, restoring, deleting and
 * emptying (errCode 0 on success).
 */
public interface ISimpleRecycleBinFileView {

    Activity getActivity();

    void onGetFilesFinished(int errCode, int count);

    void onRestoreFinished(int errCode);

    void onDeleteFilesFinished(int errCode);

    void onClearBinFinished(int errCode);
}
