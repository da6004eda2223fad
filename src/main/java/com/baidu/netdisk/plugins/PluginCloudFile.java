package com.baidu.netdisk.plugins;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud file as the file picker hands it to the page that asked (EXTRA_FILE_BEAN): its file id.
 */
public class PluginCloudFile implements Parcelable {

    public long fid;

    public PluginCloudFile() {
    }

    protected PluginCloudFile(Parcel in) {
        fid = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PluginCloudFile> CREATOR = new Creator<PluginCloudFile>() {
        @Override
        public PluginCloudFile createFromParcel(Parcel in) {
            return new PluginCloudFile(in);
        }

        @Override
        public PluginCloudFile[] newArray(int size) {
            return new PluginCloudFile[size];
        }
    };
}
