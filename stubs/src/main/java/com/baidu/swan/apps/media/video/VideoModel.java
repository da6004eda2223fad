/*
 * Stand-in for the mini-program engine (outside code): a video of a page.
 */
package com.baidu.swan.apps.media.video;

public class VideoModel {
}
