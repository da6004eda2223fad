/*
 * Media playback and audio-circle controls. Some calls start playback from a list of CloudFile
 * objects or from query pieces; others set, show, hide or test the audio circle state; the rest
 * are no-argument getters for int and String values. Each method is marked @CompApiMethod and has
 * no default body, so the implementing class must supply all of them.
 */
package com.baidu.inote.api.caller;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Keep;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.ui.cloudfile.IAudioServiceFileFragment;
import com.baidu.netdisk.ui.preview.audio.helper.OnAudioListPlayListener;

import java.util.List;

@Caller("com.baidu.netdisk.main.provider.MMediaApi")
@Keep
public interface MMediaApi {
  @CompApiMethod
  public void playMediaFile(int clickedIndex, List<CloudFile> mediaFilesList, CloudFile requestM3u8PcsFile);

  /**
   * Unlike the list form above, this overload receives a Uri, a projection, selection arguments
   * and a sort order, the same pieces ContentResolver.query accepts, along with the content URI
   * again as a string. clickedIndex is still a plain int position.
   */
  @CompApiMethod
  public void playMediaFile(int clickedIndex, Uri fileUri, String[] selectionArgs, String sortOrder, String[] projection, String contentUriString, CloudFile cloudFile, String dir);

  @CompApiMethod
  public void playLocalVideo(Context context, String filePath);

  @CompApiMethod
  public void playSingleLocalVideoFile(Activity context, CloudFile file);

  @CompApiMethod
  public void playRecentMediaFile(int clickedIndex, Uri fileUri, CloudFile cloudFile, List<CloudFile> mediaFiles, String dir);

  @CompApiMethod
  public void setAudioCircleViewManagerAudioCircleVisible(boolean visible);

  @CompApiMethod
  public void setAudioCircleViewManagerGuideVisible(boolean visible);

  /**
   * These two int getters come from method calls, so their results are not constant expressions
   * and cannot be used as switch case labels.
   */
  @CompApiMethod
  public int getVideoType();

  @CompApiMethod
  public int getAudioType();

  @CompApiMethod
  public boolean isAudioCircleViewManagerTradeActive();

  @CompApiMethod
  public boolean isAudioCircleViewManagerAudioActive();

  @CompApiMethod
  public void showAudioCircleViewManagerAudio();

  @CompApiMethod
  public boolean isAudioCircleViewManagerNetdiskActive();

  @CompApiMethod
  public void hideAudioCircleViewManagerAudio();

  @CompApiMethod
  public void setAudioCircleViewManagerShowGuide(boolean showGuide);

  /**
   * These four getters take no arguments and return String values; compare the results with equals
   * rather than ==.
   */
  @CompApiMethod
  public String getAudioPlayerHasPlayHistory();

  @CompApiMethod
  public String getAudioPlayerCanAsPlayHistory();

  @CompApiMethod
  public String getAudioPlayerHasShowAudioCircleGuide();

  @CompApiMethod
  public String getAudioPlayerIsManualCloseAudioCircle();

  @CompApiMethod
  public void registerOnAudioListPlayListener(OnAudioListPlayListener onAudioListPlayListener);

  @CompApiMethod
  public void addPreloadM3u8Task(Context context, IAudioServiceFileFragment audioServiceFileFragment);
}
