package com.baidu.netdisk.uiframe.card;

import com.google.gson.Gson;

/**
 * Keeps one card-reading Gson (see GsonHolder) for the list parsers.
 */
public class CardJsonHolder {

    private static Gson sGson;

    public Gson getGson() {
        synchronized (CardJsonHolder.class) {
            if (sGson == null) {
                sGson = new GsonHolder().createGson();
            }
            return sGson;
        }
    }
}
