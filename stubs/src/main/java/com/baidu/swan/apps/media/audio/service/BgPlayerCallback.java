/*
 * Stand-in for the mini-program engine (outside code): told of the background music player's state.
 */
package com.baidu.swan.apps.media.audio.service;

public interface BgPlayerCallback {
}
