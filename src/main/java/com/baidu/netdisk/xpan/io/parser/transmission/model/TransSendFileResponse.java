/*
 * Holds the tid returned when the send box creates a task, together with the errno, errmsg and
 * alertmsg fields inherited from BaseNetResponse. All four are parceled, so the error outcome of
 * the call is kept when the response is passed between components.
 */
package com.baidu.netdisk.xpan.io.parser.transmission.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.kernel.architecture.net.BaseNetResponse;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 发箱创建任务Response
 */
public class TransSendFileResponse extends BaseNetResponse implements Parcelable, NoProguard {

    // ================ field =================
    @SerializedName(value = "tid")
    public String tid;

    public static final Parcelable.Creator<TransSendFileResponse> CREATOR = new Parcelable
            .Creator<TransSendFileResponse>() {
        @Override
        public TransSendFileResponse createFromParcel(Parcel source) {
            return new TransSendFileResponse(source);
        }

        @Override
        public TransSendFileResponse[] newArray(int size) {
            return new TransSendFileResponse[size];
        }
    };

    // ================ constructor =================
    public TransSendFileResponse() {

    }

    /**
     * Reads tid, errno, errmsg and alertmsg in the order they are written. The inherited fields
     * are assigned directly because the subclass can access them.
     */
    protected TransSendFileResponse(Parcel in) {
        this.tid = in.readString();
        this.errno = in.readInt();
        this.errmsg = in.readString();
        this.alertmsg = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tid);
        dest.writeInt(this.errno);
        dest.writeString(this.errmsg);
        dest.writeString(this.alertmsg);
    }
}
