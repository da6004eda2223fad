package com.baidu.pass.gid;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.pass.ndid.base.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What the gid code keeps on the device (its own preferences file): the gid and did the server
 * gave, when the gid came and the last report went, the report config, the id map and the active
 * id, the day of the last config fetch and the device's gray draw.
 */
public final class GidSdk {

    private static final String PREFS = "pass_gid_sdk";

    /** No gray draw yet (draws are 0..999999). */
    private static final int NO_GRAY_VALUE = 1000000;

    private static GidSdk sInstance;

    private final SharedPreferences mPrefs;

    private GidSdk(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized GidSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GidSdk(context);
        }
        return sInstance;
    }

    public String getGid() {
        return mPrefs.getString("gid", "");
    }

    /** Sets the gid without counting it as a new one from the server. */
    public void setGid(String gid) {
        mPrefs.edit().putString("gid", gid).apply();
    }

    /** A gid from the server: kept with the time it came. */
    public void saveGid(String gid) {
        mPrefs.edit().putString("gid", gid).putLong("gid_time", System.currentTimeMillis()).apply();
    }

    public long getLastGidTime() {
        return mPrefs.getLong("gid_time", 0L);
    }

    public String getDid() {
        return mPrefs.getString("did", "");
    }

    public void saveDid(String did) {
        mPrefs.edit().putString("did", did).apply();
    }

    public void saveLastReportTime(long time) {
        mPrefs.edit().putLong("report_time", time).apply();
    }

    public void saveDay(int dayOfMonth) {
        mPrefs.edit().putInt("config_day", dayOfMonth).apply();
    }

    public int getGrayValue() {
        return mPrefs.getInt("gray", NO_GRAY_VALUE);
    }

    public void saveGrayValue(int gray) {
        mPrefs.edit().putInt("gray", gray).apply();
    }

    public void saveActiveId(int idKey) {
        mPrefs.edit().putInt("active_id", idKey).apply();
    }

    public ReportConfig getReportConfig() {
        try {
            return ReportConfig.fromJson(new JSONObject(mPrefs.getString("report_config", "{}")));
        } catch (JSONException e) {
            Logger2.logException(e);
            return ReportConfig.fromJson(new JSONObject());
        }
    }

    public void saveReportConfig(ReportConfig config) {
        try {
            mPrefs.edit().putString("report_config", config.toJson().toString()).apply();
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    /** The id entries the server handed out, by key. */
    public Map<Integer, String> getIdMap() {
        Map<Integer, String> map = new HashMap<Integer, String>();
        try {
            JSONObject json = new JSONObject(mPrefs.getString("id_map", "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(Integer.valueOf(key), json.getString(key));
            }
        } catch (JSONException | NumberFormatException e) {
            Logger2.logException(e);
        }
        return map;
    }

    public void saveIdMap(Map<Integer, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                json.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        mPrefs.edit().putString("id_map", json.toString()).apply();
    }
}
