/*
 * Single hook through which the host runs its preload work.
 */
package com.baidu.swan.apps.adaptation.interfaces;

public interface ISwanAppPreload {
	void preload();
}
