package com.baidu.netdisk.recent.ui.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.baidu.netdisk.recent.ui.model.RecentFileGroupItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The server's answer about the recently used records: the whole list (recent/list), or what
 * changed since a cursor (recent/diff: records added and ids of records deleted).
 */
public class RecentRecordResponse extends BaseResponse {

    @SerializedName("list")
    public ArrayList<RecentFileGroupItem> mDetailList;

    @SerializedName("add_list")
    public ArrayList<RecentFileGroupItem> mAddList;

    @SerializedName("del_list")
    public String[] dellList;

    /** Where the next diff starts. */
    @SerializedName("cursor")
    public String cursor;

    /** 1 while the server has more changes after this cursor. */
    @SerializedName("has_more")
    public int hasmore;

    /** How many records the home page shows. */
    @SerializedName("display_count")
    public int displaycount;

    public RecentRecordResponse() {
    }

    protected RecentRecordResponse(Parcel in) {
        super(in);
        mDetailList = in.createTypedArrayList(RecentFileGroupItem.CREATOR);
        mAddList = in.createTypedArrayList(RecentFileGroupItem.CREATOR);
        dellList = in.createStringArray();
        cursor = in.readString();
        hasmore = in.readInt();
        displaycount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mDetailList);
        dest.writeTypedList(mAddList);
        dest.writeStringArray(dellList);
        dest.writeString(cursor);
        dest.writeInt(hasmore);
        dest.writeInt(displaycount);
    }

    public static final Parcelable.Creator<RecentRecordResponse> CREATOR = new Parcelable.Creator<RecentRecordResponse>() {
        @Override
        public RecentRecordResponse createFromParcel(Parcel in) {
            return new RecentRecordResponse(in);
        }

        @Override
        public RecentRecordResponse[] newArray(int size) {
            return new RecentRecordResponse[size];
        }
    };
}
