/*
 * Stand-in for the mini-program engine (outside code): told when the web view core is installed.
 */
package com.baidu.swan.apps.core.sailor;

public interface SwanSailorInstallListener {
}
