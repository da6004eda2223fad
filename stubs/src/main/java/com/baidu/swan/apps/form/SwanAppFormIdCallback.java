/*
 * Stand-in for the mini-program engine (outside code): told of a form id.
 */
package com.baidu.swan.apps.form;

public interface SwanAppFormIdCallback {
}
