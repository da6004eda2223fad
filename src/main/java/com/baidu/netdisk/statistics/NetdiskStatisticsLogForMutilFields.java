/*
 * Shared front for recording statistics events. Every recording method ends in AppStatsManager's
 * NEW-type stats, either as a plain record of an op with detail strings or as a record with a
 * count. Helpers build the op name by appending type::ignore or plugin fields, map file paths to
 * category names, or count dataline reconnects using a timestamp kept in ConfigPreferences.
 */
package com.baidu.netdisk.statistics;

import android.text.TextUtils;

import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.stats.AppStatsManager;
import com.baidu.netdisk.stats.StatisticsType;

import java.util.List;

/**
 * 统计记录
 */
public class NetdiskStatisticsLogForMutilFields {

    /**
     * volatile is needed for double-checked locking, so other threads never see a partly built
     * instance.
     */
    private static volatile NetdiskStatisticsLogForMutilFields instance;

    /**
     * Builds the instance lazily. The second null check inside the lock stops two racing threads
     * from each creating one.
     */
    public static NetdiskStatisticsLogForMutilFields getInstance() {
        if (instance == null) {
            synchronized (NetdiskStatisticsLogForMutilFields.class) {
                if (instance == null) {
                    instance = new NetdiskStatisticsLogForMutilFields();
                }
            }
        }
        return instance;
    }

    /**
     * Protected, so getInstance is the normal route to an instance.
     */
    protected NetdiskStatisticsLogForMutilFields() {

    }

    /**
     * 通用的统计接口
     *
     * @param op   统计对应的事件
     * @param type 事件的细节
     */
    public void recordOp(String op, String... type) {
        // Every other recording method in this class funnels into this call or into
        // recordWithCount on the same NEW stats.
        AppStatsManager.getStats().forType(StatisticsType.NEW).record(op, type);
    }

    /**
     * 计数统计，不附加 type::ignore。
     */
    public void updateCount(String key, String... value) {
        updateCount(key, false, value);
    }

    /**
     * 计数统计，可在事件后附加 type::ignore。
     *
     * @param key    统计对应的事件
     * @param isIncludeNetStatistics 是否附加 type::ignore
     * @param value  事件的细节
     */
    public void updateCount(String key, boolean isIncludeNetStatistics, String... value) {
        // Example: updateCount("x", true, "a") records op "x&type::ignore" with detail "a".
        if (isIncludeNetStatistics) {
            recordOp(key + "&type::ignore", value);
        } else {
            recordOp(key, value);
        }
    }

    /**
     * 通用的统计接口
     *
     * @param op   统计对应的事件
     * @param pluginId 插件的ID
     * @param pluginVer 插件的Ver
     * @param parm 事件的细节
     * @param isIncludeNetStatistics 是否附加 type::ignore
     */
    public void recordPluginOp(String op, String pluginId, int pluginVer, boolean isIncludeNetStatistics, String... parm) {

        // String.valueOf turns a null op into "null" instead of throwing.
        StringBuilder ob = new StringBuilder(String.valueOf(op));
        // Trace: op "open", pluginId "p1", version 2 and flag true build
        // "open&pluginid::p1@pluginver::2@type::ignore".
        if(!TextUtils.isEmpty(pluginId) || isIncludeNetStatistics) {
            ob.append("&");
        }
        if(!TextUtils.isEmpty(pluginId)) {
            ob.append("pluginid::" + pluginId).append("@");
            ob.append("pluginver::" + pluginVer);
            if(isIncludeNetStatistics){
                ob.append("@type::ignore");
            }
            Logger2.d("NetdiskStatisticsLogForMutilFields","插件统计op:" + ob.toString());
            recordOp(ob.toString(),parm);
        }else{
            // With an empty plugin id nothing is recorded, even when the flag is set; only this
            // debug line is written.
            Logger2.d("NetdiskStatisticsLogForMutilFields","插件统计上报没有ID。op:" + ob.toString());
        }
    }



    /**
     * 带计数的统计
     *
     * @param count  计数
     * @param op   统计对应的事件
     * @param type 事件的细节
     */
    public void recordOpWithCount(int count, String op, String... type) {
        AppStatsManager.getStats().forType(StatisticsType.NEW).recordWithCount(op, count, type);
    }

