/*
 * Stand-in for the mini-program engine (outside code): the web view core's video players.
 */
package com.baidu.webkit.sdk;

public class VideoPlayerFactory {
}
