package com.baidu.netdisk.statistics;

/**
 * The single-value statistics calls; each records its event in the NEW stream through
 * {@link NetdiskStatisticsLogForMutilFields}.
 */
public class NetdiskStatisticsLog {

    private static NetdiskStatisticsLogForMutilFields log() {
        return NetdiskStatisticsLogForMutilFields.getInstance();
    }

    public static void updateCount(String op) {
        log().recordOp(op);
    }

    public static void countEvent(String op) {
        log().recordOp(op);
    }

    public static void recordEvent(String op) {
        log().recordOp(op);
    }

    public static void recordEventWithValue(String op) {
        log().recordOp(op);
    }

    public static void logEvent(String op) {
        log().recordOp(op);
    }

    public static void countEventWithValue(String op, String value) {
        log().recordOp(op, value);
    }

    /** Counts an opened file by its type (audio, doc, video, image, app, zip, other). */
    public static void countOpenFile(String path) {
        log().recordFileType("open_file", path);
    }

    /** Counts a file handled through its path by its type. */
    public static void recordFilePath(String path) {
        log().recordFileType("file_path", path);
    }

    /** Counts a shared file by its type. */
    public static void recordSharedFile(String path) {
        log().recordFileType("share_file", path);
    }

    public static void recordCategoryClick(int category) {
        log().recordOp("category_click", String.valueOf(category));
    }
}
