/*
 * Singleton holding two method channels with the same name: one for the main note screen and one
 * for the background channel activity. register picks which one to set by a flag. getChannel
 * prefers the main one. Each activity clears its own channel in onDestroy.
 */
package com.baidu.inote;

import android.support.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class NoteChannelManager implements MethodChannel.MethodCallHandler {

  /**
   * Created eagerly, so getInstance never returns null.
   */
  private static NoteChannelManager instance = new NoteChannelManager();

  private NoteChannelManager() {

  }

  public static NoteChannelManager getInstance() {
    return instance;
  }

  private MethodChannel mainChannel;

  private MethodChannel noteChannel;

  /**
   * true sets noteChannel and false sets mainChannel; each call replaces the previous channel of
   * that kind.
   */
  public void register(PluginRegistry.Registrar registrar, boolean isChannel) {
    if(isChannel) {
      noteChannel = new MethodChannel(registrar.messenger(), "com.baidu.netdiskchannel/note");
      noteChannel.setMethodCallHandler(this);
    } else {
      mainChannel = new MethodChannel(registrar.messenger(), "com.baidu.netdiskchannel/note");
      mainChannel.setMethodCallHandler(this);
    }
  }

  /**
   * Prefers the main channel, falls back to the note channel, and returns null when neither is
   * registered.
   */
  public MethodChannel getChannel() {
    if(mainChannel != null) {
      return mainChannel;
    }

    if(noteChannel != null) {
      return noteChannel;
    }

    return null;
  }

  public MethodChannel getNoteChannel() {
    return noteChannel;
  }

  /**
   * Called from NoteMainActivity.onDestroy.
   */
  public void clearMainChannel() {
    mainChannel = null;
  }

  public void clearNoteChannel() {
    noteChannel = null;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

  }
}
