package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.baidu.inote.NoteMainActivity;

import java.util.Map;

/**
 * The routes of group "note" (paths /note/...), one per @Route class of the notes module.
 */
public class ARouter$$Group$$note implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/note/native/NoteMainActivity", RouteMeta.build(RouteType.ACTIVITY, NoteMainActivity.class, "/note/native/NoteMainActivity", "note", null, -1, -2147483648));
  }
}
