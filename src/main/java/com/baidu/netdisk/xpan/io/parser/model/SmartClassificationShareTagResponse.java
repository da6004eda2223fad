package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tags shared to a device, parsed by Gson from the "list" key. Only the list crosses a Parcel; fields
 * inherited from BaseNetResponse are not written, so they come back at their defaults.
 */
public class SmartClassificationShareTagResponse extends BaseNetResponse
        implements Parcelable, NoProguard {

    @SerializedName("list")
    public List<SmartTag> classificationTags;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.classificationTags);
    }

    public SmartClassificationShareTagResponse() {
    }

    protected SmartClassificationShareTagResponse(Parcel in) {
        // A list written as null is read back as null, not as an empty list.
        this.classificationTags = in.createTypedArrayList(SmartTag.CREATOR);
    }

    public static final Parcelable.Creator<SmartClassificationShareTagResponse> CREATOR = new Parcelable
            .Creator<SmartClassificationShareTagResponse>() {
        @Override
        public SmartClassificationShareTagResponse createFromParcel(Parcel source) {
            return new SmartClassificationShareTagResponse(source);
        }

        @Override
        public SmartClassificationShareTagResponse[] newArray(int size) {
            return new SmartClassificationShareTagResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
