/*
 * Holds one campaign popup: its start time, its end time and the extra describing what it shows.
 * fromJson converts the server's timestamps from seconds to milliseconds. The parcel form writes
 * start, end and extra in that order, and createFromParcel reads them back in the same order.
 */
package com.baidu.netdisk.operation.io;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One campaign of a show position: the time it runs (milliseconds, both ends included) and what
 * it shows.
 */
public class PopupResponse implements Parcelable {

    private final long mStartTime;

    private final long mEndTime;

    private final OperationActivityExtra mExtra;

    PopupResponse(long startTime, long endTime, OperationActivityExtra extra) {
        mStartTime = startTime;
        mEndTime = endTime;
        mExtra = extra;
    }

    /** A popup of the server's answer: start_time and end_time in seconds, extra. */
    static PopupResponse fromJson(JSONObject json) {
        // Seconds become milliseconds, so start_time 120 gives 120000. A missing time field yields
        // 0. A missing extra object gives a null extra, because OperationActivityExtra.fromJson
        // returns null for null input.
        return new PopupResponse(json.optLong("start_time") * 1000L, json.optLong("end_time") * 1000L,
                OperationActivityExtra.fromJson(json.optJSONObject("extra")));
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public OperationActivityExtra getExtra() {
        return mExtra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        // writeParcelable also records the class name, so a null extra is read back as null.
        dest.writeParcelable(mExtra, flags);
    }

    public static final Creator<PopupResponse> CREATOR = new Creator<PopupResponse>() {
        @Override
        public PopupResponse createFromParcel(Parcel source) {
            long start = source.readLong();
            long end = source.readLong();
            // Passes OperationActivityExtra's class loader so readParcelable can recreate the
            // extra from the recorded class name.
            OperationActivityExtra extra = source.readParcelable(OperationActivityExtra.class.getClassLoader());
            return new PopupResponse(start, end, extra);
        }

        @Override
        public PopupResponse[] newArray(int size) {
            return new PopupResponse[size];
        }
    };
}
