/*
 * Lets a file-picking tab tell its host page about selection mode, the selected count and the
 * files to transfer.
 */
package com.baidu.netdisk.p2pshare.ui;

import com.baidu.netdisk.p2pshare.transmit.TransmitFile;

import java.util.List;

/**
 * 文件选择页签通知宿主页面的操作
 */
public interface P2PShareFileOperationListener {

    void setSelectMode(boolean isSelectMode);

    void setSelectedFilesCount(int filesCount);

    void transfer(List<TransmitFile> files);
}
