/*
 * Registers and unregisters reader callbacks in the NovelCallbackManager singleton. The
 * IBDReaderCallBack here is the provider-package interface, not the external-package one.
 */
package com.baidu.netdisk.bdreader.main.provider;

import android.support.annotation.Keep;

import com.baidu.netdisk.bdreader.novelhelper.NovelCallbackManager;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;
import com.baidu.netdisk.component.annotation.communication.Provider;

/**
 * 阅读器回调注册
 */
@Keep
@Provider("com.baidu.netdisk.bdreader.main.provider.BDReaderRegister")
public class BDReaderRegister {

    @CompApiMethod
    public void addBDReaderCallBack(IBDReaderCallBack callBack) {
        // Registration lives in the singleton, so every instance of this class works on the same
        // manager.
        NovelCallbackManager.getInstance().addBDReaderCallBack(callBack);
    }

    @CompApiMethod
    public void removeBDReaderCallBack(IBDReaderCallBack callBack) {
        NovelCallbackManager.getInstance().removeBDReaderCallBack(callBack);
    }

}
