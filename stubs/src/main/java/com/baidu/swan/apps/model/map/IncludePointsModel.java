/*
 * Stand-in for the mini-program engine (outside code): the points a map must show.
 */
package com.baidu.swan.apps.model.map;

public class IncludePointsModel {
}
