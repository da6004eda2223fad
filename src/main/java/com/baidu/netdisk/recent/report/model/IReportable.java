/*
 * Serializable contract for reportable records: a type code and a JSON body that may be null.
 */
package com.baidu.netdisk.recent.report.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONObject;

public interface IReportable extends Serializable {
    @Nullable
    JSONObject toJson2();

    /**
     * 上报类型
     */
    int getReportType();
}
