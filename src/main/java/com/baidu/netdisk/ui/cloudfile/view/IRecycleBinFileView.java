package com.baidu.netdisk.ui.cloudfile.view;

/**
 * The recycle bin screen, which also shows the progress of long restores and deletes.
 */
public interface IRecycleBinFileView extends ISimpleRecycleBinFileView {

    void showRestoringDialog();

    void showRestoreProgressDialog();

    void showDeleteProgressDialog();
}
