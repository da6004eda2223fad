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
