/*
 * Stand-in for the mini-program engine (outside code): the running mini program.
 */
package com.baidu.swan.apps.runtime;

public class SwanAppRuntime {
}
