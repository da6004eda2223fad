package com.baidu.netdisk.ui.secondpwd;

/**
 * 二级密码（安全箱）校验的来源类型，校验和上锁时据此区分入口
 */
public interface ISecondPwdType {

    /**
     * @return 来源类型，如安全箱入口为 1
     */
    int getFromType();
}
