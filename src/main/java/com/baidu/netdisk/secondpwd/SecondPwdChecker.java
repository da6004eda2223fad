/*
 * Decides whether a netdisk path lies in the safe box, meaning the virtual root "/<safebox>" or
 * anything under it; isProtectedPath gives the same answer.
 */
package com.baidu.netdisk.secondpwd;

/**
 * 安全箱路径判断。安全箱和共享目录一样是网盘里的一个虚拟根目录，其中的文件受二级密码保护
 */
public class SecondPwdChecker {

    /** 安全箱根目录 */
    public static final String SAFE_BOX_ROOT_PATH = "/<safebox>";

    private static final String SAFE_BOX_PREFIX = SAFE_BOX_ROOT_PATH + "/";

    /**
     * @return path 是安全箱根目录或其中的文件、目录（末尾的 "/" 不计）
     */
    public boolean isSafeBoxPath(String path) {
        if (path == null) {
            return false;
        }
        // Trailing slashes are cut, keeping a lone "/". So "/<safebox>/" matches the root, while
        // "/<safebox>x" fails because the prefix needs the slash.
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return SAFE_BOX_ROOT_PATH.equals(path) || path.startsWith(SAFE_BOX_PREFIX);
    }

    /**
     * @return path 受二级密码保护，不能绕过安全箱交给其他应用打开
     */
    public boolean isProtectedPath(String path) {
        return isSafeBoxPath(path);
    }
}
