package com.baidu.netdisk.ui.cloudfile.view;

/**
 * Marks a file list that shows one category of files.
 */
public interface IFileCategoryView {
}
