package com.baidu.netdisk.ui.widget.titlebar;

/**
 * Clicks on the toolbar buttons of a CollapsingTitleBar: back (left), folder (switch), select mode
 * (edit) and info (menu).
 */
public interface ICollapsingTopToolbarClickListener {

    void onBackClick();

    void onFolderClick();

    void onSelectModeClick();

    void onInfoClick();
}
