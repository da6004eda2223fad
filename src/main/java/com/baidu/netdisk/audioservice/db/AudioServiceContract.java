/*
 * Holds the names the audio service's local store is built on: the provider authority, the two
 * table paths, and the column names of play lists and of their files. It also holds URI builders
 * for both collections and the column projections queried for each.
 */
package com.baidu.netdisk.audioservice.db;

import android.net.Uri;

/**
 * 音频服务的本地库：我的播单与播单中的音频文件（服务器列表的本地副本）
 */
public final class AudioServiceContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.audioservice";

    private static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Path of the play list collection under the authority.
     */
    static final String PATH_PLAY_LISTS = "playlists";

    /** Also the table's name, which the detail page's sort orders name (audio_file_list.file_name). */
    static final String PATH_FILES = "audio_file_list";

    private AudioServiceContract() {
    }

    /**
     * 播单表的列
     */
    public interface PlayListColumns {
        /** 播单id */
        String MD_ID = "md_id";
        String NAME = "name";
        String FILE_COUNT = "file_count";
        /** 秒 */
        String MODIFY_TIME = "modify_time";
    }

    /**
     * 播单文件表的列
     */
    public interface FileColumns {
        /** 所在播单的id */
        String MD_ID = "md_id";
        String FS_ID = "fs_id";
        String FILE_NAME = "file_name";
        String SERVER_PATH = "server_path";
        String SIZE = "size";
        /** 秒 */
        String MODIFY_TIME = "modify_time";
    }

    /**
     * Each call builds a fresh URI from the authority and the path constant.
     */
    public static final class PlayListUris {
        public static Uri buildPlayListsUri() {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_PLAY_LISTS).build();
        }
    }

    public static final class FileListUris {
        public static Uri getFileListUri() {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_FILES).build();
        }
    }

    public interface PlayListQuery {
        /**
         * Both projections put _id first, then the columns in their declaration order, so a
         * cursor's column indexes follow this order: 0 is _id, 1 is md_id.
         */
        String[] PROJECTION = {"_id", PlayListColumns.MD_ID, PlayListColumns.NAME, PlayListColumns.FILE_COUNT,
                PlayListColumns.MODIFY_TIME};
    }

    public interface AudioFileListQuery {
        String[] PROJECTION = {"_id", FileColumns.MD_ID, FileColumns.FS_ID, FileColumns.FILE_NAME,
                FileColumns.SERVER_PATH, FileColumns.SIZE, FileColumns.MODIFY_TIME};
    }
}
