package com.baidu.pass.gid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The report rules the server hands out (android.json): which sdks and events may report, how often
 * the gid is refreshed, the share of devices that report (gray), where reports go, and an id entry
 * (key, value) for the device's id map. Without a config from the server every device reports
 * everything once a day.
 */
public class ReportConfig {

    /** This sdk's id in the server's forbidden sdk list. */
    public static final String SDK_ID = "gid_sdk";

    private static final int DEFAULT_INTERVAL_MINUTES = 24 * 60;

    /** Draws are 0..999999, so the default admits every device. */
    private static final int DEFAULT_GRAY_THRESHOLD = 999999;

    private final List<String> mForbidIdList = new ArrayList<String>();

    private final List<String> mForbidEventList = new ArrayList<String>();

    private int mIdKey = -1;

    private String mIdValue;

    private long mReportIntervalMinutes = DEFAULT_INTERVAL_MINUTES;

    private int mGrayThreshold = DEFAULT_GRAY_THRESHOLD;

    private String mStatisticsUrl;

    public static ReportConfig fromJson(JSONObject json) {
        ReportConfig config = new ReportConfig();
        readList(json.optJSONArray("forbid_ids"), config.mForbidIdList);
        readList(json.optJSONArray("forbid_events"), config.mForbidEventList);
        config.mIdKey = json.optInt("id_key", -1);
        config.mIdValue = json.optString("id_value", null);
        config.mReportIntervalMinutes = json.optLong("interval", DEFAULT_INTERVAL_MINUTES);
        config.mGrayThreshold = json.optInt("gray", DEFAULT_GRAY_THRESHOLD);
        config.mStatisticsUrl = json.optString("statistics_url", null);
        return config;
    }

    private static void readList(JSONArray array, List<String> list) {
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("forbid_ids", new JSONArray(mForbidIdList))
                .put("forbid_events", new JSONArray(mForbidEventList))
                .put("id_key", mIdKey)
                .put("id_value", mIdValue)
                .put("interval", mReportIntervalMinutes)
                .put("gray", mGrayThreshold)
                .put("statistics_url", mStatisticsUrl);
    }

    public List<String> getForbidIdList() {
        return mForbidIdList;
    }

    public List<String> getForbidEventList() {
        return mForbidEventList;
    }

    public int getIdKey() {
        return mIdKey;
    }

    public String getIdValue() {
        return mIdValue;
    }

    public long getReportIntervalMinutes() {
        return mReportIntervalMinutes;
    }

    public int getGrayThreshold() {
        return mGrayThreshold;
    }

    public String getStatisticsUrl() {
        return mStatisticsUrl;
    }
}
