package com.baidu.netdisk.kernel.architecture.net.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a server error says besides its code, handed to the screens in a result bundle under
 * "com.baidu.netdisk.ERROR_INFO" so that they can explain it (a ban, for example).
 */
public class RemoteExceptionInfo implements Parcelable {

    public final int errno;

    public final String errmsg;

    public RemoteExceptionInfo(int errno, String errmsg) {
        this.errno = errno;
        this.errmsg = errmsg;
    }

    protected RemoteExceptionInfo(Parcel in) {
        errno = in.readInt();
        errmsg = in.readString();
    }

    public int getErrorCode() {
        return errno;
    }

    public String getErrorMessage() {
        return errmsg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(errmsg);
    }

    public static final Creator<RemoteExceptionInfo> CREATOR = new Creator<RemoteExceptionInfo>() {
        @Override
        public RemoteExceptionInfo createFromParcel(Parcel in) {
            return new RemoteExceptionInfo(in);
        }

        @Override
        public RemoteExceptionInfo[] newArray(int size) {
            return new RemoteExceptionInfo[size];
        }
    };
}
