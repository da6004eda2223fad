/*
 * Stand-in for the mini-program engine (outside code): the source of a VR video.
 */
package com.baidu.swan.apps.media.video;

public class VideoSource {
}
