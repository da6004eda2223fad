/*
 * Opens a wallet H5 page from JSON text supplied at construction. launch parses the text into
 * WalletParams and passes its url to WalletProxy.openH5Module.
 */
package com.baidu.netdisk.ui.advertise.action;

import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.payment.wallet.WalletProxy;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * 使用百度钱包接口
 */
public class BaiduWalletLauncher implements ISDKLaunchable {

    private final String paramsJson;
    private WalletParams params;

    public BaiduWalletLauncher(String json) {
        paramsJson = json;
    }

    @Override
    public void launch() {
        // Parse failures are logged rather than thrown, and the launch then relies on the check
        // below.
        try {
            params = new Gson().fromJson(paramsJson, WalletParams.class);
        } catch (JsonSyntaxException e) {
            Logger2.e("BaiduWalletLauncher", e.getMessage(), e);
        } catch (JsonIOException e) {
            Logger2.e("BaiduWalletLauncher", e.getMessage(), e);
        } catch (JsonParseException e) {
            Logger2.e("BaiduWalletLauncher", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Logger2.e("BaiduWalletLauncher", e.getMessage(), e);
        }

        // Null text, text without a url key, or an empty url all end here without opening
        // anything.
        if (params == null || TextUtils.isEmpty(params.mUrl)) {
            Logger2.e("BaiduWalletLauncher", "AD DBG launch params is error!");
            return;
        }

        WalletProxy proxy = new WalletProxy();
        proxy.openH5Module(BaseApplication.getContext(), params.mUrl, false);
    }

    /**
     * Only the url key of the JSON is read; other keys are ignored.
     */
    private class WalletParams {
        @SerializedName("url")
        public String mUrl;
    }
}
