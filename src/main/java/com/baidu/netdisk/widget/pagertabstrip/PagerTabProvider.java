package com.baidu.netdisk.widget.pagertabstrip;

import android.view.View;

/**
 * A pager adapter that makes the tab view of each page itself, instead of a tab from the page
 * title.
 */
public interface PagerTabProvider {

    View getTab(int position);
}
