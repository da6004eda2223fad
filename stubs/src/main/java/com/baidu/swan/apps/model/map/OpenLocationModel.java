/*
 * Stand-in for the mini-program engine (outside code): a location to show.
 */
package com.baidu.swan.apps.model.map;

public class OpenLocationModel {
}
