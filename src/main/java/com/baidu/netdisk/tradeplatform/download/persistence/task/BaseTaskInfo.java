/*
 * Holds one download task's row fields, either read from a cursor or built fresh for a new task,
 * and writes them back as ContentValues. Both constructors and getContentValues use the
 * NormalTaskInfoContract column names. Subclasses add their own columns on top of these through
 * super calls, as MediaTaskInfo does. On a new task, the sizes, state, paths and key keep Java
 * defaults, 0 or null.
 */
package com.baidu.netdisk.tradeplatform.download.persistence.task;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One cache (download) task of a product's sku, as kept in the download task database. cacheState
 * 2 means the file is cached completely at cacheFilePath.
 */
public abstract class BaseTaskInfo {

    /** 缓存完成 */
    public static final int CACHE_STATE_FINISHED = 2;

    protected int type;
    /**
     * Computed from pid and skuId by Task.generateTaskId, never read from the caller.
     */
    protected String taskId;
    protected String name;
    protected long taskCreateTime;
    protected long cachedSize;
    protected long totalSize;
    /**
     * 0 on a new task, which is not CACHE_STATE_FINISHED (2).
     */
    protected int cacheState;
    protected String cacheDirPath;
    protected String cacheFilePath;
    protected String encryptedKey;
    protected String pid;
    protected String skuId;
    protected String format;

    /**
     * Sets only the identity and naming fields; cachedSize, totalSize, cacheState, both paths and
     * encryptedKey stay at their defaults.
     */
    protected BaseTaskInfo(int type, long taskCreateTime, String pid, String skuId, String name, String format) {
        this.type = type;
        this.taskCreateTime = taskCreateTime;
        this.pid = pid;
        this.skuId = skuId;
        this.name = name;
        this.format = format;
        // Has to come after pid and skuId are assigned, since it reads both; null values are
        // passed on as they are.
        this.taskId = Task.generateTaskId(pid, skuId);
    }

    /** Reads the columns both task tables share (same names in both contracts). */
    protected BaseTaskInfo(Cursor cursor) {
        // Reads the cursor's current row, so the caller must have moved onto a row.
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
        // narrower projection fails here instead of reading the wrong data.
        type = cursor.getInt(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.TYPE.getName()));
        taskId = cursor.getString(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.TASK_ID.getName()));
        name = cursor.getString(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.NAME.getName()));
        taskCreateTime = cursor.getLong(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.TASK_CREATE_TIME.getName()));
        cachedSize = cursor.getLong(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.CACHED_SIZE.getName()));
        totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.TOTAL_SIZE.getName()));
        cacheState = cursor.getInt(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.CACHE_STATE.getName()));
        cacheDirPath = cursor.getString(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.CACHE_DIR_PATH.getName()));
        cacheFilePath = cursor.getString(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.CACHE_FILE_PATH.getName()));
        encryptedKey = cursor.getString(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.ENCRYPTED_KEY.getName()));
        pid = cursor.getString(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.PID.getName()));
        skuId = cursor.getString(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.SKU_ID.getName()));
        format = cursor.getString(cursor.getColumnIndexOrThrow(NormalTaskInfoContract.FORMAT.getName()));
    }

    /** The row of this task; a new task starts uncached. */
    public ContentValues getContentValues() {
        // Writes every base column, including nulls for unset paths and key, so an update with
        // these values overwrites those columns too.
        ContentValues values = new ContentValues();
        values.put(NormalTaskInfoContract.TYPE.getName(), type);
        values.put(NormalTaskInfoContract.TASK_ID.getName(), taskId);
        values.put(NormalTaskInfoContract.NAME.getName(), name);
        values.put(NormalTaskInfoContract.TASK_CREATE_TIME.getName(), taskCreateTime);
        values.put(NormalTaskInfoContract.CACHED_SIZE.getName(), cachedSize);
        values.put(NormalTaskInfoContract.TOTAL_SIZE.getName(), totalSize);
        values.put(NormalTaskInfoContract.CACHE_STATE.getName(), cacheState);
        values.put(NormalTaskInfoContract.CACHE_DIR_PATH.getName(), cacheDirPath);
        values.put(NormalTaskInfoContract.CACHE_FILE_PATH.getName(), cacheFilePath);
        values.put(NormalTaskInfoContract.ENCRYPTED_KEY.getName(), encryptedKey);
        values.put(NormalTaskInfoContract.PID.getName(), pid);
        values.put(NormalTaskInfoContract.SKU_ID.getName(), skuId);
        values.put(NormalTaskInfoContract.FORMAT.getName(), format);
        return values;
    }

    public int getType() {
        return type;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    public long getTaskCreateTime() {
        return taskCreateTime;
    }

    public long getCachedSize() {
        return cachedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getCacheState() {
        return cacheState;
    }

    public String getCacheDirPath() {
        return cacheDirPath;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getPid() {
        return pid;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getFormat() {
        return format;
    }
}
