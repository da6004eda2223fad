/*
 * Callback passed into NoteCollect.vioCheckNote; @CallbackParam names the provider-side listener
 * it corresponds to.
 */
package com.baidu.netdisk.share.component.caller;

import android.support.annotation.Keep;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

@CallbackParam(value = "com.baidu.inote.api.provider.ResultListener")

@Keep
public interface ResultListener {

    public void onResult(int structureId);
}
