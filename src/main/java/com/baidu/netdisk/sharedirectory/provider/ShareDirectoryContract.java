package com.baidu.netdisk.sharedirectory.provider;

import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

/**
 * Folders that other users share with this one. They appear under the virtual folder "/<share>":
 * a shared folder's root is "/<share>/OWNER_UK/NAME" and its files lie below it, so the owner of
 * any file there can be read from its path. Their rows live in the cloud file table under those
 * paths.
 */
public final class ShareDirectoryContract {

    private ShareDirectoryContract() {
    }

    public interface Query {
        String[] PROJECTION = CloudFileContract.ShareQuery.PROJECTION;
    }

    public static final class Directories {

        public static final String ROOT_PATH = "/<share>";

        private static final String ROOT_PREFIX = ROOT_PATH + "/";

        private Directories() {
        }

        /** The list of shared folders itself. */
        public static boolean isRootPath(String path) {
            return ROOT_PATH.equals(trim(path));
        }

        /** The parts of a path below "/<share>": owner uk, folder name, deeper folders... */
        private static String[] segments(String path) {
            path = trim(path);
            if (path == null || !path.startsWith(ROOT_PREFIX)) {
                return new String[0];
            }
            return TextUtils.split(path.substring(ROOT_PREFIX.length()), "/");
        }

        private static String trim(String path) {
            if (path == null) {
                return null;
            }
            while (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            return path;
        }

        /** A shared folder or anything below it. */
        public static boolean isShareDirectoryPath(String path) {
            return segments(path).length >= 2;
        }

        public static boolean isShareDirectory(String path) {
            return isShareDirectoryPath(path);
        }

        public static boolean isSharePath(String path) {
            return isShareDirectoryPath(path);
        }

        public static boolean isInDirectory(String path) {
            return isShareDirectoryPath(path);
        }

        /** The root of a shared folder. */
        public static boolean isShareRootPath(String path) {
            return segments(path).length == 2;
        }

        /** A folder below a shared folder's root. */
        public static boolean isSubDirectoryPath(String path) {
            return segments(path).length > 2;
        }

        /** For a path in a shared folder, that shared folder's root; otherwise null. */
        public static String getShareRootPath(String path) {
            String[] segments = segments(path);
            if (segments.length < 2) {
                return null;
            }
            return ROOT_PREFIX + segments[0] + "/" + segments[1];
        }

        public static String getSharePath(String path) {
            return getShareRootPath(path);
        }

        public static String getShareDirectoryPath(String path) {
            return getShareRootPath(path);
        }

        /**
         * The owner's uk and the path in the owner's drive of a path in a shared folder; null for
         * any other path.
         */
        public static Pair<Long, String> parseDirectory(String path) {
            String[] segments = segments(path);
            if (segments.length < 2) {
                return null;
            }
            long uk;
            try {
                uk = Long.parseLong(segments[0]);
            } catch (NumberFormatException e) {
                return null;
            }
            StringBuilder ownerPath = new StringBuilder();
            for (int i = 1; i < segments.length; i++) {
                ownerPath.append('/').append(segments[i]);
            }
            return new Pair<Long, String>(uk, ownerPath.toString());
        }

        /** The list of shared folders. */
        public static Uri buildRootListUri(String bduss) {
            return CloudFileContract.CloudFileUris2.buildDirectoryUri(ROOT_PATH, bduss);
        }

        public static Uri buildRootDirectoriesUri(String bduss) {
            return buildRootListUri(bduss);
        }

        /** The children of a folder in a shared folder. */
        public static Uri buildDirectoryUri(String path, String bduss) {
            return CloudFileContract.CloudFileUris2.buildDirectoryUri(path, bduss);
        }

        /** All rows, shared files among them. */
        public static Uri buildUri(String bduss) {
            return CloudFileContract.CloudFileUris2.buildFilesUri(bduss);
        }

        public static Uri getUri(String bduss) {
            return buildUri(bduss);
        }

        /** The row of one shared folder, by its id. */
        public static Uri getUri(String directoryId, String bduss) {
            return CloudFileContract.CloudFileUris2.buildFidUri(directoryId, bduss);
        }
    }

    /**
     * The refreshing state (state_is_refreshing) of one shared folder.
     */
    public static final class Refresh {

        private Refresh() {
        }

        public static Uri getUri(String directoryId, String bduss) {
            return Directories.getUri(directoryId, bduss);
        }
    }
}
