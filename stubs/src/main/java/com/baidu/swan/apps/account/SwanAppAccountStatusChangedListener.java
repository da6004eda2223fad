/*
 * Stand-in for the mini-program engine (outside code): told when the account signs in or out.
 */
package com.baidu.swan.apps.account;

public interface SwanAppAccountStatusChangedListener {
}
