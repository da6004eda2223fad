/*
 * Gson-mapped page of SmartCustomizeVideo items from the JSON key "list", together with an integer
 * hasMore value, made parcelable so a whole page can be handed between components.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SmartCustomizeVideoResponse extends BaseNetResponse
        implements Parcelable, NoProguard {

    @SerializedName("list")
    public List<SmartCustomizeVideo> smartCustomizeVideos;

    /**
     * Kept as the raw int from the JSON; this class applies no rule to its value.
     */
    @SerializedName("hasMore")
    public int hasMore;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.smartCustomizeVideos);
        // Written after the list, and the constructor also reads it after the list; changing the
        // order on only one side would make the int be read from the list's bytes.
        dest.writeInt(this.hasMore);
    }

    public SmartCustomizeVideoResponse() {
    }

    protected SmartCustomizeVideoResponse(Parcel in) {
        this.smartCustomizeVideos = in.createTypedArrayList(SmartCustomizeVideo.CREATOR);
        this.hasMore = in.readInt();
    }

    public static final Parcelable.Creator<SmartCustomizeVideoResponse> CREATOR = new Parcelable
            .Creator<SmartCustomizeVideoResponse>() {
        @Override
        public SmartCustomizeVideoResponse createFromParcel(Parcel source) {
            return new SmartCustomizeVideoResponse(source);
        }

        @Override
        public SmartCustomizeVideoResponse[] newArray(int size) {
            return new SmartCustomizeVideoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
