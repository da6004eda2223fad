/*
 * Extends the file report with a play position: it is built with report type 2 and adds
 * "view_time" to the parent's JSON. toJson2 returns null unless setViewTime has stored a
 * non-negative value, because the field starts at -1 as an unset marker.
 */
package com.baidu.netdisk.recent.report.model;

import android.support.annotation.IntRange;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayReportModel extends CommonReportModel {

    private long viewTime = -1;

    private static final long serialVersionUID = -416904191828012747L;

    public VideoPlayReportModel() {
        super(2);
    }

    public void setViewTime(@IntRange(from = 0) long viewTime) {
        Logger2.d("「Recent_Report」VideoPlayReportModel", "设置当前视频播放到第" + viewTime + "秒");
        this.viewTime = viewTime;
    }

    @Override
    @Nullable
    public JSONObject toJson2() {
        JSONObject json = super.toJson2();
        if (json == null) {
            return null;
        }

        // A view time of 0 passes; only the initial -1, or a negative value set explicitly,
        // rejects the record.
        if (viewTime < 0) {
            Logger2.e("「Recent_Report」VideoPlayReportModel", "视频播放时间未设置或时间有错");
            return null;
        }
        try {
            json.put("view_time", viewTime);
            return json;
        } catch (JSONException e) {

        }

        return null;
    }
}
