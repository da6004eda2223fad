/*
 * Reads and writes AI app rows for the current account through the content resolver. bindAppValues
 * fills batch operations that store an AiAppItem, and closeDatabase asks the provider to release
 * its database. isAppSupported, queryAppsByIds and queryAppsExcluding build LIKE filters over
 * comma-delimited type and entrance lists. queryMergedCursor and queryAppModels put rows whose ids
 * are given ahead of the other matches, and replace the tags of the first group with a fixed label
 * when the second group has rows.
 */
package com.baidu.netdisk.xpan.provider.aiapps;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MergeCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.architecture.debug.Logger2;
import com.baidu.netdisk.xpan.io.parser.aiapps.model.AiAppItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * AiApps数据库操作辅助类
 */
public class AiAppsProviderHelper {
    /**
     * A single worker thread, so tasks submitted here run one at a time in submission order.
     */
    public static final Executor mExecutor = Executors.newSingleThreadExecutor();

    private final String mBduss;

    public AiAppsProviderHelper(String bduss) {
        mBduss = bduss;
    }

    public void closeDatabase(Context context) {
        try {
            ContentValues values = new ContentValues(1);
            // 占位字段
            values.put("empty","empty");
            context.getContentResolver().update(AiAppsContract.CloseDatabase.buildCloseDatabaseUri(mBduss),
                    values, null, null);
        } catch (Exception e){
            // Any exception is logged and swallowed, so this call never throws.
            Logger2.e("AiAppsProviderHelper", "closeDatabase", e);
        }
    }

    /**
     * 绑定参数到contentprovider operation
     *
     * @param builder 构造器
     */
    public ContentProviderOperation bindAppValues(@NonNull AiAppItem app,
                                                  ContentProviderOperation.Builder builder) {

        // Maps AiAppItem fields onto list columns, including the renamed pairs desc to
        // description, home to invoke_uri, ext to support_file_type and cTime to ctime.
        builder.withValue("app_id", app.id)
                .withValue("name", app.name)
                .withValue("icon", app.icon)
                .withValue("description", app.desc)
                .withValue("invoke_uri", app.home)
                .withValue("app_key", app.appKey)
                .withValue("support_file_type", app.ext)
                .withValue("entrance", app.entrance)
                .withValue("jump_info", app.jumpInfo)
                .withValue("category", app.category)
                .withValue("tags", app.tags)
                .withValue("user_count", app.userCount)
                .withValue("ctime", app.cTime)
                .build();
        // The returned operation allows yielding, so a long batch of app writes can let other
        // threads use the database between operations.
        return builder.withYieldAllowed(true).build();
    }

