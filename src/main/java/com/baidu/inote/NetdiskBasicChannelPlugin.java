/*
 * Bridges the Flutter channel "com.baidu.netdiskchannel/basic" to native services: signed request
 * URLs, the user agent, cookies, start-up data, sharing, statistics, error upload, file pickers
 * and permission requests. Most calls reply at once. The picker, gallery and permission calls
 * launch another screen and keep their Result in pendingResult. onActivityResult later matches the
 * request code, replies and clears it. Only one pending result is held at a time, so a newer
 * launching call replaces an older one.
 */
package com.baidu.inote;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.baidu.inote.api.caller.NoteApiCaller;
import com.baidu.inote.ui.imagepicker.GalleryActivity;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.BdussSigner;
import com.baidu.netdisk.base.network.NetworkClient;
import com.baidu.netdisk.kernel.android.util.AndroidUtils.DeviceInfo;
import com.baidu.netdisk.kernel.android.util.network.NetworkUtils2;
import com.baidu.netdisk.kernel.architecture.net.RequestCommonParams;
import com.baidu.netdisk.kernel.architecture.net.RequestParams;
import com.baidu.netdisk.kernel.architecture.net.HttpRequest;
import com.baidu.netdisk.kernel.util.digest.FileDigest;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xray.agent.XraySDK;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetdiskBasicChannelPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {

  /**
   * Gives access to the messenger, the current activity and the active context; every branch reads
   * the activity through it at call time, not at registration.
   */
  private PluginRegistry.Registrar mRegistrar;

  /**
   * Result of the last call that launched a screen for a result; onActivityResult answers it once
   * and sets it back to null.
   */
  private MethodChannel.Result pendingResult;

  public NetdiskBasicChannelPlugin(PluginRegistry.Registrar registrar) {
    mRegistrar = registrar;
  }

  /**
   * The same instance is both the call handler and the activity-result listener, so results stored
   * by onMethodCall are the ones answered in onActivityResult.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "com.baidu.netdiskchannel/basic");
    NetdiskBasicChannelPlugin plugin = new NetdiskBasicChannelPlugin(registrar);
    channel.setMethodCallHandler(plugin);
    registrar.addActivityResultListener(plugin);
  }

  /**
   * Dispatches on the method name; pickNetDiskFile, picker_image and requestPermissions defer
   * their reply to onActivityResult, while the other branches that reply do so here.
   */
  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("appendCommonParams")) {
      result.success(appendCommonParams((String) call.arguments()));
    } else if (call.method.equals("getUserAgent")) {
      result.success(RequestCommonParams.getUserAgent());
    } else if (call.method.equals("getCookie")) {
      result.success(getCookie());
    } else if (call.method.equals("initBasicData")) {
      result.success(buildBasicData(mRegistrar.activity().getApplicationContext()));
    } else if (call.method.equals("shareFavoriteUrl")) {
      // Positional arguments: the id string first, then the integer position.
      ArrayList args = (ArrayList) call.arguments;
      String favoriteId = (String) args.get(0);
      int changedPosition = (Integer) args.get(1);
      NoteApiCaller.shareFavoriteUrl(mRegistrar.activity(), favoriteId, changedPosition);
    } else if (call.method.equals("shareNoteImage")) {
      ArrayList args = (ArrayList) call.arguments;
      String imageStr = (String) args.get(0);
      int changedPosition = (Integer) args.get(1);
      NoteApiCaller.shareNoteImage(mRegistrar.activity(), imageStr, changedPosition);
    } else if (call.method.equals("shareNoteLink")) {
      ArrayList args = (ArrayList) call.arguments;
      String link = (String) args.get(0);
      String title = (String) args.get(1);
      String summary = (String) args.get(2);
      // The thumbnail arrives as raw bytes in the fourth slot and the integer id in the fifth.
      byte[] thumbData = (byte[]) args.get(3);
      int id = (Integer) args.get(4);
      NoteApiCaller.shareNoteLink(mRegistrar.activity(), link, title, summary, thumbData, id);
    } else if (call.method.equals("createShortCut")) {
      createShortcut(mRegistrar.activity());
    } else if (call.method.equals("startSettingActivity")) {
      NoteApiCaller.startSettingActivity(mRegistrar.activity());
    } else if (call.method.equals("updateCount")) {
      ArrayList args = (ArrayList) call.arguments;
      String key = (String) args.get(0);
      // Everything after the key becomes extra fields, so ["k","a","b"] records "k" with
      // {"a","b"}, while ["k"] records the key alone.
      if (args.size() > 1) {
        String[] paramArray = (String[]) args.subList(1, args.size()).toArray(new String[0]);
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(key, paramArray);
      } else {
        NetdiskStatisticsLogForMutilFields.getInstance().recordOp(key);
      }
    } else if (call.method.equals("reportError")) {
      String error = (String) call.arguments();
      // Null or empty messages are not uploaded; others are wrapped in a Throwable tagged
      // "Flutter_Note".
      if (!TextUtils.isEmpty(error)) {
        XraySDK.uploadException(new Throwable(error), "Flutter_Note");
      }
    } else if (call.method.equals("reportPageStatus")) {
      call.arguments();
    } else if (call.method.equals("pickNetDiskFile")) {
      Integer maxCount = call.argument("maxCount");
      Boolean needThumbs = call.argument("needThumbs");
      // Named arguments: a missing maxCount becomes 1 and a missing needThumbs becomes false.
      if (maxCount == null) {
        maxCount = 1;
      }
      boolean bNeedThumbs = (needThumbs != null && needThumbs);
      // Request code 1100 must match the first branch of onActivityResult, which answers this
      // call.
      NoteApiCaller.pickNetDiskFileForResult(mRegistrar.activity(), 1100, maxCount,
          bNeedThumbs);
      pendingResult = result;
    } else if (call.method.equals("openNetDiskFile")) {
      Long fid = call.argument("fsid");
      String path = call.argument("path");
      // A missing fsid is sent as 0, and the boolean from the opener goes straight back to
      // Flutter.
      boolean isPresent = NoteApiCaller.openNetDiskFile(mRegistrar.activity(), fid == null ? 0 : fid, path);
      result.success(isPresent);
    } else if (call.method.equals("picker_image")) {
      // The result is stored and code 1101 is used only when an activity is attached;
      // onActivityResult's gallery branch answers it.
      if (mRegistrar.activity() != null) {
        pendingResult = result;
        mRegistrar.activity().startActivityForResult(new Intent(mRegistrar.activity(),
            GalleryActivity.class), 1101);
      }
    } else if (call.method.equals("requestPermissions")) {
      // With no active context, the permission request reports false immediately.
      if (mRegistrar.activeContext() == null) {
        result.success(false);
        return;
      }

      List permissionList = (List) call.argument("permissions");
      String[] permissions = mapPermissions(permissionList);
      // An empty mapping counts as already granted: ["microphone"] maps to nothing, so Flutter
      // gets true without any dialog.
      if (permissions.length == 0) {
        result.success(true);
        return;
      }

      pendingResult = result;

      // Code 1000 pairs with the permission branch of onActivityResult, which replies with the
      // all-granted flag.
      NoteApiCaller.startPermissionDialogActivity(mRegistrar.activity(), permissions, 1000);
    } else {
      result.notImplemented();
    }
  }

  /**
   * flutter需要申请的权限与Android原生权限的映射
   */
  private String[] mapPermissions(List<String> permissions) {
    List<String> list = new ArrayList<>();
    // A null or empty list yields an empty array, which the caller treats as nothing to request.
    if (permissions == null || permissions.size() == 0) {
      return new String[0];
    }

    // Only camera, read_storage and write_storage are known; other names are dropped, so
    // ["camera","x"] gives just CAMERA.
    for (String permission : permissions) {
      if ("camera".equals(permission)) {
        list.add(Manifest.permission.CAMERA);
      } else if ("read_storage".equals(permission)) {
        list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
      } else if ("write_storage".equals(permission)) {
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    }

    return list.toArray(new String[0]);
  }

  /**
   * Builds a cookie for the current account token by passing a fresh signer to the two-argument
   * form.
   */
  public static String getCookie() {
    String bduss = AccountUtils.getInstance().getBduss();
    final BdussSigner signer = new BdussSigner(bduss);
    return getCookie(bduss, signer);
  }

  private static String getCookie(String bduss, BdussSigner signer) {
    // A cookie is built only under BDUSS auth; otherwise the result is null, which buildBasicData
    // turns into "".
    if (AccountUtils.AuthType.BDUSS == AccountUtils.AUTH_TYPE) {
      String buss = "";
      // An empty token leaves the signer working on "" instead of "BDUSS=".
      if (!TextUtils.isEmpty(bduss)) {
        buss = "BDUSS=" + bduss;
      }

      // Each step feeds the next: the prepared cookie is signed, and the signature is wrapped into
      // the final cookie string.
      String sb = signer.prepareCookie(buss);
      String sign = signer.signCookie(sb);
      String cookie = signer.wrapCookie(sign);
      return cookie;
    }
    return null;
  }

  /**
   * Sends the URL through the network client with a token digest, the account and the cookie, then
   * returns the URL the executed request reports; any exception returns the input unchanged.
   */
  public static String appendCommonParams(String url) {
    try {
      HttpRequest request = new HttpRequest(url);
      RequestParams params = new RequestParams();

      String bduss = AccountUtils.getInstance().getBduss();
      final BdussSigner signer = new BdussSigner(bduss);
      String bdstoken = null;
      if (!TextUtils.isEmpty(bduss)) {
        // bdstoken is a digest of the token and is added only when the token is non-empty.
        bdstoken = FileDigest.digest(bduss, false);
      }

      if (!TextUtils.isEmpty(bdstoken)) {
        if (!params.contains("bdstoken")) {
          params.add("bdstoken", bdstoken);
        }
      }

      request.setParams(params);

      // The account is attached only under BDUSS auth, matching the cookie rule in getCookie.
      if (AccountUtils.AuthType.BDUSS == AccountUtils.AUTH_TYPE) {
        request.setAccount(bduss, AccountUtils.getInstance().getUid());
      }

      String cookie = getCookie(bduss, signer);

      request.setCookie(cookie);
      return NetworkClient.execute(request).getUrl();
    } catch (Exception e) {
    }
    // Reached only after an exception, so the caller always gets a usable URL.
    return url;
  }

  /**
   * Requests a pinned home-screen shortcut only when the launcher supports pinning; otherwise
   * nothing happens. The shortcut opens NoteMainActivity with launch_from_shortcut set, which that
   * activity uses for a statistic and for back handling.
   */
  @SuppressLint("RestrictedApi")
  public void createShortcut(Activity activity) {
    if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity.getApplicationContext())) {
      Intent resultIntent = new Intent(activity, NoteMainActivity.class);
      resultIntent.setAction(Intent.ACTION_VIEW);
      resultIntent.putExtra("launch_from_shortcut", true);

      // A fixed shortcut id is used for every request.
      ShortcutInfoCompat pinShortcutInfo =
          new ShortcutInfoCompat.Builder(activity, "com.baidu.netdisk.note.SHORTCUT")
              .setIcon(IconCompat.createWithResource(activity.getApplicationContext(), R.drawable.ic_launcher))
              .setShortLabel(activity.getResources().getString(R.string.main_note_title_bar_content))
              .setIntent(resultIntent)
              .build();

      ShortcutManagerCompat.requestPinShortcut(activity, pinShortcutInfo, null);
    }
  }

  /**
   * Returns ten entries that Flutter reads by position: uid, two device ids, network info, version
   * code, UA, cookie, day-mode flag, files dir and cache dir. Null strings become "", so no entry
   * is null, and the order must stay in step with the Dart side.
   */
  public List buildBasicData(Context context) {
    List params = new ArrayList();
    String uid = AccountUtils.getInstance().getUid();
    params.add(uid == null ? "" : uid);//uid

    String xpcsEncryptKey = DeviceInfo.getDeviceId(BaseApplication.getContext());
    params.add(xpcsEncryptKey == null ? "" : xpcsEncryptKey);

    String deviceId = DeviceInfo.getDeviceId(BaseApplication.getContext());
    params.add(deviceId == null ? "" : deviceId); //设备ID

    String networkInfo = NetworkUtils2.getNetworkInfo(context);
    params.add(networkInfo == null ? "" : networkInfo); // 网络信息

    // The version code falls back to 1 when the lookup throws or yields no package info.
    int appVersionCode = 1;
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      appVersionCode = packageInfo != null ? packageInfo.versionCode : 1;
    } catch (Exception e) {
    }
    params.add(appVersionCode);//app版本号

    String userAgent = RequestCommonParams.getUserAgent();
    params.add(userAgent == null ? "" : userAgent);// UA

    String cookie = getCookie();
    params.add(cookie == null ? "" : cookie); // Cookie

    boolean isNight = com.bralatec.themeskin.SkinUtils.isNightMode(context);
    params.add(!isNight); //true白天模式 false夜间模式

    //根目录
    File filesDir = context.getExternalFilesDir(null);//这是app自己的外部沙盒路径,卸载app会自动被系统清除的
    File cacheDir = context.getExternalCacheDir();//这是app自己的外部缓存路径,卸载app会自动被系统清除的
    if (filesDir == null) {
      filesDir = context.getFilesDir();//外部沙盒路径不存在时，使用内部沙盒路径
    }

    params.add(filesDir.getAbsolutePath()); //私有目录位置

    // Like the files dir, a missing external cache falls back to the internal one.
    if (cacheDir == null) {
      cacheDir = context.getCacheDir();
    }

    params.add(cacheDir.getAbsolutePath()); //缓存目录位置

    return params;
  }

  /**
   * Returns true when the result belonged to one of the calls this plugin launched.
   */
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Any picker outcome ends the call: a map with "files" and "thumbnails" when file info is
    // present, otherwise the string "[]" for cancel or a missing extra.
    if (requestCode == 1100 && pendingResult != null) {
      if (resultCode == Activity.RESULT_OK && intent != null) {
        String fileInfo = intent.getStringExtra("extra_select_files");
        String thumbsInfo = intent.getStringExtra("extra_select_image_thumbnails");
        Map<String, String> map = new HashMap<>();
        map.put("files", fileInfo);
        map.put("thumbnails", thumbsInfo);
        if (fileInfo != null) {
          pendingResult.success(map);
          pendingResult = null;
          return true;
        }
      }

      pendingResult.success("[]");
      pendingResult = null;
      return true;
    } else if (requestCode == 1101 && resultCode == Activity.RESULT_OK && null != intent) {
      Serializable serializable = intent.getSerializableExtra("result_list");
      if (pendingResult != null && serializable instanceof List) {
        pendingResult.success(serializable);
        pendingResult = null;
        return true;
      }
    } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK && intent != null) {
      boolean grantAllPermissions = intent.getBooleanExtra("key_all_permission_granted", false);
      if (pendingResult != null) {
        pendingResult.success(grantAllPermissions);
        pendingResult = null;
      }
      return true;
    }
    // Other codes, and gallery or permission results that are not OK, are left to other listeners.
    return false;
  }
}
