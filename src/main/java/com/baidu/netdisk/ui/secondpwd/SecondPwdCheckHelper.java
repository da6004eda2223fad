package com.baidu.netdisk.ui.secondpwd;

import android.content.Context;

import com.baidu.netdisk.secondpwd.SecondPwdChecker;

/**
 * 安全箱路径判断，供网盘文件页、路径栏等使用
 */
public class SecondPwdCheckHelper implements ISecondPwdCheckHelper {

    private final SecondPwdChecker mChecker = new SecondPwdChecker();

    public SecondPwdCheckHelper(Context context) {
    }

    @Override
    public String getSafeBoxPath() {
        return SecondPwdChecker.SAFE_BOX_ROOT_PATH;
    }

    /**
     * 安全箱根目录，进入安全箱时从这里开始列目录
     */
    public String getSafeBoxRootPath() {
        return SecondPwdChecker.SAFE_BOX_ROOT_PATH;
    }

    public boolean isSafeBoxPath(String path) {
        return mChecker.isSafeBoxPath(path);
    }

    @Override
    public boolean needSecondPwd(String path) {
        return mChecker.isProtectedPath(path);
    }

    @Override
    public boolean isSecondPwdPath(String path) {
        return mChecker.isSafeBoxPath(path);
    }

    @Override
    public boolean isInSecondPwdDirectory(String path) {
        return mChecker.isSafeBoxPath(path) && !isRoot(path);
    }

    private static boolean isRoot(String path) {
        String root = SecondPwdChecker.SAFE_BOX_ROOT_PATH;
        return path.equals(root) || path.equals(root + "/");
    }
}
