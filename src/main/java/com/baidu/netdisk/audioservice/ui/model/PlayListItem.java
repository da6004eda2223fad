/*
 * Holds one play list, filled by Gson from the server, by parseFromCursor from the local play list
 * table, or from a Parcel. The same four values also go the other way through
 * PlaylistJob.playListRow into the table.
 */
package com.baidu.netdisk.audioservice.ui.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.audioservice.db.AudioServiceContract;
import com.google.gson.annotations.SerializedName;

/**
 * 一个播单
 */
public class PlayListItem implements Parcelable {

    /** 播单id */
    @SerializedName("mb_id")
    public long mb_id;

    @SerializedName("name")
    public String name;

    /**
     * Gson reads the JSON field "mtime" into modify_time; the JSON and Java names differ.
     */
    @SerializedName("file_count")
    public int file_count;

    /** 秒 */
    @SerializedName("mtime")
    public long modify_time;

    public PlayListItem() {
    }

    /**
     * Reads in the same order writeToParcel writes: id, name, count, time.
     */
    protected PlayListItem(Parcel in) {
        mb_id = in.readLong();
        name = in.readString();
        file_count = in.readInt();
        modify_time = in.readLong();
    }

    /**
     * 从播单表（AudioServiceContract.PlayListQuery）的当前行读出
     */
    public static PlayListItem parseFromCursor(Cursor cursor) {
        // The cursor must already sit on a row and include all four columns, since each index
        // comes from getColumnIndex.
        PlayListItem item = new PlayListItem();
        // The MD_ID column holds the play list id, written from mb_id by playListRow.
        item.mb_id = cursor.getLong(cursor.getColumnIndex(AudioServiceContract.PlayListColumns.MD_ID));
        item.name = cursor.getString(cursor.getColumnIndex(AudioServiceContract.PlayListColumns.NAME));
        item.file_count = cursor.getInt(cursor.getColumnIndex(AudioServiceContract.PlayListColumns.FILE_COUNT));
        item.modify_time = cursor.getLong(cursor.getColumnIndex(AudioServiceContract.PlayListColumns.MODIFY_TIME));
        return item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mb_id);
        dest.writeString(name);
        dest.writeInt(file_count);
        dest.writeLong(modify_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed to read the item back from a Parcel, e.g. inside EditPlayListResponse or the result
     * list of GetPlaylistsTask.
     */
    public static final Creator<PlayListItem> CREATOR = new Creator<PlayListItem>() {
        @Override
        public PlayListItem createFromParcel(Parcel in) {
            return new PlayListItem(in);
        }

        @Override
        public PlayListItem[] newArray(int size) {
            return new PlayListItem[size];
        }
    };
}
