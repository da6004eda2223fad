package com.baidu.netdisk.ui.userguide;

/**
 * A page of the Home tab that shows the Home tab's guide.
 */
public interface IHomeTabGuideView {

    void showHomeTabGuide();
}
