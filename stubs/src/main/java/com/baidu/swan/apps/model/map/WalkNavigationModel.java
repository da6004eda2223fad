/*
 * Stand-in for the mini-program engine (outside code): a walking route.
 */
package com.baidu.swan.apps.model.map;

public class WalkNavigationModel {
}
