package com.baidu.netdisk.ui.cloudfile.view;

import android.app.Activity;
import android.view.View;

/**
 * The file list whose header shows the auto-start permission guide (AutoStartGuidePresenter).
 */
public interface IAutoStartGuideHeadView {

    Activity getActivity();

    /** Whether this list shows the guide at all. */
    boolean isShowAutoStartGuide();

    void addHeaderView(View headerView);

    void removeHeaderView(View headerView);
}
