/*
 * When ARouter.inject runs on a CommonActivity, copies its intent's "type" extra into mType. The
 * serialization service is looked up first.
 */
package com.baidu.netdisk.uiframe.container;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommonActivity substitute = (CommonActivity)target;
    // The field's current value is the default, so a missing extra leaves mType unchanged.
    substitute.mType = substitute.getIntent().getIntExtra("type", substitute.mType);
  }
}
