package com.baidu.netdisk.ui.sharedirectory;

/**
 * 共享目录操作记录的页面
 */
public interface IShareDirectoryOperationLogView {
}
