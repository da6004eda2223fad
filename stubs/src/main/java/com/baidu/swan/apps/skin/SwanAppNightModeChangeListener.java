/*
 * Stand-in for the mini-program engine (outside code): told when night mode changes.
 */
package com.baidu.swan.apps.skin;

public interface SwanAppNightModeChangeListener {
}
