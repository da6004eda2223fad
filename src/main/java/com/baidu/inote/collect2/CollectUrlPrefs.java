/*
 * Wraps the app-private "common_pref" preferences file, opened once in the constructor, to read
 * and write the last collected URL and read the last shared one. Both getters return null when the
 * key is absent.
 */
package com.baidu.inote.collect2;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.inote.NoteApplicationLike;

public class CollectUrlPrefs {

    private SharedPreferences prefs;
    private NoteApplicationLike imContext;

    public CollectUrlPrefs(NoteApplicationLike context) {
        imContext = context;
        prefs = imContext.getApplicationContext().getSharedPreferences("common_pref", Context.MODE_PRIVATE);
    }

    public String getLastCollectUrl() {
        return prefs.getString("last_collect_url", null);
    }

    public void setLastCollectUrl(String url) {
        // commit() writes synchronously on the calling thread, so the value is on disk before this
        // returns.
        prefs.edit().putString("last_collect_url", url).commit();
    }

    public String getLastShareCollectUrl() {
        return prefs.getString("last_share_collect_url", null);
    }
}
