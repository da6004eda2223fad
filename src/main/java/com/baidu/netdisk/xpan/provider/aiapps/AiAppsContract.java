package com.baidu.netdisk.xpan.provider.aiapps;

import android.net.Uri;

import com.baidu.netdisk.base.storage.db.BaseContract;
import com.baidu.netdisk.kernel.architecture.AppConstants;
import com.baidu.swan.launcher.SwanLauncher;

/**
 * The smart programs (AI apps) the account may use, cached from the server's list: one database per
 * account (the account's bduss rides on every uri).
 */
public class AiAppsContract implements BaseContract {

    /** Must equal the authority registered for AiAppsProvider. */
    public static final String CONTENT_AUTHORITY = AppConstants.PACKAGE_NAME + ".aiapps";

    private static final Uri BASE_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    static final String PARAM_BDUSS = "bduss";

    static String getBdussParam(Uri uri) {
        return uri.getQueryParameter(PARAM_BDUSS);
    }

    /**
     * 关闭数据库
     */
    public static class CloseDatabase {
        static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("close_database").build();

        static Uri buildCloseDatabaseUri(String bduss) {
            return CONTENT_URI.buildUpon().appendQueryParameter(PARAM_BDUSS, bduss).build();
        }
    }

    /**
     * The table "list" of AiAppsDatabaseHelper.
     */
    public static class AiApps {
        static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("list").build();

        public static Uri buildAiAppsUri(String bduss) {
            return CONTENT_URI.buildUpon().appendQueryParameter(PARAM_BDUSS, bduss).build();
        }

        /**
         * The link that opens the smart program appKey at its page path for the scene it is opened
         * from ("file_preview"...).
         */
        public static String buildAppId(String appKey, String scene, String path) {
            Uri.Builder builder = Uri.parse(SwanLauncher.getSwanPrefix() + appKey).buildUpon();
            if (path != null && path.length() > 0) {
                builder.appendEncodedPath(path.startsWith("/") ? path.substring(1) : path);
            }
            return builder.appendQueryParameter("scene", scene).build().toString();
        }

        /**
         * Column order matters: readers take app_id at 1, name at 2, icon at 3, description at 4,
         * invoke_uri at 5, jump_info at 8 and tags at 9.
         */
        public interface Query {
            String[] PROJECTION = {"_id", "app_id", "name", "icon", "description", "invoke_uri", "app_key",
                    "support_file_type", "jump_info", "tags", "entrance", "category", "user_count", "ctime"};
        }
    }
}
