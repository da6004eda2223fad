/*
 * Carries one net-disk file across a binder to an external app: its server path, its local path
 * once downloaded, its download link and its size. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. CREATOR lets binder code such as
 * createTypedArrayList rebuild instances on the receiving side.
 */
package com.baidu.netdisk.open;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回调给外部应用的一个文件
 */
public class FileInfo implements Parcelable {

    /**
     * 网盘路径
     */
    public String serverPath;

    /**
     * 本机路径，未下载时为null
     */
    public String localPath;

    /**
     * 下载地址
     */
    public String dlink;

    /**
     * Comes from the server's size or from the local file's length, depending on which task builds
     * the object.
     */
    public long size;

    public FileInfo(String serverPath, String localPath, String dlink, long size) {
        this.serverPath = serverPath;
        this.localPath = localPath;
        this.dlink = dlink;
        this.size = size;
    }

    /**
     * Must read the same four values in the same order as writeToParcel; a new field has to be
     * added to both.
     */
    protected FileInfo(Parcel in) {
        serverPath = in.readString();
        localPath = in.readString();
        dlink = in.readString();
        size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverPath);
        dest.writeString(localPath);
        dest.writeString(dlink);
        dest.writeLong(size);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
