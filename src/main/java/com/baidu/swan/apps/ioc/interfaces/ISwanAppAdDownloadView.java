/*
 * Couples an ad download view of any View subtype with the download state it displays.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.view.View;

import com.baidu.swan.apps.adlanding.download.model.SwanAdDownloadState;

public interface ISwanAppAdDownloadView<VIEW extends View> {

    VIEW getView();

    void updateState(SwanAdDownloadState state);
}
