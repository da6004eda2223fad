package com.baidu.netdisk.home.model;

/**
 * An item of the home page's list. Its list type: 0 recent group, 1 title, 2 story, 3 empty,
 * 4 loading, 5 image banner, 6 text banners.
 */
public interface HomeListItem {

    int getListType();
}
