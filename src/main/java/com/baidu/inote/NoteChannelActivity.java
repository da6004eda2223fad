/*
 * Runs one Flutter channel method in the background and then closes. A 1x1 Flutter view is created
 * to host the channel. On the first frame, the method name and string arguments are read from the
 * intent and sent over the note channel. Any reply, error or not-implemented answer is handed to
 * the note manager in handleResult, which then finishes the activity. onDestroy clears the note
 * channel.
 */
package com.baidu.inote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.FrameLayout;

import com.baidu.netdisk.base.utils.StatusBarUtil;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

import java.util.List;

@Instrumented
public class NoteChannelActivity extends BaseFlutterActivity implements FlutterView.FirstFrameListener {

  /**
   * createFavoriteNote needs exactly four arguments; the last one is the share flag and is
   * stripped before sending.
   */
  private static final int CREATE_FAVORITE_NOTE_ARGS_SIZE = 4;

  public static final String INTENT_EXTRA_METHOD = "intent.extra.method";
  public static final String INTENT_EXTRA_ARGS = "intent.extra.args";

  /**
   * Defaults to true and is replaced only for createFavoriteNote, from its fourth argument.
   */
  private boolean isShare = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
    XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
  }

  @Override
  protected void registerPlugin(FlutterPluginRegistry registry) {
    // Passes true, whereas NoteMainActivity passes false.
    NotePluginRegistrant.registerWith(mFlutterView.getPluginRegistry(), true);
  }

  @Override
  public FlutterView createFlutterView(Context context) {
    // Initialization must complete before the native view is created.
    FlutterMain.startInitialization(getApplicationContext());
    FlutterMain.ensureInitializationComplete(getApplicationContext(), null);
    FlutterNativeView nativeView = new FlutterNativeView((getApplicationContext()));
    FlutterView view = new FlutterView(this, null, nativeView);
    // 1x1 大小的视图，只用来承载 channel 调用
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
    addContentView(view, params);
    return view;
  }

  @Override
  protected void onResume() {
    XrayTraceInstrument.enterActivityLifecycleMethod(this, "onResume");
    super.onResume();
    XrayTraceInstrument.exitActivityLifecycleMethod(this, "onResume");
  }

  /**
   * Routes the reply to the note manager by method, then finishes in every case, including unknown
   * methods.
   */
  private void handleResult(String method, Object data) {
    NoteApplicationLike applicationLike = NoteApplicationLike.getInstance();
    if (method.equals("createFavoriteNote")) {
      // createFavoriteNote uses the parsed share flag, createShareNote always passes true, and
      // getUrlInfo forwards the reply data (null on error) to the dialog manager's listener.
      applicationLike.getNoteManager().onNoteSaved(isShare);
    } else if (method.equals("createShareNote")) {
      applicationLike.getNoteManager().onNoteSaved(true);
    } else if (method.equals("getUrlInfo")) {
        NoteApplicationLike.getInstance().getNoteManager()
            .getDialogManager().urlInfoListener.onTaskStatusChange(data);
    }
    finish();
  }

  @Override
  protected void onDestroy() {
    XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
    // Clearing the note channel makes later getNoteChannel calls return null.
    NoteChannelManager.getInstance().clearNoteChannel();
    super.onDestroy();
    XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
  }

  @Override
  public void onFirstFrame() {
    // The listener is removed first, so the call below runs once per activity.
    mFlutterView.removeFirstFrameListener(this);
    Intent intent = getIntent();
    final String method = intent.getStringExtra(INTENT_EXTRA_METHOD);
    List<String> args = intent.getStringArrayListExtra(INTENT_EXTRA_ARGS);

    //如果是创建收藏日记，检查一下list的大小是否是4，最后一个参数是是否分享
    if (method.equals("createFavoriteNote")) {
      if (args.size() != CREATE_FAVORITE_NOTE_ARGS_SIZE) {
        finish();
        return;
      }

      try {
        // remove(3) both reads the flag and drops it, so Flutter receives three arguments;
        // parseBoolean gives true only for "true", ignoring case.
        isShare = Boolean.parseBoolean(args.remove(3));
      } catch (Exception e) {
        finish();
        return;
      }
    }

    // All three callbacks go through handleResult, so the activity finishes after any kind of
    // answer.
    NoteChannelManager.getInstance().getNoteChannel().invokeMethod(method, args, new MethodChannel.Result() {
      @Override
      public void success(@Nullable Object result) {
        handleResult(method, result);
      }

      @Override
      public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        handleResult(method, null);
      }

      @Override
      public void notImplemented() {
        handleResult(method, null);
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
    super.onWindowFocusChanged(hasFocus);
    XrayTraceInstrument.exitOnWindowFocusChanged(this);
  }
}
