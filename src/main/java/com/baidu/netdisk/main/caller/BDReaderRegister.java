/*
 * Declares the paired add and remove calls for IBDReaderCallBack listeners, served by the provider
 * class named in @Caller and kept through shrinking by @Keep.
 */
package com.baidu.netdisk.main.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.Caller;
import com.baidu.netdisk.component.annotation.communication.CompApiMethod;

@Caller(value = "com.baidu.netdisk.bdreader.main.provider.BDReaderRegister")
@Keep
public interface BDReaderRegister {
    @CompApiMethod
    public void addBDReaderCallBack(IBDReaderCallBack callBack);

    @CompApiMethod
    public void removeBDReaderCallBack(IBDReaderCallBack callBack);
}
