/*
 * Defines the content URIs and column lists that clients use to reach the transfer-assistant
 * provider. Each build method adds the account's bduss as a query parameter, and getBdussParam
 * reads it back. The last path segment is what the provider's UriMatcher maps to a table or to the
 * close action.
 */
package com.baidu.netdisk.xpan.provider.transmission;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.base.storage.db.BaseContract;
import com.baidu.netdisk.kernel.architecture.AppConstants;

/**
 * 传输助手数据库公共定义
 */
public class TransAssistantContract implements BaseContract {

    public final static String AUTHORITY = AppConstants.PACKAGE_NAME + ".trans_assistant";

    private final static Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * 关闭数据库
     */
    public static class CloseDatabase {
        private final static Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("close_database").build();

        static Uri buildCloseDatabaseUri(String bduss) {
            // The value is encoded twice, once by Uri.encode and again by appendQueryParameter;
            // getBdussParam undoes both through getQueryParameter plus Uri.decode.
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }
    }

    public static class SendList implements SendListColumns {
        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("trans_send_list").build();

        public static Uri buildSendListUri(String bduss) {
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }

        /**
         * 检索出来的数据库字段
         */
        public interface QUERY {
            /**
             * The column order fixes the indices that callers read by position, so reordering this
             * array changes what getString(n) returns.
             */
            public final static String[] PROJECTION = {
                    "_id",
                    "uuid",
                    "tid",
                    "file_type",
                    "fs_id",
                    "file_name",
                    "size",
                    "md5",
                    "category",
                    "ctime",
                    "path",
                    "send_status",
                    "receiver_id"
            };
        }

    }

    public static class ReceiverList implements ReceiverListColumns {

        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath("trans_receiver_list").build();

        public static Uri buildReceiverListUri(String bduss) {
            return CONTENT_URI.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }

        /**
         * 检索出来的数据库字段
         */
        public interface QUERY {
            public final static String[] PROJECTION = {
                    "_id",
                    "uuid",
                    "title",
                    "uid_limit",
                    "uid_cnt",
                    "left_time",
                    "msg_cnt",
                    "ctime",
                    "end_time",
                    "qrcode_url",
                    "surl"
            };
        }

    }

    static String getBdussParam(Uri uri) {
        // The provider compares this decoded value with the current account's bduss before
        // touching any table.
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

    /**
     * Neither column interface declares anything of its own; they give the list classes the
     * BaseColumns names _ID and _COUNT.
     */
    public interface SendListColumns extends BaseColumns {
    }

    public interface ReceiverListColumns extends BaseColumns {
    }

}
