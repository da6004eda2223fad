package com.baidu.netdisk.filenum.storage.db;

import android.net.Uri;

/**
 * The file-number tables of an account: the uris of their rows, each carrying the bduss of the
 * account they belong to.
 */
public final class FileNumberContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.filenum";

    static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    static final String PARAM_BDUSS = "bduss";

    private FileNumberContract() {
    }

    /**
     * The folders that the album guide offers to turn into albums: one row per folder path (with a
     * trailing "/"), how many pictures it holds, whether it sits right under the root, whether it
     * became an album and whether the user closed its guide.
     */
    public static final class GuidePath {

        static final String PATH = "guide_path";

        public static final String GUIDE_PATH = "guide_path";
        public static final String PICTURE_NUMBER = "picture_number";
        public static final String IS_ROOT_DIRECT_DIR = "is_root_direct_dir";
        public static final String IS_SWITCH_OK = "is_switch_ok";
        public static final String IGNORE_GUIDE_NORMAL_ALBUM = "ignore_guide_normal_album";

        private GuidePath() {
        }

        public static Uri buildGuidePathUri(String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        /** The folders' paths first, then their picture counts. */
        public interface Query {
            String[] PROJECTION = {GUIDE_PATH, PICTURE_NUMBER};
        }
    }

    /**
     * The files of a baby's growth album: one row per file (baby_fid) of a person (person_id).
     */
    public static final class BabyFileNumbers {

        static final String PATH = "baby_files";

        private BabyFileNumbers() {
        }

        public static Uri getUri(String bduss) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH).appendQueryParameter(PARAM_BDUSS, bduss).build();
        }
    }
}
