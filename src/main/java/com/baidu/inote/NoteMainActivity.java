/*
 * Main Flutter note screen, reachable by router path. When the user is not logged in, it opens the
 * navigation screen and finishes. Otherwise it migrates preferences, builds a Flutter view whose
 * initial route comes from the intent, and records a statistic for shortcut launches. The layout
 * is shown on the first frame. On back, it reopens navigation if it was launched from a shortcut.
 * Plugins are registered with flag false, and the main channel is cleared on destroy.
 */
package com.baidu.inote;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.inote.permission.PrefsMigrator;
import com.baidu.inote.api.caller.NoteApiCaller;
import com.baidu.inote.api.caller.LoginCaller;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;

import io.flutter.app.FlutterActivityDelegate;
import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

@Route(path = "/note/native/NoteMainActivity")
@Instrumented
public class NoteMainActivity extends BaseFlutterActivity implements FlutterActivityDelegate.ViewFactory,
    PluginRegistry, FlutterView.FirstFrameListener, FlutterView.Provider {

  public static final String INIT_PAGE_MAIN = "Main";
  public static final String INIT_PAGE_EDITOR = "CreateNote";

  public static final String NOTE_MAIN_ACTIVITY_NAME = "com.baidu.inote.NoteMainActivity";

  private LinearLayout mFlutterLayout;

  private boolean mFromShortcut;

  @Override
  protected void onCreate(Bundle savedInstances) {
    XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
    // super.onCreate is still called before finish, because Android requires it in every onCreate
    // path.
    if (!LoginCaller.isLogin()) {
      //未登录时不展示笔记页面
      super.onCreate(savedInstances);
      NoteApiCaller.startNavigateActivity(this);
      finish();
      XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
      return;
    }

    // The window feature must be requested before any content view is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    PrefsMigrator.migrate(getApplicationContext());
    super.onCreate(savedInstances);
    XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
  }

  @Override
  protected void registerPlugin(FlutterPluginRegistry registry) {
    NotePluginRegistrant.registerWith(registry, false);
  }

  @Override
  public FlutterView createFlutterView(Context context) {
    // landed_page 1 opens the "CreateNote" route; any other value, or none, opens "Main".
    String initPage = INIT_PAGE_MAIN;
    if (getIntent() != null) {
      if (getIntent().getIntExtra("landed_page", 0) == 1) {
        initPage = INIT_PAGE_EDITOR;
      }

      // The flag comes from the shortcut built by NetdiskBasicChannelPlugin.createShortcut.
      mFromShortcut = getIntent().getBooleanExtra("launch_from_shortcut", false);
      if(mFromShortcut){
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp("note_shortcut_click");
      }
    }

    setContentView(R.layout.flutter_welcome);
    mFlutterLayout = findViewById(R.id.flutter_layout);

    FlutterMain.startInitialization(getApplicationContext());
    FlutterMain.ensureInitializationComplete(getApplicationContext(), null);
    FlutterNativeView nativeView = new FlutterNativeView((getApplicationContext()));
    FlutterView view = new FlutterView(this, null, nativeView);

    // The initial route is set before the view is added to the layout.
    view.setInitialRoute(initPage);
    mFlutterLayout.addView(view);
    return view;
  }

  @Override
  public void onFirstFrame() {
    super.onFirstFrame();
    // The layout becomes visible only once Flutter has drawn its first frame.
    mFlutterLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onBackPressed() {
    // When the base class does not consume back, a shortcut launch first starts the navigation
    // screen and then runs the default close.
    if (!doBackPressed()) {
      if (mFromShortcut) {
        NoteApiCaller.startNavigateActivity(this);
      }
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    XrayTraceInstrument.enterActivityLifecycleMethod(this, "onDestroy");
    NoteChannelManager.getInstance().clearMainChannel();
    super.onDestroy();
    XrayTraceInstrument.exitActivityLifecycleMethod(this, "onDestroy");
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
    super.onWindowFocusChanged(hasFocus);
    XrayTraceInstrument.exitOnWindowFocusChanged(this);
  }
}
