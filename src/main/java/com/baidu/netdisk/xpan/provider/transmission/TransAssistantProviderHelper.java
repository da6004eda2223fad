/*
 * Reads and writes the transfer assistant's receiver and send lists through the ContentResolver,
 * building every URI from the bduss given to the constructor. The paged queries put the SQL LIMIT
 * clause into the sort-order argument and map cursor columns to beans by position. The two builder
 * methods fill caller-supplied ContentProviderOperation builders for batch inserts. closeDatabase
 * asks the provider to close its database by sending an update to a dedicated URI.
 */
package com.baidu.netdisk.xpan.provider.transmission;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.architecture.db.cursor.CursorUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransReceiverListBean;
import com.baidu.netdisk.xpan.io.parser.transmission.model.TransSendListBean;

import java.util.ArrayList;

/**
 * 传输助手辅助类
 */
public class TransAssistantProviderHelper {

    private static final String TAG = "TransAssistantProviderHelper";
    /**
     * Passed into every contract URI builder, so all calls on one instance address the same
     * per-account data.
     */
    private final String mBduss;

    public TransAssistantProviderHelper(String bduss) {
        mBduss = bduss;
    }

    /**
     * 关闭数据库连接
     */
    public void closeDatabase(Context context) {
        try {
            ContentValues values = new ContentValues(1);
            // The update carries a one-entry placeholder ContentValues; the close request itself
            // is conveyed by the URI, and any exception is only logged.
            values.put("empty", "empty");
            context.getContentResolver().update(
                    TransAssistantContract.CloseDatabase.buildCloseDatabaseUri(mBduss), values, null, null);
        } catch (Exception e) {
            Logger2.e(TAG, "closeDatabase", e);
        }
    }

    /**
     * 查询接收列表
     * 
     * @param context Context
     * @param offset 偏移量
     * @param limit 获取数量
     * @return 接收列表
     */
    public ArrayList<TransReceiverListBean> queryReceiverList(Context context, int offset, int limit) {
        Cursor cursor = null;
        try {
            StringBuilder orderBy = new StringBuilder();
            // The paging rides on the sort order. Offset 20 and limit 10 give "_id ASC LIMIT
            // 20,10", which SQLite reads as skip 20 rows and return 10, oldest _id first.
            orderBy.append("_id").append(" ASC LIMIT ").
                    append(TextUtils.join(",", new String[]{String.valueOf(offset), String.valueOf(limit)}));

            cursor = context.getContentResolver().query(
                    TransAssistantContract.ReceiverList.buildReceiverListUri(mBduss),
                    TransAssistantContract.ReceiverList.QUERY.PROJECTION,
                    null,
                    null,
                    orderBy.toString());

            // readReceiverList returns null both for a null cursor and for zero rows, and any
            // exception also ends in the null below, so callers cannot tell an empty page from a
            // failure.
            return readReceiverList(cursor);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
        } finally {
            CursorUtils.safeClose(cursor);
        }

        return null;
    }


    /**
     * 查询发送列表
     *
     * @param context Context
     * @param offset 偏移量
     * @param limit 获取数量
     * @return 发送列表
     */
    public ArrayList<TransSendListBean> querySendList(Context context, int offset, int limit) {
        Cursor cursor = null;
        try {
            StringBuilder orderBy = new StringBuilder();
            orderBy.append("_id").append(" ASC LIMIT ").
                    append(TextUtils.join(",", new String[]{String.valueOf(offset), String.valueOf(limit)}));

            cursor = context.getContentResolver().query(
                    TransAssistantContract.SendList.buildSendListUri(mBduss),
                    TransAssistantContract.SendList.QUERY.PROJECTION,
                    null,
                    null,
                    orderBy.toString());

            // Same null rules as queryReceiverList: no cursor, no rows and any exception all give
            // null.
            return readSendList(cursor);
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage(), e);
        } finally {
            CursorUtils.safeClose(cursor);
        }

