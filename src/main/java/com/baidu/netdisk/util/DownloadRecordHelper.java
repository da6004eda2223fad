/*
 * Counts each started download in the multi-field statistics under one operation name. A folder
 * adds the fixed value "folder", while a file passes its name to recordFileType.
 */
package com.baidu.netdisk.util;

import android.content.Context;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 文件下载记录：每个开始下载的文件按类型记一次（文件夹单独记）
 */
public class DownloadRecordHelper {

    static final String OP_DOWNLOAD_RECORD = "download_file_record";

    private DownloadRecordHelper() {
    }

    public static void record(Context context, String fileName, boolean isDirectory) {
        if (isDirectory) {
            NetdiskStatisticsLogForMutilFields.getInstance().recordOp(OP_DOWNLOAD_RECORD, "folder");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().recordFileType(OP_DOWNLOAD_RECORD, fileName);
        }
    }
}
