/*
 * Stand-in for the mini-program engine (outside code): told of the address the user picked.
 */
package com.baidu.swan.apps.address.action;

public interface ChooseAddressListener {
}
