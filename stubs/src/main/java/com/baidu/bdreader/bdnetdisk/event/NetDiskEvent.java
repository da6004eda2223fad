/*
 * Stands in for the outside reading engine (com.baidu.bdreader): holds the app's listener of
 * reader events and makes the events it is told ({"event_key": code, "event_value": value}).
 */
package com.baidu.bdreader.bdnetdisk.event;

import com.baidu.bdreader.bdnetdisk.IBDReaderEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetDiskEvent {

    /** null until the app sets one. */
    public static volatile IBDReaderEventListener ibdReaderEventListener;

    private NetDiskEvent() {
    }

    public static void setIBDReaderEventListener(IBDReaderEventListener listener) {
        ibdReaderEventListener = listener;
    }

    public static IBDReaderEventListener getIBDReaderEventListener() {
        return ibdReaderEventListener;
    }

    public static JSONObject createEventJSON(int event, int value) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_key", event);
            json.put("event_value", value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
