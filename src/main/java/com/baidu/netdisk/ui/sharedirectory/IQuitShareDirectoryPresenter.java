package com.baidu.netdisk.ui.sharedirectory;

/**
 * 退出共享目录的presenter
 */
public interface IQuitShareDirectoryPresenter {
}
