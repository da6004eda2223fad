/*
 * Stand-in for the mini-program engine (outside code): a marker to move.
 */
package com.baidu.swan.apps.model.map;

public class TranslateMarkerModel {
}
