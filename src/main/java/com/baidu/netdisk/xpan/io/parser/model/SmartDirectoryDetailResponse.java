/*
 * Carries one page of smart directory details that Gson parses from the has_more and list keys,
 * and moves that page between components as a Parcelable. Fields cross the parcel in a fixed
 * order: hasMore as an int, then the typed list. The parcel constructor and writeToParcel must
 * therefore change together. Fields inherited from BaseNetResponse are not written.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmartDirectoryDetailResponse extends BaseNetResponse implements Parcelable {

    @SerializedName("has_more")
    public int hasMore;

    @SerializedName("list")
    public List<SmartDirectoryDetail> directories;

    public SmartDirectoryDetailResponse() {
    }

    protected SmartDirectoryDetailResponse(Parcel in) {
        hasMore = in.readInt();
        // A list written as null comes back as null, not as an empty list.
        directories = in.createTypedArrayList(SmartDirectoryDetail.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hasMore);
        dest.writeTypedList(directories);
    }

    public static final Creator<SmartDirectoryDetailResponse> CREATOR =
            new Creator<SmartDirectoryDetailResponse>() {
                @Override
                public SmartDirectoryDetailResponse createFromParcel(final Parcel in) {
                    return new SmartDirectoryDetailResponse(in);
                }

                @Override
                public SmartDirectoryDetailResponse[] newArray(final int size) {
                    return new SmartDirectoryDetailResponse[size];
                }
            };
}
