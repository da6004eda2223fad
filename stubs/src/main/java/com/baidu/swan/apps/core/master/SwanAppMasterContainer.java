/*
 * Stand-in for the mini-program engine (outside code): the JS runtime of a mini program.
 */
package com.baidu.swan.apps.core.master;

public interface SwanAppMasterContainer {
}
