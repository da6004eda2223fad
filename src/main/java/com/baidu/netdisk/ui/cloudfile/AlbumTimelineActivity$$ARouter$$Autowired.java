package com.baidu.netdisk.ui.cloudfile;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills the @Autowired fields of AlbumTimelineActivity from its intent; ARouter finds this class by
 * its name.
 */
public class AlbumTimelineActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    AlbumTimelineActivity substitute = (AlbumTimelineActivity)target;
    substitute.mRouterIndex = substitute.getIntent().getIntExtra("index", substitute.mRouterIndex);
  }
}
