package com.baidu.netdisk.ui.advertise.action;

import android.support.annotation.Nullable;

/**
 * Picks the SDK an "sdk" advert action opens: "wallet" (a wallet page) or "miniProgram" (a WeChat
 * mini program), each with its JSON parameters.
 */
class LauncherFactory {

    @Nullable
    ISDKLaunchable createLauncher(String action, String sdkExt) {
        if ("wallet".equals(action)) {
            return new BaiduWalletLauncher(sdkExt);
        } else if ("miniProgram".equals(action)) {
            return new MiniProgramLauncher(sdkExt);
        }
        return null;
    }
}
