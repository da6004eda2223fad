/*
 * Holds one page of the files of a message, or of a folder in it, with a flag telling the caller
 * that more pages remain. It passes through a Parcel via CREATOR.
 */
package com.baidu.netdisk.cloudp2p.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The files of a message, or of a folder in it.
 */
public class MsgFilesResponse extends CloudP2PResponse implements Parcelable {

    @SerializedName("list")
    public ArrayList<ShareFileInfoBean> mFiles;

    @SerializedName("has_more")
    public boolean mHasMore;

    public MsgFilesResponse() {
    }

    /**
     * Reads in writeToParcel's order after the base fields. A null list reads back as null, and
     * mHasMore travels as 1 or 0, so only 1 reads back as true.
     */
    protected MsgFilesResponse(Parcel in) {
        super(in);
        mFiles = in.createTypedArrayList(ShareFileInfoBean.CREATOR);
        mHasMore = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mFiles);
        dest.writeInt(mHasMore ? 1 : 0);
    }

    public static final Creator<MsgFilesResponse> CREATOR = new Creator<MsgFilesResponse>() {
        @Override
        public MsgFilesResponse createFromParcel(Parcel in) {
            return new MsgFilesResponse(in);
        }

        @Override
        public MsgFilesResponse[] newArray(int size) {
            return new MsgFilesResponse[size];
        }
    };
}
