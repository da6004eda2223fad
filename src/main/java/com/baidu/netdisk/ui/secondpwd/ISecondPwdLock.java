/*
 * Implemented by a page that hands out its SecondPwdLockManager.
 */
package com.baidu.netdisk.ui.secondpwd;

/**
 * 持有安全箱上锁管理的页面
 */
public interface ISecondPwdLock {

    SecondPwdLockManager getSecondPwdLockManager();
}
