package com.baidu.netdisk.advertise.io.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The advert before a video: whether one plays (errno 0), for how long (adTime, seconds), after
 * how long it may be skipped (ltime) and the token the next request sends back.
 */
public class GetVideoAdvertisementResponse implements Parcelable {

    @SerializedName("errno")
    public int errno;

    @SerializedName("adTime")
    public int adTime;

    @SerializedName("ltime")
    public int ltime;

    @SerializedName("adToken")
    public String adToken;

    public GetVideoAdvertisementResponse() {
    }

    protected GetVideoAdvertisementResponse(Parcel in) {
        errno = in.readInt();
        adTime = in.readInt();
        ltime = in.readInt();
        adToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeInt(adTime);
        dest.writeInt(ltime);
        dest.writeString(adToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetVideoAdvertisementResponse> CREATOR = new Creator<GetVideoAdvertisementResponse>() {
        @Override
        public GetVideoAdvertisementResponse createFromParcel(Parcel in) {
            return new GetVideoAdvertisementResponse(in);
        }

        @Override
        public GetVideoAdvertisementResponse[] newArray(int size) {
            return new GetVideoAdvertisementResponse[size];
        }
    };
}
