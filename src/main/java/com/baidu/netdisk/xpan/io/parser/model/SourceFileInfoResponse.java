/*
 * Holds a list of SourceFile entries from the list key plus a sha1 string, and parcels both. The
 * list goes through SourceFile.CREATOR, so each element follows that class's own field order.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SourceFileInfoResponse extends BaseNetResponse implements Parcelable, NoProguard {

    /**
     * Without a SerializedName, Gson fills this from a JSON key spelled exactly sha1.
     */
    public String sha1;

    /**
     * 文件列表
     */
    @SerializedName("list")
    public ArrayList<SourceFile> fileList;

    /**
     * The list is read before sha1, the reverse of declaration order, because writeToParcel writes
     * it first.
     */
    protected SourceFileInfoResponse(Parcel in) {
        fileList = in.createTypedArrayList(SourceFile.CREATOR);
        sha1 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fileList);
        dest.writeString(sha1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SourceFileInfoResponse> CREATOR =
            new Creator<SourceFileInfoResponse>() {
                @Override
                public SourceFileInfoResponse createFromParcel(final Parcel in) {
                    return new SourceFileInfoResponse(in);
                }

                @Override
                public SourceFileInfoResponse[] newArray(final int size) {
                    return new SourceFileInfoResponse[size];
                }
            };
}
