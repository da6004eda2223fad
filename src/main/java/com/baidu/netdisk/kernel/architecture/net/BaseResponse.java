package com.baidu.netdisk.kernel.architecture.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields every answer of the cloud API carries: errno (0 = success), errmsg and the alert
 * text the server wants shown (alertmsg). Gson fills them in the subclasses.
 */
public class BaseResponse implements Parcelable {

    public int errno;

    public String errmsg;

    public String alertmsg;

    public BaseResponse() {
    }

    protected BaseResponse(Parcel in) {
        errno = in.readInt();
        errmsg = in.readString();
        alertmsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errno);
        dest.writeString(errmsg);
        dest.writeString(alertmsg);
    }

    public static final Creator<BaseResponse> CREATOR = new Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel in) {
            return new BaseResponse(in);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };

    @Override
    public String toString() {
        return "errno:" + errno + " errmsg:" + errmsg + " alertmsg:" + alertmsg;
    }
}
