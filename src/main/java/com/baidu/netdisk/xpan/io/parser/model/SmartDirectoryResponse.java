/*
 * Carries one page of smart directories as Gson reads them from the action_type, has_more and list
 * keys, and lets the page travel as a Parcelable. Only the three fields declared here are
 * parceled; inherited response fields are not.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmartDirectoryResponse extends BaseNetResponse implements Parcelable {

    @SerializedName("action_type")
    public int actionType;

    @SerializedName("has_more")
    public int hasMore;

    @SerializedName("list")
    public List<SmartDirectory> directories;

    public SmartDirectoryResponse() {
    }

    /**
     * Reads actionType, then hasMore, then the list, mirroring writeToParcel. A new field must go
     * at the same position in both methods, or every later value shifts.
     */
    protected SmartDirectoryResponse(Parcel in) {
        actionType = in.readInt();
        hasMore = in.readInt();
        directories = in.createTypedArrayList(SmartDirectory.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(actionType);
        dest.writeInt(hasMore);
        dest.writeTypedList(directories);
    }

    public static final Creator<SmartDirectoryResponse> CREATOR = new Creator<SmartDirectoryResponse>() {
        @Override
        public SmartDirectoryResponse createFromParcel(final Parcel in) {
            return new SmartDirectoryResponse(in);
        }

        @Override
        public SmartDirectoryResponse[] newArray(final int size) {
            return new SmartDirectoryResponse[size];
        }
    };
}
