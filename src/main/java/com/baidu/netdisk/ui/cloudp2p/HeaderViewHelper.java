package com.baidu.netdisk.ui.cloudp2p;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The header of the conversation list: a vertical stack of views (the search box first, then
 * tips such as the notification guide) inside one list header.
 */
public class HeaderViewHelper {

    private final LinearLayout mHeaderView;

    private View mSearchBox;

    public HeaderViewHelper(Activity activity) {
        mHeaderView = new LinearLayout(activity);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setLayoutParams(new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT,
                android.widget.AbsListView.LayoutParams.WRAP_CONTENT));
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * The search box always stays on top of the header.
     */
    public void addSearchBox(View searchBox) {
        if (mSearchBox != null) {
            mHeaderView.removeView(mSearchBox);
        }
        mSearchBox = searchBox;
        mHeaderView.addView(searchBox, 0);
    }

    /**
     * Adds a view below the search box, once.
     */
    public void addHeaderView(View view) {
        if (view == null || view.getParent() == mHeaderView) {
            return;
        }
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        mHeaderView.addView(view);
    }

    public void removeHeaderView(View view) {
        if (view != null && view.getParent() == mHeaderView) {
            mHeaderView.removeView(view);
        }
    }
}
