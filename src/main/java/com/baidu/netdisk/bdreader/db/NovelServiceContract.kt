package com.baidu.netdisk.bdreader.db

import android.net.Uri
import android.provider.BaseColumns
import com.baidu.netdisk.account.AccountUtils
import com.baidu.netdisk.base.storage.db.BaseContract
import com.baidu.netdisk.kernel.architecture.AppConstants

/**
 * 小说数据库对外的URi以及常量字段
 * 小说书架相关协议为：content://packageName/novel_service/novel_shelf_list
 * 小说本地扫描相关协议为：content://packageName/novel_service/local_novel
 *
 */
class NovelServiceContract : BaseContract {
    companion object {
        /** Provider对应的Uri的类型，每一个小说的应用的provider都是唯一1的  */
        val authority: String = AppConstants.PACKAGE_NAME
        /** 请求的Uri*/
        val baseContentUri: Uri = Uri.parse("content://" + BaseContract.packageName).buildUpon()
                .appendPath("novel_service").build()
    }


    /**
     * 小说书架表的列
     */
    interface NovelShelfListColumns : BaseColumns {
        /**
         * Declares no column constants. Column names appear only as string literals in the
         * projections.
         */
        companion object holder {
        }
    }

    /**
     * 小说书架List的投影
     */
    interface NovelShelfListQuery {
        companion object holder {
            /**
             * Cursors read by index depend on this order: index 0 is _id and index 12 is
             * novel_thumb. sku_id and novel_thumb exist only after a fresh create or after the
             * version-42 migration has run.
             */
            val PROJECTION = arrayOf(BaseColumns._ID,
                    "content_id",
                    "novel_name",
                    "local_path",
                    "remote_path",
                    "percent",
                    "modify_time",
                    "novel_type",
                    "size",
                    "novel_id",
                    "md5",
                    "sku_id",
                    "novel_thumb")
        }
    }

    /**
     * 构建云端小说书架的Uri
     */
    object NovelShelfUriBuilder {
        /**
         * 小说书架List的Uri
         */
        fun buildShelfListUri(): Uri {
            // Adding the query parameter before the path makes no difference, because Uri.Builder
            // keeps path and query apart; the result reads
            // .../novel_service/novel_shelf_list?bduss=.... The bduss is read from the current
            // account each time this is called.
            return baseContentUri.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(AccountUtils.getInstance().bduss))
                    .appendPath("novel_shelf_list").build()
        }
    }


    interface NetdiskNovelColums : BaseColumns {
        companion object NetdiskNovelColumsHolder {
        }
    }

    /**
     * 云端扫描历史的投影
     */
    interface NetdiskNovelQuery {
        companion object NetdiskNovelQueryHolder {
            /**
             * Nine columns: _id followed by eight file fields. EXIST_SHELF and MD5 are written in
             * upper case, the same as in the local_novel table.
             */
            val PROJECTION = arrayOf(BaseColumns._ID,
                    "fs_id",
                    "file_name",
                    "server_path",
                    "size",
                    "mtime",
                    "file_type",
                    "EXIST_SHELF",
                    "MD5")
        }
    }

    /**
     * 构建本地小说的Uri
     */
    object LocalNovelUriBuilder {

        /**
         * 构建本地小说的Uri
         *
         * @param bduss 用户的bduss
         * @return 本地小说的Uri
         */
        fun buildLocalNovelUri(bduss: String): Uri {
            // Same layout as the shelf URI, but the caller supplies bduss instead of it being read
            // from the account.
            return baseContentUri.buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .appendPath("local_novel").build()
        }


    }

    interface LocalNovelColums : BaseColumns {
        companion object LocalNovelColumsHolder {
        }
    }

    /**
     * 本地已下载列表的投影
     */
    interface LocalNovelQuery {
        companion object LocalNovelQueryHolder {
            /**
             * Lists the columns of the local_novel table in table order. The seven non-id columns
             * are the same set, in the same order, that the provider's bulk insert writes.
             */
            val PROJECTION = arrayOf(BaseColumns._ID,
                    "file_name",
                    "local_path",
                    "size",
                    "mtime",
                    "file_type",
                    "EXIST_SHELF",
                    "MD5")
        }
    }
}
