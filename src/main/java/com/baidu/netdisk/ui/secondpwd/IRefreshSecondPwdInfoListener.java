package com.baidu.netdisk.ui.secondpwd;

/**
 * 二级密码信息（是否设置密码、是否绑定手机）取到后的回调
 */
public interface IRefreshSecondPwdInfoListener {

    /**
     * @param requestCode 之后打开设置页、绑定页时用的请求码
     */
    void onRefreshSecondPwd(int requestCode);
}
