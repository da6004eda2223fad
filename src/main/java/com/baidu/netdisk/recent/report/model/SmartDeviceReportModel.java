/*
 * Wraps a SmartDevice and an operation time into a report whose JSON carries the device as a Gson
 * string under "extra_info". setDevice must run before toJson2, which otherwise returns null.
 * setDevice also overwrites the device's jumpTip according to its category, changing the passed
 * object itself rather than a copy.
 */
package com.baidu.netdisk.recent.report.model;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.R;
import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartDeviceReportModel implements IReportable {
    private final int reportType;

    private long opTime;

    private SmartDevice mSmartDevice;

    public SmartDeviceReportModel(int reportType) {
        this.reportType = reportType;
    }

    @Override
    @Nullable
    public JSONObject toJson2() {
        if (mSmartDevice == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", 6);
            // The device is embedded as a JSON string, not a nested object, so whoever reads
            // "extra_info" has to parse it a second time.
            json.put("extra_info", new Gson().toJson(mSmartDevice));
            json.put("op_time", opTime);
            return json;
        } catch (JSONException | RuntimeException e) {
            Logger2.d("SmartDeviceReportModel", e.getMessage(), e);
        }
        return null;
    }

    @Override
    public int getReportType() {
        return reportType;
    }

    public void setDevice(@NonNull SmartDevice device, @IntRange(from = 0) long time) {
        mSmartDevice = prepareJumpTip(device);
        // Integer division truncates, so a time of 2999 becomes 2.
        opTime = time / 1000;
    }

    private SmartDevice prepareJumpTip(SmartDevice device) {

        // Categories 1, 2 and 4 share one localized tip and 3 gets another; any other category
        // keeps its own tip when non-empty and otherwise falls back to a fixed default.
        switch (device.category) {
            case 1:
            case 2:
            case 4:
                device.jumpTip = BaseApplication.getContext().getString(R.string.device_list_enter_classification_list);
                break;
            case 3:
                device.jumpTip = BaseApplication.getContext().getString(R.string.device_list_enter_file_list);
                break;
            default:
                device.jumpTip = TextUtils.isEmpty(device.jumpTip) ? "进入设备" : device.jumpTip;
                break;
        }
        return device;
    }
}
