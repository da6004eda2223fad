package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The app's route groups (what ARouter's annotation processor makes from the @Route classes):
 * ARouter.init finds this class by its package and loads a group's routes on its first use.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("netdisk", ARouter$$Group$$netdisk.class);
    routes.put("trade", ARouter$$Group$$trade.class);
  }
}
