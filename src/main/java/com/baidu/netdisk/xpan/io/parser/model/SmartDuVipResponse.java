/*
 * Holds a membership status reply that Gson reads from is_vip, begin_time and end_time. It parcels
 * those three values as an int followed by two longs, in the same order on both sides.
 */
package com.baidu.netdisk.xpan.io.parser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class SmartDuVipResponse extends BaseNetResponse implements Parcelable, NoProguard {

    /**
     * Only a status equal to 1 matches this constant. A missing is_vip key leaves the int at 0,
     * which does not match.
     */
    public static final int STATUS_VIP = 1;
    
    /**
     * vip状态 1=会员
     */
    @SerializedName("is_vip")
    public int status;
    
    @SerializedName("begin_time")
    public long beginTime;
    
    @SerializedName("end_time")
    public long endTime;

    public SmartDuVipResponse() {
    }

    /**
     * Order must stay int, long, long to match writeToParcel, since Parcel keeps no field names.
     */
    protected SmartDuVipResponse(Parcel in) {
        status = in.readInt();
        beginTime = in.readLong();
        endTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(beginTime);
        dest.writeLong(endTime);
    }

    public static final Creator<SmartDuVipResponse> CREATOR =
            new Creator<SmartDuVipResponse>() {
                @Override
                public SmartDuVipResponse createFromParcel(Parcel in) {
                    return new SmartDuVipResponse(in);
                }

                @Override
                public SmartDuVipResponse[] newArray(int size) {
                    return new SmartDuVipResponse[size];
                }
            };
}
