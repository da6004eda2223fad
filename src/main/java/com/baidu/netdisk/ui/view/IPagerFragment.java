package com.baidu.netdisk.ui.view;

/**
 * A fragment shown as one page of a pager: told when its page comes into view or leaves it.
 */
public interface IPagerFragment {

    void onFragmentChanged(boolean visibleToUser);
}
