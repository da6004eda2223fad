/*
 * Identifies the external app that registered a callback and serves as the map key for it.
 * Equality and hashing therefore cover all three fields. equals compares them with
 * TextUtils.equals, which treats two nulls as equal. hashCode combines the same fields and counts
 * 0 for each null one. Instances travel by Parcel and carry Gson names for JSON.
 */
package com.baidu.netdisk.open.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 外部应用注册回调时带的身份：签名MD5、包名和本次绑定的id。服务以它为键保存回调。
 */
public class CallbackParams implements Parcelable {

    /**
     * Fields are public and mutable; changing one while the object is a map key changes its hash,
     * and lookups then miss the entry.
     */
    @SerializedName("sign_md5")
    public String signMD5;

    @SerializedName("package_name")
    public String packageName;

    @SerializedName("binder_id")
    public String binderId;

    public CallbackParams() {
    }

    /**
     * Reads in the order writeToParcel writes: signMD5, packageName, binderId.
     */
    protected CallbackParams(Parcel in) {
        signMD5 = in.readString();
        packageName = in.readString();
        binderId = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallbackParams)) {
            return false;
        }
        CallbackParams other = (CallbackParams) o;
        // All three fields must match, so the same app with another binder id is a different key.
        return TextUtils.equals(signMD5, other.signMD5) && TextUtils.equals(packageName, other.packageName)
                && TextUtils.equals(binderId, other.binderId);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal params hash alike, e.g. params with all fields
        // null hash to 0 because 31 * 0 + 0 stays 0.
        int result = signMD5 == null ? 0 : signMD5.hashCode();
        result = 31 * result + (packageName == null ? 0 : packageName.hashCode());
        return 31 * result + (binderId == null ? 0 : binderId.hashCode());
    }

    @Override
    public String toString() {
        // Leaves out signMD5, so logged params do not show the signature hash.
        return "CallbackParams{packageName=" + packageName + ", binderId=" + binderId + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signMD5);
        dest.writeString(packageName);
        dest.writeString(binderId);
    }

    public static final Creator<CallbackParams> CREATOR = new Creator<CallbackParams>() {
        @Override
        public CallbackParams createFromParcel(Parcel in) {
            return new CallbackParams(in);
        }

        @Override
        public CallbackParams[] newArray(int size) {
            return new CallbackParams[size];
        }
    };
}
