package com.baidu.netdisk.ui.sharedirectory;

/**
 * 共享目录变更通知的接收方
 */
public interface IShareDirectoryChangeNoticeable {
}
