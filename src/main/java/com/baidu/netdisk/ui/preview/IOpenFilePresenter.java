package com.baidu.netdisk.ui.preview;

/**
 * The presenter behind the open-file dialog (preview download of a file before it opens), as the
 * component factory hands it out.
 */
public interface IOpenFilePresenter {
}
