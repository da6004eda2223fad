/*
 * Callback the reader component invokes for saved reading history, option menu clicks, generic
 * reader events and back presses; it is registered through OpenBookProvider.initEnv.
 */
package com.baidu.netdisk.component.external.api;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;

import com.baidu.netdisk.component.annotation.communication.CallbackParam;

import org.json.JSONObject;

@CallbackParam("com.baidu.netdisk.bdreader.main.external.IBDReaderCallBack")
@Keep
public interface IBDReaderCallBack {
    void onSaveBookHistory(String history);

    /**
     * index identifies which option was clicked, matching the options added via
     * addBDReaderOptionEvent.
     */
    void onOptionEventClick(View view, int index, Activity activity);

    void bdreaderEvent(JSONObject event);

    void bdreaderBackClick(Activity activity);
}
