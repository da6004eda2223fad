package com.baidu.netdisk.ui.open;

/**
 * Reads the app's own content providers for the open platform (files another app may open).
 */
public interface IProviderHelper {
}
