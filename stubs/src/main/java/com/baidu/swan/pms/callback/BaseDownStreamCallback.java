/*
 * Stand-in for the mini-program engine's package manager (PMS, outside code): told of a package
 * download.
 */
package com.baidu.swan.pms.callback;

public abstract class BaseDownStreamCallback {
}
