package com.baidu.netdisk.account.io.model;

import android.os.Parcel;

import com.baidu.netdisk.kernel.architecture.net.exception.RemoteExceptionInfo;

/**
 * The server refused a request because the account (or this use of it) is banned: the errno and
 * the text the server gave, for the screen that explains the ban.
 */
public class ServerBanInfo extends RemoteExceptionInfo {

    public ServerBanInfo(int errno, String errmsg) {
        super(errno, errmsg);
    }

    protected ServerBanInfo(Parcel in) {
        super(in);
    }

    public static final Creator<ServerBanInfo> CREATOR = new Creator<ServerBanInfo>() {
        @Override
        public ServerBanInfo createFromParcel(Parcel in) {
            return new ServerBanInfo(in);
        }

        @Override
        public ServerBanInfo[] newArray(int size) {
            return new ServerBanInfo[size];
        }
    };
}
