package com.baidu.netdisk.ui.cloudp2p;

/**
 * A screen that shows the guide to turn notifications on (GuidePresenter decides).
 */
public interface IGuideView {

    void showGuide();

    void hideGuide();
}
