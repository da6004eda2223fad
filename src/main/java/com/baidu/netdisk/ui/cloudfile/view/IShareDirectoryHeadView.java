package com.baidu.netdisk.ui.cloudfile.view;

/**
 * Marks the header of a file list that shows the shared folders' notices.
 */
public interface IShareDirectoryHeadView {
}
