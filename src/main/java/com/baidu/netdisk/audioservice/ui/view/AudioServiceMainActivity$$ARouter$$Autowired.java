package com.baidu.netdisk.audioservice.ui.view;

import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * Fills the @Autowired fields of AudioServiceMainActivity from its intent; ARouter finds this class
 * by its name.
 */
public class AudioServiceMainActivity$$ARouter$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    AudioServiceMainActivity substitute = (AudioServiceMainActivity)target;
    substitute.mRouterCategory = substitute.getIntent().getIntExtra("category", substitute.mRouterCategory);
  }
}
