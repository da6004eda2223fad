/*
 * Keeps the quit view and the share-directory operations given to its constructor in final fields,
 * so a presenter is tied to one view and one directory source.
 */
package com.baidu.netdisk.ui.sharedirectory;

import com.baidu.netdisk.sharedirectory.IShareDirectory;

/**
 * 退出共享目录的presenter：持有退出页面和共享目录的操作（IShareDirectory.leaveShareDirectory）
 */
public class QuitShareDirectoryPresenter implements IQuitShareDirectoryPresenter {

    private final IQuitShareDirectoryView mView;

    private final IShareDirectory mShareDirectory;

    public QuitShareDirectoryPresenter(IQuitShareDirectoryView view, IShareDirectory shareDirectory) {
        mView = view;
        mShareDirectory = shareDirectory;
    }
}
