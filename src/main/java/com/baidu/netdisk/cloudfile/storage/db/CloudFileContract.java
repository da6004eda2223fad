package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The local copy of the user's cloud files: the uris that CloudFileProvider serves and the
 * projections the lists read. Every uri carries the bduss of the account whose rows it means.
 */
public final class CloudFileContract {

    public static final String CONTENT_AUTHORITY = "com.baidu.netdisk.cloudfile";

    static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    static final String PATH_FILES = "files";
    static final String PATH_DIRECTORY = "directory";
    static final String PATH_CATEGORY = "category";
    static final String PATH_FILE = "file";
    static final String PATH_FID = "fid";
    static final String PATH_SEARCH = "search";
    static final String PATH_RECYCLE_BIN = "recycle_bin";
    static final String PATH_FAILED = "file_manager_failed";

    static final String PARAM_BDUSS = "bduss";
    static final String PARAM_PATH = "path";
    static final String PARAM_CATEGORY = "category";

    /** File categories: video, audio, image, document, application, other, torrent. */
    public static final int CATEGORY_VIDEO = 1;
    public static final int CATEGORY_AUDIO = 2;
    public static final int CATEGORY_IMAGE = 3;

    private CloudFileContract() {
    }

    /**
     * The isdir column value of a folder is 1.
     */
    public static boolean isDirectory(int isDir) {
        return isDir == 1;
    }

    /**
     * The album type held in the low bits of a folder's file_property: 0 plain, 1 normal album,
     * 2 travel album, 3 baby album.
     */
    public static int getDirProperty(int property) {
        return property & 0xF;
    }

    /**
     * Columns of the cloud file table.
     */
    interface Files {
        String TABLE = "cloud_files";
        String _ID = "_id";
        String FID = "fid";
        String STATE = "state";
        String ISDIR = "isdir";
        String FILE_SIZE = "file_size";
        String SERVER_CTIME = "server_ctime";
        String SERVER_MTIME = "server_mtime";
        String CLIENT_CTIME = "client_ctime";
        String CLIENT_MTIME = "client_mtime";
        String SERVER_PATH = "server_path";
        String FILE_NAME = "file_name";
        String FILE_MD5 = "file_md5";
        String FILE_PROPERTY = "file_property";
        String PARENT_PATH = "parent_path";
        String FILE_CATEGORY = "file_category";
        String FILE_IS_COLLECTION = "file_is_collection";
        String IS_MY_SHARED_ROOT_DIRECTORY = "is_my_shared_root_directory";
        String OWNER_UK = "owner_uk";
        String IMAGE_STATUS = "image_status";
        String THUMBNAIL_URL = "thumbnail_url";
    }

    /**
     * Columns of the recycle bin table.
     */
    interface RecycleBin {
        String TABLE = "recycle_bin";
        String LEFT_DAYS = "left_days";
    }

    /**
     * The files that a server move or copy could not handle, by task: failed_type 1 the file
     * failed (e.g. it no longer exists), 2 a file of that name is at the destination.
     */
    interface FailedFiles {
        String TABLE = "file_manager_failed";
    }

    /**
     * Columns of the search result table.
     */
    interface Search {
        String TABLE = "search_result";
    }

    /**
     * The projection of the file lists. Readers by position rely on: 1 fid, 3 isdir, 9 server_path,
     * 10 file_name, 14 file_category; the recent detail builds rows of its 17 columns.
     */
    public interface Query {
        String[] PROJECTION = {
                Files._ID,
                Files.FID,
                Files.STATE,
                Files.ISDIR,
                Files.FILE_SIZE,
                Files.SERVER_CTIME,
                Files.SERVER_MTIME,
                Files.CLIENT_CTIME,
                Files.CLIENT_MTIME,
                Files.SERVER_PATH,
                Files.FILE_NAME,
                Files.FILE_MD5,
                Files.FILE_PROPERTY,
                Files.PARENT_PATH,
                Files.FILE_CATEGORY,
                Files.IMAGE_STATUS,
                Files.FILE_IS_COLLECTION};
    }

    /**
     * The file list projection for folders shared to this user, with the owner of each row.
     */
    public interface ShareQuery {
        String[] PROJECTION = {
                Files._ID,
                Files.FID,
                Files.STATE,
                Files.ISDIR,
                Files.FILE_SIZE,
                Files.SERVER_CTIME,
                Files.SERVER_MTIME,
                Files.CLIENT_CTIME,
                Files.CLIENT_MTIME,
                Files.SERVER_PATH,
                Files.FILE_NAME,
                Files.FILE_MD5,
                Files.FILE_PROPERTY,
                Files.PARENT_PATH,
                Files.FILE_CATEGORY,
                Files.OWNER_UK,
                Files.IMAGE_STATUS};
    }

    /**
     * The recycle bin list; position 3 is the file name (read to tell images apart).
     */
    public interface RecycleBinQuery {
        String[] PROJECTION = {
                Files._ID,
                Files.FID,
                Files.ISDIR,
                Files.FILE_NAME,
                Files.SERVER_PATH,
                Files.FILE_SIZE,
                Files.SERVER_MTIME,
                Files.FILE_CATEGORY,
                Files.FILE_MD5,
                RecycleBin.LEFT_DAYS};
    }

