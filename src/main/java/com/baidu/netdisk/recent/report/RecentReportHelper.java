package com.baidu.netdisk.recent.report;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.recent.report.model.CommonReportModel;
import com.baidu.netdisk.recent.report.model.Operation;
import com.baidu.netdisk.recent.report.model.SmartDeviceReportModel;
import com.baidu.netdisk.xpan.io.parser.model.SmartDevice;

/**
 * Reports what the user just used to the recently used list.
 */
public class RecentReportHelper {

    /** An archive was opened to look inside. */
    public static void reportZipOpen(CloudFile cloudFile) {
        if (cloudFile == null) {
            return;
        }
        CommonReportModel model = new CommonReportModel(Operation.TYPE_FILE_OPEN);
        model.setFromCloudFile(cloudFile, System.currentTimeMillis());
        ReportManager.getInstance().save(model, false);
    }

    /** A smart device's files were opened. */
    public static void report(SmartDevice device) {
        if (device == null) {
            return;
        }
        SmartDeviceReportModel model = new SmartDeviceReportModel(Operation.TYPE_SMART_DEVICE);
        model.setDevice(device, System.currentTimeMillis());
        ReportManager.getInstance().save(model, false);
    }
}
