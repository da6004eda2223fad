/*
 * Extends the base download task with media columns, read from and written to the media task
 * table. The cursor constructor first reads the shared columns, then its own. getContentValues
 * starts from the base values and adds the media ones, so one ContentValues object carries the
 * whole row. The constructor that takes a type and names leaves every media field at its default.
 */
package com.baidu.netdisk.tradeplatform.download.persistence.task;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A cache task of an audio (type 1) or video (type 2) sku, with what the player needs to play the
 * cached file offline: album, QingTing ids, duration and its place in the album.
 */
public class MediaTaskInfo extends BaseTaskInfo {

    private String albumName;
    private String qtChannelId;
    private String qtProgramId;
    private long duration;
    private int seqNum;
    private int pType;
    /**
     * Boxed so that a NULL column stays null instead of becoming a number.
     */
    private Integer privilegeType;
    private String sid;
    private String albumThumbUrl;
    private String thumbUrl;

    /**
     * Sets only the base fields; album, QingTing ids, duration, seqNum and pType start at 0 or
     * null, and privilegeType at null.
     */
    public MediaTaskInfo(int type, long taskCreateTime, String pid, String skuId, String name, String format) {
        super(type, taskCreateTime, pid, skuId, name, format);
    }

    /**
     * The super call reads the shared columns first; a missing media column then throws from
     * getColumnIndexOrThrow.
     */
    public MediaTaskInfo(Cursor cursor) {
        super(cursor);
        albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.ALBUM_NAME.getName()));
        qtChannelId = cursor.getString(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.QT_CHANNEL_ID.getName()));
        qtProgramId = cursor.getString(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.QT_PROGRAM_ID.getName()));
        duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.DURATION.getName()));
        seqNum = cursor.getInt(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.SEQ_NUM.getName()));
        pType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.P_TYPE.getName()));
        int privilege = cursor.getColumnIndexOrThrow(MediaTaskInfoContract.PRIVILEGE_TYPE.getName());
        // Checks isNull first, because getInt on a NULL column would not keep the NULL apart from
        // a real number.
        privilegeType = cursor.isNull(privilege) ? null : cursor.getInt(privilege);
        sid = cursor.getString(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.SID.getName()));
        albumThumbUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.ALBUM_THUMB_URL.getName()));
        thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaTaskInfoContract.THUMB_URL.getName()));
    }

    @Override
    public ContentValues getContentValues() {
        // Starts from the base row, so a media row carries every shared column plus the columns
        // below under the media contract's names.
        ContentValues values = super.getContentValues();
        values.put(MediaTaskInfoContract.ALBUM_NAME.getName(), albumName);
        values.put(MediaTaskInfoContract.QT_CHANNEL_ID.getName(), qtChannelId);
        values.put(MediaTaskInfoContract.QT_PROGRAM_ID.getName(), qtProgramId);
        values.put(MediaTaskInfoContract.DURATION.getName(), duration);
        values.put(MediaTaskInfoContract.SEQ_NUM.getName(), seqNum);
        values.put(MediaTaskInfoContract.P_TYPE.getName(), pType);
        // A null privilegeType is stored as SQL NULL, which the cursor constructor reads back as
        // null, so the value survives a round trip.
        values.put(MediaTaskInfoContract.PRIVILEGE_TYPE.getName(), privilegeType);
        values.put(MediaTaskInfoContract.SID.getName(), sid);
        values.put(MediaTaskInfoContract.ALBUM_THUMB_URL.getName(), albumThumbUrl);
        values.put(MediaTaskInfoContract.THUMB_URL.getName(), thumbUrl);
        return values;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getQtChannelId() {
        return qtChannelId;
    }

    public String getQtProgramId() {
        return qtProgramId;
    }

    public long getDuration() {
        return duration;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getPType() {
        return pType;
    }

    public Integer getPrivilegeType() {
        return privilegeType;
    }

    public String getSid() {
        return sid;
    }

    public String getAlbumThumbUrl() {
        return albumThumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
