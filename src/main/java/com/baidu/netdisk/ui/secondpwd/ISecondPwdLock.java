package com.baidu.netdisk.ui.secondpwd;

/**
 * A page that holds the safe box behind the second password: its lock manager locks the safe
 * box again when the page comes back to the front.
 */
public interface ISecondPwdLock {

    SecondPwdLockManager getSecondPwdLockManager();
}
