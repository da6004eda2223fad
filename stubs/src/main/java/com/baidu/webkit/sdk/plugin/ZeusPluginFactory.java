/*
 * Stand-in for the mini-program engine (outside code): the web view core's plug-ins.
 */
package com.baidu.webkit.sdk.plugin;

public final class ZeusPluginFactory {

    private ZeusPluginFactory() {
    }

    public interface Invoker {
    }
}
