package com.baidu.netdisk.secondpwd.safebox.storage;

import android.net.Uri;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;

/**
 * The safe box's local file list. The safe box is a virtual folder of the netdisk
 * (SecondPwdChecker.SAFE_BOX_ROOT_PATH), so its rows are kept in the cloud file store under that
 * root, and its search results in the cloud file search store.
 */
public final class SafeBoxContract {

    private SafeBoxContract() {
    }

    /**
     * The columns a safe box list reads: the same as the file lists.
     */
    public interface Query {
        String[] PROJECTION = CloudFileContract.Query.PROJECTION;
    }

    public static final class SafeBoxUriBuilder {

        private SafeBoxUriBuilder() {
        }

        /** The children of one folder in the safe box. */
        public static Uri buildDirectoryUri(String path, String bduss) {
            return CloudFileContract.CloudFileUris2.buildDirectoryUri(path, bduss);
        }
    }

    public static final class SafeBoxSearchUriBuilder {

        private SafeBoxSearchUriBuilder() {
        }

        /** The results of the last safe box search. */
        public static Uri buildSearchUri(String bduss) {
            return CloudFileContract.CloudFileSearchUriBuilder.buildSearchUri(bduss);
        }
    }
}
