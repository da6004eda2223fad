/*
 * Collects video player statistics in memory, one insertion-ordered map per category, and turns
 * each category into a JSON payload handed to VideoStatsUploader under its own event key. The add
 * methods only store strings. Each send method builds a JsonObject whose keys are the stored keys
 * and whose values are the stored strings parsed as JSON; client times are nested under
 * "client_time" as plain strings. Sending does not empty a map, so callers pair it with the
 * matching clear method. Frame-show and user-number payloads go out at most once per recorder;
 * other categories upload on every send call that finds data.
 */
package com.baidu.netdisk.ui.preview.video.stats;

import com.baidu.netdisk.kernel.architecture.ArchitectureUtils.Logger2;
import com.baidu.netdisk.kernel.util.JsonParseUtils;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 视频播放器埋点统计核心类，收集各类埋点数据并上报
 */
public class VideoStatsRecorder {
    /**
     * Set after the first frame-show upload and never reset, not even by clearFrameShowLogs, so
     * one recorder sends that payload only once.
     */
    private boolean frameShowSent = false;  // 标记帧上屏埋点是否已发送
    private boolean userNumberSent = false;  // 标记用户数埋点是否已发送

    /**
     * Raw LinkedHashMaps keep insertion order, which becomes the key order of the JSON payload;
     * entries are read back with casts to String.
     */
    private final LinkedHashMap clientTimeLogs = new LinkedHashMap();
    private final LinkedHashMap frameShowLogs = new LinkedHashMap();
    private final LinkedHashMap stutterLogs = new LinkedHashMap();
    private final LinkedHashMap playErrorLogs = new LinkedHashMap();
    private final LinkedHashMap baCacheErrorLogs = new LinkedHashMap();
    private final LinkedHashMap userNumberLogs = new LinkedHashMap();
    private final LinkedHashMap outSyncLogs = new LinkedHashMap();

    //记录客户端时间统计数据
    public void addClientTime(String clientTimes, long curTime) {
        // A plain put: a repeated clientTimes key overwrites the earlier time but keeps its
        // original position in the map.
        clientTimeLogs.put(clientTimes, String.valueOf(curTime));
    }

    //记录帧上屏数据
    public void addFrameShow(String url, String frameShowData) {
        putUnique(frameShowLogs, url, frameShowData);
    }

    //记录不同步
    public void addOutSync(String playUrl, String elapsedTime) {
        putUnique(outSyncLogs, playUrl, elapsedTime);
    }

    //记录卡顿
    public void addStutter(String playUrl, String videoStuck) {
        putUnique(stutterLogs, playUrl, videoStuck);
    }

    //记录播放失败
    public void addPlayError(String playUrl, String videoPlayFail) {
        putUnique(playErrorLogs, playUrl, videoPlayFail);
    }

    //记录百度缓存失败
    public void addBaCacheError(String playUrl, String baCacheFail) {
        putUnique(baCacheErrorLogs, playUrl, baCacheFail);
    }

    //记录用户数
    public void addUserNumber(String userNumberKey, String userNumberCount) {
        putUnique(userNumberLogs, userNumberKey, userNumberCount);
    }

    /**
     * 将键值对存入并保证键唯一性的方法
     * 如果key已存在，不断追加递增后缀
     */
    private void putUnique(LinkedHashMap map, String key, String value) {
        // Suffixes build on the previous candidate. With "u" and "u_1" already present, "u"
        // becomes "u_1" and then "u_1_2", which is stored. Repeated events for one URL are kept
        // instead of overwriting each other.
        String uniqueKey = key;
        int suffix = 1;

        while (map.containsKey(uniqueKey)) {
            uniqueKey = uniqueKey + "_" + suffix++;
        }
        map.put(uniqueKey, value);
    }

    /**
     * 发送帧上屏埋点，只发送一次
     */
    public void sendFrameShowLog() {
        // The empty check runs first, so an empty recorder neither uploads nor uses up its
        // one-time send.
        if (clientTimeLogs.size() == 0 && frameShowLogs.size() == 0) {
            return;
        }

        if (frameShowSent) {
            return;
        }

        JsonObject jsonObject = new JsonObject();

        // 添加客户端时间统计
        if (clientTimeLogs.size() > 0) {
            JsonObject timeObject = new JsonObject();
            for (Object obj : clientTimeLogs.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                timeObject.addProperty((String) entry.getKey(),
                        (String) entry.getValue());
            }
            jsonObject.add("client_time", timeObject);
        }

        // 添加帧上屏数据 (按插入顺序)
        if (frameShowLogs.size() > 0) {
            // Each frame-show entry becomes a top-level member named by its URL key, next to
            // "client_time". Its value string is parsed into a JsonObject by JsonParseUtils.
            for (Object obj : frameShowLogs.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                JsonObject frameShowObject = JsonParseUtils.parseObject(
                        (String) entry.getValue());
                jsonObject.add((String) entry.getKey(), frameShowObject);
            }
        }

        String frameShow = jsonObject.toString();
        Logger2.d("VideoStatsRecorder", "frame show log is :" + frameShow);
        VideoStatsUploader uploader = new VideoStatsUploader();
        uploader.upload("vast_player_frame_show", frameShow);
        // The flag is set only after upload returns, so an exception while building or uploading
        // leaves it false and the next call tries again.
        frameShowSent = true;
    }

