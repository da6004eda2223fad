package com.baidu.netdisk.ui.presenter;

import com.baidu.netdisk.ui.view.IFeedBackView;

/**
 * The "new reply" mark of the feedback entry. Replies are kept by the feedback SDK, whose
 * stand-in in this build keeps none, so there is never a new reply to mark.
 */
public class FeedBackPresenter {

    private final IFeedBackView mView;

    public FeedBackPresenter(IFeedBackView view) {
        mView = view;
    }

    /**
     * Asks for unread replies and shows or clears the mark.
     */
    public void checkFeedBackReply() {
        mView.showFeedBackTip(false);
    }
}
