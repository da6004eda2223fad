/*
 * Declares the column names and query projections for the novel service's shelf, local and cloud
 * novel tables, plus the content URI used to reach them. Each Query interface holds one PROJECTION
 * array in its companion. The Columns interfaces only extend BaseColumns and add an empty
 * companion, so callers read column names from the projections.
 */
package com.baidu.netdisk.novelservice.db

import android.net.Uri
import android.provider.BaseColumns

import com.baidu.netdisk.base.storage.db.BaseContract
import com.baidu.netdisk.kernel.architecture.AppConstants

/**
 * 小说服务Contract，保存所有小说相关表以及table field的定义
 */
class NovelServiceContract : BaseContract {

    interface NovelShelfListColumns : BaseColumns {

        companion object Holder
    }

    /**
     * 所有小说表的查询相关定义
     */
    interface NovelShelfListQuery {
        companion object ProjectionHolder {
            /**
             * Cursors queried with this projection return columns in this order: index 0 is _ID, 1
             * is content_id and 12 is novel_thumb. Reordering entries shifts every index a reader
             * uses.
             */
            val PROJECTION: Array<String> = arrayOf(
                    BaseColumns._ID,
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
     * 本地小说的字段
     */
    interface LocalNovelColums : BaseColumns {
        companion object Holder
    }

    /**
     * 所有本地小说表的查询相关定义
     */
    interface LocalNovelQuery {
        companion object ProjectionHolder {
            /**
             * Unlike the lower-case names before them, EXIST_SHELF and MD5 are upper-case and must
             * match the table's spelling exactly. The cloud projection ends with the same two
             * names.
             */
            val PROJECTION: Array<String> = arrayOf(
                    BaseColumns._ID,
                    "file_name",
                    "local_path",
                    "size",
                    "mtime",
                    "file_type",
                    "EXIST_SHELF",
                    "MD5"
            )
        }
    }

    /**
     * 云端小说的字段
     */
    interface NetdiskNovelColums : BaseColumns {
        companion object Holder
    }

    /**
     * 所有云端小说表的查询相关定义
     */
    interface NetdiskNovelQuery {
        companion object ProjectionHolder {
            val PROJECTION: Array<String> = arrayOf(
                    BaseColumns._ID,
                    "fs_id",
                    "file_name",
                    "server_path",
                    "size",
                    "mtime",
                    "file_type",
                    "EXIST_SHELF",
                    "MD5"
            )
        }
    }

    companion object {

        private val authority: String = AppConstants.PACKAGE_NAME

        val contentUri: Uri = Uri.parse("content://" + BaseContract.packageName).buildUpon()
                .appendPath("novel_service").build()

    }

}
