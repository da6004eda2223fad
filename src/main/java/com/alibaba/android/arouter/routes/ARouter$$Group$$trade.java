package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.baidu.netdisk.tradeplatform.personal.ui.view.PurchasedActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of group "trade" (paths /trade/...), one per @Route class, with the types of their
 * @Autowired parameters (3: an int).
 */
public class ARouter$$Group$$trade implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    Map<String, Integer> purchased = new HashMap<String, Integer>();
    purchased.put("type", 3);
    atlas.put("/trade/native/personal/PurchasedActivity", RouteMeta.build(RouteType.ACTIVITY, PurchasedActivity.class, "/trade/native/personal/PurchasedActivity", "trade", purchased, -1, -2147483648));
  }
}
