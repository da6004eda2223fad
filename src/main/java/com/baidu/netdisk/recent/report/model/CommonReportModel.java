/*
 * Holds one file-operation record (file id, path, category and time) and turns it into a JSON
 * object for reporting. Callers fill it through setPathAndTime or setFromCloudFile before calling
 * toJson2. toJson2 yields null when neither an id nor a path is present.
 */
package com.baidu.netdisk.recent.report.model;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonReportModel implements IReportable {

    private int reportType;

    private long mFsid;

    private String mPath;

    /**
     * Stored as the setter's input divided by 1000 with integer truncation, so 1500 becomes 1.
     */
    private long opTime;

    private int mCategory;

    private static final long serialVersionUID = 3812238616791317822L;

    public CommonReportModel(int reportType) {
        this.reportType = reportType;
    }

    @Override
    @Nullable
    public JSONObject toJson2() {
        // A record needs at least one locator; an id of 0 or below counts as absent.
        if (mFsid <= 0 && TextUtils.isEmpty(mPath)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            //文件
            json.put("type", 3);
            json.put("category", mCategory);
            // fs_id and path are each written only when present, so the JSON may carry either one
            // or both.
            if (mFsid > 0) {
                json.put("fs_id", mFsid);
            }
            if (!TextUtils.isEmpty(mPath)) {
                json.put("path", mPath);
            }
            json.put("op_time", opTime);
            return json;
        } catch (JSONException | RuntimeException e) {
            if (Logger2.isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int getReportType() {
        return reportType;
    }

    public void setPathAndTime(@NonNull String path, @IntRange(from = 0) long time, @IntRange(
            from = 0) int category, @IntRange(from = 0) long fs_id) {
        mPath = path;
        opTime = time / 1000;
        mCategory = category;
        mFsid = fs_id;
    }

    public void setFromCloudFile(@NonNull CloudFile cloudFile, @IntRange(from = 0) long time) {
        setPathAndTime(cloudFile.path, time, cloudFile.category, cloudFile.id);
    }
}
