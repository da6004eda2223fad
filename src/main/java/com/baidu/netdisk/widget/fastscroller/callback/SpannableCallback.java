package com.baidu.netdisk.widget.fastscroller.callback;

/**
 * What a FastScroller shows: whether it is on, the label text of a position and whether the label
 * is shown while dragging. Holds the list's FastScrollerCallback.
 */
public abstract class SpannableCallback {

    private FastScrollerCallback mFastScrollerCallback;

    public abstract String getSectionText(int position);

    public boolean isEnabled() {
        return true;
    }

    public boolean isLabelVisible() {
        return false;
    }

    public void setFastScrollerCallback(FastScrollerCallback callback) {
        mFastScrollerCallback = callback;
    }

    public FastScrollerCallback getFastScrollerCallback() {
        return mFastScrollerCallback;
    }
}
