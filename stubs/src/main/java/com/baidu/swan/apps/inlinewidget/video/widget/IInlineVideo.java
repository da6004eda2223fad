/*
 * Stand-in for the mini-program engine (outside code): a video drawn inside a page.
 */
package com.baidu.swan.apps.inlinewidget.video.widget;

public interface IInlineVideo {
}
