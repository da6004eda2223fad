package com.baidu.netdisk.ui.view;

/**
 * A screen with the feedback entry and its "new reply" tip.
 */
public interface IFeedBackView extends IBaseView {

    void showFeedBackTip(boolean show);
}
