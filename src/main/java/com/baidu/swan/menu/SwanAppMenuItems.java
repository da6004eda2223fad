/*
 * Keeps a static catalog of template menu items keyed by item id and hands out copies of them.
 * Items come out one at a time by id, or as ordered lists chosen by a menu type code. Every
 * returned item passes through SwanAppMenuItem.copy, so callers can set badges, listeners or the
 * enabled state without changing the catalog. The catalog is filled once in the static initializer
 * and is not modified anywhere in this class.
 */
package com.baidu.swan.menu;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SwanAppMenuItems {


    /**
     * Each key equals the id passed to the item's constructor, so items.get(id) returns the
     * template built with that id. A missing key yields null, which copy returns unchanged.
     */
    private static SparseArray<SwanAppMenuItem> items = new SparseArray<>();


    static {
        // menu 夜间模式
        items.put(5, new SwanAppMenuItem(5, R.string.aiapp_menu_text_night_mode, R.drawable.aiapp_menu_item_nightmode, true));
        // menu 添加到桌面
        items.put(35, new SwanAppMenuItem(35, R.string.aiapp_menu_add_launcher, R.drawable.aiapp_menu_item_ai_apps_add_to_launcher_selector, true));
        // menu 重启小游戏
        items.put(42, new SwanAppMenuItem(42, R.string.aiapp_menu_game_restart, R.drawable.aiapp_menu_item_restart_selector, true));
        // menu 关于小程序
        items.put(36, new SwanAppMenuItem(36, R.string.aiapp_menu_about, R.drawable.aiapp_menu_item_ai_apps_about_selector, true));
        // menu 分享
        items.put(4, new SwanAppMenuItem(4, R.string.aiapp_menu_text_share, R.drawable.aiapp_menu_item_share_arrow_selector, true));
        // menu 授权管理
        items.put(37, new SwanAppMenuItem(37, R.string.aiapp_menu_authority_management, R.drawable.aiapp_menu_item_ai_apps_authority_management_selector, true));
        // menu 收藏
        items.put(38, new SwanAppMenuItem(38, R.string.aiapp_menu_text_favorite, R.drawable.aiapp_menu_item_add_fav_selector, true));
        // menu 重启
        items.put(39, new SwanAppMenuItem(39, R.string.aiapp_menu_restart, R.drawable.aiapp_menu_item_restart_selector, true));
        // menu 中心
        items.put(40, new SwanAppMenuItem(40, R.string.aiapp_menu_swan_center, R.drawable.aiapp_menu_item_swan_center_selector, true));
    }

    /**
     * Builds a new list on every call, and the order of the add calls is the order the items are
     * listed in. Example: type 16 yields a one-element list holding a copy of item 5. A type with
     * no case of its own reaches default and gets an empty list.
     */
    static List<SwanAppMenuItem> getMenuItems(int type) {
        List<SwanAppMenuItem> menuItems = new ArrayList<>();
        switch (type) {
            case 0:{
                menuItems.add(SwanAppMenuItem.copy(items.get(38)));
                menuItems.add(SwanAppMenuItem.copy(items.get(5)));
                menuItems.add(SwanAppMenuItem.copy(items.get(4)));
                menuItems.add(SwanAppMenuItem.copy(items.get(35)));
                menuItems.add(SwanAppMenuItem.copy(items.get(42)));
                menuItems.add(SwanAppMenuItem.copy(items.get(36)));
                break;
            }
            case 17:
            case 18:{
                menuItems.add(SwanAppMenuItem.copy(items.get(38)));
                menuItems.add(SwanAppMenuItem.copy(items.get(4)));
                menuItems.add(SwanAppMenuItem.copy(items.get(39)));
                menuItems.add(SwanAppMenuItem.copy(items.get(35)));
                menuItems.add(SwanAppMenuItem.copy(items.get(5)));
                menuItems.add(SwanAppMenuItem.copy(items.get(36)));
                break;
            }
            case 12:
            // Adds the same sequence as types 17 and 18, plus item 40 before item 36.
            case 15:{
                menuItems.add(SwanAppMenuItem.copy(items.get(38)));
                menuItems.add(SwanAppMenuItem.copy(items.get(4)));
                menuItems.add(SwanAppMenuItem.copy(items.get(39)));
                menuItems.add(SwanAppMenuItem.copy(items.get(35)));
                menuItems.add(SwanAppMenuItem.copy(items.get(5)));
                menuItems.add(SwanAppMenuItem.copy(items.get(40)));
                menuItems.add(SwanAppMenuItem.copy(items.get(36)));
                break;
            }
            case 16: {
                menuItems.add(SwanAppMenuItem.copy(items.get(5)));
                break;
            }
            // After adding items 35 and 37, control falls into default, which only breaks, so the
            // list holds those two items.
            case 13: {
                menuItems.add(SwanAppMenuItem.copy(items.get(35)));
                menuItems.add(SwanAppMenuItem.copy(items.get(37)));
            }
            default:
                break;
        }
        return menuItems;
    }

    /**
     * Returns null when the id is not in the catalog.
     */
    static SwanAppMenuItem getMenuItem(int itemId) {
        return SwanAppMenuItem.copy(items.get(itemId));
    }

}
