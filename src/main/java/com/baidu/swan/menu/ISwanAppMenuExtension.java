package com.baidu.swan.menu;

import java.util.List;

/**
 * SwanApp menu extension
 *
 */
public interface ISwanAppMenuExtension {

    /**
     * Append menu items for the menu list at the index.
     *
     * @param index menu list position
     * @param menuItemList the menu item list that will append
     */
    void appendMenuItems(int index, List<SwanAppMenuItem> menuItemList);
    /**
     * Insert menu items for the menu list at the index.
     *
     * @param index menu list position
     * @param menuItemList the menu item list that will insert
     */
    void insertMenuItems(int index, List<SwanAppMenuItem> menuItemList);
    /**
     * Replace menu items for the menu list at the index.
     *
     * @param index menu list position
     * @param menuItemList the menu item list that will replace
     */
    void replaceMenuItems(int index, List<SwanAppMenuItem> menuItemList);

    /**
     * Menu item clicked to deal with
     *
     * @param item item
     */
    boolean handleMenuItemClick(SwanAppMenuItem item);
}
