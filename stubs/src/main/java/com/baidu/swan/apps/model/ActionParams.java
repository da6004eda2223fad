/*
 * Stand-in for the mini-program engine (outside code): the parameters of an API call.
 */
package com.baidu.swan.apps.model;

public class ActionParams {
}
