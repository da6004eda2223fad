/*
 * Holds the task id returned by a copy-transfer call. Gson fills taskId from the JSON key
 * "taskid", and the Parcelable methods let the response be passed between Android components.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.google.gson.annotations.SerializedName;

public class CopyTransTaskResponse extends BaseNetResponse implements Parcelable {

    // ================ field =================
    @SerializedName(value = "taskid")
    public long taskId;

    public static final Parcelable.Creator<CopyTransTaskResponse> CREATOR = new Parcelable
            .Creator<CopyTransTaskResponse>() {
        @Override
        public CopyTransTaskResponse createFromParcel(Parcel source) {
            return new CopyTransTaskResponse(source);
        }

        @Override
        public CopyTransTaskResponse[] newArray(int size) {
            return new CopyTransTaskResponse[size];
        }
    };

    // ================ constructor =================
    public CopyTransTaskResponse() {

    }

    /**
     * Reads back the single long that writeToParcel writes. Only taskId crosses the parcel, so no
     * field inherited from BaseNetResponse is carried in it.
     */
    protected CopyTransTaskResponse(Parcel in) {
        this.taskId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
    }
}