        return null;
    }

    /**
     * 删除接收列表
     * 
     * @param context Context
     * @return 删除数量
     */
    public int deleteReceiverList(Context context) {
        // A null selection deletes every receiver row under this bduss URI and returns the count
        // the provider reports. Unlike the queries, exceptions are not caught here.
        return context.getContentResolver().delete(
                TransAssistantContract.ReceiverList.buildReceiverListUri(mBduss), 
                null, null);
    }

    /**
     * 删除发送列表
     * 
     * @param context Context
     * @return 删除数量
     */
    public int deleteSendList(Context context) {
        return context.getContentResolver().delete(
                TransAssistantContract.SendList.buildSendListUri(mBduss),
                null, null);
    }

    /**
     * 读取接收列表
     * 
     * @param cursor Cursor
     * @return 接收列表
     */
    private static ArrayList<TransReceiverListBean> readReceiverList(@Nullable Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ArrayList<TransReceiverListBean> results = null;
        // results stays null when moveToFirst fails, so an empty cursor yields null rather than an
        // empty list.
        if (cursor.moveToFirst()) {
            results = new ArrayList<>(cursor.getCount());
            do {
                TransReceiverListBean bean = new TransReceiverListBean();
                // Indexes 1 to 10 map to uuid through surl and must follow the order of
                // ReceiverList.QUERY.PROJECTION; index 0 is never read.
                bean.uuid = cursor.getString(1);
                bean.title = cursor.getString(2);
                bean.uidLimit = cursor.getInt(3);
                bean.uidCnt = cursor.getInt(4);
                bean.leftTime = cursor.getLong(5);
                bean.msgCnt = cursor.getInt(6);
                bean.ctime = cursor.getLong(7);
                bean.endTime = cursor.getLong(8);
                bean.qrcodeUrl = cursor.getString(9);
                bean.surl = cursor.getString(10);
                results.add(bean);
            } while (cursor.moveToNext());
        }
        return results;
    }

    /**
     * 读取发送列表
     *
     * @param cursor Cursor
     * @return 发送列表
     */
    private static ArrayList<TransSendListBean> readSendList(@Nullable Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        ArrayList<TransSendListBean> results = null;
        if (cursor.moveToFirst()) {
            results = new ArrayList<>(cursor.getCount());
            do {
                TransSendListBean bean = new TransSendListBean();
                // Indexes 1 to 12 map to uuid through receiver_id and must follow the order of
                // SendList.QUERY.PROJECTION; index 0 is never read.
                bean.uuid = cursor.getString(1);
                bean.tid = cursor.getString(2);
                bean.fileType = cursor.getInt(3);
                bean.fsId = cursor.getString(4);
                bean.fileName = cursor.getString(5);
                bean.size = cursor.getLong(6);
                bean.md5 = cursor.getString(7);
                bean.category = cursor.getInt(8);
                bean.ctime = cursor.getLong(9);
                bean.path = cursor.getString(10);
                bean.sendStatus = cursor.getInt(11);
                bean.receiverId = cursor.getString(12);
                results.add(bean);
            } while (cursor.moveToNext());
        }
        return results;
    }

    /**
     * 构建向接收列表中插入记录的Operation
     *
     * @param bean 待插入的记录
     * @return 批量操作接口
     */
    public ContentProviderOperation buildReceiverListInsert(TransReceiverListBean bean,
                                                               ContentProviderOperation.Builder builder) {
        // The caller supplies the builder, so the target URI and operation kind are chosen outside
        // this method. The keys must match the trans_receiver_list column names.
        builder.withValue("uuid", bean.uuid)
                .withValue("title", bean.title)
                .withValue("uid_limit", bean.uidLimit)
                .withValue("uid_cnt", bean.uidCnt)
                .withValue("left_time", bean.leftTime)
                .withValue("msg_cnt", bean.msgCnt)
                .withValue("ctime", bean.ctime)
                .withValue("end_time", bean.endTime)
                .withValue("qrcode_url", bean.qrcodeUrl)
                .withValue("surl", bean.surl)
                .build();

        // Yield allowed lets a long applyBatch release the database between operations. The
        // builder keeps the values set above, so this operation carries every field.
        return builder.withYieldAllowed(true).build();
    }


    /**
     * 构建向发送列表中插入记录的Operation
     * @param bean 待插入的记录
     * @return 批量插入接口
     */
    public ContentProviderOperation buildSendListInsert(TransSendListBean bean,
                                                            ContentProviderOperation.Builder builder) {
        // Keys follow trans_send_list. Because tid is unique with replace, inserting a bean with
        // an already stored tid overwrites that row rather than adding one.
        builder.withValue("uuid", bean.uuid)
                .withValue("tid", bean.tid)
                .withValue("file_type", bean.fileType)
                .withValue("fs_id", bean.fsId)
                .withValue("file_name", bean.fileName)
                .withValue("size", bean.size)
                .withValue("md5", bean.md5)
                .withValue("category", bean.category)
                .withValue("ctime", bean.ctime)
                .withValue("path", bean.path)
                .withValue("send_status", bean.sendStatus)
                .withValue("receiver_id", bean.receiverId)
                .build();

        return builder.withYieldAllowed(true).build();
    }
}
