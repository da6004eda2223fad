/*
 * Carries one member removal as a Parcelable so that an array of them can travel with a request.
 * The parcel holds memberId as a long, followed by the flag as an int.
 */
package com.baidu.netdisk.sharedirectory.io.parser.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 要从共享目录移除的一个成员，以及是否同时删除他在目录里的文件
 */
public class ShareDirectoryDeleteMember implements Parcelable {

    public final long memberId;

    public boolean isDeleteFiles;

    public ShareDirectoryDeleteMember(long memberId, boolean isDeleteFiles) {
        this.memberId = memberId;
        this.isDeleteFiles = isDeleteFiles;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; any nonzero int counts as true.
     */
    protected ShareDirectoryDeleteMember(Parcel in) {
        memberId = in.readLong();
        isDeleteFiles = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(memberId);
        // The flag is written as 1 or 0 because the reading side tests only for nonzero.
        dest.writeInt(isDeleteFiles ? 1 : 0);
    }

    public static final Creator<ShareDirectoryDeleteMember> CREATOR = new Creator<ShareDirectoryDeleteMember>() {
        @Override
        public ShareDirectoryDeleteMember createFromParcel(Parcel in) {
            return new ShareDirectoryDeleteMember(in);
        }

        @Override
        public ShareDirectoryDeleteMember[] newArray(int size) {
            return new ShareDirectoryDeleteMember[size];
        }
    };
}
