/*
 * Declares the callback that main-module code passes to BDReaderCallBackRegistry to get reader
 * events: option clicks, back presses, JSON events and saved-history paths. @CallbackParam, not
 * @Caller, marks it as a type handed over as an argument.
 */
package com.baidu.netdisk.main.caller;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

import org.json.JSONObject;

@CallbackParam("com.baidu.netdisk.bdreader.main.provider.IBDReaderCallBack")
@Keep
public interface IBDReaderCallBack {

    void onOptionEventClick(View v, int menu_id, Activity activity);

    void bdreaderBackClick(Activity activity);

    void bdreaderEvent(JSONObject jsonObject);

    void onSaveBookHistory(String path);

}
