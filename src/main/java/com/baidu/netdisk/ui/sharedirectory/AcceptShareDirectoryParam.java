/*
 * Immutable carrier of a shared-directory invitation's fields, passed between Android components
 * as a Parcelable. writeToParcel writes four longs, then five strings, then the status int. The
 * Parcel constructor reads them back in that same order. CREATOR sends all unparcelling through
 * that constructor.
 */
package com.baidu.netdisk.ui.sharedirectory;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 共享目录邀请链接带的参数
 */
public class AcceptShareDirectoryParam implements Parcelable {

    private final long mFid;

    /**
     * 目录所有者
     */
    private final long mUk;

    /**
     * 邀请人
     */
    private final long mInvitorUk;

    /**
     * 链接生成时间，单位秒
     */
    private final long mTt;

    private final String mSign;

    private final String mFileName;

    private final String mAvatarUrl;

    private final String mUserName;

    private final String mRelation;

    /**
     * 0正常，1目录不存在，2链接失效，3已在目录中
     */
    private final int mStatus;

    public AcceptShareDirectoryParam(long fid, long uk, long invitorUk, long tt, String sign, String fileName,
                                     String avatarUrl, String userName, String relation, int status) {
        mFid = fid;
        mUk = uk;
        mInvitorUk = invitorUk;
        mTt = tt;
        mSign = sign;
        mFileName = fileName;
        mAvatarUrl = avatarUrl;
        mUserName = userName;
        mRelation = relation;
        mStatus = status;
    }

    protected AcceptShareDirectoryParam(Parcel in) {
        // The argument order must match writeToParcel exactly; moving or adding a field on one
        // side only shifts every later value into the wrong field.
        this(in.readLong(), in.readLong(), in.readLong(), in.readLong(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readInt());
    }

    public long getFid() {
        return mFid;
    }

    public long getUk() {
        return mUk;
    }

    public long getInvitorUk() {
        return mInvitorUk;
    }

    /**
     * This is in seconds, not milliseconds, so multiply by 1000 before comparing it with
     * System.currentTimeMillis().
     */
    public long getTt() {
        return mTt;
    }

    public String getSign() {
        return mSign;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getRelation() {
        return mRelation;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special content flags are set.
        return 0;
    }

    /**
     * The string fields may be null; Parcel.writeString encodes null and readString returns it, so
     * nulls survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mFid);
        dest.writeLong(mUk);
        dest.writeLong(mInvitorUk);
        dest.writeLong(mTt);
        dest.writeString(mSign);
        dest.writeString(mFileName);
        dest.writeString(mAvatarUrl);
        dest.writeString(mUserName);
        dest.writeString(mRelation);
        dest.writeInt(mStatus);
    }

    /**
     * This is required by the Parcelable contract: Android looks up this static field by name to
     * rebuild instances and arrays.
     */
    public static final Creator<AcceptShareDirectoryParam> CREATOR = new Creator<AcceptShareDirectoryParam>() {
        @Override
        public AcceptShareDirectoryParam createFromParcel(Parcel in) {
            return new AcceptShareDirectoryParam(in);
        }

        @Override
        public AcceptShareDirectoryParam[] newArray(int size) {
            return new AcceptShareDirectoryParam[size];
        }
    };
}
