/*
 * Long press on a menu item; returning true consumes the press.
 */
package com.baidu.swan.menu.viewpager;

import android.view.View;

import com.baidu.swan.menu.SwanAppMenuItem;

/**
 * 菜单项长按
 */
public interface OnSwanAppMenuItemLongClickListener {

    boolean onLongClick(View view, SwanAppMenuItem item);
}
