package com.baidu.netdisk.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;

/**
 * The recycle bin's title bar: the common bar whose right button empties the bin; the button is
 * hidden while the bin is empty.
 */
public class RecycleBinTitleBar extends CommonTitleBar {

    /**
     * The recycle bin list that this bar belongs to.
     */
    public interface IRecycleBinSelectTypeListener {
    }

    private IRecycleBinSelectTypeListener mSelectTypeListener;

    public RecycleBinTitleBar(Activity activity) {
        super(activity);
    }

    public void setRecycleBinSelectTypeListener(IRecycleBinSelectTypeListener listener) {
        mSelectTypeListener = listener;
    }

    /**
     * @param empty the bin holds nothing, so there is nothing to empty
     */
    public void setEmptyState(boolean empty) {
        if (mRightButton != null) {
            mRightButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
