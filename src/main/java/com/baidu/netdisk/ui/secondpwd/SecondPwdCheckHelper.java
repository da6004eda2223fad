/*
 * Answers whether a network-disk path lies in the safe box by delegating to SecondPwdChecker, and
 * fetches the safe-box password info from the server. checkSecondPwd stores that info in
 * SecondPwdSession, and isSecondPwdSet and isPhoneBound read it back from there. Those two
 * therefore reflect the last successful fetch.
 */
package com.baidu.netdisk.ui.secondpwd;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisk.kernel.architecture.debug.NetDiskLog;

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
        // The box directory itself is in the box but not under it, so only paths below the root
        // count.
        return mChecker.isSafeBoxPath(path) && !isRoot(path);
    }

    /**
     * @return 服务器告知的是否已设置二级密码（最近一次 checkSecondPwd 或解锁的结果）
     */
    public boolean isSecondPwdSet() {
        return SecondPwdSession.isSecondPwdSet();
    }

    /**
     * @return 服务器告知的是否已绑定手机（最近一次 checkSecondPwd 的结果）
     */
    public boolean isPhoneBound() {
        return SecondPwdSession.isPhoneBound();
    }

    /**
     * 向服务器取二级密码信息，取到后在主线程回调 listener，请求码为来源类型；取不到时不回调
     */
    public void checkSecondPwd(Activity activity, final ISecondPwdType type, final IRefreshSecondPwdInfoListener listener) {
        // The handler is bound to the main looper, so the callback runs on the UI thread no matter
        // which thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SecondPwdApi.InfoResponse info = new SecondPwdApi().getInfo();
                    // The info is stored before the callback is posted, so a listener that reads
                    // SecondPwdSession sees the new values; a flag counts as set only when the
                    // server sends 1.
                    SecondPwdSession.setInfo(info.hasPwd == 1, info.phoneBound == 1);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With a null listener the type is never read, so both may be null
                            // when only a session refresh is wanted.
                            if (listener != null) {
                                listener.onRefreshSecondPwd(type.getFromType());
                            }
                        }
                    });
                } catch (Exception e) {
                    // On failure the session keeps its old values.
                    NetDiskLog.w("SecondPwdCheckHelper", "second password info not read", e);
                }
            }
        }, "safebox-info").start();
    }

    /**
     * Accepts the root with or without one trailing slash: the root path and the root path plus
     * "/" both match.
     */
    private static boolean isRoot(String path) {
        String root = SecondPwdChecker.SAFE_BOX_ROOT_PATH;
        return path.equals(root) || path.equals(root + "/");
    }
}
