package com.baidu.netdisk.recent.report.model;

/**
 * The kinds of recent reports, each collected in a cache of its own.
 */
public final class Operation {

    /** A video watched (VideoPlayReportModel). */
    public static final int TYPE_VIDEO_PLAY = 2;

    /** A file opened in the app (an archive's contents, ...). */
    public static final int TYPE_FILE_OPEN = 3;

    /** A smart device used (SmartDeviceReportModel). */
    public static final int TYPE_SMART_DEVICE = 6;

    private Operation() {
    }

    /** The kind's name for the logs. */
    public static String getTypeName(int type) {
        switch (type) {
            case TYPE_VIDEO_PLAY:
                return "视频播放";
            case TYPE_FILE_OPEN:
                return "文件打开";
            case TYPE_SMART_DEVICE:
                return "智能设备";
            default:
                return "类型" + type;
        }
    }
}
