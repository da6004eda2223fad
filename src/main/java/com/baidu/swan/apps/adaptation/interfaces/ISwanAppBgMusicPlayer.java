/*
 * Controls a background music player: prepare takes a URL and a callback, and play, pause, stop
 * and seekTo act on it; seekTo takes milliseconds.
 */
package com.baidu.swan.apps.adaptation.interfaces;

import com.baidu.swan.apps.media.audio.service.BgPlayerCallback;

public interface ISwanAppBgMusicPlayer {
	
	void prepare(String url, BgPlayerCallback bgMusicCallback);
	
	/**
	 * 释放播放器的资源
	 */
	void onRelease();
	
	boolean isPlaying();
	
	void play();
	
	void pause();
	
	void stop();
	
	void seekTo(int msec);
	
	int getDuration();
}
