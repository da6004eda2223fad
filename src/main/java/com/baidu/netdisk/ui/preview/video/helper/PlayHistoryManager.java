package com.baidu.netdisk.ui.preview.video.helper;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.architecture.config.ConfigPreferences;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;

import java.util.List;

/**
 * The play history of the user's videos and songs: when each file was last played, by path.
 */
public class PlayHistoryManager {

    private static final String KEY_LAST_PLAY = "play_history_last_play_";

    private static volatile PlayHistoryManager sInstance;

    public static PlayHistoryManager getInstance() {
        if (sInstance == null) {
            synchronized (PlayHistoryManager.class) {
                if (sInstance == null) {
                    sInstance = new PlayHistoryManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Takes the videos and songs of recently used records into the history, each with the time
     * of its record; a later time already kept stays.
     */
    public void addRecords(List<RecentFileGroupItem> records) {
        if (records == null) {
            return;
        }
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        for (RecentFileGroupItem record : records) {
            if (record == null || record.files == null) {
                continue;
            }
            long playTime = record.opTime * 1000;
            for (CloudFile file : record.files) {
                if (file == null || TextUtils.isEmpty(file.path)) {
                    continue;
                }
                if (!FileType.isVideo(file.path) && !FileType.isAudio(file.path)) {
                    continue;
                }
                String key = KEY_LAST_PLAY + file.path;
                if (preferences.getLong(key, 0L) < playTime) {
                    preferences.putLong(key, playTime);
                }
            }
        }
        preferences.asyncCommit();
    }

    private static final String KEY_POSITION = "play_history_position_";

    private static final String KEY_SUBTITLE = "play_history_subtitle_";

    /**
     * Keeps where the video of this title was left (seconds; -1 played to its end), and under its
     * server path too when one is given.
     */
    public void savePlayPosition(Context context, String title, int position, String serverPath) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        ConfigPreferences preferences = ConfigPreferences.getInstance();
        preferences.putInt(KEY_POSITION + title, position);
        if (!TextUtils.isEmpty(serverPath)) {
            preferences.putInt(KEY_POSITION + serverPath, position);
        }
        preferences.asyncCommit();
    }

    /**
     * Where the video of this title was left: seconds, 0 when it was never played or was played to
     * its end.
     */
    public int getPlayPosition(Context context, String title) {
        if (TextUtils.isEmpty(title)) {
            return 0;
        }
        return Math.max(ConfigPreferences.getInstance().getInt(KEY_POSITION + title, 0), 0);
    }

    /**
     * Keeps the subtitle chosen for the video of this title, with its offset.
     */
    public void saveSubtitleInfo(Context context, String title, String id, String filePath, int adjust, String name,
            String displayName, String savePath, String format, String callback) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        try {
            JSONObject json = new JSONObject().put("id", id).put("filePath", filePath).put("adjust", adjust)
                    .put("name", name).put("display_name", displayName).put("savePath", savePath)
                    .put("format", format).put("callback", callback);
            ConfigPreferences.getInstance().putString(KEY_SUBTITLE + title, json.toString());
            ConfigPreferences.getInstance().asyncCommit();
        } catch (JSONException e) {
            // the values are plain strings and numbers
        }
    }
}
