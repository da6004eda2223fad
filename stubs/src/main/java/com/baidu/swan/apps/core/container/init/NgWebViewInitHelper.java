/*
 * Stand-in for the mini-program engine (outside code): the start of the engine's web view core.
 */
package com.baidu.swan.apps.core.container.init;

public final class NgWebViewInitHelper {

    private NgWebViewInitHelper() {
    }

    public interface OnNgWebViewInitListener {
    }
}
