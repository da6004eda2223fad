/*
 * Receives both the clicked view and the menu item it shows.
 */
package com.baidu.swan.menu;

import android.view.View;

/**
 * 菜单项点击；返回是否已处理
 */
public interface OnSwanAppMenuItemClickListener {

    boolean onClick(View view, SwanAppMenuItem item);
}
