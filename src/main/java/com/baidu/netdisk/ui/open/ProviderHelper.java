package com.baidu.netdisk.ui.open;

/**
 * The open platform's reader of the app's own content providers, as MCreateObjectApi hands it out.
 */
public class ProviderHelper implements IProviderHelper {
}
