package com.baidu.netdisk.ui.preview;

/**
 * The presenter that fetches a cloud file for opening, as the other modules get it from the file
 * system module.
 */
public interface IOpenFilePresenter {
}
