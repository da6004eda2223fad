package com.baidu.netdisk.ui.cloudfile.view;

import android.app.Activity;
import android.view.View;

/**
 * The file list that guides the user to turn photo folders into albums (NetdiskGuidePresenter):
 * it carries the guide headers and shows the outcome of a switch.
 */
public interface IGuideNormalAlbumView {

    Activity getActivity();

    /** Whether the file list is the page in front. */
    boolean isNetdiskFragmentShow();

    /** Browsing (true) rather than selecting. */
    boolean getViewMode();

    void addHeaderView(View headerView);

    void removeHeaderView(View headerView);

    /** The folder at path (null: none) became an album; isRootGuide: from the root dialog. */
    void showSwitchResult(String path, boolean isRootGuide);

    /** The root guide has nothing (more) to offer. */
    void normalRootGuideOver();
}
