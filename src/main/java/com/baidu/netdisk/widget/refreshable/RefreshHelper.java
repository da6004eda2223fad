package com.baidu.netdisk.widget.refreshable;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

/**
 * What a second tap on the current tab does: a refreshable page reloads; a list says whether it is
 * already at its top.
 */
public class RefreshHelper {

    /** Reloads the fragment if it is Refreshable; true when it did. */
    public static boolean tryRefresh(Fragment fragment) {
        if (fragment instanceof Refreshable && fragment.isAdded()) {
            ((Refreshable) fragment).refresh();
            return true;
        }
        return false;
    }

    public static boolean refreshOnSameTab(Fragment fragment) {
        return tryRefresh(fragment);
    }

    /** True for a missing or empty list and for one scrolled to its very top. */
    public static boolean isListAtTop(AbsListView list) {
        if (list == null || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }
}
