/*
 * Gson-mapped device record that can also be sent as a Parcelable. The Parcel constructor and
 * writeToParcel both run BaseResponse's part first and then the five device fields, and CREATOR
 * rebuilds instances through that constructor.
 */
package com.baidu.netdisk.device.devicepush.network.model;

import android.os.Parcel;

import com.baidu.netdisk.kernel.architecture.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * A device as the bind and register requests answer it: its id, kind, description and whether it
 * is online.
 */
public class DeviceBindResponse extends BaseResponse {

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("device_type")
    public String deviceType;

    @SerializedName("device_desc")
    public String deviceDesc;

    @SerializedName("status")
    public String status;

    /**
     * An int, so Gson leaves it at 0 when is_online is absent from the JSON.
     */
    @SerializedName("is_online")
    public int isOnline;

    public DeviceBindResponse() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field means changing both methods together.
     */
    protected DeviceBindResponse(Parcel in) {
        super(in);
        deviceId = in.readString();
        deviceType = in.readString();
        deviceDesc = in.readString();
        status = in.readString();
        isOnline = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(deviceDesc);
        dest.writeString(status);
        dest.writeInt(isOnline);
    }

    public static final Creator<DeviceBindResponse> CREATOR = new Creator<DeviceBindResponse>() {
        @Override
        public DeviceBindResponse createFromParcel(Parcel in) {
            return new DeviceBindResponse(in);
        }

        @Override
        public DeviceBindResponse[] newArray(int size) {
            return new DeviceBindResponse[size];
        }
    };
}
