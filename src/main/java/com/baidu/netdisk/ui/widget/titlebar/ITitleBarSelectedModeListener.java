package com.baidu.netdisk.ui.widget.titlebar;

/**
 * Clicks on the cancel and the select-all button of a title bar in selected (edit) mode.
 */
public interface ITitleBarSelectedModeListener {

    void onCancelClick();

    void onSelectAllClick();
}
