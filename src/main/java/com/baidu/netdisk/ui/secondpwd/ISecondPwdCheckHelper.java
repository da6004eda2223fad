package com.baidu.netdisk.ui.secondpwd;

/**
 * 安全箱路径判断，供其他组件通过 FSSecondPwdApi 取得
 */
public interface ISecondPwdCheckHelper {

    /**
     * @return 安全箱在网盘中的目录
     */
    String getSafeBoxPath();

    /**
     * @return path 在安全箱内（含安全箱目录本身），打开前需要二级密码
     */
    boolean needSecondPwd(String path);

    /**
     * @return path 是安全箱目录或其中的文件
     */
    boolean isSecondPwdPath(String path);

    /**
     * @return path 位于安全箱目录之下
     */
    boolean isInSecondPwdDirectory(String path);
}
