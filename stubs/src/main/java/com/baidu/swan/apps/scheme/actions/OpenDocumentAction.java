/*
 * Stand-in for the mini-program engine (outside code): the open-document API of a mini program.
 */
package com.baidu.swan.apps.scheme.actions;

public final class OpenDocumentAction {

    private OpenDocumentAction() {
    }

    public interface PluginDownloadCallBack {
    }
}
