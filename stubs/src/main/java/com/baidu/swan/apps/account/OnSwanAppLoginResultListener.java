/*
 * Stand-in for the mini-program engine (outside code): told how a sign-in ended.
 */
package com.baidu.swan.apps.account;

public interface OnSwanAppLoginResultListener {
}
