/*
 * Its one call receives the main menu view itself, so changes apply directly to the panel.
 */
package com.baidu.swan.menu;

/**
 * 菜单显示前对菜单面板的修饰
 */
public interface ISwanAppMenuDecorate {

    void decorate(MainMenuView menuView);
}
