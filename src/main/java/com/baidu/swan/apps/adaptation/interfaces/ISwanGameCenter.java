package com.baidu.swan.apps.adaptation.interfaces;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.swan.apps.api.result.ApiResult;
import com.baidu.swan.apps.gamecenter.IGameCenterCallback;

import org.json.JSONObject;

/**
 * <p>
 * ISwanAppGameCenter，提供启动gameCenter的能力
 * </p>
 */
public interface ISwanGameCenter {

    /**
     * 发起SwanApp的内部启动
     *
     * @param params    参数
     * @param callback  回调
     */
    @Nullable
    ApiResult launchGameCenter(@NonNull String baiduHost,
                               @NonNull JSONObject params,
                               @NonNull IGameCenterCallback callback);
}
