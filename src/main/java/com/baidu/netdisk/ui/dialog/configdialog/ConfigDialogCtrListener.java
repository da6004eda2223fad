package com.baidu.netdisk.ui.dialog.configdialog;

/**
 * Buttons of a server-configured dialog. The confirm button hands on the configured link (empty
 * when none is configured): onConfirmClick, which by default passes it to onLinkClick, which by
 * default passes it to onSelected; a listener overrides the one it needs.
 */
public interface ConfigDialogCtrListener {

    default void onConfirmClick(String url) {
        onLinkClick(url);
    }

    default void onLinkClick(String link) {
        onSelected(link);
    }

    default void onSelected(String url) {
    }

    default void onCancelBtnClick() {
    }
}