    /**
     * 判断用户可用的AI应用中是否包含输入的根据文件后缀名匹配应用
     *
     * @return true 有对应的文件可打开应用
     */
    public static boolean isAppSupported(String type, String ext) {
        boolean isAppSupported = false;
        Cursor cursor = null;
        try {
            // Uses the current account's bduss, not one held by an instance.
            Uri uri = AiAppsContract.AiApps.buildAiAppsUri(AccountUtils.getInstance().getBduss());
            String selection = "support_file_type LIKE ? COLLATE NOCASE AND entrance LIKE ?";
            String[] selectionArgs;
            if (ext != null) {
                // Both values are wrapped in commas and %, so they match whole items of a
                // comma-separated list: ext "pdf" gives "%,pdf,%", which matches ",doc,pdf," but
                // not ",pdfx,".
                selectionArgs = new String[]{"%," + ext + ",%", "%," + type + ",%"};
            } else {
                // With no extension only the entrance is filtered, so any app that lists the type
                // counts.
                selection = "entrance like ?";
                selectionArgs = new String[]{"%," + type + ",%"};
            }
            cursor = BaseApplication.getContext().getContentResolver().
                    query(uri, AiAppsContract.AiApps.Query.PROJECTION, selection,
                            selectionArgs, null);
            // One row is enough; moveToFirst is false on an empty cursor.
            if (cursor != null && cursor.moveToFirst()) {
                isAppSupported = true; //存在应用支持指定类型
            }
        } catch (Exception e) {
            // Any query error counts as not supported; the finally block still closes the cursor.
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return isAppSupported;
    }

    public static Cursor queryMergedCursor(String type, String ext, String[] oldAppIds, boolean isFeedback) {
        // The rows for the given ids come first and the other matches second; either cursor may be
        // null.
        Cursor wpsCursor = AiAppsProviderHelper.queryAppsByIds(type, isFeedback, ext, oldAppIds);
        final Cursor aiCursor = AiAppsProviderHelper.queryAppsExcluding(type, isFeedback, ext, oldAppIds);
        Cursor wpsAppCursor = null;
        if (wpsCursor != null) {
            // Wraps the first group so reading column 9, the tags column, returns a fixed label
            // instead of the stored tags whenever the second group has at least one row; other
            // columns pass through unchanged.
            wpsAppCursor = new CursorWrapper(wpsCursor) {
                @Override
                public String getString(int columnIndex) {
                    // 第9列为tags
                    if (columnIndex == 9 && aiCursor != null && aiCursor.getCount() > 0) {
                        return "\u4e0a\u6b21\u4f7f\u7528";
                    }
                    return super.getString(columnIndex);
                }
            };
        }
        // Null only when both cursors are null; otherwise the non-null cursors are merged in
        // order, so callers see the given-id apps before the rest.
        if (wpsAppCursor == null && aiCursor == null)
            return null;
        if (wpsAppCursor == null) return new MergeCursor(new Cursor[]{aiCursor});
        if (aiCursor == null) return new MergeCursor(new Cursor[]{wpsAppCursor});

        return new MergeCursor(new Cursor[]{wpsAppCursor, aiCursor});
    }

    /**
     * Same selection and merging as queryMergedCursor, but the rows are copied into AiAppItem
     * objects and the cursor is closed here.
     */
    public static List<AiAppItem> queryAppModels(String type, String ext, String[] oldAppIds, boolean isFeedback) {
        Cursor wpsCursor = AiAppsProviderHelper.queryAppsByIds(type, isFeedback, ext, oldAppIds);
        final Cursor aiCursor = AiAppsProviderHelper.queryAppsExcluding(type, isFeedback, ext, oldAppIds);
        Cursor wpsAppCursor = null;
        if (wpsCursor != null) {
            wpsAppCursor = new CursorWrapper(wpsCursor) {
                @Override
                public String getString(int columnIndex) {
                    // 第9列为tags
                    if (columnIndex == 9 && aiCursor != null && aiCursor.getCount() > 0) {
                        return "\u4e0a\u6b21\u4f7f\u7528";
                    }
                    return super.getString(columnIndex);
                }
            };
        }
        if (wpsAppCursor == null && aiCursor == null)
            return null;
        Cursor cursor = null;
        if (wpsAppCursor == null) {
            cursor = new MergeCursor(new Cursor[]{aiCursor});
        } else if (aiCursor == null) {
            cursor = new MergeCursor(new Cursor[]{wpsAppCursor});
        } else {
            cursor = new MergeCursor(new Cursor[]{wpsAppCursor, aiCursor});
        }
        // Reads by column position, so each index must match the order of
        // AiAppsContract.AiApps.Query.PROJECTION; tags at 9 goes through the wrapper and may
        // return the fixed label.
        List<AiAppItem> resultList = new ArrayList<AiAppItem>();
        try {
            while (cursor.moveToNext()) {
                AiAppItem item = new AiAppItem();
                item.id = cursor.getString(1);
                item.name = cursor.getString(2);
                item.desc = cursor.getString(4);
                item.icon = cursor.getString(3);
                item.home = cursor.getString(5);
                item.jumpInfo = cursor.getString(8);
                item.tags = cursor.getString(9);
                resultList.add(item);
            }
        } finally {
            // Closing the merged cursor also closes the cursors inside it, even if reading throws.
            cursor.close();
        }
        return resultList;
    }

    /**
     * Returns the apps that pass the type and extension filters and whose app_id is not in
     * oldAppIds, or null if the query threw.
     */
    public static Cursor queryAppsExcluding(String type, boolean isFeedback, String ext, String[] oldAppIds) {
        Uri uri = AiAppsContract.AiApps.buildAiAppsUri(AccountUtils.getInstance().getBduss());
        String selection;
        String[] selectArgs;
        Cursor cursor = null;
        // In feedback mode only the row with app_id "wps_00001" can match.
        if (isFeedback) {
            if (TextUtils.isEmpty(type)) {
                selectArgs = new String[]{"%," + ext + ",%", "wps_00001"};
                selection = "entrance LIKE ?" + " AND app_id=?";
            } else {
                selectArgs = new String[]{"%," + type + ",%", "%," + ext + ",%", "wps_00001"};
                selection = "support_file_type LIKE ?" + " COLLATE NOCASE AND " + "entrance LIKE ?" + " AND app_id=?";
            }
        } else {
            if (TextUtils.isEmpty(type)) {
                selection = "entrance like ?";
                selectArgs = new String[]{"%," + ext + ",%"};
            } else {
                selection = "support_file_type LIKE ?"
                        + " COLLATE NOCASE AND " + "entrance LIKE ?";
                selectArgs = new String[]{"%," + type + ",%", "%," + ext + ",%"};
            }
        }

        // The ids are written into the SQL text, not bound through selectArgs, so each entry must
        // already be an SQL literal, quoted for text ids. Null or empty oldAppIds adds no
        // exclusion.
        if (oldAppIds != null && oldAppIds.length > 0)
            selection += " AND " + "app_id" + " NOT IN (" + TextUtils.join(",", oldAppIds) + ")";
        try {
            cursor = BaseApplication.getContext().getContentResolver().
                    query(uri, AiAppsContract.AiApps.Query.PROJECTION, selection, selectArgs, null);
        } catch (Exception e) {
            Logger2.e("AiAppsProviderHelper", " db close ", e);
        }
        return cursor;
    }

    /**
     * Counterpart of queryAppsExcluding: it uses the same filters but keeps only rows whose app_id
     * is in oldAppIds.
     */
    public static Cursor queryAppsByIds(String type, boolean isFeedback, String ext, String[] oldAppIds) {
        Uri uri = AiAppsContract.AiApps.buildAiAppsUri(AccountUtils.getInstance().getBduss());
        String selection;
        String[] selectArgs;
        if (isFeedback) {
            if (TextUtils.isEmpty(type)) {
                selectArgs = new String[]{"%," + ext + ",%", "wps_00001"};
                selection = "entrance LIKE ?" + " AND app_id=?";
            } else {
                selectArgs = new String[]{"%," + type + ",%", "%," + ext + ",%", "wps_00001"};
                selection = "support_file_type LIKE ?" + " COLLATE NOCASE AND " + "entrance LIKE ?" + " AND app_id=?";
            }
        } else {
            if (TextUtils.isEmpty(type)) {
                selection = "entrance like ?";
                selectArgs = new String[]{"%," + ext + ",%"};
            } else {
                selection = "support_file_type LIKE ?"
                        + " COLLATE NOCASE AND " + "entrance LIKE ?";
                selectArgs = new String[]{"%," + type + ",%", "%," + ext + ",%"};
            }
        }

        // Null or empty oldAppIds gives "app_id IN ()", which SQLite accepts and which matches no
        // row, so the cursor is then empty rather than null.
        selection += " AND " + "app_id" + " IN (" + TextUtils.join(",", oldAppIds != null && oldAppIds.length > 0 ? oldAppIds : new String[0]) + ")";

        Cursor cursor = null;
        try {
            cursor = BaseApplication.getContext().getContentResolver().
                    query(uri, AiAppsContract.AiApps.Query.PROJECTION, selection, selectArgs, null);
        } catch (Exception e) {
            Logger2.e("AiAppsProviderHelper", " db close ", e);
        }
        return cursor;
    }
}
