package com.baidu.netdisk.ui.preview.video.helper;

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
}
