/*
 * Stand-in for the mini-program engine (outside code): told of a scanned code.
 */
package com.baidu.swan.apps.barcode;

public interface IScanResultCallback {
}
