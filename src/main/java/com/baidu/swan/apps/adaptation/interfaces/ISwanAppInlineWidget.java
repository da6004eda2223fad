/*
 * Creates the inline video widget from the web kernel's plugin invoker and the mini program's app
 * id.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import com.baidu.swan.apps.inlinewidget.video.widget.IInlineVideo;
import com.baidu.webkit.sdk.plugin.ZeusPluginFactory;

/**
 * <p>
 * 内部挂件接口
 * </p>
 */
public interface ISwanAppInlineWidget {

    IInlineVideo createInlineVideo(
            ZeusPluginFactory.Invoker params, String appId
    );
}