    //发送不同步埋点
    public void sendOutSyncLog() {
        // There is no sent flag here: every call with stored entries uploads all of them again
        // until clearOutSyncLogs runs.
        if (outSyncLogs.size() == 0) {
            return;
        }

        JsonObject jsonObject = new JsonObject();

        // 遍历所有 outSync 日志
        for (Object obj : outSyncLogs.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            JsonObject outSyncObject = JsonParseUtils.parseObject(
                    (String) entry.getValue()
            );
            jsonObject.add((String) entry.getKey(), outSyncObject);
        }

        String outSync = jsonObject.toString();
        Logger2.d("VideoStatsRecorder", "out sync log is :" + outSync);
        VideoStatsUploader uploader = new VideoStatsUploader();
        uploader.upload("vast_player_out_sync", outSync);
    }

    /**
     * 清空不同步记录
     */
    public void clearOutSyncLogs() {
        outSyncLogs.clear();
    }

    /**
     * 清空帧上屏记录
     */
    public void clearFrameShowLogs() {
        frameShowLogs.clear();
    }

    //发送视频卡顿埋点
    public void sendStutterLog() {
        if (stutterLogs.size() == 0) {
            return;
        }

        // Unlike the other send methods, any exception while building or uploading is logged and
        // dropped here, so one bad entry means nothing is sent for that call.
        try {
            JsonObject jsonObject = new JsonObject();

            // 遍历所有卡顿日志
            for (Object obj : stutterLogs.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                JsonObject stutterObject = JsonParseUtils.parseObject(
                        (String) entry.getValue()
                );

                // 使用原始键
                jsonObject.add((String) entry.getKey(), stutterObject);
            }

            String stutter = jsonObject.toString();
            Logger2.d("VideoStatsRecorder", "video stutter log is :" + stutter);
            VideoStatsUploader uploader = new VideoStatsUploader();
            uploader.upload("vast_player_video_stutter", stutter);
        } catch (Exception e) {
            Logger2.d("VideoStatsRecorder", "json parse error");
        }
    }

    //清空卡顿日志
    public void clearStutterLogs() {
        stutterLogs.clear();
    }

    //发送播放失败埋点
    public void sendPlayErrorLog() {
        if (playErrorLogs.size() == 0) {
            return;
        }

        JsonObject jsonObject = new JsonObject();

        //遍历所有的视频播放失败日志
        for (Object obj : playErrorLogs.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            JsonObject playErrorObject = JsonParseUtils.parseObject((String) entry.getValue()
            );
            jsonObject.add((String) entry.getKey(), playErrorObject);
        }
        String playError = jsonObject.toString();
        Logger2.d("VideoStatsRecorder", "play error log is :" + playError);
        VideoStatsUploader uploader = new VideoStatsUploader();
        uploader.upload("vast_player_play_error", playError);
    }

    //清空播放失败日志
    public void clearPlayErrorLogs() {
        playErrorLogs.clear();
    }

    //发送百度源缓存失败埋点
    public void sendBaCacheErrorLog() {
        if (baCacheErrorLogs.size() == 0) {
            return;
        }
        JsonObject jsonObject = new JsonObject();

        //遍历所有百度源缓存失败日志
        for (Object obj : baCacheErrorLogs.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            JsonObject baCacheErrorObject = JsonParseUtils.parseObject((String) entry.getValue()
            );
            jsonObject.add((String) entry.getKey(), baCacheErrorObject);
        }
        String baError = jsonObject.toString();
        Logger2.d("VideoStatsRecorder", "bd cache error log is :" + baError);
        VideoStatsUploader uploader = new VideoStatsUploader();
        uploader.upload("vast_player_ba_cache_error", baError);
    }

    //清空百度源缓存失败日志
    public void clearBaCacheErrorLogs() {
        baCacheErrorLogs.clear();
    }

    //发送用户播放数埋点，只发送一次
    public void sendUserNumberLog() {
        if (userNumberLogs.size() == 0) {
            return;
        }

        // Uses the same once-only rule as the frame-show payload, through userNumberSent.
        if (userNumberSent) {
            return;
        }

        JsonObject jsonObject = new JsonObject();

        //遍历所有用户播放埋点
        for (Object obj : userNumberLogs.entrySet()) {
            Map.Entry entry = (Map.Entry) obj;
            JsonObject userNumberObject = JsonParseUtils.parseObject((String) entry.getValue());
            jsonObject.add((String) entry.getKey(), userNumberObject);
        }
        String userNumber = jsonObject.toString();
        Logger2.d("VideoStatsRecorder", "user number log is :" + userNumber);
        VideoStatsUploader uploader = new VideoStatsUploader();
        uploader.upload("vast_player_user_number", userNumber);
        userNumberSent = true;
    }

    //清空用户播放数日志
    public void clearUserNumberLogs() {
        userNumberLogs.clear();
    }
}
