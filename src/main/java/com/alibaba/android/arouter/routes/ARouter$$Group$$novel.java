package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.baidu.netdisk.bdreader.ui.view.NovelServiceMainActivity;

import java.util.Map;

/**
 * The routes of group "novel" (paths /novel/...), one per @Route class of the reader module.
 */
public class ARouter$$Group$$novel implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/novel/native/novel/NovelServiceMainActivity", RouteMeta.build(RouteType.ACTIVITY, NovelServiceMainActivity.class, "/novel/native/novel/NovelServiceMainActivity", "novel", null, -1, -2147483648));
  }
}
