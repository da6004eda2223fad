/*
 * Stand-in for the mini-program engine (outside code): told of a payment id.
 */
package com.baidu.swan.apps.pay.callback;

public interface SwanAppPayIdCallback {
}
