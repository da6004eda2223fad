/*
 * Fills ARouter's route table for the netdisk group. loadInto puts one RouteMeta per path, keyed
 * by the same string it passes as the path, and each points at an activity class with a map of its
 * parameter types. params builds the one-entry parameter map, and routes without parameters pass
 * null instead. ARouter$$Root$$app registers this class under the name netdisk, which is the group
 * string every entry here carries.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.baidu.netdisk.audioservice.ui.view.AudioServiceMainActivity;
import com.baidu.netdisk.ui.aiapps.wps.WPSWebViewActivity;
import com.baidu.netdisk.ui.cloudfile.TimeLineGuideActivity;
import com.baidu.netdisk.ui.webview.CommonWebViewActivity;
import com.baidu.netdisk.uiframe.container.CommonActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "netdisk" (paths /netdisk/...), one per @Route class, with the types of
 * their @Autowired parameters (3: an int, 8: a string).
 */
public class ARouter$$Group$$netdisk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key and the path argument must stay identical, or a lookup by path finds no
    // RouteMeta. url is declared with type 8, a string.
    atlas.put("/netdisk/native/CommonWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, CommonWebViewActivity.class, "/netdisk/native/CommonWebViewActivity", "netdisk", params("url", 8), -1, -2147483648));
    // category is declared with type 3, an int, just as the same key is declared for
    // MyCategoryActivity further down.
    atlas.put("/netdisk/native/audio/activity", RouteMeta.build(RouteType.ACTIVITY, AudioServiceMainActivity.class, "/netdisk/native/audio/activity", "netdisk", params("category", 3), -1, -2147483648));
    atlas.put("/netdisk/native/WPSWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WPSWebViewActivity.class, "/netdisk/native/WPSWebViewActivity", "netdisk", params("url", 8), -1, -2147483648));
    atlas.put("/netdisk/uiframe/activity", RouteMeta.build(RouteType.ACTIVITY, CommonActivity.class, "/netdisk/uiframe/activity", "netdisk", params("type", 3), -1, -2147483648));
    // null instead of a map: this route declares no parameters, so no type map is built.
    atlas.put("/netdisk/native/timeline/guide/activity", RouteMeta.build(RouteType.ACTIVITY, TimeLineGuideActivity.class, "/netdisk/native/timeline/guide/activity", "netdisk", null, -1, -2147483648));
    atlas.put("/netdisk/native/timeline/activity", RouteMeta.build(RouteType.ACTIVITY, com.baidu.netdisk.ui.cloudfile.AlbumTimelineActivity.class, "/netdisk/native/timeline/activity", "netdisk", params("index", 3), -1, -2147483648));
    atlas.put("/netdisk/native/home/activity", RouteMeta.build(RouteType.ACTIVITY, com.baidu.netdisk.ui.MainActivity.class, "/netdisk/native/home/activity", "netdisk", params("tabId", 3), -1, -2147483648));
    atlas.put("/netdisk/native/category/MyCategoryActivity", RouteMeta.build(RouteType.ACTIVITY, com.baidu.netdisk.ui.cloudfile.MyCategoryActivity.class, "/netdisk/native/category/MyCategoryActivity", "netdisk", params("category", 3), -1, -2147483648));
    atlas.put("/netdisk/native/wechatBackup/activity", RouteMeta.build(RouteType.ACTIVITY, com.baidu.netdisk.wechatbackup.ui.WechatBackupActivity.class, "/netdisk/native/wechatBackup/activity", "netdisk", null, -1, -2147483648));
    // Map.put replaces an earlier entry with the same key, so two routes on one path would leave
    // only the last.
    atlas.put("/netdisk/native/wechatBackup/authorithActivity", RouteMeta.build(RouteType.ACTIVITY, com.baidu.netdisk.wechatbackup.ui.WechatBackupAuthorizationActivity.class, "/netdisk/native/wechatBackup/authorithActivity", "netdisk", null, -1, -2147483648));
  }

  /**
   * Builds a new HashMap on each call, so no two routes share one parameter map. It takes a single
   * name, which covers every route here that has parameters.
   */
  private static Map<String, Integer> params(String name, int type) {
    Map<String, Integer> params = new HashMap<String, Integer>();
    params.put(name, type);
    return params;
  }
}
