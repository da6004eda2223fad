/*
 * Stand-in for the mini-program engine (outside code): a map of a page.
 */
package com.baidu.swan.apps.model.map;

public class MapModel {
}