    /**
     * The recycle bin rows as the image pager reads them.
     */
    public interface RecycleBinAlbumQuery {
        String[] PROJECTION = {
                Files._ID,
                Files.FID,
                Files.ISDIR,
                Files.FILE_NAME,
                Files.SERVER_PATH,
                Files.FILE_SIZE,
                Files.SERVER_MTIME,
                Files.FILE_CATEGORY,
                Files.FILE_MD5,
                Files.CLIENT_CTIME,
                Files.SERVER_CTIME};
    }

    static Uri.Builder base(String path, String bduss) {
        Uri.Builder builder = BASE_CONTENT_URI.buildUpon().appendPath(path);
        if (bduss != null) {
            builder.appendQueryParameter(PARAM_BDUSS, bduss);
        }
        return builder;
    }

    /**
     * Uris of the cloud file table.
     */
    public static final class CloudFileUris2 {

        /** The recycle bin lists the most recently deleted first. */
        public static final String RECYCLE_BIN_SORT_ORDER = Files.SERVER_MTIME + " DESC";

        private CloudFileUris2() {
        }

        /** Every file of the account. */
        public static Uri buildFilesUri(String bduss) {
            return base(PATH_FILES, bduss).build();
        }

        /** The failed files of the account's move and copy tasks (the failed list). */
        public static Uri getFilesUri(String bduss) {
            return base(PATH_FAILED, bduss).build();
        }

        public static Uri buildUri(String bduss) {
            return buildFilesUri(bduss);
        }

        public static Uri getUri(String bduss) {
            return buildFilesUri(bduss);
        }

        /** The files of one category, folders excluded. */
        public static Uri buildCategoryUri(int category, String bduss) {
            return base(PATH_CATEGORY, bduss)
                    .appendQueryParameter(PARAM_CATEGORY, String.valueOf(category)).build();
        }

        public static Uri getUri(int category, String bduss) {
            return buildCategoryUri(category, bduss);
        }

        /** The children of one folder. */
        public static Uri buildDirectoryUri(String path, String bduss) {
            return base(PATH_DIRECTORY, bduss).appendQueryParameter(PARAM_PATH, path).build();
        }

        /** The files beside the given file, in its folder. */
        public static Uri buildFileListUri(String path, String bduss) {
            String parent = path;
            if (!TextUtils.isEmpty(path)) {
                int index = path.lastIndexOf('/');
                parent = index <= 0 ? "/" : path.substring(0, index);
            }
            return buildDirectoryUri(parent, bduss);
        }

        /** One file, by its path. */
        public static Uri buildFileUri(String path, String bduss) {
            return base(PATH_FILE, bduss).appendQueryParameter(PARAM_PATH, path).build();
        }

        /** One file, by its server id. */
        public static Uri buildFidUri(String fid) {
            return BASE_CONTENT_URI.buildUpon().appendPath(PATH_FID).appendPath(fid).build();
        }

        /** One file of the account, by its server id. */
        public static Uri buildFidUri(String fid, String bduss) {
            return base(PATH_FID, null).appendPath(fid).appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        public static Uri getRecycleBinUri(String bduss) {
            return base(PATH_RECYCLE_BIN, bduss).build();
        }

        /** A plain folder, no album. */
        public static boolean isDirectoryType(int directoryType) {
            return directoryType == 0;
        }

        /** An album folder: normal (1), travel (2) or baby (3). */
        public static boolean isPropertyAlbumType(int directoryType) {
            return directoryType >= 1 && directoryType <= 3;
        }

        public static boolean isPropertyAlbum(int directoryType) {
            return isPropertyAlbumType(directoryType);
        }

        public static boolean isPropertyDirectoryType(int directoryType) {
            return isPropertyAlbumType(directoryType);
        }

        public static boolean isAlbumDirectory(int directoryType) {
            return isPropertyAlbumType(directoryType);
        }

        public static boolean isAlbumDirectoryType(int directoryType) {
            return isPropertyAlbumType(directoryType);
        }

        /** A folder with a type of its own, which is not listed as a plain folder. */
        public static boolean isSpecialDirectory(int directoryType) {
            return !isDirectoryType(directoryType);
        }

        public static boolean isSystemDirectoryType(int directoryType) {
            return isSpecialDirectory(directoryType);
        }
    }

    /**
     * Uris of the last cloud search's results.
     */
    public static final class CloudFileSearchUriBuilder {

        private CloudFileSearchUriBuilder() {
        }

        public static Uri buildSearchUri(String bduss) {
            return base(PATH_SEARCH, bduss).build();
        }

        public static Uri buildUri(String bduss) {
            return buildSearchUri(bduss);
        }

        /** The audio files among the search results. */
        public static Uri buildAudioSearchUri(String bduss) {
            return base(PATH_SEARCH, bduss)
                    .appendQueryParameter(PARAM_CATEGORY, String.valueOf(CATEGORY_AUDIO)).build();
        }

        /** The video files among the search results. */
        public static Uri buildVideoSearchUri(String bduss) {
            return base(PATH_SEARCH, bduss)
                    .appendQueryParameter(PARAM_CATEGORY, String.valueOf(CATEGORY_VIDEO)).build();
        }

        public static Uri getAudioUri(String bduss) {
            return buildAudioSearchUri(bduss);
        }

        public static Uri getVideoUri(String bduss) {
            return buildVideoSearchUri(bduss);
        }
    }
}