    /**
     * 其他计数统计
     * @param key
     * @param value
     */
    public void recordCount(String key, int value) {
        // The detail array is null because this count has no details.
        AppStatsManager.getStats().forType(StatisticsType.NEW).recordWithCount(key, value, null);
    }

    /**
     * 统计不同文件类型的文件
     *
     * @param op
     * @param path
     */
    public void recordFileType(String op, String path) {
        // Null or empty paths record nothing.
        if (path == null || "".equals(path)) {
            return;
        }
        // Checks run in this order and the first match wins, so a path that passes both isAudio
        // and isVideo counts as audio.
        if (FileType.isAudio(path)) {
            recordOp(op, "audio");
        } else if (FileType.isDoc(path)) {
            recordOp(op, "doc");
        } else if (FileType.isVideo(path)) {
            recordOp(op, "video");
        } else if (FileType.isImage(path)) {
            recordOp(op, "image");
        } else if (FileType.isApp(path)) {
            recordOp(op, "app");
        } else if (FileType.isZip(path)) {
            recordOp(op, "zip");
        } else {
            recordOp(op, "other");
        }
    }

    /**
     * 统计不同文件类型的文件列表
     *
     * @param op
     * @param paths
     */
    public void recordFileTypes(String op, List<String> paths) {
        // A null or empty list records nothing; otherwise each non-empty path records one event.
        if (paths == null || paths.size() == 0) {
            return;
        }
        for (int i = 0, size = paths.size(); i < size; i++) {
            if (paths.get(i) == null || "".equals(paths.get(i))) {
                continue;
            }
            recordFileType(op, paths.get(i));
        }
    }

    /**
     * 记录一个编号事件及其细节（如打开文件的类型编号和扩展名）
     */
    public void logEvent(String eventId, String... details) {
        recordOp(eventId, details);
    }

    /**
     * 24小时内再次连接时计数
     */
    public void recordDatalineConnect() {
        ConfigPreferences configPreferences = ConfigPreferences.getInstance();
        long preTime = configPreferences.getLong("dataline_connect_times");
        long correctionTime = System.currentTimeMillis();
        // 86400000 ms is 24 hours. If the last connect was one hour ago it is counted, if 25 hours
        // ago it is not, and a stored value of zero or less counts as no earlier connect.
        if (preTime > 0 && correctionTime - preTime < 86400000) {
            recordOp("dataline_connect_times");
        }
        // The stamp is overwritten on every call, so the window runs from the most recent connect,
        // not the first.
        ConfigPreferences.getInstance().putLong("dataline_connect_times", correctionTime);
        ConfigPreferences.getInstance().asyncCommit();
    }

    /**
     * Fixed label sets for use as detail strings in records.
     */
    public interface StatisticsKeys {
        String[] FOLDER_TYPES = new String[]{"folder", "video", "audio", "image", "doc", "app", "other"};
        String[] FILE_TYPES_WITH_DIR = new String[]{"dir", "video", "audio", "image", "doc", "app", "other", "bt"};
        String[] SELECT_SCOPES = new String[]{"one", "some", "all"};
        String[] DURATION_RANGES = new String[]{"0_1min", "1_5min", "5_10min", "10_15min", "15_20min",
                "20_30min", "30min"};
        String[] COUNT_RANGES = new String[]{"1", "2", "3", "4", "5", "5-10", "10-20", "20-30", "30-50", "50-100", "100+"};
        String[] LICENSE_TYPES = new String[]{"id_license", "driver_licence", "driving_licence", "social_security_card", "passport",
                "HK_MACAO_pass", "property_ownership_certificate", "real_estate_certificate"};
        String[] SPEED_DELAYS = new String[]{"0_1s", "1_3s", "3_5s", "5_10s", "10s_max"};
        String[] PERMISSION_TYPES = new String[]{"basic_permission", "quick_setting", "sms", "contract", "location", "camera",
                "call_log", "phone_forget", "mobile_search", "p2p_share"};
    }
}
