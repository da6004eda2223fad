/*
 * Stand-in for the mini-program engine (outside code): the parameters a mini program was opened with.
 */
package com.baidu.swan.apps.launch.model;

public class LaunchParams {
}
