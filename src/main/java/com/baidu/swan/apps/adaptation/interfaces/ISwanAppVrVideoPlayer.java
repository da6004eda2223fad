package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

import com.baidu.swan.apps.media.video.VideoSource;

/**
 * VR player interface
 *
 */
public interface ISwanAppVrVideoPlayer {
	/**
	 * Init player
	 *
	 * @param source video source
	 */
	void initPlayer(VideoSource source, Context context);
	
	/**
	 * 播放VR视频方法入口
	 *
	 * @param source       视频源
	 * @param vrModeEnable 是否以VR的模式播放
	 */
	void openVideo(VideoSource source, boolean vrModeEnable);
	
	/**
	 * 不再使用播放器后释放资源
	 */
	void releasePlayer();
	
	/**
	 * Returns another ISwanAppVrVideoPlayer, so the sub player has the same lifecycle methods and
	 * its own release call.
	 */
	ISwanAppVrVideoPlayer createSubPlayer();
	
	boolean isPlaying();
	
	void pause();
	
	void resume();
	
	void stop();
	
	void detachView();
	
	/**
	 * 页面返回的时候的回调方法
	 */
	boolean onBackPressed();
}
