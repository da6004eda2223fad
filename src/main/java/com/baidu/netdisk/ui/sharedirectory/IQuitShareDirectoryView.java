package com.baidu.netdisk.ui.sharedirectory;

/**
 * 退出共享目录的页面
 */
public interface IQuitShareDirectoryView {
}
