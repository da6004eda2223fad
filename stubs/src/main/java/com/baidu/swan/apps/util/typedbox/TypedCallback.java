/*
 * Stand-in for the mini-program engine (outside code): a callback with one value.
 */
package com.baidu.swan.apps.util.typedbox;

public interface TypedCallback<T> {
}
