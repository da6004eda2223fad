/*
 * Stand-in for the mini-program engine (outside code): the parameters of choosing a location.
 */
package com.baidu.swan.apps.model.map;

public class ChooseLocationModel {
}
