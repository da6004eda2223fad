/*
 * Stand-in for the mini-program engine (outside code): the download API of a mini program.
 */
package com.baidu.swan.apps.scheme.actions;

public final class SwanAppDownloadAction {

    private SwanAppDownloadAction() {
    }

    public enum SwanAppDownloadType {
        TYPE_START_DOWNLOAD, TYPE_PAUSE_DOWNLOAD, TYPE_CANCEL_DOWNLOAD, TYPE_RESUME_DOWNLOAD,
        TYPE_QUERY_STATUS, TYPE_INSTALL_APP
    }
}
