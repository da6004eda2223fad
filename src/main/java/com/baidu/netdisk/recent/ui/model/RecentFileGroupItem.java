package com.baidu.netdisk.recent.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.home.model.HomeListItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the recently used list (list type 0): the files of one recent record, such as the
 * files of one upload or the pictures taken on one day.
 */
public class RecentFileGroupItem implements HomeListItem, Parcelable {

    /** The server's id of the record. */
    @SerializedName("record_id")
    public String recordId;

    /** The id of the group that a "more" page asks for. */
    @SerializedName("group_id")
    public String groupId;

    /** The key that a selection of this group is remembered by. */
    @SerializedName("group_key")
    public String groupKey;

    /** The row kind: 0 several files, 1 a file list, 2 media, 107 a smart device, ... */
    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    /** How many files the group has on the server; files holds the first of them. */
    @SerializedName("count")
    public int count;

    /** What the user did with the files (upload, download, view, ...). */
    @SerializedName("action_type")
    public int actionType;

    @SerializedName("files")
    public List<CloudFile> files;

    /** The data of a smart device row, as the server sent it. */
    @SerializedName("extra_info")
    public String extraInfo;

    /** When the user did it, in seconds. */
    @SerializedName("op_time")
    public long opTime;

    public RecentFileGroupItem() {
    }

    protected RecentFileGroupItem(Parcel in) {
        recordId = in.readString();
        groupId = in.readString();
        groupKey = in.readString();
        type = in.readInt();
        title = in.readString();
        count = in.readInt();
        actionType = in.readInt();
        files = in.createTypedArrayList(CloudFile.CREATOR);
        extraInfo = in.readString();
        opTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(groupId);
        dest.writeString(groupKey);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeInt(count);
        dest.writeInt(actionType);
        dest.writeTypedList(files == null ? null : new ArrayList<CloudFile>(files));
        dest.writeString(extraInfo);
        dest.writeLong(opTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecentFileGroupItem> CREATOR = new Creator<RecentFileGroupItem>() {
        @Override
        public RecentFileGroupItem createFromParcel(Parcel in) {
            return new RecentFileGroupItem(in);
        }

        @Override
        public RecentFileGroupItem[] newArray(int size) {
            return new RecentFileGroupItem[size];
        }
    };

    @Override
    public int getListType() {
        return 0;
    }

    /**
     * Whether every file of the group is a picture.
     */
    public boolean isImageGroup() {
        if (files == null || files.isEmpty()) {
            return false;
        }
        for (CloudFile file : files) {
            if (file == null || file.category != CloudFileContract.CATEGORY_IMAGE) {
                return false;
            }
        }
        return true;
    }

    /**
     * A group can be removed from the list once the server knows its record.
     */
    public boolean isRemovable() {
        return !TextUtils.isEmpty(recordId);
    }

    /**
     * A group can be shared when it holds files.
     */
    public boolean isSharable() {
        return files != null && !files.isEmpty();
    }
}
