/*
 * Callback contract for reader events: back-button presses, activate/inactivate events, history
 * saves and top-right option clicks. OpenBookProvider.initEnv forwards each reader listener event
 * to the matching method here.
 */
package com.baidu.netdisk.bdreader.main.external;

import android.app.Activity;
import android.support.annotation.Keep;
import android.view.View;

import com.baidu.netdisk.component.annotation.communication.CallBack;

import org.json.JSONObject;

@Keep
@CallBack("com.baidu.netdisk.bdreader.main.external.IBDReaderCallBack")
public interface IBDReaderCallBack {
    // 阅读器点击了返回按钮
    void bdreaderBackClick(Activity activity);

    // 阅读器发离开状态event(BDREADER_ACTIVATE,BDREADER_INACTIVATE)
    void bdreaderEvent(JSONObject extendInfo);

    // 保存阅读历史
    void onSaveBookHistory(String bDUSSString);

    // 阅读器右上角点击
    void onOptionEventClick(View v, int eventId, Activity mActivity);
}
