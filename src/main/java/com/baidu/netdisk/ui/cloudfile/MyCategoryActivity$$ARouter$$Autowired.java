package com.baidu.netdisk.ui.cloudfile;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills the @Autowired fields of MyCategoryActivity from its intent; ARouter finds this class by
 * its name.
 */
public class MyCategoryActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    MyCategoryActivity substitute = (MyCategoryActivity)target;
    substitute.mRouterCategory = substitute.getIntent().getIntExtra("category", substitute.mRouterCategory);
  }
}
