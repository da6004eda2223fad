/*
 * Stand-in for the mini-program engine's package manager (PMS, outside code): told of one kind of
 * package's download.
 */
package com.baidu.swan.pms.callback;

public interface IDownStreamCallback<T> {
}
