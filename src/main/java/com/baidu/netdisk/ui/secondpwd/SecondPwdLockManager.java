package com.baidu.netdisk.ui.secondpwd;

import android.app.Activity;

/**
 * 安全箱页面的上锁管理：页面离开时记下时刻，回到页面时判断是否需要重新输入二级密码
 */
public abstract class SecondPwdLockManager {

    /**
     * 安全箱页面进入后台
     */
    public abstract void onPause();

    /**
     * 安全箱页面回到前台
     */
    public abstract void onResume(Activity activity);
}
