package com.baidu.swan.menu;

/**
 * 可关闭的菜单（关闭即其dismiss）
 */
public interface DismissCallback {
}
