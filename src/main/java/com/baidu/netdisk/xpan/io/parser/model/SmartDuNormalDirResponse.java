/*
 * Wraps the single target_dir string of a server reply, filled by Gson, and parcels only that
 * string, so base response fields are dropped in a parcel round trip.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class SmartDuNormalDirResponse extends BaseNetResponse implements Parcelable, NoProguard {
    
    @SerializedName("target_dir")
    public String targetDir;
    
    public SmartDuNormalDirResponse() {
    }
    
    protected SmartDuNormalDirResponse(final Parcel in) {
        // readString returns null when null was written, so a reply without target_dir still has
        // targetDir null after unparceling, and callers must check it for null.
        targetDir = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(targetDir);
    }
    
    public static final Creator<SmartDuNormalDirResponse> CREATOR =
            new Creator<SmartDuNormalDirResponse>() {
                @Override
                public SmartDuNormalDirResponse createFromParcel(final Parcel in) {
                    return new SmartDuNormalDirResponse(in);
                }
                
                @Override
                public SmartDuNormalDirResponse[] newArray(final int size) {
                    return new SmartDuNormalDirResponse[size];
                }
            };
}
