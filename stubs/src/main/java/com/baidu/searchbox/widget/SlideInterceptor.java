/*
 * Stand-in for the mini-program engine (outside code): whether a page may be closed by sliding.
 */
package com.baidu.searchbox.widget;

public interface SlideInterceptor {
}
