/*
 * Represents one discovered device and is parcelable so it can travel in broadcast bundles. Two
 * results are equal when they have the same module type and the same key, where the key is the
 * device id or, if that is empty, the BSSID. hashCode uses only the key, so equal results always
 * hash alike.
 */
package com.baidu.netdisk.p2pshare.scaner;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.p2pshare.NearFieldModuleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的一台设备。同一设备以设备id（没有时以BSSID）判等。
 */
public class NearFieldScanResult implements Parcelable {

    /**
     * 结果来源：NET为局域网（push或组播），HOTSPOT为设备开的热点
     */
    public enum ResultType {
        NET,
        HOTSPOT
    }

    public final ResultType mResultType;

    public final NearFieldModuleType mModuleType;

    /**
     * Public and mutable; createFromParcel fills this list as created by the initializer rather
     * than replacing it.
     */
    public List<String> ipList = new ArrayList<String>();

    public String mIp;

    public int mPort;

    /**
     * PcScanner.parseAnnouncement sets these to the same values as mIp and mPort.
     */
    public String mOwnerIp;

    public int mOwnerPort;

    public String mDisplayName;

    public String mDeviceId;

    public String mBssid;

    /**
     * Wall-clock milliseconds of the last sighting. ScanResultNotifier removes the result once
     * this is more than 15 seconds old.
     */
    public long mLastActiveTime;

    public NearFieldScanResult(ResultType resultType, NearFieldModuleType moduleType) {
        mResultType = resultType;
        mModuleType = moduleType;
    }

    private String key() {
        // An empty device id counts as absent. If both values are null, the key is null: such
        // results equal each other within one module type, and their hashCode is 0.
        return !TextUtils.isEmpty(mDeviceId) ? mDeviceId : mBssid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NearFieldScanResult)) {
            return false;
        }
        NearFieldScanResult other = (NearFieldScanResult) o;
        return mModuleType == other.mModuleType && TextUtils.equals(key(), other.key());
    }

    @Override
    public int hashCode() {
        String key = key();
        // Leaving mModuleType out of the hash is allowed because equal objects still get equal
        // hashes; results from different modules with the same key simply share a bucket.
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return "NearFieldScanResult{" + mResultType + ", id=" + mDeviceId + ", name=" + mDisplayName
                + ", ip=" + mIp + ":" + mPort + ", bssid=" + mBssid + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in createFromParcel field for field. Enums are
        // written by name and restored with valueOf, which throws if the name is unknown.
        dest.writeString(mResultType.name());
        dest.writeString(mModuleType.name());
        dest.writeStringList(ipList);
        dest.writeString(mIp);
        dest.writeInt(mPort);
        dest.writeString(mOwnerIp);
        dest.writeInt(mOwnerPort);
        dest.writeString(mDisplayName);
        dest.writeString(mDeviceId);
        dest.writeString(mBssid);
        dest.writeLong(mLastActiveTime);
    }

    public static final Creator<NearFieldScanResult> CREATOR = new Creator<NearFieldScanResult>() {
        @Override
        public NearFieldScanResult createFromParcel(Parcel in) {
            NearFieldScanResult result = new NearFieldScanResult(ResultType.valueOf(in.readString()),
                    NearFieldModuleType.valueOf(in.readString()));
            // readStringList fills the list created by the field initializer.
            in.readStringList(result.ipList);
            result.mIp = in.readString();
            result.mPort = in.readInt();
            result.mOwnerIp = in.readString();
            result.mOwnerPort = in.readInt();
            result.mDisplayName = in.readString();
            result.mDeviceId = in.readString();
            result.mBssid = in.readString();
            result.mLastActiveTime = in.readLong();
            return result;
        }

        @Override
        public NearFieldScanResult[] newArray(int size) {
            return new NearFieldScanResult[size];
        }
    };
}
